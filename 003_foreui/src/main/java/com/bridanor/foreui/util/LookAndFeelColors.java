/*
 * Chooses colours according to the Swing look and feel installed in UIManager, which is read again
 * on every call, so switching the look and feel takes effect at once. Three predicates identify
 * the current look and feel, two by exact class name and one by type, but the colour helpers
 * consult only the BridaNor check. The fallbacks are either fixed AWT colours or the default
 * background of a newly created JPanel. No state is kept between calls.
 */
package com.bridanor.foreui.util;

import ch.randelshofer.quaqua.QuaquaManager;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class LookAndFeelColors {

    /*
     * * *********************************************************
     * Util methods to find suitable fallback colors based on LAF
     * * *********************************************************
     */

    public static boolean isBridaNor() {
        // The look and feel is matched by the text of its class name, so that class need not be
        // loaded here, and only that exact class matches, not a subclass.
        return UIManager.getLookAndFeel().getClass().getName().equals("com.bridanor.lookandfeel.BridaNorLookAndFeel");
    }

    public static boolean isSynth() {
        // This uses instanceof, so any subclass of SynthLookAndFeel also counts as Synth.
        return (UIManager.getLookAndFeel() instanceof javax.swing.plaf.synth.SynthLookAndFeel);
    }

    /**
     * Each or... method returns its argument only under BridaNor. Otherwise the argument is ignored
     * and a fixed fallback is returned.
     */
    public static Color orWhite(Color color) {
        if (isBridaNor()) {
            return color;
        } else {
            return Color.WHITE;
        }
    }

    public static Color orPanelBackground(Color color) {
        if (isBridaNor()) {
            return color;
        } else {
            // A new JPanel takes its background from the current look and feel's defaults, so the
            // fallback follows the installed theme instead of a constant.
            return (new JPanel()).getBackground();
        }
    }

    public static Color orPanelBrighter(Color color) {
        if (isBridaNor()) {
            return color;
        } else {
            // brighter() and darker() rescale the panel background's channels, giving a lighter or
            // darker shade of the theme colour.
            return new JPanel().getBackground().brighter();
        }
    }

    public static Color orPanelDarker(Color color) {
        if (isBridaNor()) {
            return color;
        } else {
            return new JPanel().getBackground().darker();
        }
    }

    public static Color orLightGray(Color color) {
        if (isBridaNor()) {
            return color;
        } else {
            return Color.LIGHT_GRAY;
        }
    }

    public static Color orGray150(Color color) {
        if (isBridaNor()) {
            return color;
        } else {
            return new Color(150, 150, 150);
        }
    }

    public static Color orGray140(Color color) {
        if (isBridaNor()) {
            return color;
        } else {
            return new Color(140, 140, 140);
        }
    }

    public static Color orGray200(Color color) {
        if (isBridaNor()) {
            return color;
        } else {
            return new Color(200, 200, 200);
        }
    }

    public static Color orGray180(Color color) {
        if (isBridaNor()) {
            return color;
        } else {
            return new Color(180, 180, 180);
        }
    }

    public static Color orStandardGray(Color color) {
        if (isBridaNor()) {
            return color;
        }
        return Color.GRAY;
    }

    /*
     * * * * *
     * Quaqua 
     * * * * *
     */
    public static boolean isQuaquaLookAndFeel() {
        // QuaquaManager supplies the class name to compare against, and the comparison is exact.
        return UIManager.getLookAndFeel().getClass().getName().equals(QuaquaManager.getLookAndFeelClassName());
    }

}
