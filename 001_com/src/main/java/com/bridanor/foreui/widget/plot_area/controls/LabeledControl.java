/*
 * Puts a label, with an optional icon and a tooltip, in front of a wrapped control and stands in
 * for that control. Title, activity and data binding are taken from the control. refresh and
 * setCommandTarget are sent to the control and then to any other child that is itself a
 * CategoryElement.
 */
package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class LabeledControl extends JComponent implements CategoryElement
{
	private static final long serialVersionUID = 1L;
	private JLabel label;
	private CategoryElement control;

	public LabeledControl(String labelText, String icon, String toopTip, CategoryElement control)
	{
		setFocusable(false);
		label = new JLabel(labelText);
		if (icon != null)
			label.setIcon(GlobalEnv.getImageIcon(icon));
		label.setToolTipText(toopTip);
		label.setFocusable(false);
		this.control = control;
		// Alignment 0 is FlowLayout.LEFT, with a 1-pixel horizontal gap.
		setLayout(new FlowLayout(0, 1, 0));
		add(label);
		// A control that is not a Component is still refreshed but not shown, so only the label
		// appears.
		if (this.control instanceof Component)
			add((Component) this.control);
	}

	@Override
	public String getTitle()
	{
		return control.getTitle();
	}

	@Override
	public void refresh(List<PlotItem> refs, List<PlotItem> refSubthings, PlotItem uiResource)
	{
		control.refresh(refs, refSubthings, uiResource);
		for (Component child : getComponents())
		{
			// Skips the control, which was already handled just above, so it is not refreshed
			// twice.
			if (child != control)
				if (child instanceof CategoryElement)
					((CategoryElement) child).refresh(refs, refSubthings, uiResource);
		}
	}

	@Override
	public boolean isActive()
	{
		revalidate();
		return control.isActive();
	}

	@Override
	public Component getComponent()
	{
		return this;
	}

	@Override
	public void setCommandTarget(UndoManager commandManager)
	{
		control.setCommandTarget(commandManager);
		for (Component child : getComponents())
		{
			if (child != control)
				if (child instanceof CategoryElement)
					((CategoryElement) child).setCommandTarget(commandManager);
		}
	}

	@Override
	public boolean isDataBound()
	{
		// Unlike the other delegating methods, this one tolerates a null control and reports
		// false.
		if (control != null)
			return control.isDataBound();
		return false;
	}
}
