/*
 * Supplies element ids as suggestions. The ids of all elements in the current plot area are
 * collected once into a cache. Each query then filters them by a case-insensitive prefix and
 * leaves out ids already entered in the comma-separated value.
 */
package com.bridanor.foreui.widget.enhance.autocomplete;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.ArrayList;
import java.util.List;

public class ElementIdSuggestions implements SuggestionProvider {

	private static final ElementIdSuggestions INSTANCE = new ElementIdSuggestions();
	private List<String> elementIds;

	public static ElementIdSuggestions getInstance() {
		return INSTANCE;
	}

	private ElementIdSuggestions() {}

	/**
	 * Forces the next query to collect the ids again.
	 */
	public void clearCache() {
		elementIds = null;
	}

	@Override
	public synchronized Object[] getSuggestions(String value, String token) {
		// An empty list is cached as well when there is no plot area, so results stay empty until
		// clearCache runs.
		if (elementIds == null) {
			elementIds = new ArrayList<>();
			PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
			if (plotArea != null) plotArea.getPlot().collectIdsForAllElements(elementIds);
		}
		String[] splittedValue = value.split(",");
		List<String> excludedIds = new ArrayList<>();
		for (String excludedId : splittedValue)
			excludedIds.add(excludedId.trim());
		String lowercaseToken = token.toLowerCase();
		List<String> suggestions = new ArrayList<>();
		// Ids [Box1, box2, Line1] with the value "Line1, bo" and the token "bo" give [Box1, box2],
		// because Line1 is already entered.
		for (String entry : elementIds)
			if (entry.toLowerCase().startsWith(lowercaseToken) && !excludedIds.contains(entry)) suggestions.add(entry);
		return suggestions.toArray(new Object[suggestions.size()]);
	}
}
