/*
 * Matches elements by Y position, cast down to int, against the comparison keywords that
 * NumericFilter parses.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

public class YPositionFilter extends NumericFilter {

	public YPositionFilter(String[] keywords, boolean ignoreCase) {
		super(keywords, ignoreCase);
	}

	@Override
	protected int getValue(BaseElement element) {
		return (int) element.getY();
	}
}
