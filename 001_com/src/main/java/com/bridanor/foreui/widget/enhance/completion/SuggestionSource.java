/*
 * Supplies completion candidates from the whole text and its current segment.
 */
package com.bridanor.foreui.widget.enhance.completion;

public interface SuggestionSource {
	Object[] suggest(String fullText, String lastWord);
}
