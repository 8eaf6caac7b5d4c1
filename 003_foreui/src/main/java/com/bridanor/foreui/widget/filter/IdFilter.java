/*
 * Matches elements whose id contains a term as a substring, optionally ignoring case;
 * TermFilter.matches needs every term to hit.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

/** ID filter implementation. */
public class IdFilter extends TermFilter {

	public IdFilter(String[] terms, boolean caseSensitive) {
		super(terms, caseSensitive);
	}

	/** @override */
	@Override
	protected boolean matchesTerm(BaseElement element, String term) {
		if (isCaseSensitive()) {
    		return element.safeGetId().contains(term);
    	} else {
    		// Both sides are lowercased, so the term "Btn" matches the id "okbtn1".
    		return element.safeGetId().toLowerCase().contains(term.toLowerCase());
    	}
	}
}
