/*
 * Matches elements by X position, cast down to int, against the comparison keywords that
 * NumericFilter parses.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

public class XPositionFilter extends NumericFilter {

	
	public XPositionFilter(String[] keywords, boolean ignoreCase) {
		super(keywords, ignoreCase);
	}

	@Override
	protected int getValue(BaseElement element) {
		return (int) element.getX();
	}
}
