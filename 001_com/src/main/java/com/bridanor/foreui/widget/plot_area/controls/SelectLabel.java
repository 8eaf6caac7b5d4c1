package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;

/**
 * A label that is updated by an {@link Updater} whenever the data changes.
 */
public class SelectLabel extends JLabel implements BehaviorTreeModel
{
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Objects implementing this will perform a custom update when
	 * the data in PlotItems change.
	 */
	public static interface Updater
	{
		/**
		 * Update the label.
		 * @param label The label that should be updated.
		 */
		public void update(SelectLabel label, List<PlotItem> items, List<PlotItem> extraItems, PlotItem context);
	}
	
	
	private AttributeProvider provider;
	
	private List<PlotItem> items, extraItems;
	private PlotItem item;
	
	private Updater updater;
	
	
	/**
	 * The label never issues commands. Its text comes only from the updater.
	 */
	public SelectLabel(AttributeProvider provider, Updater updater)
	{
		super();
		
		this.provider = provider;
		this.updater = updater;
		
		// There is no border, so the label lines up with the other controls.
		this.setBorder(null);
	}
	
	public AttributeProvider getProvider()
	{	return provider;	}
	
	@Override
	public String getTitle()
	{
		return provider.getCategory();
	}
	
	@Override
	public Component getComponent()
	{	return this;	}
	
	@Override
	public boolean isSelectable()
	{
		return provider.isEnabled( items, extraItems, item );
	}
	
	/**
	 * The sink is ignored because a label never creates commands.
	 */
	@Override
	public void setCommandSink(UndoManager manager)
	{
	}
	
	@Override
	public void updateData(List<PlotItem> items, List<PlotItem> extraItems, PlotItem item)
	{
		this.items = items;
		this.extraItems = extraItems;
		this.item = item;
		
		// A null updater leaves the label text as it was.
		if( updater != null )
			updater.update(this, items, extraItems, item);
	}

	@Override
	public boolean isCommandBacked()
	{
		// This is true only when the provider implements EditableMarker.
		if( provider instanceof EditableMarker )
			return true;
		else
			return false;
	}

	
}
