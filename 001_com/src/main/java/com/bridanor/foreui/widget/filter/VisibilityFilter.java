/*
 * Matches elements by visibility words, ignoring the case flag.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

public class VisibilityFilter extends ElementFilter {

	
	public VisibilityFilter(String[] keywords, boolean ignoreCase) {
		super(keywords, ignoreCase);
	}

	@Override
	protected boolean matchesKeyword(BaseElement element, String keyWord) {
		// Keywords match as substrings of fixed words: "hid" finds hidden elements, while
		// "visible" also occurs in "invisible".
		return element.isVisible() ? "visible.shown".contains(keyWord
				.toLowerCase()) : "invisible.hide.hidden".contains(keyWord
				.toLowerCase());
	}

}
