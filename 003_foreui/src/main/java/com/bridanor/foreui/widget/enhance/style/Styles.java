/*
 * Returns a one-entry map that cannot be modified and turns underlining on, for building a font
 * from attributes with Font.deriveFont.
 */
package com.bridanor.foreui.widget.enhance.style;

import java.awt.font.TextAttribute;
import java.util.Collections;
import java.util.Map;

/**
 * Font attribute sets for tip texts drawn in empty fields.
 */
public class Styles {

	public static Map<TextAttribute, ?> underline() {
		return Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
	}
}
