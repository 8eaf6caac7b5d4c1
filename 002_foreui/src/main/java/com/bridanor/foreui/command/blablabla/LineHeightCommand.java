/*
 * Sets the line height of a BlaBlaBla element as an undoable command. apply compares the requested
 * height with the element's current one and returns a new command only when they differ, so an
 * unchanged value gives null. execute records the old height before writing the new one, and undo
 * writes it back. Both refresh the proxy through updateFrom and log a CommandEvent when
 * isEnabled() holds.
 */
package com.bridanor.foreui.command.blablabla;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.BlaBlaBla;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class LineHeightCommand extends BlaBlaBlaCommand
{

	private ElementProxy element;
	private int oldLineHeight;
	private int lineHeight;
	
	public LineHeightCommand()
	{
		this(null,-1);
	}
	
	public LineHeightCommand(ElementProxy element, int lineHeight)
	{
		this.element = element;
		this.lineHeight = lineHeight;
	}

	@Override
	public Command apply(List<ElementProxy> proxies, List<ElementProxy> sels,
			ElementProxy element, Object value)
	{
		if(isEnabledFor(proxies, sels, element))
		{
			// value must be an Integer; for example, with a current height of 12, a value of 12
			// returns null, while 14 returns a command that sets 14.
			Integer newLineHeight = (Integer) value;
			BlaBlaBla blaBlaBla = (BlaBlaBla) element
					.getElement();
			if(newLineHeight.intValue() != blaBlaBla.getLineHeight())
			{
				return new LineHeightCommand(element, newLineHeight.intValue());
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
			return blaBlaBla.getLineHeight();
		}
		return null;
	}

	@Override
	public void execute()
	{
		BlaBlaBla blaBlaBla = (BlaBlaBla) element.getElement();
		// Captured before the write so undo can restore it, which means undo must run after
		// execute on the same instance.
		this.oldLineHeight = blaBlaBla.getLineHeight();
		blaBlaBla.setLineHeight(this.lineHeight);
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
			blaBlaBla.setLineHeight(oldLineHeight);
			element.updateFrom(blaBlaBla);
			
			if(isEnabled())
			{
				getManager().log(new CommandEvent(this));
			}
	}

	@Override
	public String getName()
	{
		return CommandLabels.getString("command.blablabla.lineheight"); //$NON-NLS-1$
	}
}
