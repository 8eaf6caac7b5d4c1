/*
 * Contract for returning suggestion entries for a token within a field value.
 */
package com.bridanor.foreui.widget.enhance.autocomplete;

public interface SuggestionProvider {

	Object[] getSuggestions(String value, String token);
}
