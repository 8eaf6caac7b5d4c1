/*
 * Binds a number spinner to a ControlModel in both directions. update writes the model's numeric
 * value into the spinner, and user edits are applied as commands through the handler. The updating
 * flag stops changes made by the code from being sent back to the model. When the model returns no
 * command for an edit, the spinner is reset to the model's current value, so a rejected entry does
 * not stay on screen.
 */
package com.bridanor.foreui.widget.plot_area.colorpicker;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.controls.NumberSpinner;

import java.awt.Component;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SpinnerControl extends NumberSpinner implements Control, ChangeListener {

	private static final long serialVersionUID = 1L;

	private CommandManager handler;
	private ControlModel model;
	private List<ElementProxy> elements;
	private List<ElementProxy> others;
	private ElementProxy element;
	private boolean updating = false;

	public SpinnerControl(SpinnerModel spinnerModel, String toolTip, ControlModel model) {
		super(spinnerModel);
		setToolTipText(toolTip);
		this.model = model;
		addChangeListener(this);
		setOpaque(false);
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
	public boolean isActive() {
		return model.isEnabledFor(elements, others, element);
	}

	@Override
	public void update(List<ElementProxy> elements, List<ElementProxy> others, ElementProxy element) {
		this.elements = elements;
		this.others = others;
		this.element = element;
		Object value = model.getValue(elements, others, element);
		if(value instanceof Number) {
			updating = true;
			// keep the text selection across the value change
			JFormattedTextField textField = getTextField();
			// The selection is read before setValue replaces the field's text and restored
			// afterwards, so a refresh while the user is editing keeps their selection in place.
			int start = textField.getSelectionStart();
			int end = textField.getSelectionEnd();
			// A Float is passed as a Double, so 1.5f is set as 1.5; other Number types go through
			// unchanged.
			if(value instanceof Float)
				setValue(((Float) value).doubleValue());
			else
				setValue(value);
			textField.setSelectionStart(start);
			textField.setSelectionEnd(end);
			updating = false;
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if(!updating && isActive()) {
			// The spinner's current value object is passed to the model as it is.
			Command cmd = model.apply(elements, others, element, getValue());
			if(cmd != null)
				handler.execute(cmd);
			else {
				// A null command means the model did not accept the value, so the display is
				// rolled back to the model's value. Because updating is set, this reset does not
				// trigger a second apply.
				Object value = model.getValue(elements, others, element);
				if(value instanceof Number) {
					updating = true;
					setValue(value);
					updating = false;
				}
			}
		}
	}

	@Override
	public void setHandler(CommandManager handler) {
		this.handler = handler;
	}

}
