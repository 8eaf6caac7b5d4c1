/*
 * Offers element ids that start with the typed text, searching every element on every page of the
 * plot and, recursively, the elements nested inside containers. Matching ignores case and trims
 * only the query. An empty query returns every id. Results are sorted.
 */
package com.bridanor.foreui.widget.enhance.return_;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ElementIdSuggester implements SuggestionProvider {
	private Plot plot;
	public ElementIdSuggester(Plot plot) {
		this.plot = plot;
	}
	@Override
	public List suggest(String text) {
		List replies = new ArrayList();
		String id = text.toLowerCase().trim();
		int length = id.length();
		Iterator pages = plot.getAllElementsInPages().iterator();
		while (pages.hasNext()) {
			// A container's own id is tested before its children are searched, so both can match.
			for (BaseElement e : (List<BaseElement>) pages.next()) {
				// The id is matched in lowercase but added as written, so the query "btn" finds
				// and returns "BtnOk".
				if (length == 0 || e.safeGetId().toLowerCase().startsWith(id))
					replies.add(e.safeGetId());
				if (e instanceof ContainerElement)
					collectMatches((ContainerElement) e, id, replies);
			}
		}
		// Elements that share an id each add a copy, so repeats stay next to each other after
		// sorting.
		Collections.sort(replies);
		return replies;
	}
	private void collectMatches(ContainerElement container, String id, List<String> matches) {
		int length = id.length();
		for (BaseElement e : container.getEmbeddedElements()) {
			if (length == 0 || e.safeGetId().toLowerCase().startsWith(id))
				matches.add(e.safeGetId());
			if (e instanceof ContainerElement)
				collectMatches((ContainerElement) e, id, matches);
		}
	}
}
