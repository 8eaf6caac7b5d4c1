/*
 * Supplies each element's x coordinate, narrowed to an int, as the value NumericFilter checks
 * against the terms.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

/**
 * XPosition filter implementation.
 */
public class XPositionFilter extends NumericFilter {

	public XPositionFilter(String[] terms, boolean caseSensitive) {
		super(terms, caseSensitive);
	}

	@Override
	protected int extractValue(BaseElement element) {
		return (int)element.getX();
	}

}
