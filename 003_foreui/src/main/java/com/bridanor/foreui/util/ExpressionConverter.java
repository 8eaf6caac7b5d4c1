/*
 * Turns template text with brace placeholders into a Java-style expression string. Backslash
 * escapes are first hidden behind marker strings, then placeholders are rewritten, innermost
 * first, into marker-delimited spans carrying an optional type letter and any bracket indexes. A
 * stack scan pairs open and close markers; if they balance, literal text and each outermost span
 * are emitted in order, with rewriteAsPropertyCalls turning spans into getPropertyValue calls.
 * Escapes are then restored without their backslashes. For example, Hi {name}! with quotes becomes
 * "Hi "+getPropertyValue("name")+"!".
 */
package com.bridanor.foreui.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionConverter {
  /**
   * Markers hiding the escaped sequences \{, \}, \N, \S, \A and \O from the placeholder regexes;
   * toJavaExpression turns them back into the bare characters at the end.
   */
  private static final String ESCAPED_OPEN_BRACE = "@~:";
  private static final String ESCAPED_CLOSE_BRACE = ":~@";
  private static final String ESCAPED_N = "~:@";
  private static final String ESCAPED_S = ":@~";
  private static final String ESCAPED_A = "@:~";
  private static final String ESCAPED_O = "~@:";
  /**
   * A rewritten placeholder reads OPEN_MARKER, type letter, OPEN_TAG, name, CLOSE_TAG, each index
   * followed by ARRAY_SEPARATOR_TAG, then CLOSE_MARKER.
   */
  private static final String OPEN_MARKER = "%@&";
  private static final String OPEN_TAG = "`~#";
  private static final String CLOSE_MARKER = "&@%";
  private static final String CLOSE_TAG = "#`~";
  private static final String ARRAY_SEPARATOR_TAG = "~#`";
  /**
   * An optional type letter N, S, A or O, then braces around text with no brace or caret, not
   * followed by '['; since no brace may occur inside, the innermost pair of nested braces matches
   * first.
   */
  private static final Pattern SIMPLE_PLACEHOLDER_PATTERN = Pattern.compile("([NSAO]?)\\{([^\\{^\\}]+)\\}(?!\\[)");
  /**
   * The same head followed by one or more bracket groups holding no brace, bracket or caret; for
   * {list}[0][i], group 3 is [0][i].
   */
  private static final Pattern INDEXED_PLACEHOLDER_PATTERN = Pattern.compile("([NSAO]?)\\{([^\\{^\\}]+)\\}((\\[[^\\{^\\}^\\[^\\]]+\\])+)");
  /**
   * A tagged span without indexes; the lookahead after OPEN_MARKER keeps a match from starting at
   * a marker that directly opens another span.
   */
  private static final Pattern TAGGED_PATTERN = Pattern.compile(new StringBuffer()
          .append(OPEN_MARKER).append("(?!").append(OPEN_MARKER).append(")([NSAO]?)").append(OPEN_TAG)
          .append("((.(?!").append(OPEN_TAG).append(")(?=").append(CLOSE_TAG).append("))+?)").append(CLOSE_TAG).append("(?!").append(ARRAY_SEPARATOR_TAG).append(")").append(CLOSE_MARKER)
          .toString(), Pattern.DOTALL);
  /**
   * A tagged span with zero or more indexes, captured in group 4 as index-and-separator pairs; a
   * name that still contains OPEN_TAG holds an unrewritten inner span and cannot match until that
   * span is replaced.
   */
  private static final Pattern TAGGED_INDEXED_PATTERN = Pattern.compile(new StringBuffer()
          .append(OPEN_MARKER).append("(?!").append(OPEN_MARKER).append(")([NSAO]?)").append(OPEN_TAG)
          .append("((.(?!").append(OPEN_TAG).append("))+?)").append(CLOSE_TAG).append("((.+?(?=").append(ARRAY_SEPARATOR_TAG).append(")").append(ARRAY_SEPARATOR_TAG).append(")*?)").append(CLOSE_MARKER)
          .toString(), Pattern.DOTALL);
  private static final String GET_PROPERTY_VALUE = "getPropertyValue";
  private static final String GET_PROPERTY_VALUE_CALL = GET_PROPERTY_VALUE + "(";

  public static String toJavaExpression(String text, boolean withQuotes) {
    // Null or empty input yields an empty literal, quoted only when withQuotes is set.
    if (text == null || "".equals(text)) {
      return withQuotes ? "\"\"" : "";
    }

    String original = text;
    text = text.replace("\\{" , ESCAPED_OPEN_BRACE)
               .replace("\\}" , ESCAPED_CLOSE_BRACE)
               .replace("\\N" , ESCAPED_N)
               .replace("\\S" , ESCAPED_S)
               .replace("\\A" , ESCAPED_A)
               .replace("\\O" , ESCAPED_O);

    boolean hasSimple;
    boolean hasIndexed;
    // Each simple pass replaces only brace pairs with no braces inside, so {{key}} is peeled from
    // the inside: {key} first, then the outer pair, whose content no longer has braces.
    do {
      hasSimple = false;
      do {
        hasIndexed = false;
        StringBuilder sb = new StringBuilder();
        Matcher matcher = SIMPLE_PLACEHOLDER_PATTERN.matcher(text);
        int lastIdx = 0;
        while (matcher.find(lastIdx)) {
          hasIndexed = true;
          hasSimple = true;
          sb.append(text.substring(lastIdx, matcher.start()));
          sb.append(OPEN_MARKER);
          String type = matcher.group(1);
          if (type != null && !type.isEmpty()) {
            sb.append(type);
          }
          sb.append(OPEN_TAG);
          sb.append(matcher.group(2));
          sb.append(CLOSE_TAG);
          sb.append(CLOSE_MARKER);
          lastIdx = matcher.end();
        }
        sb.append(text.substring(lastIdx));
        text = sb.toString();
      } while (hasIndexed);

      // Indexed placeholders are rewritten after simple ones; the outer loop repeats whenever this
      // pass replaced anything, because that can expose a new matchable brace pair.
      do {
        hasSimple = false;
        StringBuilder sb = new StringBuilder();
        Matcher matcher = INDEXED_PLACEHOLDER_PATTERN.matcher(text);
        int lastIdx = 0;
        while (matcher.find(lastIdx)) {
          hasSimple = true;
          hasIndexed = true;
          sb.append(text.substring(lastIdx, matcher.start()));
          sb.append(OPEN_MARKER);
          String type = matcher.group(1);
          if (type != null && !type.isEmpty()) {
            sb.append(type);
          }
          sb.append(OPEN_TAG);
          sb.append(matcher.group(2));
          sb.append(CLOSE_TAG);
          String indexes = matcher.group(3);
          // Strips the outer brackets and splits on "][", so [0][i] yields 0 and i.
          String[] indexArr = indexes.isEmpty() ? new String[0] : indexes.substring(1, indexes.length() - 1).split("\\]\\[");
          for (int index = 0; index < indexArr.length; ++index) {
            sb.append(indexArr[index]);
            sb.append(ARRAY_SEPARATOR_TAG);
          }
          sb.append(CLOSE_MARKER);
          lastIdx = matcher.end();
        }
        sb.append(text.substring(lastIdx));
        text = sb.toString();
      } while (hasSimple);
    } while (hasIndexed || hasSimple);

    // Pairs each open marker with its matching close marker, keyed by the open marker's position;
    // a close marker seen with no pending open one pops an empty Stack, which throws
    // EmptyStackException.
    Stack<Integer> optionsIndex = new Stack<Integer>();
    Map<Integer, Integer> optionsPattern = new HashMap<Integer, Integer>();
    int lastIndex = 0;
    while (lastIndex < text.length()) {
      int startIndex = text.indexOf(OPEN_MARKER, lastIndex);
      int endIndex = text.indexOf(CLOSE_MARKER, lastIndex);
      if (startIndex == -1 || startIndex >= endIndex) {
        if (endIndex != -1) {
          optionsPattern.put(optionsIndex.pop(), endIndex);
          lastIndex = endIndex + CLOSE_MARKER.length();
        } else {
          lastIndex = text.length();
        }
      } else {
        optionsIndex.push(startIndex);
        lastIndex = startIndex + OPEN_MARKER.length();
      }
    }

    // Unmatched open markers leave the stack non-empty, and then the original text is returned
    // unchanged, unquoted and with escapes kept.
    if (optionsIndex.isEmpty()) {
      StringBuilder sb = new StringBuilder();
      lastIndex = 0;
      while (lastIndex < text.length()) {
        int startIndex = text.indexOf(OPEN_MARKER, lastIndex);
        if (startIndex != -1) {
          // Literal text between spans becomes a quoted string joined to earlier output with +
          // when withQuotes is set; otherwise pieces are concatenated raw.
          if (startIndex > lastIndex) {
            if (withQuotes) {
              if (sb.length() > 0) {
                sb.append("+");
              }
              sb.append("\"");
            }
            sb.append(text.substring(lastIndex, startIndex));
            if (withQuotes) {
              sb.append("\"");
            }
          }
          int endIndex = optionsPattern.get(startIndex);
          if (withQuotes && sb.length() > 0) {
            sb.append("+");
          }
          // Only outermost spans are handed over; spans nested inside them are rewritten there,
          // and the scan then jumps past the whole span.
          String optionString = text.substring(startIndex, endIndex + CLOSE_MARKER.length());
          sb.append(rewriteAsPropertyCalls(optionString, withQuotes));
          lastIndex = endIndex + CLOSE_MARKER.length();
        } else {
          if (withQuotes) {
            if (sb.length() > 0) {
              sb.append("+");
            }
            sb.append("\"");
          }
          sb.append(text.substring(lastIndex));
          if (withQuotes) {
            sb.append("\"");
          }
          lastIndex = text.length();
        }
      }
      return sb.toString().replace(ESCAPED_OPEN_BRACE, "{")
                          .replace(ESCAPED_CLOSE_BRACE, "}")
                          .replace(ESCAPED_N, "N")
                          .replace(ESCAPED_S, "S")
                          .replace(ESCAPED_A, "A")
                          .replace(ESCAPED_O, "O");
    }
    return original;
  }

  /**
   * Repeatedly replaces innermost tagged spans with getPropertyValue calls until a full round
   * changes nothing. A name that already contains a getPropertyValue( call is left unquoted, so
   * {{key}} ends as getPropertyValue(getPropertyValue("key")). A type letter adds a second
   * argument, as in getPropertyValue("count", "N"), and indexes are appended as [0][i].
   */
  private static String rewriteAsPropertyCalls(String text, boolean overLevels) {
    System.out.println(text + ", " + overLevels);
    boolean hasSimple;
    boolean hasIndexed;
    do {
      hasSimple = false;
      hasIndexed = false;
      boolean matched;
      do {
        matched = false;
        StringBuilder sb = new StringBuilder();
        Matcher matcher = TAGGED_PATTERN.matcher(text);
        int lastIdx = 0;
        while (matcher.find(lastIdx)) {
          matched = true;
          hasSimple = true;
          sb.append(text.substring(lastIdx, matcher.start()));
          sb.append(GET_PROPERTY_VALUE);
          sb.append("(");
          String property = matcher.group(2);
          if (!property.contains(GET_PROPERTY_VALUE_CALL)) {
            sb.append("\"");
          }
          sb.append(property);
          if (!property.contains(GET_PROPERTY_VALUE_CALL)) {
            sb.append("\"");
          }
          String type = matcher.group(1);
          if (type != null && !type.isEmpty()) {
            sb.append(", ");
            sb.append("\"");
            sb.append(type);
            sb.append("\"");
          }
          sb.append(")");
          lastIdx = matcher.end();
        }
        sb.append(text.substring(lastIdx));
        text = sb.toString();
      } while (matched);

      do {
        matched = false;
        StringBuilder sb = new StringBuilder();
        Matcher matcher = TAGGED_INDEXED_PATTERN.matcher(text);
        int lastIdx = 0;
        while (matcher.find(lastIdx)) {
          matched = true;
          hasIndexed = true;
          sb.append(text.substring(lastIdx, matcher.start()));
          sb.append(GET_PROPERTY_VALUE);
          sb.append("(");
          String property = matcher.group(2);
          if (!property.contains(GET_PROPERTY_VALUE_CALL)) {
            sb.append("\"");
          }
          sb.append(property);
          if (!property.contains(GET_PROPERTY_VALUE_CALL)) {
            sb.append("\"");
          }
          String type = matcher.group(1);
          if (type != null && !type.isEmpty()) {
            sb.append(", ");
            sb.append("\"");
            sb.append(type);
            sb.append("\"");
          }
          sb.append(")");
          String indexes = matcher.group(4);
          // An empty group 4 splits into one empty string, which is skipped, so a span without
          // indexes becomes a plain call.
          for (String index : indexes.split(ARRAY_SEPARATOR_TAG)) {
            if (index.isEmpty()) {
              continue;
            }
            sb.append("[");
            sb.append(index);
            sb.append("]");
          }
          lastIdx = matcher.end();
        }
        sb.append(text.substring(lastIdx));
        text = sb.toString();
      } while (matched);
    } while (hasSimple || hasIndexed);

    return text;
  }
}
