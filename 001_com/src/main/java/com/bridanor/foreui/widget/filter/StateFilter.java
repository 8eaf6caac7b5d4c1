/*
 * Matches multi-state elements by a word list built from their state bits; other elements never
 * match.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.MultiStateElement;

public class StateFilter extends ElementFilter {

	public StateFilter(String[] keywords, boolean ignoreCase) {
		super(keywords, ignoreCase);
	}

	@Override
	protected boolean matchesKeyword(BaseElement element, String keyword) {
		if (element instanceof MultiStateElement) {
			int state = ((MultiStateElement) element).getState();
			StringBuilder elementState = new StringBuilder();
			// E.g. state 0x30 gives "hovering.selected.", so keyword "select" matches; state 0
			// gives "normal.".
			if (state == 0) {
				elementState.append("normal.");
			}
			if ((state & 0x10) > 0) {
				elementState.append("hovering.");
			}
			if ((state & 0x20) > 0) {
				elementState.append("selected.");
			}
			if ((state & 0x40) > 0) {
				elementState.append("disabled.");
			}
			// Both sides are always lowercased here; the case flag is not consulted.
			return elementState.toString().toLowerCase()
					.contains(keyword.toLowerCase());
		}
		return false;
	}

}
