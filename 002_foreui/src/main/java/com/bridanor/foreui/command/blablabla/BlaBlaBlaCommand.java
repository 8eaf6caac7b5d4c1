/*
 * Base for commands that edit BlaBlaBla elements. It accepts an element only when the proxy is
 * non-null and wraps a BlaBlaBla, and it gives every subclass the same category label.
 */
package com.bridanor.foreui.command.blablabla;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BlaBlaBla;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public abstract class BlaBlaBlaCommand extends AbstractCommand implements ControlModel
{

	@Override
	public boolean isEnabledFor(List<ElementProxy> proxies, List<ElementProxy> sels,
			ElementProxy element)
	{
		return element != null && element.getElement( ) instanceof BlaBlaBla;
	}

	@Override
	public String getLabel()
	{
		return CommandLabels.getString( "tool.button.category.blablabla" ); //$NON-NLS-1$
	}
}
