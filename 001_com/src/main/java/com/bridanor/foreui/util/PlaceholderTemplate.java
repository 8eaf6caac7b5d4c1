package com.bridanor.foreui.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts {key} and {key}[index] placeholders in text, also nested ones, into
 * getPropertyValue(...) calls, optionally joined with the plain text as a JavaScript string
 * concatenation. Braces escaped with a backslash are kept as plain braces.
 */
public class PlaceholderTemplate {
	/**
	 * These markers stand in for escaped braces during parsing and become plain braces at the end,
	 * so input that already contains them also comes out as braces.
	 */
	private static final String OPEN_BRACE_ESCAPE = "@~:";
	private static final String CLOSE_BRACE_ESCAPE = ":~@";

	/**
	 * Key text may not contain braces or '^'. The lookahead leaves placeholders followed by '[' to
	 * the array pattern.
	 */
	private static final Pattern SIMPLE_PLACEHOLDER_PATTERN = Pattern.compile("\\{([^\\{^\\}]+)\\}(?!\\[)");
	/**
	 * Each bracketed index may not contain braces, brackets or '^'. "{list}[i][j]" captures "list"
	 * and "[i][j]".
	 */
	private static final Pattern ARRAY_PLACEHOLDER_PATTERN = Pattern.compile("\\{([^\\{^\\}]+)\\}((\\[[^\\{^\\}^\\[^\\]]+\\])+)");

	private static final String OPEN_MARK = "%@&";
	private static final String CLOSE_MARK = "&@%";

	private static final String SEPARATOR_MARK = "#`~";
	private static final String INDEX_SEPARATOR_MARK = "~#`";

	/**
	 * Matches a marked placeholder that carries no array indices and contains no further open
	 * mark.
	 */
	private static final Pattern NESTED_SIMPLE_PATTERN = Pattern.compile(OPEN_MARK
			+ "(?!" + OPEN_MARK + ")((.(?!" + OPEN_MARK + ")(?=" + SEPARATOR_MARK + "))+?)" + SEPARATOR_MARK + "(?!" + INDEX_SEPARATOR_MARK + ")" + CLOSE_MARK,
			Pattern.DOTALL);

	private static final Pattern NESTED_ARRAY_PATTERN = Pattern.compile(OPEN_MARK
			+ "(?!" + OPEN_MARK + ")((.(?!" + OPEN_MARK + "))+?)" + SEPARATOR_MARK + "((.+?(?=" + INDEX_SEPARATOR_MARK + ")" + INDEX_SEPARATOR_MARK + ")*?)"
            + CLOSE_MARK, Pattern.DOTALL);

	private static final String PROPERTY_GETTER = "getPropertyValue";
	private static final String PROPERTY_GETTER_CALL = PROPERTY_GETTER + "(";

	/**
	 * Without actions, "Hi {name}!" gives Hi getPropertyValue("name")!. With actions it gives the
	 * JavaScript expression "Hi "+getPropertyValue("name")+"!". Null or empty text gives a pair of
	 * quotes with actions, and an empty string otherwise.
	 */
	public static String expandTemplate(String text, boolean actions) {
		if (text == null || "".equals(text)) {
			return actions ? "\"\"" : "";
		}

		String originalText = text;

		// Hide escaped braces so that they are not taken as placeholders
		text = text.replace("\\{", OPEN_BRACE_ESCAPE).replace("\\}", CLOSE_BRACE_ESCAPE);

		// Replace simple and array-type placeholders with marked notation, innermost first,
		// until nothing changes any more
		for (boolean changedSimple = true, changedArray = true; changedSimple || changedArray;) {
			// Only a placeholder with no braces inside can match, so each pass marks the innermost
			// ones. Their marks contain no braces, which exposes the enclosing placeholder to the
			// next pass: "{a{b}}" becomes "{a%@&b#`~&@%}" and then one outer mark.
			changedSimple = false;
			changedArray = false;

			for (boolean processed = true; processed;) {
				processed = false;

				StringBuilder buffer = new StringBuilder();
				Matcher placeholderMatcher = SIMPLE_PLACEHOLDER_PATTERN.matcher(text);
				int processedIndex = 0;

				while (placeholderMatcher.find(processedIndex)) {
					processed = true;
					changedSimple = true;

					buffer.append(text.substring(processedIndex, placeholderMatcher.start()));

					buffer.append(OPEN_MARK);
					buffer.append(placeholderMatcher.group(1));
					buffer.append(SEPARATOR_MARK);

					buffer.append(CLOSE_MARK);

					processedIndex = placeholderMatcher.end();
				}

				buffer.append(text.substring(processedIndex));

				text = buffer.toString();
			}

			for (boolean processed = true; processed;) {
				processed = false;

				StringBuilder buffer = new StringBuilder();
				Matcher placeholderMatcher = ARRAY_PLACEHOLDER_PATTERN.matcher(text);
				int processedIndex = 0;

				while (placeholderMatcher.find(processedIndex)) {
					processed = true;
					changedArray = true;

					buffer.append(text.substring(processedIndex, placeholderMatcher.start()));

					buffer.append(OPEN_MARK);
					buffer.append(placeholderMatcher.group(1));
					buffer.append(SEPARATOR_MARK);

					String arrayIndexGroup = placeholderMatcher.group(2);
					// As an example, array index split operation
					// executed on string like "[i2][i1][i0][i3]" gives list of indices "i2", "i1" etc
					String[] arrayIndices = arrayIndexGroup.isEmpty() ? new String[] {} : arrayIndexGroup
							.substring(1, arrayIndexGroup.length() - 1).split("\\]\\[");

					// Each index is followed by its own separator, so "[i][j]" is stored as i,
					// separator, j, separator.
					for (int i = 0; i < arrayIndices.length; i++) {
						buffer.append(arrayIndices[i]);
						buffer.append(INDEX_SEPARATOR_MARK);
					}

					buffer.append(CLOSE_MARK);

					processedIndex = placeholderMatcher.end();
				}

				buffer.append(text.substring(processedIndex));

				text = buffer.toString();
			}
		}

		Stack<Integer> nesting = new Stack<Integer>();
		Map<Integer, Integer> siblings = new HashMap<Integer, Integer>();

		// Pair each open mark with its close mark
		for (int fi = 0; fi < text.length();) {
			int openMarkIndex = text.indexOf(OPEN_MARK, fi);
			int closeMarkIndex = text.indexOf(CLOSE_MARK, fi);

			// Open marks are pushed, and each close mark pops the latest one, pairing them like
			// parentheses. The map goes from an open position to its matching close position.
			if (openMarkIndex != -1 && openMarkIndex < closeMarkIndex) {
				nesting.push(openMarkIndex);
				fi = openMarkIndex + OPEN_MARK.length();
			} else if (closeMarkIndex != -1) {
				siblings.put(nesting.pop(), closeMarkIndex);
				fi = closeMarkIndex + CLOSE_MARK.length();
			} else {
				fi = text.length(); // No close marks left
			}
		}

		// An open mark left without a close means the braces did not balance, so the input is
		// returned untouched.
		if (!nesting.isEmpty()) {
			return originalText;
		}

		StringBuilder buffer = new StringBuilder();

		// Join plain text parts and converted outermost placeholders
		for (int fi = 0; fi < text.length();) {

			int oi = text.indexOf(OPEN_MARK, fi);

			if (oi != -1) {
				if (oi > fi) {
					if (actions) {
						if (buffer.length() > 0) {
							buffer.append("+");
						}

						buffer.append("\"");
					}

					buffer.append(actions ? escapeLiteral(text.substring(fi, oi)) : text.substring(fi, oi));

					if (actions) {
						buffer.append("\"");
					}
				}

				// Only outermost marks are reached here, because the loop jumps past each whole
				// paired region, inner marks included.
				int ci = siblings.get(oi);

				if (actions && buffer.length() > 0) {
					buffer.append("+");
				}

				buffer.append(rewriteNestedTokens(text.substring(oi, ci + CLOSE_MARK.length())));

				fi = ci + CLOSE_MARK.length();
			} else {
				if (actions) {
					if (buffer.length() > 0) {
						buffer.append("+");
					}

					buffer.append("\"");
				}

				buffer.append(actions ? escapeLiteral(text.substring(fi)) : text.substring(fi));

				if (actions) {
					buffer.append("\"");
				}

				fi = text.length(); // Terminate loop
			}
		}

		// Escaped braces come back without their backslash.
		return buffer.toString().replace(OPEN_BRACE_ESCAPE, "{").replace(CLOSE_BRACE_ESCAPE, "}");
	}

	/**
	 * Converts marked placeholders into getPropertyValue calls, innermost first, with array
	 * indices appended in square brackets.
	 */
	private static String rewriteNestedTokens(String text) {
		for (boolean changedSimple = true, changedArray = true; changedSimple || changedArray;) {
			changedSimple = false;
			changedArray = false;

			for (boolean processed = true; processed;) {
				processed = false;

				StringBuilder buffer = new StringBuilder();
				Matcher placeholderMatcher = NESTED_SIMPLE_PATTERN.matcher(text);
				int processedIndex = 0;

				while (placeholderMatcher.find(processedIndex)) {
					processed = true;
					changedSimple = true;

					buffer.append(text.substring(processedIndex, placeholderMatcher.start()));

					buffer.append(PROPERTY_GETTER);
					buffer.append("(");

					String groupContent = placeholderMatcher.group(1);
					
					// A key that already holds a getter call from an inner placeholder is emitted
					// unquoted, so the inner call's result becomes the key. Any key whose text
					// contains "getPropertyValue(" is treated the same way.
					if (!groupContent.contains(PROPERTY_GETTER_CALL)) {
						buffer.append("\"");
					}
					
					buffer.append(placeholderMatcher.group(1));

					if (!groupContent.contains(PROPERTY_GETTER_CALL)) {
						buffer.append("\"");
					}

					buffer.append(")");

					processedIndex = placeholderMatcher.end();
				}

				buffer.append(text.substring(processedIndex));

				text = buffer.toString();
			}

			for (boolean processed = true; processed;) {
				processed = false;

				StringBuilder buffer = new StringBuilder();
				// This pattern also accepts marks with no indices and produces the same call as
				// the simple pattern.
				Matcher placeholderMatcher = NESTED_ARRAY_PATTERN.matcher(text);
				int processedIndex = 0;

				while (placeholderMatcher.find(processedIndex)) {
					processed = true;
					changedArray = true;

					buffer.append(text.substring(processedIndex, placeholderMatcher.start()));

					buffer.append(PROPERTY_GETTER);
					buffer.append("(");

					String groupContent = placeholderMatcher.group(1);

					if (!groupContent.contains(PROPERTY_GETTER_CALL)) {
						buffer.append("\"");
					}

					buffer.append(placeholderMatcher.group(1));
					// Key

					if (!groupContent.contains(PROPERTY_GETTER_CALL)) {
						buffer.append("\"");
					}

					buffer.append(")");

					String[] arrayIndices = placeholderMatcher.group(3).split(
							Pattern.quote(INDEX_SEPARATOR_MARK));

					for (String arrayElement : arrayIndices) {
						if (!arrayElement.isEmpty()) { // Skip empty pieces
							buffer.append("[");
							buffer.append(arrayElement);
							buffer.append("]");
						}
					}

					processedIndex = placeholderMatcher.end();
				}

				buffer.append(text.substring(processedIndex));

				text = buffer.toString();
			}
		}

		return text;
	}

	/**
	 * Makes plain text safe to place inside a double-quoted JavaScript string literal. A quote
	 * that a backslash already escapes (callers escape quotes with escapeDoubleQuotationMarks
	 * first) and the backslash escapes themselves are kept as they are.
	 */
	private static String escapeLiteral(String s) {
		return s.replaceAll("(?<!\\\\)\"", "\\\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}
}
