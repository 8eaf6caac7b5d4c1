/*
 * A fixed 26-by-26 CommandButton whose tooltip, after each refresh, shows the bound option
 * source's value for the current page elements, selection and current element. When hasItems is
 * false, setToolTipText is not called and the previous tooltip stays.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Dimension;
import java.util.List;

public class TooltipSelector extends CommandButton {

	private static final long serialVersionUID = 1L;

	public TooltipSelector(String name, String label, String tooltip, OptionSource bindingObject) {
		super(name, label, tooltip, bindingObject);

		this.setPreferredSize(new Dimension(26, 26));
	}
	
	@Override
	public void refresh(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
		super.refresh(pageElements, selectedElements, currentElement);
		
		if (hasItems()) {
			setToolTipText(binding.getValue(pageElements, selectedElements, currentElement).toString());
		}
	}

}
