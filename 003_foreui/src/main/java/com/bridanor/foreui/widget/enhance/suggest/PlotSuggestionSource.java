/*
 * Gathers the ids of all elements on every page of a Plot, including elements nested inside
 * containers at any depth, and returns the ids that start with a query string, ignoring case.
 * matchIds walks the top-level elements of each page and hands each container to addMatchingIds,
 * which recurses through the embedded elements and appends to the same list. The list is sorted
 * once at the end.
 */
package com.bridanor.foreui.widget.enhance.suggest;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlotSuggestionSource implements SuggestionSource {

    private Plot plot;

    public PlotSuggestionSource(Plot plot) {
        this.plot = plot;
    }

    public List matchIds(String desc) {
        List matches = new ArrayList();
        // The query is trimmed and lowercased once here, and addMatchingIds relies on that. For
        // example, " Btn " becomes "btn", which matches an id "BtnOk" and adds "BtnOk" in its
        // original case. An empty query matches every id.
        desc = desc.toLowerCase().trim();
        int descLength = desc.length();
        for (List<BaseElement> page : plot.getAllElementsInPages()) {
            for (BaseElement element : page) {
                if ((descLength == 0) || (element.safeGetId().toLowerCase().startsWith(desc))) { 
                    matches.add(element.safeGetId());
                }
                if (element instanceof ContainerElement) {
                    addMatchingIds((ContainerElement) element, desc, matches);
                }
            }
        }
        // Strings are sorted in natural order, and an id found more than once stays in the list
        // more than once.
        Collections.sort(matches);
        return matches;
    }

    private void addMatchingIds(ContainerElement containerElement, String desc, List<String> matches) {
        int descLength = desc.length();
        List<BaseElement> children = containerElement.getEmbeddedElements();
        for (BaseElement element : children) {
            if ((descLength == 0) || (element.safeGetId().toLowerCase().startsWith(desc))) { 
                matches.add(element.safeGetId());
            }
            if (element instanceof ContainerElement) {
                addMatchingIds((ContainerElement) element, desc, matches);
            }
        }

    }

}
