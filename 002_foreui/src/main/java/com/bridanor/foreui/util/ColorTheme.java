/*
 * Chooses colors by the look and feel that is active. isBridaNorLookAndFeel compares the class
 * name of UIManager's current look and feel with a fixed name. Every other method uses that test
 * to return its argument unchanged when the names match, or a fallback otherwise. The check runs
 * on each call, so switching the look and feel at runtime changes later results. Fallbacks that
 * depend on the panel background build a new JPanel each time and read the default background it
 * gets.
 */
package com.bridanor.foreui.util;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Operations that return colors dependent on the look and feel in use.
 */
public class ColorTheme {

  /**
   * Compares names by exact string, so a subclass of that look and feel counts as another look and
   * feel.
   */
  public static boolean isBridaNorLookAndFeel() {
    return UIManager.getLookAndFeel().getClass().getName()
        .equals("com.bridanor.lookandfeel.BridaNorLookAndFeel");
  }

  /**
   * Returns the given color for Bridanor look and feel or a standard background color from a panel if
   * another look and feel is used.
   */
  public static Color backgroundOrDefault(Color color) {
    // The fallback is whatever background a new JPanel gets from the look and feel in use.
    return isBridaNorLookAndFeel() ? color : new JPanel().getBackground();
  }

  /**
   * Returns the given color for Bridanor look and feel or a standard background color from a panel if
   * another look and feel is used. The standard background is brighter.
   */
  public static Color brighterBackground(Color color) {
    // brighter() scales each RGB component up, so a pure white background stays white.
    return isBridaNorLookAndFeel() ? color : new JPanel().getBackground().brighter();
  }

  /**
   * Returns the given color for Bridanor look and feel or a standard background color from a panel if
   * another look and feel is used. The standard background is darker.
   */
  public static Color darkerBackground(Color color) {
    // darker() scales each RGB component down by a fixed factor and keeps alpha.
    return isBridaNorLookAndFeel() ? color : new JPanel().getBackground().darker();
  }

  /**
   * Returns the given color for Bridanor look and feel or a darker standard panel background if
   * another look and feel is used.
   */
  public static Color darkerPanelBackground(Color color) {
    // Gives the same result as darkerBackground for any argument and any look and feel.
    return isBridaNorLookAndFeel() ? color : new JPanel().getBackground().darker();
  }

  /**
   * Returns the given color for Bridanor look and feel or a standard light gray color.
   */
  public static Color lightGray(Color color) {
    // The fallbacks from here on are fixed AWT colors or fixed RGB triples and do not depend on
    // the panel background.
    return isBridaNorLookAndFeel() ? color : Color.LIGHT_GRAY;
  }

  /**
   * Returns the given color for Bridanor look and feel or a gray of value 150.
   */
  public static Color gray150(Color color) {
    // The three components are equal, so the fallback is a neutral gray.
    return isBridaNorLookAndFeel() ? color : new Color(0x96, 0x96, 0x96);
  }

  /**
   * Returns the given color for Bridanor look and feel or a gray of value 140.
   */
  public static Color gray140(Color color) {
    return isBridaNorLookAndFeel() ? color : new Color(0x8C, 0x8C, 0x8C);
  }

  /**
   * Returns the given white color or standard white color
   */
  public static Color white(Color color) {
    return isBridaNorLookAndFeel() ? color : Color.WHITE;
  }

  /**
   * Returns the given color for Bridanor look and feel or a gray of value 200.
   */
  public static Color gray200(Color color) {
    return isBridaNorLookAndFeel() ? color : new Color(0xC8, 0xC8, 0xC8);
  }

  /**
   * Returns the given color for Bridanor look and feel or a gray of value 180.
   */
  public static Color gray180(Color color) {
    return isBridaNorLookAndFeel() ? color : new Color(0xB4, 0xB4, 0xB4);
  }

  /**
   * Returns the given color for Bridanor look and feel or a standard gray color.
   */
  public static Color gray(Color color) {
    return isBridaNorLookAndFeel() ? color : Color.GRAY;
  }

  /**
   * Returns the given white color or standard white color
   */
  public static Color whiteFallback(Color color) {
    // Gives the same result as white for any argument and any look and feel.
    return isBridaNorLookAndFeel() ? color : Color.WHITE;
  }
}
