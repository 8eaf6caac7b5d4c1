/*
 * Searches elements by z value: NumericFilter matches the keywords against what getValue returns.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

/**
 * 搜索前后关系为指定的值
 * 
 *
 */
public class ZMatcher extends NumericFilter
{

	public ZMatcher(String[] keywords, boolean caseSensitive)
	{
		super(keywords, caseSensitive);
	}

	@Override
	protected int getValue(BaseElement element)
	{
		return element.getZ();
	}
}
