/*
 * Describes one element property by name, display description, linked field name and optional
 * dimensions, and builds its bracket reference text "[elementId.name][dim]...". The static parsers
 * first let CustomProperty rewrite the text, then replace each bracket reference with a getter
 * call on the element id. getParsedExpression emits a plain expression, while
 * getParsedExpressionAsString wraps the surrounding text in quoted string literals joined with +.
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
     * Case-insensitive. Group 1 is the letters before the first underscore, group 2 is the
     * underscore and the rest of the id, group 3 is the property name up to ']', and group 4 is
     * any trailing bracket groups. The lookahead stops a following reference from being taken as a
     * dimension, so "[button_ok1.text][0]" gives "button", "_ok1", "text" and "[0]".
     */
    private static final Pattern PROPERTY_EXPRESSION_REG = Pattern.compile
            ("\\[([a-z]+)(_[0-9a-z_]+)\\.([^\\]]+)\\]((\\[(?![a-z]+_[0-9a-z_]+\\.[^\\]]+\\])[^\\[]+\\])*)",
                    Pattern.CASE_INSENSITIVE);

    private String name;
    private String description;
    private String linkedFieldName;
    /**
     * Null means getExpression adds no trailing index brackets.
     */
    private String[] dimensions; //may be null;

    public Property() {
    }

    public Property(String name, String description, String fieldName, String[] dimensions) {
        this(name, description, fieldName);
        setDimensions(dimensions);
    }

    public Property(String name, String description, String fieldName) {
        this.name = name;
        this.description = description;
        this.linkedFieldName = fieldName;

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

    public void setLinkedFieldName(String fieldName) {
        this.linkedFieldName = fieldName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Element id "button_1", property "text" and dimensions {"0"} give "[button_1.text][0]".
     */
    public String getExpression(BaseElement subject) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        sb.append(subject.safeGetId());
        sb.append('.');
        sb.append(this.getName());
        sb.append(']');

        if (dimensions != null) {
            for (String dim : dimensions) {
                sb.append('[');
                sb.append(dim);
                sb.append(']');
            }
        }

        return sb.toString();
    }

    @Override
    public String toString() { //display description
        return this.getDescription();
    }

    /**
     * @param exp expression containing references like [type_someId.someProperty][dimensionIndex1]
     * @return the expression with each reference replaced by getSomeProperty("type_someId")
     *         or type_getSomeProperty("type_someId")
     */
    public static String getParsedExpression(String exp) {
        // Null text parses to an empty string.
        if (exp == null) {
            return "";
        }
        exp = CustomProperty.getParsedExpression(exp);
        Matcher m = PROPERTY_EXPRESSION_REG.matcher(exp);
        StringBuilder sb = new StringBuilder();

        int preEnd = 0;

        int findStart = 0;
        // The text between matches is copied through, and each whole match, including any group-4
        // brackets, is replaced by a getter call.
        while (m.find(findStart)) {
            sb.append(exp.substring(preEnd, m.start()));

            String type = m.group(1).trim();
            String propertySubject = m.group(1).trim() + m.group(2);
            String propertyName = m.group(3).trim();

            // Basic property names become a plain get call, and others are prefixed with the
            // element type, for example "button_get".
            if (BaseElement.isBasicProperty(propertyName)) {
                sb.append("get");
            } else {
                sb.append(type).append("_get");
            }

            // Only the first letter is capitalized; the length check keeps one-letter names from
            // indexing past the end.
            sb.append(propertyName.substring(0, 1).toUpperCase());
            if (propertyName.length() > 1) {
                sb.append(propertyName.substring(1));
            }
            sb.append("(\"");
            sb.append(propertySubject);
            sb.append("\")");

            preEnd = m.end();
            findStart = m.end();
        }

        sb.append(exp.substring(preEnd));

        return sb.toString();
    }

    /**
     * @param exp text containing references like [type_someId.someProperty][dimensionIndex1]
     * @return a string expression like "" + getSomeProperty("type_someId")[dimensionIndex1] + ""
     */
    public static String getParsedExpressionAsString(String exp) {
        if (exp == null) {
            return "";
        }
        exp = CustomProperty.getParsedExpressionAsString(exp);
        // Newlines become the two characters backslash and n, so the generated literal stays on
        // one line.
        exp = exp.replaceAll("\n", "\\\\n"); //escape new line
        Matcher m = PROPERTY_EXPRESSION_REG.matcher(exp);
        StringBuilder sb = new StringBuilder();

        // An opening quote is added unless the text already starts with a quote, except text
        // starting with `" + get`, which still gets one.
        if (!exp.startsWith("\"") || exp.startsWith("\" + get")) {
            sb.append('"');
        }

        int preEnd = 0;

        int findStart = 0;
        while (m.find(findStart)) {
            sb.append(exp.substring(preEnd, m.start()));

            String type = m.group(1).trim();
            String propertySubject = m.group(1).trim() + m.group(2);
            String propertyName = m.group(3).trim();
            String dimensions = m.group(4);

            if (BaseElement.isBasicProperty(propertyName)) {
                // The current literal is closed, the call is joined with +, group 4 follows it (an
                // empty string when there are no dimensions), and a new literal is opened.
                sb.append("\" + get");
            } else {
                sb.append("\" + ").append(type).append("_get");
            }

            sb.append(propertyName.substring(0, 1).toUpperCase());
            if (propertyName.length() > 1) {
                sb.append(propertyName.substring(1));
            }
            sb.append("(\"");
            sb.append(propertySubject);
            sb.append("\")");
            sb.append(dimensions + " + \"");

            preEnd = m.end();
            findStart = m.end();
        }

        sb.append(exp.substring(preEnd));

        // An odd quote count means the last literal is still open. "Hi [button_ok1.text][0]!" with
        // a basic text property reaches five quotes, and the closing one gives "Hi " +
        // getText("button_ok1")[0] + "!".
        int doubleQuoteCou = 0;
        char[] chs = sb.toString().toCharArray();
        for (char ch : chs) {
            if (ch == '"') {
                doubleQuoteCou++;
            }
        }
        if (doubleQuoteCou % 2 == 1) { // add a tail double quote
            sb.append('"');
        }

        return sb.toString();
    }
}
