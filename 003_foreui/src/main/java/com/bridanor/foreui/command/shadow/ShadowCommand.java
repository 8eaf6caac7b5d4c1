/*
 * Base class for the shadow edit commands. It puts them under the shadow category and decides
 * whether a shadow edit is offered for an element. Subclasses build the commands, read the current
 * values and name their parameters.
 */
package com.bridanor.foreui.command.shadow;

import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class ShadowCommand extends AbstractElementCommand implements OptionSource, ParameterNameProvider {

	public ShadowCommand(List<ElementWrapper> wrappers, List<BaseElement> originalElements, List<BaseElement> elements) {
		super(wrappers,originalElements, elements);
	}

	@Override
	public String getCategory() {
		return "shadow";
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> previousWrappers, List<ElementWrapper> wrappers, ElementWrapper wrapper) {
		// A shadow edit is offered only for a non-group element that can be filled and has an
		// owner plot with a theme. That theme must also report paintShadow as true. Every other
		// case returns false.
		if ( wrapper != null && wrapper.getElement() != null && !(wrapper.getElement() instanceof Group)) {
			if ( !wrapper.getElement().canBeFilled()) {
				return false;
			}
			if ( wrapper.getElement().getOwnerPlot() != null) {
				UITheme uiTheme = wrapper.getElement().getOwnerPlot().getUITheme();
				if ( uiTheme != null) {
					return (Boolean) uiTheme.getActualElementParameter(wrapper.getElement(), "paintShadow", "shadow.paint");
				}
			}
		}
		return false;
	}

}
