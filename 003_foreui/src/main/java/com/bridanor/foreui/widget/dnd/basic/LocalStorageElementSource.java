/*
 * Palette entry for the local storage element: the base class gets a new LocalStorage per drop, a
 * title read under the local.storage key, two keywords and three tags.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.LocalStorage;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class LocalStorageElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public LocalStorageElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {
        // One new instance each call, wrapped in a one-element array.
        return new BaseElement[]{new LocalStorage()};
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.local.storage.title");
    }

    @Override
    public String[] generateKeywords() {
        return new String[]{
                "storage",
                "database"
        };
    }

    @Override
    protected List<String> getDefaultTags() {
        // The last two tags are the two keywords, capitalized.
        defaultTags.add("Basic");
        defaultTags.add("Storage");
        defaultTags.add("Database");
        return defaultTags;
    }

}
