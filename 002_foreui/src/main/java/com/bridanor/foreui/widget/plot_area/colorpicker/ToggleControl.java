/*
 * Binds a 26-pixel square icon toggle button to a ControlModel. update shows the model's Boolean
 * value as the pressed state, and a click sends the new pressed state to the model. The handler
 * then executes the command that the model returns.
 */
package com.bridanor.foreui.widget.plot_area.colorpicker;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JToggleButton;

public class ToggleControl extends JToggleButton implements Control, ActionListener { 

	private static final long serialVersionUID = 1L;

	private CommandManager handler;

	private ControlModel model;
	private List<ElementProxy> elements;
	private List<ElementProxy> others;
	private ElementProxy element;

	public ToggleControl(String iconName, String toolTip, ControlModel model) {
		setIcon(AppResources.getIcon(iconName));
		setToolTipText(toolTip);
		setPreferredSize(new Dimension(26, 26));
		this.model = model;
		setFocusable(false);
		addActionListener(this);
	}

	@Override
	public String getValueText() {
		return model.getLabel();
	}

	@Override
	public Component asComponent() {
		return this;
	}

	@Override
	public void update(List<ElementProxy> elements, List<ElementProxy> others, ElementProxy element) {
		this.elements = elements;
		this.others = others;
		this.element = element;
		Object value = model.getValue(elements, others, element);
		// Only Boolean values change the state; null and other types leave it as it was.
		// setSelected fires no ActionEvent, so this refresh sends no command back.
		if(value instanceof Boolean)
			setSelected((Boolean) value);
	}

	@Override
	public boolean isActive() {
		return model.isEnabledFor(elements, others, element);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// By the time this runs the button has already toggled, so isSelected gives the requested
		// state. A null command from the model means nothing is executed.
		if(isActive()) {
			Command cmd = model.apply(elements, others, element, isSelected());
			if(cmd != null)
				handler.execute(cmd);
		}
	}

	@Override
	public void setHandler(CommandManager handler) {
		this.handler = handler;
	}

}
