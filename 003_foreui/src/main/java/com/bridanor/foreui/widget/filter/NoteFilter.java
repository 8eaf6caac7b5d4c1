/*
 * Matches elements whose note contains each term as a substring, comparing case-sensitively or not
 * as configured.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

/** Notes filter implementation. */
public class NoteFilter extends TermFilter {

	public NoteFilter(String[] terms, boolean caseSensitive) {
		super(terms, caseSensitive);
	}

	/** @override */
	@Override
	protected boolean matchesTerm(BaseElement element, String term) {
		String note = element.getNote();
		// A missing note counts as empty, so only an empty term can match it.
		if (note == null) {
			note = "";
		}
		
		if (isCaseSensitive()) {
			return note.contains(term);
		} else {
			return note.toLowerCase().contains(term.toLowerCase());
		}
	}
}
