/*
 * Static Swing and platform helpers: checking the Java version and host system from system
 * properties, drawing underlined text, escaping newlines inside string elements of XML text, and
 * keeping a frame from shrinking below its minimum size.
 */
package com.bridanor.foreui.util;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

/**
 * Static helpers that are useful for Swing.
 */
public class SwingHelper {
  /** Matches a <string> node that contains no nested tags. */
  private static final Pattern STRING_PATTERN =
      Pattern.compile("<string>([^<]*)</string>", Pattern.CASE_INSENSITIVE);

  /**
   * Returns true if the current version of Java is Java 1.5 or later.
   */
  public static boolean isJava15OrLater() {
    // Compares the version strings in character order, so "1.8.0" sorts after "1.5".
    return System.getProperty("java.version").compareTo("1.5") >= 0;
  }

  /**
   * Returns true if the current version of Java is Java 1.6 or later.
   */
  public static boolean isJava16OrLater() {
    return System.getProperty("java.version").compareTo("1.6") >= 0;
  }

  /**
   * Returns true if we run on a Macintosh.
   *
   * @return true on Macintosh
   */
  public static boolean isMacOs() {
    // Detects the system only by whether the mrj.version property is set.
    return (System.getProperty("mrj.version") != null);
  }

  public static void drawUnderlinedString(Graphics g, String text, int x, int y) {
    g.drawString(text, x, y);
    Rectangle bounds = g.getFontMetrics().getStringBounds(text, g).getBounds();
    // The underline is one pixel below the baseline and as wide as the measured text bounds.
    g.drawLine(x, y + 1, x + bounds.width, y + 1);
  }

  /**
   * Modifies the xml so that all newline characters within the string nodes are replaced with the
   * corresponding xml character entities.
   */
  public static String escapeStringNewlines(String contents) {
    Matcher matcher = STRING_PATTERN.matcher(contents);
    StringBuilder result = new StringBuilder();
    int lastEndRead = 0;
    // Each search starts where the last match ended, and the text between matches is copied
    // unchanged. For "<string>a\nb</string>" the output is "<string>a&#x000A;b</string>".
    for (int find = 0; matcher.find(find); find = matcher.end()) {
      result.append(contents.substring(lastEndRead, matcher.start()));
      // The pattern ignores case, but the tags are written back in lowercase, so "<STRING>" comes
      // out as "<string>".
      result.append("<string>");
      // The regex \n matches line feeds only; carriage returns pass through as they are.
      result.append(matcher.group(1).replaceAll("\\n", "&#x000A;"));
      result.append("</string>");
      lastEndRead = matcher.end();
    }
    result.append(contents.substring(lastEndRead));
    return result.toString();
  }

  public static void enforceMinimumSize(final JFrame frame) {
    // The minimum is captured once, so calling setMinimumSize later does not change the limit this
    // listener enforces.
    final int minWidth = frame.getMinimumSize().width;
    final int minHeight = frame.getMinimumSize().height;

    frame.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // Snaps each dimension back up to its captured minimum after any resize below it, and
        // leaves larger sizes alone.
        frame.setSize(
            frame.getWidth() < minWidth ? minWidth : frame.getWidth(),
            frame.getHeight() < minHeight ? minHeight : frame.getHeight());
        frame.repaint();
      }
    });
  }
}
