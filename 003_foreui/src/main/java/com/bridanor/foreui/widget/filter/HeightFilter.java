/*
 * Supplies each element's height, narrowed to an int, as the value NumericFilter tests against the
 * filter terms.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

/** Height filter implementation. */
public class HeightFilter extends NumericFilter {

	public HeightFilter(String[] terms, boolean caseSensitive) {
		super(terms, caseSensitive);
	}

	/** @override */
	@Override
	protected int extractValue(BaseElement element) {
		// The cast narrows the height to int before any comparison.
		return (int)element.getHeight();
	}
}
