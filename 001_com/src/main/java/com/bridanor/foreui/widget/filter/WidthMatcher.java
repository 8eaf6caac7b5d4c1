/*
 * Searches elements by width: NumericFilter does the keyword matching against the value getValue
 * returns.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

/**
 * 搜索宽度
 * 
 *
 */
public class WidthMatcher extends NumericFilter
{

	public WidthMatcher(String[] keywords, boolean caseSensitive)
	{
		super(keywords, caseSensitive);
	}

	@Override
	protected int getValue(BaseElement element)
	{
		// The cast drops the fraction, so a width of 12.9 is compared as 12.
		return (int) element.getWidth();
	}
}
