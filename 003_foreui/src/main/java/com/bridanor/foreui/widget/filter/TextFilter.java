/*
 * Matches text-bearing elements whose text contains each term, optionally ignoring case; elements
 * that are not a TextElement never match.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.TextElement;

/** Text filter implementation. */
public class TextFilter extends TermFilter {

	public TextFilter(String[] terms, boolean caseSensitive) {
		super(terms, caseSensitive);
	}

	/** @override */
	@Override
	protected boolean matchesTerm(BaseElement element, String term) {
		if (element instanceof TextElement) {
    		String text = ((TextElement)element).getText();
    		// Null text is treated as empty, so only an empty term matches it.
    		if (text == null) {
    			text = "";
    		}
    		
    		if (isCaseSensitive()) {
    			return text.contains(term);
    		} else {
    			// Lowercasing both sides lets "OK" match the text "Click ok".
    			return text.toLowerCase().contains(term.toLowerCase());
    		}
    	} else {
    		return false;
    	}
	}
}
