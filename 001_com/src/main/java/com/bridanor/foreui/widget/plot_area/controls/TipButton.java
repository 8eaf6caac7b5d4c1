/*
 * A 26 by 26 ControlBase button whose tooltip is replaced, on each refresh while the control is
 * active, by the text of the handler's current value. The handler must then return a non-null
 * value.
 */
package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Dimension;
import java.util.List;

public class TipButton extends ControlBase
{
	private static final long serialVersionUID = 1L;

	public TipButton(String iconName, String title, String tip, ControlHandler handler)
	{
		super(iconName, title, tip, handler);
		setPreferredSize(new Dimension(26, 26));
	}

	@Override
	public void refresh(List<PlotItem> refs, List<PlotItem> refSubthings, PlotItem uiResource)
	{
		super.refresh(refs, refSubthings, uiResource);
		if (isActive())
			setToolTipText(handler.getValue(refs, refSubthings, uiResource).toString());
	}

}
