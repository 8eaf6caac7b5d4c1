/*
 * Describes a named element property that expressions can refer to, and converts expression text.
 * getExpression builds the current reference syntax for one element, a braced id.property pair
 * followed by one bracket group per dimension. The two deprecated static methods rewrite the older
 * [ID.property] syntax into getProperty("ID") style calls, after first passing the text through
 * CustomProperty's own parser. getParsedExpressionAsString does the same work inside a string
 * literal, splicing each call in by closing the quotes and concatenating.
 */
package com.bridanor.foreui.data;

import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.element.BaseElement;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Property implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Old syntax, matched case-insensitively. Group 1 is the letter prefix of the id, group 2 is
	 * the rest of the id starting at the underscore, group 3 is the property name up to the
	 * closing bracket, and group 4 holds any bracket groups that follow directly, such as [0][1].
	 */
	@Deprecated
	private final static Pattern PROPERTY_EXPRESSION_REG = Pattern.compile("\\[([a-z]+)(_[0-9a-z_]+)\\.([^\\]]+)\\]((\\[.+?\\])*)", 
			Pattern.CASE_INSENSITIVE);
	
	/**
	 * Captures the text inside each bracket pair lazily, so [a][b] yields a and then b.
	 */
	@Deprecated
	private final static Pattern PROPERTY_DIMENSION_REG = Pattern.compile("\\[(.*?)\\]", 
			Pattern.CASE_INSENSITIVE);
	
	/**
	 * Search element's note by reference id, optionally wrapped in double quotes. 
	 * Example: {rect_3.note} or {"rect_3.note"}
	 */
	public final static Pattern PROPERTY_NOTE_REF_REG = Pattern.compile("\\{\"?([a-z]+_[0-9a-z_]+)\\.note\"?\\}", 
			Pattern.CASE_INSENSITIVE);
	
	private String name;
	
	private String description;
	
	private String linkedFieldName;
	
	/**
	 * Optional indexes that getExpression appends as bracket groups; null means none.
	 */
	private String [] dimensions;


	public Property() {
	}

	public Property(String name, String description, String linkedFieldName,
			String [] dimensions) {
		this(name, description, linkedFieldName);
		setDimensions(dimensions);
	}

	public Property(String name, String description, String linkedFieldName) {
		this.name = name;
		this.description = description;
		this.linkedFieldName = linkedFieldName;
		this.dimensions = null;
	}

	public String[] getDimensions() {
		return dimensions;
	}

	public void setDimensions(String[] dimensions) {
		this.dimensions = dimensions;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLinkedFieldName() {
		return linkedFieldName;
	}

	public void setLinkedFieldName(String linkedFieldName) {
		this.linkedFieldName = linkedFieldName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Example: element id rect_3, property name value and dimensions {"0"} give {rect_3.value}[0],
	 * or {"rect_3.value"}[0] when spelAware is true. The quotes sit inside the braces, as
	 * PROPERTY_NOTE_REF_REG also expects.
	 */
	public String getExpression(BaseElement ele, boolean spelAware) {
		StringBuilder expression = new StringBuilder();
		expression.append('{');
		if (spelAware) {
			expression.append('"');
		}
		expression.append(ele.safeGetId());
		expression.append('.');
		expression.append(getName());
		if (spelAware) {
			expression.append('"');
		}
		expression.append('}');
		if (dimensions != null) {
			for (String dim : dimensions) {
				expression.append('[').append(dim).append(']');
			}
		}
		return expression.toString();
	}

	@Override
	public String toString() {
		// Gives the description rather than the name, so it is null when no description was set.
		return getDescription();
	}
	
	/**
	 * Converts the old [ID.property] syntax to getProperty("ID") formatted data.
	 */
	@Deprecated
	public static String getParsedExpression(String expression) {
		// Null input gives an empty string, not null.
		if(expression == null){
			return "";
		}
		expression = CustomProperty.getParsedExpression(expression);
		Matcher matcher = PROPERTY_EXPRESSION_REG.matcher(expression);
		StringBuilder buf = new StringBuilder();
		int fromIndex = 0;
		// Text between matches is copied unchanged. The search resumes at the end of each match,
		// so replaced text is never scanned again.
		while(matcher.find(fromIndex)) {
			buf.append(expression.substring(fromIndex, matcher.start()));
			String elePrefix = matcher.group(1).trim();
			String eleId = elePrefix + matcher.group(2);
			String propertyName = matcher.group(3).trim();
			String embedExpression = matcher.group(4);
			// Trailing bracket groups are parsed recursively, so an old reference used as an index
			// also becomes a getter call.
			embedExpression = getParsedExpression(embedExpression);
			buf.append("get");
			// The first letter of the property name is upper-cased, so [rect_3.text] becomes
			// getText("rect_3").
			buf.append(propertyName.substring(0, 1).toUpperCase());
			if(propertyName.length() > 1){
				buf.append(propertyName.substring(1));
			}
			buf.append("(\"");
			buf.append(eleId);
			buf.append("\")");
			if(embedExpression.length() > 0) {
				Matcher embedMatcher = PROPERTY_DIMENSION_REG.matcher(embedExpression);
				if(embedMatcher.find()){
					embedMatcher.reset();
					while(embedMatcher.find()){
						String embedContent = embedMatcher.group(1);
						// An index wrapped as " + ... + " is unwrapped by dropping four characters
						// at each end; for example, " + getX("a") + " becomes getX("a").
						if(embedContent.startsWith("\" + ") && embedContent.endsWith(" + \"")) {
							embedContent = embedContent.substring(4, embedContent.length() - 4);
						}
						buf.append("[");
						buf.append(embedContent);
						buf.append("]");
					}
				} else {
					buf.append(embedExpression);
				}
			}
			fromIndex = matcher.end();
		}
		buf.append(expression.substring(fromIndex));
		return buf.toString();
	}
	
	/**
	 * Converts the old [ID.property] syntax to getProperty("ID") formatted data
	 * inside a string expression.
	 */
	@Deprecated
	public static String getParsedExpressionAsString(String expression) {
		if(expression == null){
			return "";
		}
		
		expression = CustomProperty.getParsedExpressionAsString(expression);
		
		// Escape line feeds.
		expression = expression.replaceAll("\n", "\\\\n");
		Matcher matcher = PROPERTY_EXPRESSION_REG.matcher(expression);
		StringBuilder buf = new StringBuilder();
		// Opens a string literal unless the text already starts with a quote; text starting with "
		// + get counts as not yet opened.
		if(!expression.startsWith("\"") || expression.startsWith("\" + get")) {
			buf.append('"');
		}
		int fromIndex = 0;
		while(matcher.find(fromIndex)) {
			buf.append(expression.substring(fromIndex, matcher.start()));
			String elePrefix = matcher.group(1).trim();
			String eleId = elePrefix + matcher.group(2);
			String propertyName = matcher.group(3).trim();
			String embedExpression = matcher.group(4);
			// Indexes use the plain parser because they sit outside the string literal, after the
			// getter call.
			embedExpression = getParsedExpression(embedExpression);
			// Each reference closes the literal, concatenates the getter call and reopens the
			// literal. Example: a[rect_3.text]b builds "a" + getText("rect_3") + "b before the
			// final quote check.
			buf.append("\" + get");
			buf.append(propertyName.substring(0, 1).toUpperCase());
			if(propertyName.length() > 1){
				buf.append(propertyName.substring(1));
			}
			buf.append("(\"");
			buf.append(eleId);
			buf.append("\")");
			if(embedExpression.length() > 0) {
				Matcher embedMatcher = PROPERTY_DIMENSION_REG.matcher(embedExpression);
				if(embedMatcher.find()){
					embedMatcher.reset();
					while(embedMatcher.find()){
						String embedContent = embedMatcher.group(1);
						if(embedContent.startsWith("\" + ") && embedContent.endsWith(" + \"")) {
							embedContent = embedContent.substring(4, embedContent.length() - 4);
						}
						buf.append("[");
						buf.append(embedContent);
						buf.append("]");
					}
				} else {
					buf.append(embedExpression);
				}
			}
			buf.append(" + \"");
			fromIndex = matcher.end();
		}
		buf.append(expression.substring(fromIndex));
		// Closes the literal when the count of double quotes is odd. In the example above, five
		// quotes get a sixth, ending in + "b".
		char array [] = buf.toString().toCharArray();
		int quoteNum = 0;
		for (char c : array) {
			if (c == '"') {
				quoteNum++;
			}
		}
		if (quoteNum % 2 == 1) {
			buf.append('"');
		}
		return buf.toString();
	}
	
}
