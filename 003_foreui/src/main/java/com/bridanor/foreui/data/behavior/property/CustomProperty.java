/*
 * Defines a user-made global property stored as four XML attributes: name, type, value and
 * comment. getValue cleans the stored value for its type before returning it. getJsonValue renders
 * it as a literal by type: 0 unquoted, 1 quoted string, 2 bracketed list, 3 braced object. The
 * static deprecated helpers rewrite "{name}" references in text into getCustomProperty("name")
 * calls. equals compares all four fields after getValue has cleaned the value.
 */
package com.bridanor.foreui.data.behavior.property;

import com.bridanor.foreui.util.StyleUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(propOrder = { "name", "type", "value", "comment" })
public class CustomProperty extends GlobalProperty {
	private static final long serialVersionUID = 1L;

	// Matches a brace pair holding letters, digits, underscores or spaces; group 1 is the text
	// inside, so "{page count}" yields "page count".
	private static final Pattern CUSTOM_PROPERTY_EXPRESSION_REG = Pattern.compile("\\{([ \\w]+)\\}", Pattern.CASE_INSENSITIVE);

	@Override
	@XmlAttribute(name = "name")
	public void setName(String name) {
		super.setName(name);
	}

	@Override
	public String getName() {
		return super.getName();
	}

	@Override
	@XmlAttribute(name = "type")
	public void setType(int type) {
		super.setType(type);
	}

	@Override
	public int getType() {
		return super.getType();
	}

	@Override
	@XmlAttribute(name = "value")
	public void setValue(String value) {
		super.setValue(value);
	}

	@Override
	public String getValue() {
		// Type 0 keeps the value only if it parses as an int; null or "abc" is overwritten with
		// "0" before returning. Other types turn null into "". The stored value changes, not just
		// the result.
		if (getType() == 0) {
			try {
				Integer.parseInt(super.getValue());
			} catch (Exception e) {
				setValue(String.valueOf(0));
			}
		} else {
			if (super.getValue() == null) {
				setValue("");
			}
		}
		return super.getValue();
	}

	@Override
	@XmlAttribute(name = "comment")
	public String getComment() {
		return super.getComment();
	}

	@Override
	public void setComment(String comment) {
		super.setComment(comment);
	}

	@Override
	@Deprecated
	public String getMethodName() {
		return getJsGetterName();
	}

	@Deprecated
	public static String getJsGetterName() {
		return "getCustomProperty";
	}

	@Deprecated
	public static String getParsedExpression(String original) {
		if (original == null) {
			return "";
		}
		Matcher m = CUSTOM_PROPERTY_EXPRESSION_REG.matcher(original);
		StringBuilder sb = new StringBuilder();
		int lastEndIndex = 0;
		// Copies the text between matches unchanged. For example "{a b}+1" becomes
		// getCustomProperty("a b")+1.
		for (int i = 0; m.find(i); i = m.end()) {
			sb.append(original.substring(lastEndIndex, m.start()));
			String varName = m.group(1);
			sb.append(getJsGetterName());
			sb.append("(\"");
			sb.append(varName);
			sb.append("\")");
			lastEndIndex = m.end();
		}
		sb.append(original.substring(lastEndIndex));
		return sb.toString();
	}

	@Deprecated
	public static String getParsedExpressionAsString(String original) {
		if (original == null) {
			return "";
		}
		Matcher m = CUSTOM_PROPERTY_EXPRESSION_REG.matcher(original);
		StringBuilder sb = new StringBuilder();
		int lastEndIndex = 0;
		// Closes and reopens the surrounding string literal around each call. For example Hi {x}!
		// becomes Hi " + getCustomProperty("x") + "!, ready to sit inside a pair of double quotes.
		for (int i = 0; m.find(i); i = m.end()) {
			sb.append(original.substring(lastEndIndex, m.start()));
			String varName = m.group(1);
			sb.append("\" + ");
			sb.append(getJsGetterName());
			sb.append("(\"");
			sb.append(varName);
			sb.append("\") + \"");
			lastEndIndex = m.end();
		}
		sb.append(original.substring(lastEndIndex));
		return sb.toString();
	}

	public String getJsonValue() {
		String value = getValue();
		switch (getType()) {
		case 0:
			return value;
		case 1:
			// Backslashes are doubled before quotes are escaped, so the backslash that escapes a
			// quote is not doubled again.
			return "\"" + StyleUtils.escapeNewlines(value.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
		case 2:
			if (value == null || value.trim().isEmpty()) {
				return "[undefined]";
			} else {
				// Missing brackets are added, then every "[" gets a leading undefined element. For
				// example "1,2" becomes "[undefined,1,2]".
				if (!value.startsWith("[")) {
					value = "[" + value;
				}
				if (!value.endsWith("]")) {
					value += "]";
				}
				return value.replace("[", "[undefined,");
			}
		case 3:
			// Missing braces are added; any "[" inside also gains an undefined first element, as
			// in type 2.
			if (!value.startsWith("{")) {
				value = "{" + value;
			}
			if (!value.endsWith("}")) {
				value += "}";
			}
			return value.replace("[", "[undefined,");
		default:
			return value;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CustomProperty) {
			CustomProperty another = (CustomProperty) obj;
			if (getType() != another.getType()) {
				return false;
			}
			if (getName() == null ? another.getName() != null : !getName().equals(another.getName())) {
				return false;
			}
			if (getValue() == null ? another.getValue() != null : !getValue().equals(another.getValue())) {
				return false;
			}
			if (getComment() == null ? another.getComment() != null : !getComment().equals(another.getComment())) {
				return false;
			}
			return true;
		}
		return false;
	}

}
