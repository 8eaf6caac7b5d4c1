/*
 * Matches multi-state elements by writing their state bits as dot-ended words and searching that
 * text for the term; any other element never matches.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.MultiStateElement;

/** State filter implementation. */
public class StateFilter extends TermFilter {

	public StateFilter(String[] terms, boolean caseSensitive) {
		super(terms, caseSensitive);
	}

	/** @override */
	@Override
	protected boolean matchesTerm(BaseElement element, String term) {

		if (element instanceof MultiStateElement) {
			int state = ((MultiStateElement)element).getState();
			StringBuilder sb =new StringBuilder();
			// state bits: 0x10 hovering, 0x20 selected, 0x40 disabled
			if (state == MultiStateElement.STATE_NORMAL) {
				// Only an exact STATE_NORMAL value adds "normal."; the flag tests are independent,
				// so hovering plus selected yields "hovering.selected.".
				sb.append("normal.");
			}
			if ((state & MultiStateElement.STATE_HOVERING) > 0) {
				sb.append("hovering.");
			}
			if ((state & MultiStateElement.STATE_SELECTED) > 0) {
				sb.append("selected.");
			}
			if ((state & MultiStateElement.STATE_DISABLED) > 0) {
				sb.append("disabled.");
			}
			// Both sides are lowercased whatever isCaseSensitive() returns, so "SEL" matches a
			// selected element.
			return sb.toString().toLowerCase().contains(term.toLowerCase());
		}
		
		return false;
	}
}
