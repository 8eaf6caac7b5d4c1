/*
 * Matches elements by width, cast to int so that a width of 12.9 is compared as 12.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

public class WidthFilter extends NumericFilter
{

	public WidthFilter(String[] terms, boolean caseSensitive)
	{
		super(terms, caseSensitive);
	}

	@Override
	protected int extractValue(BaseElement e)
	{
		return (int) e.getWidth();
	}

}
