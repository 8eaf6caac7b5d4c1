/*
 * Caches plain fonts by face name and size in one static map shared by all callers, guarded by
 * synchronizing on that map. applyFont sets the cached font on a component only if the font can
 * display every character of its own face name.
 */
package com.bridanor.foreui.widget.plot_area;

import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

public class FontCache {

    private static final Map<String, Font> fontCache = new HashMap<String, Font>();

    public static void applyFont(Component component, String fontFaceName, int fontSize) {
        Font font = loadFont(fontFaceName, fontSize);
        // canDisplayUpTo returns -1 only when every character renders; otherwise the component
        // keeps its font.
        if (font.canDisplayUpTo(fontFaceName) == -1) {
            component.setFont(font);
        }
    }

    public static Font loadFont(String fontFaceName, int fontSize) {
        synchronized (fontCache) {
            // The key joins name and size, so "Serif" at 12 is stored under "Serif_12".
            Font font = fontCache.get(fontFaceName + "_" + fontSize);
            if (font == null) {
                font = new Font(fontFaceName, Font.PLAIN, fontSize);
                fontCache.put(fontFaceName + "_" + fontSize, font);
            }
            return font;
        }
    }
}
