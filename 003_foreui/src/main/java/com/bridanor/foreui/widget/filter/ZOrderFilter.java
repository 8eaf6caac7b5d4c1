/*
 * Supplies each element's z order, already an int, as the value NumericFilter compares with the
 * filter terms.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

/** Z order filter implementation */
public class ZOrderFilter extends NumericFilter{
	
	public ZOrderFilter(String[] terms, boolean caseSensitive) {
		super(terms, caseSensitive);
	}

	/** @override */
	@Override
	protected int extractValue(BaseElement element) {
		return element.getZ();
	}
}
