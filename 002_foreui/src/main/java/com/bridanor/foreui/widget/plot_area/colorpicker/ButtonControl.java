/*
 * Wraps a ControlModel in a push button. update stores the selection context, and a click asks the
 * model for a command built from an optional supplied value; the handler given to setHandler then
 * executes that command. When the busy flag is on, each update also shows the model's current
 * value as the button text and resizes the button to fit it. Any click that yields a command needs
 * setHandler to have been called first.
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

import javax.swing.JButton;

public class ButtonControl extends JButton implements ActionListener, Control { 

	private static final long serialVersionUID = 6380846290927807790L;

	private CommandManager handler;

	protected ControlModel model;
	protected List<ElementProxy> elements;
	protected List<ElementProxy> others;
	protected ElementProxy element;

	private ValueSupplier supplier;

	private boolean busy = false;

	public ButtonControl(String iconName, String toolTip, ControlModel model) {
		this(iconName, null, toolTip, model);
	}

	public ButtonControl(String iconName, String text, String toolTip, ControlModel model) {
		if(iconName != null)
			setIcon(AppResources.getIcon(iconName));
		// Without text the button is sized as a 26 by 26 square for an icon; with text it keeps
		// its natural size.
		if(text != null)
			setText(text);
		else
			setPreferredSize(new Dimension(26, 26));
		setToolTipText(toolTip);
		this.model = model;
		setFocusable(false);
		addActionListener(this);
	}

	@Override
	public void update(List<ElementProxy> elements, List<ElementProxy> others, ElementProxy element) {
		this.elements = elements;
		this.others = others;
		this.element = element;
		if(isBusy())
		{
			// show the model's current value as the button text
			Object value = model.getValue(elements, others, element);
			String text = value == null ? "" : value.toString();
			setText(text);
			// The size is taken from a throwaway JButton holding the same text, so the width
			// follows the new text rather than the size fixed in the constructor. A null value
			// gives an empty label.
			setPreferredSize(new JButton(text).getPreferredSize());
			revalidate();
		}
	}

	@Override
	public boolean isActive() {
		return model.isEnabledFor(elements, others, element);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Clicks are ignored when the model is not enabled for the stored context. If a supplier
		// is set it provides the value for apply; otherwise apply gets null. A null command means
		// nothing is executed.
		if(isActive()) {
			Object val = null;
			if(supplier != null)
				val = supplier.get();
			Command cmd = model.apply(elements, others, element, val);
			if(cmd != null)
				handler.execute(cmd);
		}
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
	public void setHandler(CommandManager handler) {
		this.handler = handler;
	}

	public ValueSupplier getSupplier() {
		return supplier;
	}
	public void setSupplier(ValueSupplier supplier) {
		this.supplier = supplier;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/**
	 * Called once for each active click to obtain the new value passed to ControlModel.apply.
	 */
	public interface ValueSupplier {
		public Object get();
	}

}
