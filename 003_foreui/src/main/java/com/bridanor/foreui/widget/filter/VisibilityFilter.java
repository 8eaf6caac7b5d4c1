/*
 * Matches elements by visibility keywords, always ignoring case.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

/** Visibility filter implementation. */
public class VisibilityFilter extends TermFilter {

	public VisibilityFilter(String[] terms, boolean caseSensitive) {
		super(terms, caseSensitive);
	}

	/** @override */
	@Override
	protected boolean matchesTerm(BaseElement element, String term) {
		String visibility = element.isVisible() ? "visible.shown" : "invisible.hide.hidden";
		
		// The leading dots tie the term to a word start: "hid" matches ".hidden", while "isible"
		// matches neither keyword list.
		return ("." + visibility).contains("." + term.toLowerCase());
	}
}
