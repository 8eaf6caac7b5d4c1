/*
 * Matches elements whose note contains every keyword, with case handling as in the other text
 * filters.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

public class NoteFilter extends ElementFilter {

	public NoteFilter(String[] keywords, boolean ignoreCase) {
		super(keywords, ignoreCase);
	}

	@Override
	protected boolean matchesKeyword(BaseElement element, String keyword) {
		String note = element.getNote();
		// A null note is treated as empty, which fails any non-empty keyword.
		if (note == null) {
			note = "";
		}
		return isIgnoreCase() ? note.contains(keyword) : note.toLowerCase()
				.contains(keyword.toLowerCase());
	}

}
