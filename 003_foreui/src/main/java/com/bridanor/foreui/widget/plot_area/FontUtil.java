/*
 * Builds AWT fonts from a family name, point size and bold/italic flags, and hands out one shared
 * Font per combination from a static cache. The applyFont overloads replace a null name with Arial
 * and set the resulting font on a component.
 */
package com.bridanor.foreui.widget.plot_area;

import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

public class FontUtil {

	private static final Map<String, Font> FONT_CACHE = new HashMap<>();

	public static void applyFont(Component c, String name, int size) {
		applyFont(c, name, size, false, false);
	}

	public static void applyFont(Component c, String name, int size, boolean bold, boolean italic) {
		if (name == null) {
			name = "Arial";
		}
		c.setFont(getFont(name, size, bold, italic));
	}
	
	public static Font getFont(String name, int size) {
		return getFont(name, size, false, false);
	}

	public static Font getFont(String name, int size, boolean bold, boolean italic) {
		synchronized (FONT_CACHE) {
			// Example key: Arial, 12, bold and italic gives Arial_12_bold_italic. The name must be
			// non-null here, because only applyFont supplies a default.
			StringBuilder cacheKey = new StringBuilder(name);
			cacheKey.append('_').append(size);
			if (bold) {
				cacheKey.append("_bold");
			}
			if (italic) {
				cacheKey.append("_italic");
			}
			String key = cacheKey.toString();
			Font font = FONT_CACHE.get(key);
			if (font == null) {
				int boldI = 0;
				if (bold) {
					boldI |= Font.BOLD;
				}
				if (italic) {
					boldI |= Font.ITALIC;
				}
				font = new Font(name, boldI, size);
				FONT_CACHE.put(key, font);
			}
			return font;
		}
	}
}
