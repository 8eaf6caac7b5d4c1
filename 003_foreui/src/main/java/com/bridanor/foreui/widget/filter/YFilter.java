/*
 * Matches elements by Y coordinate, cast to int so that any fractional part is dropped before
 * comparison.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

public class YFilter extends NumericFilter
{

	public YFilter(String[] terms, boolean caseSensitive)
	{
		super(terms, caseSensitive);
	}
	
	@Override
	protected int extractValue(BaseElement e)
	{
		return (int) e.getY();
	}

}
