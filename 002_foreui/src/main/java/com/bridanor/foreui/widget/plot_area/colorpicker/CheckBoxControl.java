/*
 * Binds a check box to a ControlModel. update pulls the model's value into the checked state, and
 * a user click sends the new state to the model, whose returned command goes to the handler. The
 * model may hold the value as a Boolean or an Integer; any other type, including null, leaves the
 * box unchanged.
 */
package com.bridanor.foreui.widget.plot_area.colorpicker;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;

public class CheckBoxControl extends JCheckBox implements Control, ActionListener { 

	private static final long serialVersionUID = 1L;

	private CommandManager handler;

	private ControlModel model;
	private List<ElementProxy> elements;
	private List<ElementProxy> others;
	private ElementProxy element;

	public CheckBoxControl(String text, String toolTip, ControlModel model) {
		setText(text);
		setToolTipText(toolTip);
		// Keeps the width the text needs but fixes the height at 26, matching the 26-pixel icon
		// buttons.
		setPreferredSize(new Dimension(getPreferredSize().width, 26));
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
		if(value instanceof Boolean) {
			// setSelected does not fire an ActionEvent, so refreshing from the model sends no
			// command back.
			setSelected((Boolean) value);
		} else if(value instanceof Integer) {
			// Any nonzero integer counts as checked: 2 selects the box and 0 clears it.
			setSelected(Integer.parseInt(value.toString()) != 0);
		}
	}

	@Override
	public boolean isActive() {
		return model.isEnabledFor(elements, others, element);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(isActive()) {
			// When the action fires, isSelected already reflects the click, so the model receives
			// the new state as a Boolean.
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
