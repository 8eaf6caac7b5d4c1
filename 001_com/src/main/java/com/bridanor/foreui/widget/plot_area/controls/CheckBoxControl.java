package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * Check box control.
 */
public class CheckBoxControl extends JCheckBox implements CategoryElement, ActionListener
{
	private static final long serialVersionUID = 1L;

	private UndoManager undoManager;

	/**
	 * The event handler for the check box.
	 */
	private ControlHandler handler;

	/**
	 * The plot items managed by this check box.
	 */
	private List<PlotItem> items;

	/**
	 * Other items of the plot
	 */
	private List<PlotItem> otherItems;

	/**
	 * The plot item that triggered the refresh.
	 */
	private PlotItem item;

	/**
	 * Creates a new check box control.
	 * @param name
	 *            the name of the check box
	 * @param tooltip
	 * 			  the tooltip text
	 * @param handler
	 *            the action handler to perform the actual work
	 */
	public CheckBoxControl(String name, String tooltip, ControlHandler handler)
	{
		setText(name);
		setToolTipText(tooltip);
		// Runs after setText so that the width fits the label. Only the height is fixed, at 26.
		setPreferredSize(new Dimension(getPreferredSize().width, 26));
		this.handler = handler;
		// Clicking does not take keyboard focus away from other components.
		setFocusable(false);
		addActionListener(this);
	}

	@Override
	public String getTitle()
	{
		return handler.getTitle();
	}

	@Override
	public Component asComponent()
	{
		return this;
	}

	/**
	 * Refresh the view with the properties of the selected plot item.
	 * @param newItems the new plot items
	 * @param newOtherItems other items of the plot
	 * @param highlighted the highlighted item
	 */
	@Override
	public void refresh(List<PlotItem> newItems, List<PlotItem> newOtherItems, PlotItem highlighted)
	{
		this.items = newItems;
		this.otherItems = newOtherItems;
		this.item = highlighted;
		Object newValue = handler.getValue(newItems, newOtherItems, highlighted);
		// Values that are neither Boolean nor Integer, null included, leave the current check
		// state unchanged.
		if (newValue instanceof Boolean)
		{
			// setSelected fires no ActionEvent, so a refresh never reaches actionPerformed and
			// never creates a command.
			setSelected(((Boolean) newValue).booleanValue());
		}
		else if (newValue instanceof Integer)
		{
			// Any non-zero integer selects the box. For example, 2 selects it and 0 clears it.
			setSelected(Integer.parseInt(newValue.toString()) != 0);
		}
	}

	/**
	 * Checks whether the control is applicable to the current items.
	 */
	@Override
	public boolean isApplicable()
	{
		return handler.isApplicable(items, otherItems, item);
	}

	/**
	 * Called if the user clicks the check box.
	 * @param evt the action event
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// Uses the items from the last refresh. Before any refresh the handler receives nulls.
		if (!isApplicable())
			return;
		// isSelected already holds the state after the click, so the new value is passed on.
		Command action = handler.createCommand(items, otherItems, item, Boolean.valueOf(isSelected()));
		// setUndoManager must have been called, or a non-null command fails here.
		if (action != null)
			undoManager.execute(action);
	}

	@Override
	public void setUndoManager(UndoManager undoManager)
	{
		this.undoManager = undoManager;
	}

	@Override
	public boolean isEditable()
	{
		// Editability depends only on whether the handler implements the EditableMarker interface.
		return handler instanceof EditableMarker;
	}
}
