/*
 * Picks colors that depend on the installed Swing look-and-feel. Every colorOr method returns its
 * argument unchanged when the current look-and-feel's class name equals one specific name, and
 * otherwise a fixed fallback or one taken from a fresh JPanel's default background. The check runs
 * on each call, so nothing is cached and a look-and-feel switched at runtime takes effect at once.
 */
package com.bridanor.foreui.util;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthLookAndFeel;

public class LafColors {

    public static boolean isBridaNorLookAndFeel() {
        // Compares class names as strings, so a subclass of that look-and-feel gives false, and no
        // import of it is needed.
        return UIManager.getLookAndFeel().getClass().getName()
                .equals("com.bridanor.lookandfeel.BridaNorLookAndFeel");
    }

    public static boolean isSynthLookAndFeel() {
        // Unlike the name check, instanceof also accepts any subclass of SynthLookAndFeel.
        return UIManager.getLookAndFeel() instanceof SynthLookAndFeel;
    }

	public static Color colorOrWhite(Color color) {
		if (isBridaNorLookAndFeel()) {
			return color;
		}

		return Color.WHITE;
	}

	public static Color colorOrPanelBackground(Color color) {
		if (isBridaNorLookAndFeel()) {
			return color;
		}

		// A new panel per call picks up its background from the current UIManager defaults.
		return (new JPanel()).getBackground();
	}

	public static Color colorOrLighterPanelBackground(Color color) {
		if (isBridaNorLookAndFeel()) {
			return color;
		}
		
		return (new JPanel()).getBackground().brighter();
	}

	public static Color colorOrDarkerPanelBackground(Color color) {
		if (isBridaNorLookAndFeel()) {
			return color;
		}

		// darker() returns a new Color, so the panel's own background is left untouched.
		return (new JPanel()).getBackground().darker();
	}

	public static Color colorOrDarkerPanelBackgroundAlt(Color color) {
		if (isBridaNorLookAndFeel()) {
			return color;
		}

		return (new JPanel()).getBackground().darker();
	}
	
	public static Color colorOrLightGray(Color color) {
		if (isBridaNorLookAndFeel()) {
			return color;
		}
		
		return Color.LIGHT_GRAY;
	}	
	
	public static Color colorOrGray150(Color color) {
		if (isBridaNorLookAndFeel()) {
			return color;
		}
		
		return new Color(150, 150, 150);
	}

	public static Color colorOrGray140(Color color) {
		if (isBridaNorLookAndFeel()) {
			return color;
		}

		return new Color(140, 140, 140);
	}	
	
	public static Color colorOrWhiteDefault(Color color) {
		if (isBridaNorLookAndFeel()) {
			return color;
		}

		return Color.WHITE;
	}	

	public static Color colorOrGray200(Color color) {
		if (isBridaNorLookAndFeel()) {
			return color;
		}

		return new Color(200, 200, 200);
	}

	public static Color colorOrGray180(Color color) {
		if (isBridaNorLookAndFeel()) {
			return color;
		}

		return new Color(180, 180, 180);
	}	

	public static Color colorOrGray(Color color) {
		if (isBridaNorLookAndFeel()) {
			return color;
		}
		
		return Color.GRAY;
	}	
	
	public static Color colorOrWhiteBase(Color color) {
		if (isBridaNorLookAndFeel()) {
			return color;
		}
		
		return Color.WHITE;
	}
}
