/*
 * Ties a JSlider to a numeric attribute. updateData copies the provider's value into the slider,
 * and each slider change becomes a provider Command run on the UndoManager. Two flags coordinate
 * these paths: updating suppresses commands for changes made by updateData itself, and dragging,
 * set between mouse press and release, stops outside refreshes from moving the knob while the user
 * holds it. Intermediate values during a drag still reach stateChanged and produce commands.
 */
package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Slider controller for modifying an integer value of a plot item.
 */
public class SelectSlider extends JSlider implements BehaviorTreeModel, ChangeListener
{
	private static final long serialVersionUID = 1L;

	private UndoManager commandSink;
	
	private AttributeProvider provider;
	
	private List<PlotItem> items, extraItems;
	private PlotItem context;
	
	
	/**
	 * True when the slider is in an internal update and the state change
	 * handler should not react to an update.
	 */
	private boolean updating;
	
	
	/**
	 * True when the mouse is dragging the slider, used to prevent
	 * updates from outside. 
	 */
	private boolean dragging;
	
	
	public SelectSlider(String tooltip, AttributeProvider provider)
	{
		super();
		
		this.updating = false;
		this.dragging = false;
		
		setToolTipText(tooltip);
		this.provider = provider;
		
		// The slider cannot take keyboard focus, so it is moved only with the mouse.
		setFocusable(false);
		
		addChangeListener(this);
		this.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				dragging = true;
			}
			
			@Override
			public void mouseReleased(MouseEvent e)
			{
				dragging = false;
			}
		});
	}
	
	
	@Override
	public String getTitle()
	{
		return provider.getCategory();
	}


	@Override
	public Component getComponent()
	{
		return this;
	}


	@Override
	public boolean isSelectable()
	{
		return provider.isEnabled( items, extraItems, context );
	}


	@Override
	public void setCommandSink(UndoManager manager)
	{
		commandSink = manager;
	}

	@Override
	public void updateData(List<PlotItem> items, List<PlotItem> extraItems, PlotItem context)
	{
		this.items = items;
		this.extraItems = extraItems;
		this.context = context;
		
		// While dragging, the provider's value is not read. The stored items and context are still
		// replaced, so commands made during the drag use the latest data.
		if( !dragging )
		{
			Object val = provider.getValue(items, extraItems, context);
			
			// Only Integer, Float and Double values move the slider. Fractions are truncated
			// toward zero, so 3.9 becomes 3, and null or any other type leaves the slider where it
			// is.
			if( val instanceof Integer )
			{
				// setValue fires stateChanged synchronously, so this flag keeps the refresh from
				// coming back as a command. The slider's model clamps values outside its minimum
				// and maximum.
				updating = true;
				
				this.setValue( ((Integer) val).intValue() );
				
				updating = false;
			}
			else if( val instanceof Float )
			{
				updating = true;
				
				this.setValue( ((Float) val).intValue() );
				
				updating = false;
			}
			else if( val instanceof Double )
			{
				updating = true;
				
				this.setValue( ((Double) val).intValue() );
				
				updating = false;
			}
		}
	}
	
	
	@Override
	public void stateChanged(ChangeEvent e)
	{
		if( !updating && isSelectable() )
		{
			// The int value is boxed to an Integer before it is handed to the provider.
			Object nextVal = this.getValue();
			
			Command command = provider.createCommand(items, extraItems, context, nextVal);
			if( command != null )
				commandSink.execute(command);	
		}
	}
	
	@Override
	public boolean isCommandBacked()
	{
		if( provider instanceof EditableMarker )
			return true;
		else
			return false;
	}
}
