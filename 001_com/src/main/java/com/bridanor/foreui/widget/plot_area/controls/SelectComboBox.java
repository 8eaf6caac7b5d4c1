/*
 * Binds a Swing combo box to a value held by an AttributeProvider. updateData reads the current
 * value from the provider and shows it. A user selection reaches actionPerformed, which asks the
 * provider for a Command and runs it through the UndoManager given to setCommandSink. The updating
 * flag is shared by these two paths so that selection changes made during updateData do not turn
 * into commands. The value exchanged is either the selected element or its index, depending on
 * selectingItem, and autoWidth can resize the box to fit its widest element.
 */
package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box that creates a command whenever the selection changes.
 */
public class SelectComboBox extends JComboBox implements BehaviorTreeModel
{
	private static final long serialVersionUID = 1L;

	protected UndoManager commandSink;
	
	protected AttributeProvider provider;
	
	protected List<PlotItem> items, extraItems;
	protected PlotItem item;
	
	/**
	 * True when the combo box is being updated,
	 * A flag is needed to prevent feedback.
	 */
	protected boolean updating;
	
	/**
	 * True by default, when a value is selected,
	 * return the value instead of the index.
	 */
	protected boolean selectingItem;
	
	/**
	 * When set to true, will automatically update the width
	 * of the field based on the elements it contains.
	 */
	protected boolean autoWidth;
	
	
	public SelectComboBox(ComboBoxModel model, boolean editable, String tooltip,
			AttributeProvider provider)
	{
		super(model);
		this.updating = false;
		this.selectingItem = true;
		this.autoWidth = false;
		
		setToolTipText(tooltip);
		this.provider = provider;
		
		this.setEditable(editable);
		
		// add listeners
		addActionListener(this);
	}
	
	@Override
	public void updateData(List<PlotItem> items, List<PlotItem> extraItems, PlotItem item)
	{
		this.items = items;
		this.extraItems = extraItems;
		this.item = item;
		
		Object val = provider.getValue(items, extraItems, item);
		
		// setSelectedItem fires an action event synchronously, so the flag must be raised before
		// it and lowered after; otherwise the refresh would reach the provider as a user edit.
		updating = true;
		
		if( isSelectingItem() || val == null )
			setSelectedItem(val);
		else
		{
			// In index mode the value is read back through its string form, so a value of 2 or "2"
			// selects the model's third element. Text that is not a number throws
			// NumberFormatException.
			int index = Integer.parseInt(val.toString());
			setSelectedItem( getModel().getElementAt(index) );
		}
			
		updating = false;
		
		if( autoWidth )
		{
			int maxWidth = 0;
			int n = getModel().getSize();
			for( int i=0; i<n; i++ )
			{
				String str = getModel().getElementAt(i).toString();
				int width = getFontMetrics(getFont()).stringWidth(str);
				if( width > maxWidth )
					maxWidth = width;
			}
			int curHeight = this.getPreferredSize().height;
			
			// The width is the widest element text plus the current height plus 8 pixels. For
			// example, widest text 120 px at height 24 gives 8 + 120 + 24 = 152 px, and the height
			// is left unchanged.
			this.setPreferredSize( new Dimension(8 + maxWidth + curHeight, curHeight) );
			// Revalidating makes the surrounding layout pick up the new preferred size.
			this.revalidate();
		}
	}
	
	
	public boolean isSelectingItem()
	{
		return selectingItem;
	}
	
	public void setSelectingItem(boolean value)
	{
		this.selectingItem = value;
	}

	@Override
	public boolean isSelectable()
	{
		return provider.isEnabled( items, extraItems, item );
	}
	
	@Override
	public String getTitle()
	{
		return provider.getCategory();
	}
	
	@Override
	public Component getComponent()
	{	return this;	}


	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Events fired by updateData are skipped, and so are selections made while the provider
		// reports the control disabled.
		if( !updating && isSelectable() )
		{
			Object nextVal;
			if( isSelectingItem() )
				nextVal = getSelectedItem();
			else
				nextVal = getSelectedIndex();
				
			Command command = provider.createCommand( items, extraItems, item, nextVal );
			
			// A null command from the provider means no change is recorded.
			if( command != null )
				commandSink.execute(command);
		}
		
		// For editable boxes the event also goes to JComboBox's own handling, which commits typed
		// text. This happens even while updating is true.
		if( isEditable() )
			super.actionPerformed(e);	// forward so editing works
	}

	@Override
	public void setCommandSink(UndoManager manager)
	{
		commandSink = manager;
	}
	
	
	public void setAutoWidth(boolean value)
	{	this.autoWidth = value;		}

	@Override
	public boolean isCommandBacked()
	{
		if( provider instanceof EditableMarker )
			return true;
		else
			return false;
	}

}
