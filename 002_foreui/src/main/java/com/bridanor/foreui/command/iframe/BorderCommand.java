/*
 * Toggles whether an IFrame paints its border, as an undoable command that also serves as the
 * control model for that setting. getValue reports the current flag. apply returns a new command
 * only when the requested Boolean differs from that flag, and null otherwise. execute saves the
 * old flag before setting the new one, and undo writes the saved flag back. Each of them refreshes
 * the proxy through updateFrom and logs a CommandEvent when isEnabled() holds.
 */
package com.bridanor.foreui.command.iframe;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public class BorderCommand extends AbstractCommand implements ControlModel
{
	/**
	 * Proxy of the IFrame to change; it is null in the no-argument instance, whose paintBorder
	 * defaults to false.
	 */
	private ElementProxy element;

	private boolean oldPaintBorder;

	private boolean paintBorder;

	public BorderCommand( )
	{
		this( null, false );
	}

	public BorderCommand( ElementProxy element, boolean paintBorder )
	{
		this.element = element;
		this.paintBorder = paintBorder;
	}

	public String getName( )
	{
		return CommandLabels.getString( "command.iframe.paint.border" ); //$NON-NLS-1$
	}

	public Command apply( List<ElementProxy> proxies,
			List<ElementProxy> sels,
			ElementProxy element,
			Object value )
	{
		if ( isEnabledFor( proxies, sels, element ) )
		{
			// value must be a Boolean; for example, a frame that paints its border and a value of
			// false yield a command that turns the border off.
			Boolean newPaintBorder = (Boolean) value;
			IFrame iFrame = (IFrame) element.getElement( );
			if ( newPaintBorder.booleanValue( ) != iFrame.isPaintBorder( ) )
			{
				return new BorderCommand( element,
						newPaintBorder.booleanValue( ) );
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
			IFrame iFrame = (IFrame) element.getElement( );
			return iFrame.isPaintBorder( );
		}
		return null;
	}

	public void execute( )
	{
		IFrame iFrame = (IFrame) this.element.getElement( );
		// Kept before the write so undo can restore the exact previous flag.
		this.oldPaintBorder = iFrame.isPaintBorder( );
		iFrame.setPaintBorder( paintBorder );

		this.element.updateFrom( iFrame );
		if ( isEnabled( ) )
		{
			getManager( ).log( new CommandEvent( this ) );
		}
	}

	public void undo( )
	{
		IFrame iFrame = (IFrame) this.element.getElement( );
		iFrame.setPaintBorder( this.oldPaintBorder );
		this.element.updateFrom( iFrame );

		if ( isEnabled( ) )
		{
			getManager( ).log( new CommandEvent( this ) );
		}
	}

	public String getLabel( )
	{
		return CommandLabels.getString( "tool.button.category.border" ); //$NON-NLS-1$
	}

	/**
	 * Only a non-null proxy that wraps an IFrame enables this command; the two lists are not
	 * consulted.
	 */
	public boolean isEnabledFor( List<ElementProxy> proxies,
			List<ElementProxy> sels,
			ElementProxy element )
	{
		return element != null && element.getElement( ) instanceof IFrame;
	}
}
