/*
 * Places several elements side by side in one transparent, borderless left-aligned panel, with a
 * strut of gap pixels between neighbours but none after the last. refresh and setUndoManager are
 * passed on to every element, while the title, applicability and editability come from the first
 * element alone. Each element's component is fetched once, at construction.
 */
package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;

public class ControlGroup implements CategoryElement
{
	private CategoryElement[] controls;
	private JPanel panel;
	private int gap;

	/**
	 * The array is kept as passed, not copied.
	 */
	public ControlGroup(CategoryElement[] controls, int gap)
	{
		this.controls = controls;
		this.gap = gap;
		panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setBorder(null);
		panel.setOpaque(false);
		for (int i = 0; i < controls.length; ++i)
		{
			CategoryElement control = controls[i];
			panel.add(control.asComponent());
			if (i != controls.length - 1)
				panel.add(Box.createHorizontalStrut(gap));
		}
	}

	@Override
	public String getTitle()
	{
		// Requires at least one control; an empty array throws here.
		return controls[0].getTitle();
	}

	@Override
	public Component asComponent()
	{
		return panel;
	}

	@Override
	public boolean isApplicable()
	{
		// Only the first control decides; the others are not consulted.
		return controls[0].isApplicable();
	}

	@Override
	public void setUndoManager(UndoManager commandManager)
	{
		for (CategoryElement control : controls)
		{
			control.setUndoManager(commandManager);
		}
	}

	@Override
	public void refresh(List<PlotItem> refs, List<PlotItem> refSubthings, PlotItem uiResource)
	{
		for (CategoryElement control : controls)
		{
			control.refresh(refs, refSubthings, uiResource);
		}
	}

	public int getGap()
	{
		return gap;
	}

	@Override
	public boolean isEditable()
	{
		// Unlike getTitle and isApplicable, this tolerates a null or empty array and then reports
		// false.
		if (controls != null && controls.length > 0 && controls[0] != null)
			return controls[0].isEditable();
		return false;
	}

}
