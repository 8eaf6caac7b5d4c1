/*
 * Changes the scrolling mode string of an IFrame as an undoable command and also serves as its
 * control model. getValue returns the current mode. apply returns a new command only when the
 * requested string is not equal to that mode. execute remembers the previous mode before setting
 * the new one, and undo puts it back. Both update the proxy and log a CommandEvent when
 * isEnabled() holds.
 */
package com.bridanor.foreui.command.iframe;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public class ScrollingCommand extends AbstractCommand
		implements
			ControlModel
{
	private ElementProxy element;

	private String oldScrolling;

	private String scrolling;

	public ScrollingCommand( )
	{
		// The no-argument instance has no element and defaults its mode to "auto".
		this( null, "auto" ); //$NON-NLS-1$
	}

	public ScrollingCommand( ElementProxy element, String scrolling )
	{
		this.element = element;
		this.scrolling = scrolling;
	}

	public String getName( )
	{
		return CommandLabels.getString( "command.iframe.scrolling" ); //$NON-NLS-1$
	}

	public Command apply( List<ElementProxy> proxies,
			List<ElementProxy> sels,
			ElementProxy element,
			Object value )
	{
		if ( isEnabledFor( proxies, sels, element ) )
		{
			// value must be a String; the modes are compared with equals, so a distinct but equal
			// string still counts as unchanged and apply returns null.
			String newScrolling = (String) value;
			if ( !newScrolling.equals( ( (IFrame) element.getElement( ) ).getScrolling( ) ) )
			{
				return new ScrollingCommand( element, newScrolling );
			}
		}
		return null;
	}

	public Object getValue( List<ElementProxy> proxies,
			List<ElementProxy> sels,
			ElementProxy element )
	{
		if ( isEnabledFor( proxies, sels, element ) )
		{
			IFrame se = (IFrame) element.getElement( );
			return se.getScrolling( );
		}
		return null;
	}

	public void execute( )
	{
		IFrame se = (IFrame) this.element.getElement( );
		// Saved before the write so undo restores it; undo therefore depends on a prior execute on
		// the same instance.
		this.oldScrolling = se.getScrolling( );
		se.setScrolling( scrolling );

		this.element.updateFrom( se );
		if ( isEnabled( ) )
		{
			getManager( ).log( new CommandEvent( this ) );
		}
	}

	public void undo( )
	{
		IFrame se = (IFrame) this.element.getElement( );
		se.setScrolling( this.oldScrolling );
		this.element.updateFrom( se );

		if ( isEnabled( ) )
		{
			getManager( ).log( new CommandEvent( this ) );
		}
	}

	public String getLabel( )
	{
		return CommandLabels.getString( "tool.button.category.iframe" ); //$NON-NLS-1$
	}

	/**
	 * Enabled only for a non-null proxy that wraps an IFrame, whatever the lists hold.
	 */
	public boolean isEnabledFor( List<ElementProxy> proxies,
			List<ElementProxy> sels,
			ElementProxy element )
	{
		return element != null && element.getElement() instanceof IFrame;
	}
}
