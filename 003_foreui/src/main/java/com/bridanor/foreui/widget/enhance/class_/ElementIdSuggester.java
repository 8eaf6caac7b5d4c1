/*
 * Singleton that offers ids of the document's elements. On the first query after construction or
 * reset, it collects every id from the main frame's view and caches them. Each query then returns
 * the cached ids that match a prefix and are not excluded.
 */
package com.bridanor.foreui.widget.enhance.class_;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.plot_area.D;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion provider for element ids present in this document.
 */
public class ElementIdSuggester implements oOOO {
    
    private static final ElementIdSuggester INSTANCE = new ElementIdSuggester();
    
    private List<String> ids;

    private ElementIdSuggester() {
    }

    public static ElementIdSuggester getInstance() {
        return INSTANCE;
    }

    public void reset() {
        ids = null;
    }

    @Override
    public synchronized Object[] super__2(String excludes, String startsWith) {
        if (ids == null) {
            ids = new ArrayList<String>();
            D mainView = MainApp.mainFrame.ÕÒ0000();
            // If no view is returned, the empty list stays cached and nothing is offered until
            // reset.
            if (mainView != null) {
                mainView.ÒO0000().collectIdsForAllElements(ids);
            }
        }
        
        String[] excludedIds = excludes.split(",");
        List<String> excludedList = new ArrayList<String>();
        for (String id : excludedIds) {
            excludedList.add(id.trim());
        }
        
        startsWith = startsWith.toLowerCase();
        List<Object> list = new ArrayList<Object>();
        for (String id : ids) {
            // The prefix match ignores case but exclusion is exact: excludes "a, b" with prefix
            // "A" keeps "Abc" and drops "a".
            if (id.toLowerCase().startsWith(startsWith) && !excludedList.contains(id)) {
                list.add(id);
            }
        }
        
        return list.toArray(new Object[list.size()]);
    }

}
