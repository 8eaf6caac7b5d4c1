/*
 * Matches elements whose safeGetId text contains every keyword.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

/**
 * Filters elements by reference IDs.
 *
 */
public class IdFilter extends ElementFilter {

	public IdFilter(String[] keywords, boolean ignoreCase) {
		super(keywords, ignoreCase);
	}

	@Override
	protected boolean matchesKeyword(BaseElement element, String keyword) {
		// A true flag means a case-sensitive contains; false lowercases both sides, so keyword
		// "Btn" matches ID "okBTN".
		return isIgnoreCase() ? element.safeGetId().contains(keyword) :
			element.safeGetId().toLowerCase().contains(keyword.toLowerCase());
	}

}
