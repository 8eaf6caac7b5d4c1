/*
 * Default font attributes for hints: a one-entry map that cannot be modified and sets oblique
 * posture, suitable for Font.deriveFont.
 */
package com.bridanor.foreui.widget.enhance.hint;

import java.awt.font.TextAttribute;
import java.util.Collections;
import java.util.Map;

/**
 * Default look of a hint: italic text.
 */
public class HintDefaults {

	public static Map<TextAttribute, ?> hintStyle() {
		return Collections.singletonMap(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
	}
}
