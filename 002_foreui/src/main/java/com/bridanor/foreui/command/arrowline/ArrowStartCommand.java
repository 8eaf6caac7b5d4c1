/*
 * Changes the start-arrow style of an arrow line as an undoable command. An instance made with no
 * arguments answers getValue and apply for a selected element. apply builds a new instance bound
 * to that element and style, and execute and undo then run on that new instance. execute saves the
 * current style in oldStyle before writing the new one, so undo has to follow execute. Both push
 * the edited element back through updateFrom and log a CommandEvent when isEnabled() holds.
 */
package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class ArrowStartCommand extends ArrowLineCommand
{

	/**
	 * Proxy whose arrow line is edited; it is null in the no-argument instance, so execute and
	 * undo can only run on instances built by apply.
	 */
	private ElementProxy target;
	private int newStyle;
	private int oldStyle;
	
	public ArrowStartCommand( )
	{
		this( null, -1 );
	}
	
	public ArrowStartCommand( ElementProxy target, int newStyle )
	{
		this.newStyle = newStyle;
		this.target = target;
	}
	
	/**
	 * Returns the current start style, boxed as an Integer, or null when isEnabledFor rejects the
	 * element.
	 */
	public Object getValue( List<ElementProxy> proxies,
			List<ElementProxy> sels,
			ElementProxy element )
	{
		if ( isEnabledFor( proxies, sels, element ) )
		{
			return ( (ArrowLine) element.getElement( ) ).getStartArrowStyle( );
		}
		return null;
	}

	/**
	 * Accepts an Integer style or a Boolean and builds a command even when the style equals the
	 * current one; it returns null only when isEnabledFor rejects the element.
	 */
	public Command apply( List<ElementProxy> proxies,
			List<ElementProxy> sels,
			ElementProxy element,
			Object value )
	{
		if ( this.isEnabledFor( proxies, sels, element ) )
		{
			Integer val = null;
			if ( value instanceof Integer )
			{
				val = (Integer) value;
			}
			else if ( value instanceof Boolean )
			{
				// a boolean toggle maps to style 1 (on) or 0 (off)
				val = Boolean.parseBoolean( value.toString( ) ) ? 1 : 0;
			}
			return new ArrowStartCommand( element, val.intValue( ) );	
		}
		return null;
	}

	public void execute( )
	{
		// The cast assumes the target still wraps an ArrowLine, as isEnabledFor was meant to
		// ensure when apply built this command.
		ArrowLine al = (ArrowLine) target.getElement( );
		this.oldStyle = al.getStartArrowStyle( );
		al.setStartArrowStyle( newStyle );
		this.target.updateFrom( al );

		if ( isEnabled( ) )
		{
			getManager( ).log( new CommandEvent( this ) );
		}
	}

	public void undo( )
	{
		ArrowLine al = (ArrowLine) this.target.getElement( );
		al.setStartArrowStyle( oldStyle );
		this.target.updateFrom( al );
		
		if ( isEnabled( ) )
		{
			getManager( ).log( new CommandEvent( this ) );
		}
	}

	public String getLabel( )
	{
		return CommandLabels.getString( "tool.button.category.arrow" ); //$NON-NLS-1$
	}

	public String getName( )
	{
		return CommandLabels.getString( "command.arrowline.arrow.start" ); //$NON-NLS-1$
	}
}
