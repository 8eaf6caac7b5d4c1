/*
 * Converts between AWT and Swing values and text or map forms: CSS colour strings, hex parsing,
 * alignment and border-style words, HTML escaping and HTML-to-text, the ForeUI value format,
 * nested maps for gradients, rectangles, insets, points and table cell formats, and int/byte
 * arrays. Every method is static and no state is shared between them. A few build on each other:
 * linearGradientToMap uses toRgbaString and rectangleToMap, tableFormatsToMap uses toCssColor,
 * formatValue uses escapeLineBreaks, and htmlToText drives the private HtmlTextExtractor. Several
 * parsers treat null and the text "null" in any case as an absent value.
 */
package com.bridanor.foreui.util;

import com.bridanor.foreui.data.DoublePoint;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.data.element.Table.TableCellFormat;
import com.bridanor.foreui.data.type.LinearColor;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class StyleUtils {

    /* * *
     * Color
     * * */

    public static String toCssColor(Color color) {
        // A null or fully transparent colour gives "transparent". Otherwise alpha is dropped and
        // the channels are written as upper-case hex, so Color(255,128,0) gives "#FF8000".
        if (color == null || color.getAlpha() == 0) {
            return "transparent";
        } else {
            return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
        }
    }

    /**
     * Null or "null" gives null. Anything other than "#" plus six hex characters falls back to
     * black, so "#ff8000" gives (255,128,0) while the short form "#fff" gives black.
     */
    public static Color parseHexColor(String color) {
        if (color == null || color.equalsIgnoreCase("null")) {
            return null;
        }
        if (!color.startsWith("#")) {
            return Color.BLACK;
        }
        if (color.length() != 7) {
            return Color.BLACK;
        }
        try {
            int r = Integer.parseInt(color.substring(1, 3), 16);
            int g = Integer.parseInt(color.substring(3, 5), 16);
            int b = Integer.parseInt(color.substring(5, 7), 16);
            return new Color(r, g, b);
        } catch (NumberFormatException ex) {
            return Color.BLACK;
        }
    }

    // Negative brightness blends towards black, positive towards white
    public static Color adjustBrightness(Color color, float brightness) {
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        
        // t is the target channel value (0 for black, 255 for white) and p is the fraction of the
        // distance to move. With r=100 and brightness 0.5: round(155*0.5)=78, giving 178. With
        // brightness -0.5: round(-50) gives 50. brightness must stay within -1..1 to keep channels
        // inside 0..255, which the Color constructor requires.
        int t = brightness < 0 ? 0 : 255;
        float p = brightness < 0 ? -1 * brightness : brightness;
        r = Math.round((t - r) * p) + r;
        g = Math.round((t - g) * p) + g;
        b = Math.round((t - b) * p) + b;

        return new Color(r, g, b);
    }

    /* * *
     * Text Alignment, List
     * * */

    public static String toHorizontalAlign(int textAlign) {
        // The codes -1, 0 and 1 map to left, center and right, and any other value gives
        // "justify".
        switch (textAlign) {
            case -1:
                return "left";
            case 0:
                return "center";
            case 1:
                return "right";
        }
        return "justify";
    }

    /**
     * The same codes map to top, middle and bottom, and any other value gives "baseline".
     */
    public static String toVerticalAlign(int textAlign) {
        switch (textAlign) {
            case -1:
                return "top";
            case 0:
                return "middle";
            case 1:
                return "bottom";
        }
        return "baseline";
    }

    public static List<Integer> toIntegerList(int[] array) {
        List<Integer> result = new ArrayList<>();
        for (int i : array) {
            result.add(i);
        }
        return result;
    }

    public static List<Double> toDoubleList(double[] array) {
        List<Double> result = new ArrayList<>();
        for (double i : array) {
            result.add(i);
        }
        return result;
    }

    /* * *
     * HTML escape
     * * */

    public static String escapeHtml(String text) {
        // A backslash directly before a line break is swapped for a marker first, so the later
        // pass does not turn that break into <br>. The last step turns the marker into the two
        // characters backslash and n.
        text = text.replaceAll("\\\\\n", "!#newline;,");
        // The ampersand must be escaped before anything else, or the entities added by later steps
        // would be escaped a second time.
        text = text.replaceAll("&", "&amp;");
        text = text.replaceAll("<", "&lt;");
        text = text.replaceAll(">", "&gt;");
        text = text.replaceAll("\n", "<br>");
        text = text.replaceAll("([^\\s])\\s", "$1&escsp;"); // A single space after a character stays a normal space
        text = text.replaceAll(" ", "&nbsp;"); // Remaining spaces become non-breaking
        text = text.replaceAll("'", "&#39;");
        text = text.replaceAll("\"", "&quot;");
        // Only after the &nbsp; pass, so the marked spaces stay breaking. "a  b" becomes "a
        // &nbsp;b".
        text = text.replaceAll("&escsp;", " ");
        text = text.replaceAll("!#newline;,", "\\\\n");
        return text;
    }

    /**
     * Parser callback that keeps only text nodes and drops all tags. parseHtml must run before
     * getText, because it is what creates the buffer.
     */
    private static class HtmlTextExtractor extends HTMLEditorKit.ParserCallback {

        StringBuffer text;

        public void parseHtml(Reader stringReader) throws IOException {
            text = new StringBuffer();
            ParserDelegator delegator = new ParserDelegator();
            // Passing TRUE tells the parser to ignore any charset declaration in the markup.
            delegator.parse(stringReader, this, Boolean.TRUE);
        }

        @Override
        public void handleText(char[] data, int pos) {
            // Text chunks are appended with no separator, so the text of adjacent elements runs
            // together.
            text.append(data);
        }

        public String getText() {
            return text.toString();
        }
    }

    public static String htmlToText(String html) {
        java.io.StringReader reader = new java.io.StringReader(html);
        StyleUtils.HtmlTextExtractor callback = new StyleUtils.HtmlTextExtractor();
        // An IOException is swallowed, and whatever text was gathered before the failure is
        // returned.
        try {
            callback.parseHtml(reader);
        } catch (IOException ex) {
        }
        reader.close();
        return callback.getText();
    }

    /* * *
     * Strings
     * * */

    public static String getFileName(String file) {
        // Keeps the text after the last '/'. With no slash, or a trailing slash, the input comes
        // back unchanged: "a/b.png" gives "b.png" and "a/" gives "a/". Backslashes are not treated
        // as separators.
        int slash = file.lastIndexOf('/');
        if (slash != -1 && slash != file.length() - 1) {
            return file.substring(slash + 1);
        }
        return file;
    }

    public static boolean isDigits(String text) {
        // matches() tests the whole string, and * allows zero digits, so the empty string counts
        // as digits.
        Pattern p = Pattern.compile("[0-9]*");
        return p.matcher(text).matches();
    }

    public static boolean containsInt(int[] array, int value) {
        for (int i : array) {
            if (i == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans in the map's iteration order and returns the first key whose value equals target, or
     * null if none does. equals is called on the stored value, so the map must not hold null
     * values.
     */
    public static Object findKeyByValue(Map map, Object target) {
        for (Object key : map.keySet()) {
            if (map.get(key).equals(target)) {
                return key;
            }
        }
        return null;
    }

    /**
     * The result is always a HashMap. When values repeat, the key iterated last wins.
     */
    public static Map invertMap(Map map) {
        Map newMap = new HashMap();
        for (Object key : map.keySet()) {
            newMap.put(map.get(key), key);
        }
        return newMap;
    }

    /* * 
     * Intersection
     * * */

    public static boolean intersects(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        if (x2 < x1 || y1 < y2) {
            int xtemp = x1;
            x1 = x2;
            x2 = xtemp;
            int ytemp = y1;
            y1 = y2;
            y2 = ytemp;
            int widthtemp = width1;
            width1 = width2;
            width2 = widthtemp;
            int heighttemp = height1;
            height1 = height2;
            height2 = heighttemp;
        }
        // The comparisons are inclusive, so rectangles that share only an edge or a corner count
        // as intersecting: (0,0,10,10) and (10,10,5,5) gives true.
        if ((y2 + height2 >= y1) && (y1 + height1 >= y2) && (x2 + width2 >= x1) && (x1 + width1 >= x2)) {
            return true;
        } else {
            return false;
        }
    }

    /* * *
     * Toolkit
     * * */

    public static String join(Collection collection, String separator) {
        StringBuilder builder = new StringBuilder();
        for (Object o : collection) {
            // The separator goes in only once the builder is non-empty, so leading elements that
            // print as empty strings get no separator: ["", "a"] joined with "," gives "a".
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(o);
        }
        return builder.toString();
    }

    /* * * 
     * ForeUI data format
     * * */

    public static String formatValue(Object value) {
        // A list becomes a bracketed, comma-separated sequence. Elements containing "getProperty("
        // are written raw, and the rest get double quotes on each side that lacks one, so the
        // items a and "b" give ["a", "b"]. Non-list values are just line-break escaped, and null
        // gives "".
        if (value instanceof java.util.List) {
            java.util.List list = (java.util.List) value;
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            for (Object o : list) {
                // The threshold is 1 because the builder already holds the opening bracket.
                if (builder.length() > 1) {
                    builder.append(", ");
                }
                String string = escapeLineBreaks(o.toString());
                if (string.contains("getProperty(")) {
                    builder.append(string);
                } else {
                    if (!string.startsWith("\"")) {
                        builder.append("\"");
                    }
                    builder.append(string);
                    if (!string.endsWith("\"")) {
                        builder.append("\"");
                    }
                }
            }
            builder.append("]");
            return builder.toString();
        } else {
            return value == null ? "" : escapeLineBreaks(value.toString());
        }
    }

    public static String escapeLineBreaks(String line) {
        if (line == null) {
            return "";
        }
        // Each newline becomes the two characters backslash and n, and each carriage return
        // becomes backslash and r.
        return line.replaceAll("\\n", "\\\\n").replaceAll("\\r", "\\\\r");
    }

    /* * *
     * Serialization
     * * */

    public static String toRgbaString(Color color, int alpha) {
        // The colour's own alpha is ignored. alpha in 0..255 is scaled to 0..1, so 255 gives
        // "rgba(r,g,b,1.0)".
        StringBuilder colorBuilder = new StringBuilder();
        colorBuilder.append("rgba(");
        colorBuilder.append(color.getRed());
        colorBuilder.append(",");
        colorBuilder.append(color.getGreen());
        colorBuilder.append(",");
        colorBuilder.append(color.getBlue());
        colorBuilder.append(",");
        colorBuilder.append(((double) alpha) / 255);
        colorBuilder.append(")");
        return colorBuilder.toString();
    }

    public static Map<String, Object> linearGradientToMap(LinearColor gradient, int alpha) {
        // Insertion order sets the key order in the output. Every gradient colour takes the given
        // alpha.
        Map<String, Object> gradientMap = new LinkedHashMap<>();
        gradientMap.put("startX", gradient.getStart().getX());
        gradientMap.put("startY", gradient.getStart().getY());
        gradientMap.put("endX", gradient.getEnd().getX());
        gradientMap.put("endY", gradient.getEnd().getY());
        gradientMap.put("fractions", gradient.getFractions());
        List<String> colorList = new ArrayList<>();
        for (Color color : gradient.getColors()) {
            colorList.add(toRgbaString(color, alpha));
        }
        gradientMap.put("colors", colorList);
        gradientMap.put("bkRegion", rectangleToMap(gradient.getBkRegion()));
        return gradientMap;
    }

    /**
     * Builds a CSS shadow value such as "2px 3px 4px rgba(0,0,0,0.5)". opacity is written as
     * given, so it should be within 0..1, unlike the 0..255 alpha of toRgbaString. The shadow
     * colour's own alpha is ignored.
     */
    public static String toShadowCss(int offsetX, int offsetY, int blurSize, Color shadowColor, float opacity) {
        StringBuilder shadowBuilder = new StringBuilder();
        shadowBuilder.append(offsetX);
        shadowBuilder.append("px ");
        shadowBuilder.append(offsetY);
        shadowBuilder.append("px ");
        shadowBuilder.append(blurSize);
        shadowBuilder.append("px ");
        shadowBuilder.append("rgba(");
        shadowBuilder.append(shadowColor.getRed());
        shadowBuilder.append(",");
        shadowBuilder.append(shadowColor.getGreen());
        shadowBuilder.append(",");
        shadowBuilder.append(shadowColor.getBlue());
        shadowBuilder.append(",");
        shadowBuilder.append(opacity);
        shadowBuilder.append(")");
        return shadowBuilder.toString();
    }

    public static Map<String, Integer> rectangleToMap(Rectangle rect) {
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("x", rect.x);
        map.put("y", rect.y);
        map.put("width", rect.width);
        map.put("height", rect.height);
        return map;
    }

    /**
     * The keys are inserted in the order top, left, bottom, right, which fixes their output order.
     */
    public static Map<String, Integer> insetsToMap(Insets insets) {
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("top", insets.top);
        map.put("left", insets.left);
        map.put("bottom", insets.bottom);
        map.put("right", insets.right);
        return map;
    }

    public static Map<String, Double> pointToMap(DoublePoint point) {
        // This is a HashMap, so unlike the other map helpers it does not fix the order of x and y.
        Map<String, Double> map = new HashMap<>();
        map.put("x", point.getX());
        map.put("y", point.getY());
        return map;
    }

    public static List<Map<String, Double>> pointsToMaps(List<DoublePoint> points) {
        List<Map<String, Double>> maps = new ArrayList<>();
        for (DoublePoint point : points) {
            maps.add(pointToMap(point));
        }
        return maps;
    }

    /**
     * Produces a sparse map keyed "r<row>c<col>" with 0-based indexes, so row 2, column 0 gives
     * "r2c0". Null cells are treated as empty formats, and empty formats produce no entry. Rows
     * may differ in length.
     */
    public static Map<String, Map<String, Object>> tableFormatsToMap(List<List<TableCellFormat>> formatVV) {
        Map<String, Map<String, Object>> tableFormatVV = new LinkedHashMap<>();
        for (int r = 0, rn = formatVV.size(); r < rn; r++) {
            List<TableCellFormat> rowList = formatVV.get(r);
            for (int c = 0, cn = rowList.size(); c < cn; c++) {
                TableCellFormat cellFormat = rowList.get(c);
                if (cellFormat == null) {
                    cellFormat = new TableCellFormat();
                }
                if (!cellFormat.isEmpty()) {
                    Map<String, Object> formatMap = new LinkedHashMap<>();
                    // The map is stored before it is filled, and the puts below still show up
                    // because the same object is held.
                    tableFormatVV.put("r" + r + "c" + c, formatMap);

                    if (cellFormat.align != null) {
                        formatMap.put("align", cellFormat.align);
                    }
                    if (cellFormat.valign != null) {
                        formatMap.put("valign", cellFormat.valign);
                    }
                    if (cellFormat.bold != null) {
                        formatMap.put("bold", cellFormat.bold);
                    }
                    if (cellFormat.italic != null) {
                        formatMap.put("italic", cellFormat.italic);
                    }
                    if (cellFormat.underline != null) {
                        formatMap.put("underline", cellFormat.underline);
                    }
                    if (cellFormat.fontName != null) {
                        formatMap.put("fontName", cellFormat.fontName);
                    }
                    if (cellFormat.fontSize != null) {
                        formatMap.put("fontSize", cellFormat.fontSize);
                    }
                    if (cellFormat.color != null) {
                        // Colours go out as CSS hex through toCssColor, so a colour with alpha 0
                        // becomes "transparent".
                        formatMap.put("color", toCssColor(cellFormat.color));
                    }
                }
            }
        }
        return tableFormatVV;
    }

    /* * *
     * Parse string
     * * */

    public static Integer parseInteger(String string) {
        if (string == null || string.equalsIgnoreCase("null")) {
            return null;
        }
        // Text that is not a number throws NumberFormatException, which is passed on to the
        // caller.
        return new Integer(string);
    }

    public static Boolean parseBoolean(String string) {
        if (string == null || string.equalsIgnoreCase("null")) {
            return null;
        }
        // Boolean(String) is true only for "true" in any case. Any other text gives false and
        // throws nothing.
        return new Boolean(string);
    }

    public static Float parseFloat(String string) {
        if (string == null || string.equalsIgnoreCase("null")) {
            return null;
        }
        // Text that is not a number throws NumberFormatException.
        return new Float(string);
    }

    public static String nullIfLiteralNull(String string) {
        if (string == null || string.equalsIgnoreCase("null")) {
            return null;
        }
        return string;
    }    

    /* * *
     * Border style
     * * */

    public static String toBorderStyle(int tableBorderStyle) {
        // Unknown codes fall back to "solid", the same as code 0, so a round trip through
        // parseBorderStyle maps 5 to 0.
        switch (tableBorderStyle) {
            case 0:
                return "solid";
            case 1:
                return "dashed";
            case 2:
                return "dotted";
        }
        return "solid";
    }

    public static int parseBorderStyle(String borderStyle) {
        // This inverts toBorderStyle. Null or any unknown word gives 0, which is solid.
        if ("dashed".equals(borderStyle)) {
            return 1;
        }
        if ("dotted".equals(borderStyle)) {
            return 2;
        }
        return 0;
    }

    /* * *
     * Internal map format
     * * */

    public static String formatStyleMap(Map<String, String> styleMap) {
        // Writes "{", then one CRLF-ended line per key in the form "key" : [value], with commas on
        // every line but the last, then "};". Keys and values are inserted without escaping. An
        // empty map gives "{\r\n};\r\n".
        StringBuilder styleBuilder = new StringBuilder(1024);
        styleBuilder.append("{\r\n");
        String[] keys = styleMap.keySet().toArray(new String[0]);
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            styleBuilder.append("\"");
            styleBuilder.append(key);
            styleBuilder.append("\" : [");
            styleBuilder.append(styleMap.get(key));
            styleBuilder.append("]");
            if (i < keys.length - 1) {
                styleBuilder.append(",");
            }
            styleBuilder.append("\r\n");
        }
        styleBuilder.append("};\r\n");
        return styleBuilder.toString();
    }

    /* * * 
     * Integer array <--> byte array
     * * */

    public static byte[] intsToBytes(int[] myInts) {
        ByteArrayOutputStream byteOutStream = new java.io.ByteArrayOutputStream();
        DataOutputStream dataOutStream = new DataOutputStream(byteOutStream);
        try {
            for (int i = 0; i < myInts.length; i++) {
                // writeInt writes four bytes with the high byte first, so 258 becomes 00 00 01 02
                // and the output is four bytes per int.
                dataOutStream.writeInt(myInts[i]);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return byteOutStream.toByteArray();
    }

    public static int[] bytesToInts(byte[] myBytes) {
        // This reads big-endian to match intsToBytes. Bytes beyond the last full group of four are
        // dropped, so six bytes give one int.
        IntBuffer intBuffer = ByteBuffer.wrap(myBytes).order(java.nio.ByteOrder.BIG_ENDIAN).asIntBuffer();
        int[] intArray = new int[intBuffer.remaining()];
        intBuffer.get(intArray);
        return intArray;
    }

    /* * *
     * Other util methods
     * * */
    public static boolean nullSafeEquals(Object o1, Object o2) {
        // Two nulls count as equal.
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public static String truncate(String string, int maxLength) {
        if (string.length() > maxLength) {
            // The three dots are added after the cut, so the result can be maxLength+3 characters
            // long: "abcdef" with 3 gives "abc...".
            return string.substring(0, maxLength) + "...";
        }
        return string;
    }

    public static String escapeNewlines(String s) {
        if (s != null) {
            // This is a literal replacement of \n only, so unlike escapeLineBreaks it leaves \r
            // alone. Null passes through unchanged.
            return s.replace("\n", "\\n");
        } else {
            return s;
        }
    }

}
