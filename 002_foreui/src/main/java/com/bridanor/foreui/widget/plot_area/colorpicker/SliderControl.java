/*
 * Binds a slider to a ControlModel. Model values flow into the slider on update, and user moves
 * flow back as commands executed by the handler. Two flags keep these directions apart. updating
 * suppresses the change events that setValue itself fires. pressed stops update from moving the
 * thumb while the mouse button is held, so a drag is not overridden by the refreshes its own
 * commands cause.
 */
package com.bridanor.foreui.widget.plot_area.colorpicker;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderControl extends JSlider implements Control, ChangeListener {

	private static final long serialVersionUID = 1L;

	private CommandManager handler;
	private ControlModel model;
	private List<ElementProxy> elements;
	private List<ElementProxy> others;
	private ElementProxy element;
	private boolean updating = false;
	/**
	 * True between a mouse press and release on the slider, as set by the listener added in the
	 * constructor.
	 */
	private boolean pressed = false;

	public SliderControl(String toolTip, ControlModel model) {
		setToolTipText(toolTip);
		this.model = model;
		setFocusable(false);
		addChangeListener(this);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				pressed = true;
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				pressed = false;
			}
		});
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
	public void setHandler(CommandManager handler) {
		this.handler = handler;
	}

	@Override
	public void update(List<ElementProxy> elements, List<ElementProxy> others, ElementProxy element) {
		this.elements = elements;
		this.others = others;
		this.element = element;

		if(!pressed) {
			Object value = model.getValue(elements, others, element);
			// Integer, Float and Double values are accepted, and floating values are truncated
			// toward zero: 12.9 becomes 12 and -3.7 becomes -3. Any other type leaves the slider
			// unchanged.
			if(value instanceof Integer) {
				updating = true;
				// The slider's range model clamps values outside its minimum and maximum to those
				// bounds.
				setValue(((Integer) value));
				updating = false;
			}
			if(value instanceof Float) {
				updating = true;
				setValue(((Float) value).intValue());
				updating = false;
			}
			if(value instanceof Double) {
				updating = true;
				setValue(((Double) value).intValue());
				updating = false;
			}
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if(!updating && isActive()) {
			// Every change event during a drag sends a command with the current integer value, so
			// one drag can produce many commands.
			Command cmd = model.apply(elements, others, element, getValue());
			if(cmd != null)
				handler.execute(cmd);
		}
	}

}
