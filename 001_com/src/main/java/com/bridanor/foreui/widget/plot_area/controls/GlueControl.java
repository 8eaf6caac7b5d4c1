/*
 * Supplies a horizontal glue spacer for the plot-area controls. It keeps the latest items and
 * context only so the provider can decide whether the spacer is enabled, and it creates and runs
 * no commands.
 */
package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Component;
import java.util.List;

import javax.swing.Box;

/**
 * Controls that put glue-like padding between elements.
 */
public class GlueControl implements BehaviorTreeModel
{
	protected AttributeProvider provider;
	protected List<PlotItem> items, extraItems;
	protected PlotItem context;
	
	public GlueControl(AttributeProvider provider)
	{
		this.provider = provider;
	}
	
	@Override
	public void updateData(List<PlotItem> items, List<PlotItem> extraItems, PlotItem context)
	{
		this.items = items;
		this.extraItems = extraItems;
		this.context = context;
	}

	@Override
	public boolean isSelectable()
	{	return provider.isEnabled(items, extraItems, context);	}

	@Override
	public String getTitle()
	{	return provider.getCategory();	}

	@Override
	public Component getComponent()
	{	return Box.createHorizontalGlue();	}

	@Override
	public void setCommandSink(UndoManager manager)
	{}

	@Override
	public boolean isCommandBacked()
	{
		// Command backing is decided by whether the provider implements EditableMarker, not by
		// anything this class does.
		if( provider instanceof EditableMarker )
			return true;
		else
			return false;
	}

}
