/*
 * Square 26-pixel info button whose tooltip shows the model's current value after each update in
 * which the model applies to the selection.
 */
package com.bridanor.foreui.widget.plot_area.colorpicker;

import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Dimension;
import java.util.List;

public class InfoButton extends ButtonControl {

	private static final long serialVersionUID = 1L;

	public InfoButton(String iconName, String text, String toolTip, ControlModel model) {
		super(iconName, text, toolTip, model);
		// Resets the size after the superclass constructor, which keeps the natural size when text
		// is given, so the button stays square.
		setPreferredSize(new Dimension(26, 26));
	}

	@Override
	public void update(List<ElementProxy> elements, List<ElementProxy> others, ElementProxy element) {
		super.update(elements, others, element);
		if(isActive())
			setToolTipText(model.getValue(elements, others, element).toString());
	}

}
