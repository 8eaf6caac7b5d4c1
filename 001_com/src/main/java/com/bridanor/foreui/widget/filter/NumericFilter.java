/*
 * Base for filters comparing an integer from getValue with keywords like ">10", "<10", "=10" or
 * "10", where no prefix also means equality.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

public abstract class NumericFilter extends ElementFilter {

	public NumericFilter(String[] keywords, boolean ignoreCase) {
		super(keywords, ignoreCase);

	}

	@Override
	protected boolean matchesKeyword(BaseElement element, String keyword) {
		// An unparsable number, such as "abc" or a bare ">", throws NumberFormatException, which
		// is caught below as a non-match.
		try {
			// >, <, =
			if (keyword.startsWith(">")) {
				return getValue(element)>  Integer.parseInt(keyword.substring(1));
			} else if (keyword.startsWith("<")) {
				return getValue(element) < Integer.parseInt(keyword.substring(1));
			} else if (keyword.startsWith("=")) {
				return getValue((element)) == Integer.parseInt(keyword
						.substring(1));
			} else {
				return getValue(element) == Integer.parseInt(keyword);
			}
		} catch (NumberFormatException e) {
			return false;
		}
	}

	protected abstract int getValue(BaseElement element);

}
