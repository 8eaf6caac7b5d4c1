/*
 * Static conversions between colors and "#RRGGBB" text and between alignment codes and names, plus
 * HTML escaping and small string and array checks, with no shared state.
 */
package com.bridanor.foreui.util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ValueUtil {
	public static String colorToHex(Color color) {
		// Alpha is dropped: Color(255, 128, 0) gives "#FF8000".
		return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
	}
	
	/**
	 * Parses a color in the form #RRGGBB; anything else gives black.
	 * @param hex
	 */
	public static Color hexToColor(String hex) {
		// check prefix
		if (!hex.startsWith("#")) {
			return Color.BLACK;
		}
		
		else if (hex.length() != 7) {
			return Color.BLACK; // TODO if hex == #fcc
		}
		
		try {
			// Each pair of hex digits is one channel, so "#FF8000" gives 255, 128, 0. A non-hex
			// digit lands in the catch and gives black.
			int r = Integer.parseInt(hex.substring(1, 3), 16);	
			int g = Integer.parseInt(hex.substring(3, 5), 16);	
			int b = Integer.parseInt(hex.substring(5, 7), 16);	
			
			return new Color(r, g, b);
			
		} catch(NumberFormatException ex) {
			return Color.BLACK;
		}
	}
	
	// -1 is left, 0 center, 1 right
	public static String horizontalAlignName(int align) {
		switch (align) {
		case -1: return "left";
		case 1: return "right";
		case 0: return "center";
		// Any code other than -1, 0 or 1 maps to "justify".
		default: return "justify";
		}
	}

	// -1 is top, 0 middle, 1 bottom
	public static String verticalAlignName(int align) {
		switch (align) {
		case -1: return "top";
		case 1: return "bottom";
		case 0: return "middle";
		// Any other code maps to "baseline".
		default: return "baseline";
		}
	}

	public static List<Integer> toIntegerList(int [] intList) {
		List<Integer> list = new ArrayList<Integer>();
		for (int n : intList) {
			list.add(Integer.valueOf(n));
		}
		return list;
	}
	
	public static String escapeHtml(String str) {
		String es = str; 
		// A backslash followed by a newline is parked as a placeholder, so it ends up as the two
		// characters backslash and n rather than as <br>.
		es = es.replaceAll("\\\\\n", "!#newline;,");
		// "&" is replaced first so that the entities added by the later steps are not escaped
		// again.
		es = es.replaceAll("&", "&amp;");
		es = es.replaceAll("<", "&lt;");
		es = es.replaceAll(">", "&gt;");
		es = es.replaceAll(" ", "&nbsp;");
		es = es.replaceAll("\n", "<br>");
		es = es.replaceAll("'", "&apos;");
		es = es.replaceAll("\"","&quot;");
		es = es.replaceAll("!#newline;,","\\\\n");
		return es;
	}
	
	/**
	 * Returns the part after the last '/', or the whole string if there is none or it ends with '/'.
	 */
	public static String lastPathSegment(String filename) {
		int idx = filename.lastIndexOf('/');
		// "a/b/c.png" gives "c.png", while "a/b/" is returned unchanged.
		if (idx == -1 || idx == filename.length() - 1) return filename;
		return filename.substring(idx + 1);
	}
	
	public static boolean isDigits(String chars) {
		// The * also matches an empty string, so "" counts as digits.
		return Pattern.compile("[0-9]*").matcher(chars).matches();
	}
	
	public static boolean contains(int[] ary, int n) {
		for (int a : ary) if (a == n) return true;
		return false;
	}
}
