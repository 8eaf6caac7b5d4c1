package com.bridanor.foreui.widget.enhance.completion;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import java.util.ArrayList;
import java.util.List;

/**
 * A suggestion source for element IDs.<br>
 * <b>Usage:</b>
 * <pre>
 *   AutoCompleteField field;
 *   ...
 *   ElementIdCompleter completer = ElementIdCompleter.getInstance();
 *   field = new AutoCompleteField(intialText, completer);
 * </pre>
 */
public class ElementIdCompleter implements SuggestionSource {

    /**
     * The one instance of this class.
     */
    private static final ElementIdCompleter instance = new ElementIdCompleter();

    /**
     * A list of all known IDs.
     */
    private List<String> knownIds;

    /**
     * Prevent external instantiation.
     */
    private ElementIdCompleter() {
    }

    /**
     * Returns the one instance of this class.
     *
     * @return the instance
     */
    public static ElementIdCompleter getInstance() {
        return instance;
    }

    /**
     * Clear the cache of known IDs.
     */
    public void clearCache() {
        knownIds = null;
    }

    /**
     * Returns a list of IDs suggested for a given prefix.
     *
     * @return the matched IDs
     */
    @Override
    public synchronized Object[] suggest(String existingText, String prefix) {
        // The ID list is built on the first call after construction or clearCache and then reused,
        // so IDs added to the plot later are not offered until clearCache is called.
        if (knownIds == null) {
            knownIds = new ArrayList<>();
            PlotEditPane ptEditor = MainApp.mainFrame.getPlotEditPane();
            // With no plot edit pane the cache stays an empty list, and every call returns nothing
            // until clearCache.
            if (ptEditor != null) {
                ptEditor.getPlot().collectIdsForAllElements(knownIds);
            }
        }

        // collect the comma-separated entries already in the text
        String[] parts = existingText.split(",");
        // Every entry is kept, including the one being typed, so "a, bu" gives ["a", "bu"].
        List<String> idList = new ArrayList<>();
        for (String part : parts) {
            // don't suggest IDs that appear elsewhere in this component
            idList.add(part.trim());
        }

        prefix = prefix.toLowerCase();

        // build the suggested list of items
        List<String> newArr = new ArrayList<String>();
        for (String id : knownIds) {
            // The prefix match ignores case, but the check against entries already in the text is
            // exact and case-sensitive.
            if (id.toLowerCase().startsWith(prefix) && !idList.contains(id)) {
                newArr.add(id);
            }
        }

        return newArr.toArray(new Object[newArr.size()]);
    }
}
