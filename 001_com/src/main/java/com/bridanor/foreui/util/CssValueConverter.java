package com.bridanor.foreui.util;

import com.bridanor.foreui.data.DoublePoint;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.data.type.LinearColor;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Helpers for converting values to and from CSS, HTML and JSON-like text forms.
 */
public class CssValueConverter {
	/**
	 * Converts Color object to String containing its value as hexadecimal "web color". Transparent
	 * is returned for color with alpha=0 or null.
	 */
	public static String colorToHex(Color color) {
		// Any non-zero alpha is dropped, so a color of (255, 0, 16) with alpha 40 gives "#FF0010",
		// the same as the opaque color.
		if (color == null || color.getAlpha() == 0) {
			return "transparent";
		}

		return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
	}

	/** Parses hexadecimal "web color". */
	public static Color parseHexColor(String color) {
		// The text "null", in any case, maps back to null. "transparent" and short forms such as
		// "#FFF" fall through to black, so only "#RRGGBB" round-trips with colorToHex.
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
			int red = Integer.parseInt(color.substring(1, 3), 16);
			int green = Integer.parseInt(color.substring(3, 5), 16);
			int blue = Integer.parseInt(color.substring(5, 7), 16);

			return new Color(red, green, blue);
		} catch (NumberFormatException e) {
			return Color.BLACK;
		}
	}

	/**
	 * Returns name of horizontal alignment used in CSS: -1 gives left, 0 center and 1 right;
	 * justify for other inputs.
	 */
	public static String alignmentName(int alignment) {
		switch (alignment) {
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
	 * Returns name of vertical alignment used in CSS: -1 gives top, 0 middle and 1 bottom;
	 * baseline for other inputs.
	 */
	public static String verticalAlignName(int alignment) {
		switch (alignment) {
			case -1:
				return "top";

			case 0:
				return "middle";

			case 1:
				return "bottom";
		}

		return "baseline";
	}

	/**
	 * Converts primitive int array of the same length to List of Integer objects for the same
	 * indices.
	 */
	public static List<Integer> toIntegerList(int[] input) {
		List<Integer> output = new ArrayList<Integer>();

		for (int item: input) {
			output.add(item);
		}

		return output;
	}

	/**
	 * Converts primitive double array of the same length to List of Double objects for the same
	 * indices.
	 */
	public static List<Double> toDoubleList(double[] input) {
		List<Double> output = new ArrayList<Double>();

		for (double item: input) {
			output.add(item);
		}

		return output;
	}

	/**
	 * Escapes HTML special characters and quotes, turns line breaks into &lt;br&gt; and keeps
	 * repeated white characters as non-breaking spaces. A backslash followed by a line break
	 * becomes a literal "\n".
	 */
	public static String escapeHtml(String text) {
		// Order matters here. A backslash-newline pair is parked under a marker before newlines
		// become <br>, and is restored at the end as a backslash and "n". "&" is escaped first so
		// the entities added later are not escaped again. Only the first whitespace after a
		// visible character stays a breakable space; any further spaces become &nbsp;, so "a   b"
		// gives "a &nbsp;&nbsp;b".
		return text.replaceAll("\\\\\n", "!#newline;,").replaceAll("&", "&amp;")
				.replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\n", "<br>")
				.replaceAll("([^\\s])\\s", "$1&escsp;").replaceAll(" ", "&nbsp;")
				.replaceAll("\'", "&#39;").replaceAll("\"", "&quot;").replaceAll("&escsp;", " ")
				.replaceAll("!#newline;,", "\\\\n");
	}

	/** Obtains text without HTML formatting. */
	public static String stripHtml(String textWithHtml) {
		StringReader reader = new StringReader(textWithHtml);

		HtmlTextExtractor editorKit = new HtmlTextExtractor();

		try {
			// If parsing stops with an IOException, the text gathered up to that point is still
			// returned.
			editorKit.parse2(reader);
		} catch (IOException ex) {
		}

		reader.close();

		return editorKit.getText();
	}

	/**
	 * Returns the part after the last '/', or the whole string if there is none or it ends
	 * with '/'.
	 */
	public static String lastPathSegment(String path) {
		// "a/b" gives "b", while "a/b/" and "name" are returned whole.
		int lastSeparatorIndex = path.lastIndexOf('/');

		if (lastSeparatorIndex != -1 && lastSeparatorIndex != path.length() - 1) {
			return path.substring(lastSeparatorIndex + 1);
		} else {
			return path;
		}
	}

	/**
	 * The pattern allows zero digits, so an empty string counts as digits. Signs and decimal
	 * points do not.
	 */
	public static boolean isDigits(String txt) {
		return Pattern.compile("[0-9]*").matcher(txt).matches();
	}

	/** Checks whether the given primitive int array of constants has a specific value. */
	public static boolean containsInt(int[] constantArray, int constant) {
		for (int constantElement: constantArray) {
			if (constantElement == constant) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the first key, in the map's iteration order, whose value is equal to the given
	 * object. Returns null if no matching value has been found.
	 */
	public static Object findKeyByValue(Map map, Object value) {
		for (Object key: map.keySet()) {
			// Every value must be non-null, because equals is called on the map's value rather
			// than on the argument.
			if (map.get(key).equals(value)) {
				return key;
			}
		}

		return null;
	}

	/**
	 * Inverts Map by putting new keys and values, obtained from the input argument, into another
	 * Map. If the input Map contains equal values for multiple keys, the last of them traversed
	 * ends up as the value for that key.
	 */
	public static Map invertMap(Map inputMap) {
		// The result is a HashMap, so the input's iteration order is not kept.
		Map outputMap = new HashMap();

		for (Object key: inputMap.keySet()) {
			outputMap.put(inputMap.get(key), key);
		}

		return outputMap;
	}

	public static boolean boxesOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2,
			int h2) {
		if (x2 < x1 || y1 < y2) {
			int swappedInt;

			swappedInt = x1;
			x1 = x2;
			x2 = swappedInt;

			swappedInt = y1;
			y1 = y2;
			y2 = swappedInt;

			swappedInt = w1;
			w1 = w2;
			w2 = swappedInt;

			swappedInt = h1;
			h1 = h2;
			h2 = swappedInt;
		}

		// Edges that only touch count as overlapping because the comparisons use >=. A box at x=0
		// with width 10 and one starting at x=10 overlap if their vertical ranges also meet.
		if (!(y2 + h2 >= y1 && y1 + h1 >= y2 && x2 + w2 >= x1 && x1 + w1 >= x2)) {
			return false;
		}

		return true;
	}

	/** Joins the string forms of the items by putting specified delimiter between them. */
	public static String join(Collection collection, String delimiter) {
		StringBuilder joinBuilder = new StringBuilder();

		for (Object item: collection) {
			// A delimiter goes in only once the builder holds text, so leading items whose string
			// form is empty add none: ["", "a"] with "," gives "a".
			if (joinBuilder.length() > 0) {
				joinBuilder.append(delimiter);
			}

			joinBuilder.append(item);
		}

		return joinBuilder.toString();
	}

	/**
	 * Converts a List to a JSON-like array of quoted item strings; any other object gives its
	 * escaped string form, null an empty string.
	 */
	public static String toJsonValue(Object object) {
		if (object instanceof List) {
			List<?> list = (List<?>) object;
			StringBuilder jsonValue = new StringBuilder();
			jsonValue.append("[");

			for (Object item: list) {
				// A length above 1 means something already follows the "[", so the first item gets
				// no separator. Items must be non-null because toString is called on each one.
				if (jsonValue.length() > 1) {
					jsonValue.append(", ");
				}

				jsonValue.append("\"");
				jsonValue.append(escapeJsonString(item.toString()));
				jsonValue.append("\"");
			}

			jsonValue.append("]");

			return jsonValue.toString();
		} else {
			return object == null ? "" : escapeJsonString(object.toString());
		}
	}

	/**
	 * Only escapes line feed and carriage return characters; null gives an empty string.
	 */
	public static String escapeJsonString(String input) {
		if (input == null) {
			return "";
		}

		// The patterns match real LF and CR characters, and the replacements produce a backslash
		// followed by "n" or "r".
		return input.replaceAll("\\n", "\\\\n").replaceAll("\\r", "\\\\r");
	}

	/**
	 * Builds a CSS rgba(R,G,B,A) string from the color's RGB values and a separate alpha
	 * value in the range 0-255.
	 */
	public static String toRgbaCss(Color color, int colorAlpha) {
		StringBuilder rgbaBuilder = new StringBuilder();
		rgbaBuilder.append("rgba(");
		rgbaBuilder.append(color.getRed());
		rgbaBuilder.append(",");
		rgbaBuilder.append(color.getGreen());
		rgbaBuilder.append(",");
		rgbaBuilder.append(color.getBlue());
		rgbaBuilder.append(",");
		// The color's own alpha is ignored. An alpha of 255 gives 1.0, and 128 gives about 0.502.
		rgbaBuilder.append(colorAlpha / 255.0);
		rgbaBuilder.append(")");

		return rgbaBuilder.toString();
	}

	/**
	 * Every gradient stop gets the same alpha. LinkedHashMap keeps the keys in the order they are
	 * put.
	 */
	public static Map<String, Object> gradientToMap(LinearColor linearColor, int colorAlpha) {
		Map<String, Object> linearColorMap = new LinkedHashMap<String, Object>();

		linearColorMap.put("startX", linearColor.getStart().getX());
		linearColorMap.put("startY", linearColor.getStart().getY());
		linearColorMap.put("endX", linearColor.getEnd().getX());
		linearColorMap.put("endY", linearColor.getEnd().getY());

		linearColorMap.put("fractions", linearColor.getFractions());

		List<String> colorCssList = new ArrayList<String>();

		for (Color color: linearColor.getColors()) {
			colorCssList.add(toRgbaCss(color, colorAlpha));
		}

		linearColorMap.put("colors", colorCssList);

		linearColorMap.put("bkRegion", rectangleToMap(linearColor.getBkRegion()));

		return linearColorMap;
	}

	/**
	 * The alpha is written as given, not scaled. (2, 3, 4, black, 0.5f) gives "2px 3px 4px
	 * rgba(0,0,0,0.5)".
	 */
	public static String shadowCss(int elementShadowOffsetX, int elementShadowOffsetY,
			int elementShadowBlurRadius, Color elementShadowColor, float elementShadowAlpha) {
		StringBuilder builder = new StringBuilder();
		builder.append(elementShadowOffsetX);
		builder.append("px ");
		builder.append(elementShadowOffsetY);
		builder.append("px ");
		builder.append(elementShadowBlurRadius);
		builder.append("px rgba(");
		builder.append(elementShadowColor.getRed());
		builder.append(",");
		builder.append(elementShadowColor.getGreen());
		builder.append(",");
		builder.append(elementShadowColor.getBlue());
		builder.append(",");
		builder.append(elementShadowAlpha);
		builder.append(")");

		return builder.toString();
	}

	public static Map<String, Integer> rectangleToMap(Rectangle rectangle) {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();

		map.put("x", rectangle.x);
		map.put("y", rectangle.y);
		map.put("width", rectangle.width);
		map.put("height", rectangle.height);

		return map;
	}

	public static Map<String, Integer> insetsToMap(Insets insets) {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();

		map.put("top", insets.top);
		map.put("left", insets.left);
		map.put("bottom", insets.bottom);
		map.put("right", insets.right);

		return map;
	}

	public static Map<String, Double> pointToMap(DoublePoint point) {
		// Unlike the other map builders, this uses a HashMap, so "x" and "y" have no fixed order.
		Map<String, Double> map = new HashMap<String, Double>();

		map.put("x", point.getX());
		map.put("y", point.getY());

		return map;
	}

	public static List<Map<String, Double>> pointsToMaps(List<DoublePoint> points) {
		List<Map<String, Double>> pointMapList = new ArrayList<Map<String, Double>>();

		for (DoublePoint point: points) {
			pointMapList.add(pointToMap(point));
		}

		return pointMapList;
	}

	/**
	 * Converts specified Table cell formats to a Map keyed "r&lt;row&gt;c&lt;column&gt;",
	 * leaving out cells without any format set.
	 */
	public static Map<String, Map<String, Object>> tableFormatsToMap(
			List<List<Table.TableCellFormat>> formats) {
		Map<String, Map<String, Object>> formatsToMap =
				new LinkedHashMap<String, Map<String, Object>>();

		// Rows may differ in length; each row is walked only as far as its own size.
		int rowCount = formats.size();

		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			List<Table.TableCellFormat> rowFormats = formats.get(rowIndex);
			int columnCount = rowFormats.size();

			for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
				Table.TableCellFormat overriddenFormat = rowFormats.get(columnIndex);
				// A null entry is handled like a freshly created default format.
				Table.TableCellFormat cellFormat =
						overriddenFormat != null ? overriddenFormat : new Table.TableCellFormat();

				if (cellFormat.isEmpty()) { // No dynamic formatting for cell detected
					continue;
				}

				Map<String, Object> cellMap = new LinkedHashMap<String, Object>();
				// Keys use zero-based indices, so row 2, column 0 gives "r2c0".
				formatsToMap.put("r" + rowIndex + "c" + columnIndex, cellMap);

				if (cellFormat.align != null) {
					cellMap.put("align", cellFormat.align);
				}

				if (cellFormat.valign != null) {
					cellMap.put("valign", cellFormat.valign);
				}

				if (cellFormat.bold != null) {
					cellMap.put("bold", cellFormat.bold);
				}

				if (cellFormat.italic != null) {
					cellMap.put("italic", cellFormat.italic);
				}

				if (cellFormat.underline != null) {
					cellMap.put("underline", cellFormat.underline);
				}

				if (cellFormat.fontName != null) {
					cellMap.put("fontName", cellFormat.fontName);
				}

				if (cellFormat.fontSize != null) {
					cellMap.put("fontSize", cellFormat.fontSize);
				}

				if (cellFormat.color != null) {
					cellMap.put("color", colorToHex(cellFormat.color));
				}
			}
		}

		return formatsToMap;
	}

	public static Integer parseInteger(String value) {
		if (value == null || value.equalsIgnoreCase("null")) {
			return null;
		}

		// Any other text that is not a decimal integer throws NumberFormatException.
		return new Integer(value);
	}

	public static Boolean parseBoolean(String value) {
		if (value == null || value.equalsIgnoreCase("null")) {
			return null;
		}

		// Anything other than "true", ignoring case, gives false rather than an error.
		return new Boolean(value);
	}

	public static Float parseFloat(String value) {
		if (value == null || value.equalsIgnoreCase("null")) {
			return null;
		}

		// Text that Float cannot parse throws NumberFormatException.
		return new Float(value);
	}

	public static String nullIfLiteralNull(String value) {
		if (value == null || value.equalsIgnoreCase("null")) {
			return null;
		}

		return value;
	}

	public static String borderStyleName(int borderStyle) {
		// Unknown codes fall back to "solid". This matches borderStyleCode, which maps every
		// unknown name, null included, to 0.
		switch (borderStyle) {
			case 0:
			default:
				return "solid";

			case 1:
				return "dashed";

			case 2:
				return "dotted";
		}
	}

	public static int borderStyleCode(String borderStyleName) {
		if ("dashed".equals(borderStyleName)) {
			return 1;
		} else if ("dotted".equals(borderStyleName)) {
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * Values are inserted raw between square brackets, and keys are quoted without escaping. For
	 * example, {"a": "1,2"} yields the line "a" : [1,2].
	 */
	public static String mapToJsObject(Map<String, String> map) {
		StringBuilder jsScript = new StringBuilder(1024);
		jsScript.append("{\r\n");

		String[] keys = map.keySet().toArray(new String[0]);

		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];

			jsScript.append("\"");
			jsScript.append(key);
			jsScript.append("\" : [");
			jsScript.append(map.get(key));
			jsScript.append("]");

			if (i < keys.length - 1) {
				jsScript.append(",");
			}

			jsScript.append("\r\n");
		}

		jsScript.append("};\r\n");

		return jsScript.toString();
	}

	private static class HtmlTextExtractor extends HTMLEditorKit.ParserCallback {
		StringBuffer strBuffer;

		public void parse2(Reader reader) throws IOException {
			strBuffer = new StringBuffer();
			ParserDelegator parseDelegator = new ParserDelegator();
			// The third argument makes the parser ignore any charset declared in the markup.
			parseDelegator.parse(reader, this, Boolean.TRUE);
		}

		@Override
		public void handleText(char[] text, int pos) {
			// Chunks are appended with nothing between them, so text from adjacent elements can
			// run together.
			strBuffer.append(text);
		}

		public String getText() {
			return strBuffer.toString();
		}
	}
}
