/*
 * Sets the line padding of a BlaBlaBla element as an undoable command, following the same flow as
 * the line-height command. apply returns a new command only when the requested pad differs from
 * the current one. execute stores the previous pad for undo, and both methods resync the proxy and
 * log a CommandEvent when isEnabled() holds.
 */
package com.bridanor.foreui.command.blablabla;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.BlaBlaBla;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class LinePadCommand extends BlaBlaBlaCommand
{

	private ElementProxy element;
	private int oldLinePad;
	private int linePad;
	
	public LinePadCommand()
	{
		this(null,-1);
	}
	
	public LinePadCommand(ElementProxy element, int linePad)
	{
		this.element = element;
		this.linePad = linePad;
	}

	@Override
	public Command apply(List<ElementProxy> proxies, List<ElementProxy> sels,
			ElementProxy element, Object value)
	{
		if(isEnabledFor(proxies, sels, element))
		{
			// value must be an Integer; apply returns null when isEnabledFor rejects the element
			// or the pad would not change.
			Integer newLinePad = (Integer) value;
			BlaBlaBla blaBlaBla = (BlaBlaBla) element
					.getElement();
			if(newLinePad.intValue() != blaBlaBla.getLinePad())
			{
				return new LinePadCommand(element, newLinePad.intValue());
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementProxy> proxies, List<ElementProxy> sels,
			ElementProxy element)
	{
		if(isEnabledFor(proxies, sels, element))
		{
			BlaBlaBla blaBlaBla = (BlaBlaBla) element.getElement();
			return blaBlaBla.getLinePad();
		}
		return null;
	}

	@Override
	public void execute()
	{
		BlaBlaBla blaBlaBla = (BlaBlaBla) element.getElement();
		// Stored first, because setLinePad overwrites the only other copy of the old value.
		this.oldLinePad = blaBlaBla.getLinePad();
		blaBlaBla.setLinePad(this.linePad);
		this.element.updateFrom(blaBlaBla);
		
		if(isEnabled())
		{
			getManager().log(new CommandEvent(this));
		}
	}

	@Override
	public void undo()
	{
		BlaBlaBla blaBlaBla = (BlaBlaBla) element.getElement();
		blaBlaBla.setLinePad(oldLinePad);
		element.updateFrom(blaBlaBla);
		
		if(isEnabled())
		{
			getManager().log(new CommandEvent(this));
		}
	}

	@Override
	public String getName()
	{
		return CommandLabels.getString("command.blablabla.linepad"); //$NON-NLS-1$
	}
}
