/*
 * Matches TextElement instances whose text contains every keyword; any other element type fails
 * every keyword.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.TextElement;

public class TextFilter extends ElementFilter {

	public TextFilter(String[] keywords, boolean ignoreCase) {
		super(keywords, ignoreCase);
	}

	@Override
	protected boolean matchesKeyword(BaseElement element, String keyword) {
		if (element instanceof TextElement) {
			String text = ((TextElement) element).getText();
			// Null text counts as empty; a true case flag then compares case-sensitively.
			if (text == null) {
				text = "";
			}
			return isIgnoreCase() ? text.contains(keyword) : text.toLowerCase()
					.contains(keyword.toLowerCase());
		}
		return false;
	}

}
