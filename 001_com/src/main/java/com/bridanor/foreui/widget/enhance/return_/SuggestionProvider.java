/*
 * Turns the typed text into a list of suggestions for the caller.
 */
package com.bridanor.foreui.widget.enhance.return_;

import java.util.List;

public interface SuggestionProvider {
	public List suggest(String text);
}
