package com.bridanor.foreui.util;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

/**
 * Utility class for various patches on old libraries and low Java languages.
 */
public class PatchUtil {

    /**
     * This pattern is for finding strings in xml
     */
    private static final Pattern STRING_REG = Pattern.compile("<string>([^<]*)</string>", Pattern.CASE_INSENSITIVE);

    /**
     * Compare to version numbers
     *
     * Returns -1, 0 or 1 as version1 is numerically less than,
     * equal to, or greater than version2.
     *
     * @param version1
     * @param version2
     */
    public static int versionCompare(String version1, String version2) {
        // Parts are compared left to right. The first differing part is compared as an integer and
        // must parse as one. For example, "10.10" vs "10.7" gives 1.
        String[] strings1 = version1.split("\\.");
        String[] strings2 = version2.split("\\.");
        int offset = 0;
        while (offset < strings1.length && offset < strings2.length
                && strings1[offset].equals(strings2[offset])) {
            offset++;
        }
        if (offset < strings1.length && offset < strings2.length) {
            return Integer.signum(Integer.valueOf(strings1[offset]).compareTo(
                    Integer.valueOf(strings2[offset])));
        } else {
            // When one version is a prefix of the other, the longer one is greater. For example,
            // "10.7.2" vs "10.7" gives 1.
            return Integer.signum(strings1.length - strings2.length);
        }
    }

    /**
     * Try to find out whether currently running on JRE 5 or above
     */
    public static boolean isJre5OrAbove() {
        String version = System.getProperty("java.version");
        // This compares the version text character by character, for example "1.6.0_45" against
        // "1.5".
        if (version.compareTo("1.5") >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Try to find out whether currently running on JRE 6 or above
     */
    public static boolean isJre6OrAbove() {
        String version = System.getProperty("java.version");
        if (version.compareTo("1.6") >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Try to find out whether currently running on JRE 7 or above
     */
    public static boolean isJre7OrAbove() {
        String version = System.getProperty("java.version");
        if (version.compareTo("1.7") >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Try to find out whether is now running on Mac OS X
     */
    public static boolean isRunningOnMac() {
        return System.getProperty("os.name").toLowerCase().startsWith("mac os x");
    }

    /**
     * Try to find out whether is now running on Mac OS X 10.7 or above
     */
    public static boolean isRunningOnMacLionOrAbove() {
        String macVersion = System.getProperty("os.version");
        // The null check must come before versionCompare, which splits its argument.
        return isRunningOnMac() && macVersion != null
                && versionCompare(macVersion, "10.7") >= 0;
    }

    /**
     * Try to find out whether is now running on Windows OS
     */
    public static boolean isRunningOnWindows() {
        return System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;
    }

    /**
     * Draw a string with an underline at its bottom
     * @param grp
     * @param text
     * @param x
     * @param y
     */
    public static void drawStringWithUnderline(Graphics grp, String text, int x, int y) {
        grp.drawString(text, x, y);
        FontMetrics fontMetrics = grp.getFontMetrics();
        Rectangle rect = fontMetrics.getStringBounds(text, grp).getBounds();
        // Here y is the text baseline. The line is drawn one pixel below it and spans the string's
        // measured width.
        grp.drawLine(x, y + 1, x + rect.width, y + 1);
    }

    /**
     * Fix xml that containing multi-line string.
     * 
     * This function will replace all line-break in <String> tag to &#x000A; to
     * avoid line breakings being lost in save & read.
     * 
     * @param xmlString
     */
    public static String fixMultiLineStringInXml(String xmlString) {
        // The tag match ignores case, but rewritten tags are always written in lower case. For
        // example, <string>a\nb</string> becomes <string>a&#x000A;b</string>. Text outside these
        // tags is copied unchanged.
        Matcher matcher = STRING_REG.matcher(xmlString);
        StringBuilder sb = new StringBuilder();
        int start = 0;
        while (matcher.find(start)) {
            sb.append(xmlString.substring(start, matcher.start()));
            sb.append("<string>");
            sb.append(matcher.group(1).replaceAll("\\n", "&#x000A;"));
            sb.append("</string>");
            start = matcher.end();
        }
        sb.append(xmlString.substring(start));
        return sb.toString();
    }

    /**
     * Fix JFrame not locking frame minimum size
     * @param frame
     */
    public static void lockInMinSize(final JFrame frame) {
        // The minimum is read once, here. Later changes to the frame's minimum size are not seen
        // by the listener.
        final int miniWidth = frame.getMinimumSize().width;
        final int miniHeight = frame.getMinimumSize().height;
        frame.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent arg0) {
                // Each dimension is clamped on its own. A size already at or above the minimum is
                // kept.
                frame.setSize(frame.getWidth() < miniWidth ? miniWidth : frame.getWidth(),
                        frame.getHeight() < miniHeight ? miniHeight : frame.getHeight());
                frame.repaint();
            }
        });

    }
    
    /**
     * Try to list files of a directory. Unlike File.listFiles(), this
     * function will always return an (empty) array even if something goes wrong.
     *
     * @param dir
     */
    public static File[] getFilesInDir(File dir) {
        // listFiles() returns null for non-directories and on I/O errors, so callers can always
        // iterate the result.
        File[] result = dir.listFiles();
        if (result == null) {
            result = new File[0];
        }
        return result;
    }
}
