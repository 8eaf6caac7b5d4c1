/*
 * Provides a Control with no widget of its own. It keeps the selection context passed to update,
 * asks its model whether it applies to that context, and reports the model's label. It lays out as
 * horizontal glue that stretches to fill spare room, and it ignores any command handler.
 */
package com.bridanor.foreui.widget.plot_area.colorpicker;

import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Component;
import java.util.List;

import javax.swing.Box;

public class BaseControl implements Control {

	private static final long serialVersionUID = 6380846290927807790L;

	protected ControlModel model;
	protected List<ElementProxy> elements;
	protected List<ElementProxy> others;
	protected ElementProxy element;

	public BaseControl(ControlModel model) {
		this.model = model;
	}

	public void update(List<ElementProxy> elements, List<ElementProxy> others, ElementProxy element) {
		this.elements = elements;
		this.others = others;
		this.element = element;
	}

	@Override
	public boolean isActive() {
		// Before the first update the three context fields are null, and they are passed to the
		// model as they are.
		return model.isEnabledFor(elements, others, element);
	}
	
	@Override
	public String getValueText() {
		return model.getLabel();
	}

	@Override
	public Component asComponent() {
		// Each call creates a new glue component, so adding the result twice gives two separate
		// fillers.
		return Box.createHorizontalGlue();
	}

	@Override
	public void setHandler(CommandManager handler) {
	}

}
