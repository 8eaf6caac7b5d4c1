/*
 * Stores a user-defined global property and rewrites braced property names in expressions into
 * JavaScript getCustomProperty calls. The accessors defer to GlobalProperty, except getValue,
 * which normalizes the stored value before returning it. The two static parsers share one brace
 * pattern and differ only in whether each call is spliced into surrounding quoted text.
 */
package com.bridanor.foreui.data.behavior.property;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Defines a universally accessible variable whose type, value expression, and
 * name are specified by the user.
 */
public class CustomProperty extends GlobalProperty {
    private final static long serialVersionUID = 1L;
    /**
     * Matches a brace pair holding one or more word characters or spaces, such as {Total Count};
     * group 1 captures the text inside the braces.
     */
    private final static Pattern CUSTOM_PROPERTY_EXPRESSION_REG = Pattern.compile("\\{([ \\w]+)\\}",
            Pattern.CASE_INSENSITIVE);
    @Override
    public void setName(String name) {
        super.setName(name);
    }
    @Override
    public String getName() {
        return super.getName();
    }
    @Override
    public void setType(int type) {
        super.setType(type);
    }
    @Override
    public int getType() {
        return super.getType();
    }
    @Override
    public void setValue(String value) {
        super.setValue(value);
    }
    @Override
    public String getValue() {
        // Type 0 values must parse as an int: null or non-numeric text makes parseInt throw and is
        // overwritten with "0", so this getter changes stored state. For any other type only null
        // is replaced, with the empty string.
        if (getType() == 0) {
            try {
                Integer.parseInt(super.getValue());
            } catch (Exception e) {
                setValue(String.valueOf(0));
            }
        } else if (super.getValue() == null) {
            setValue("");
        }
        return super.getValue();
    }
    @Override
    public String getComment() {
        return super.getComment();
    }
    @Override
    public void setComment(String comment) {
        super.setComment(comment);
    }
    @Override
    public String getMethodName() {
        return getJsGetterName();
    }
    public static String getJsGetterName() {
        return "getCustomProperty";
    }
    public static String getParsedExpression(String exp) {
        if (exp == null) {
            return "";
        }
        Matcher matcher = CUSTOM_PROPERTY_EXPRESSION_REG.matcher(exp);
        int foundPoint = 0;
        int searchPosition = 0;
        int matchStart, matchEnd;
        StringBuilder builder = new StringBuilder();
        // find(int) resets the matcher and searches from that index, and both positions move to
        // the match end so each stretch of plain text is copied once. Example: a{N}b becomes
        // agetCustomProperty("N")b.
        while (matcher.find(foundPoint)) {
            matchStart = matcher.start();
            matchEnd = matcher.end();
            builder.append(exp.substring(searchPosition, matchStart));
            String name = matcher.group(1);
            builder.append(getJsGetterName());
            builder.append("(\"");
            builder.append(name);
            builder.append("\")");
            foundPoint = searchPosition = matchEnd;
        }
        builder.append(exp.substring(searchPosition));
        return builder.toString();
    }
    public static String getParsedExpressionAsString(String exp) {
        if (exp == null) {
            return "";
        }
        Matcher matcher = CUSTOM_PROPERTY_EXPRESSION_REG.matcher(exp);
        int foundPoint = 0;
        int searchPosition = 0;
        int matchStart, matchEnd;
        StringBuilder builder = new StringBuilder();
        // Same scan, but each call is wrapped as closing quote, plus, call, plus, reopening quote:
        // Total {Sum} becomes Total " + getCustomProperty("Sum") + ", which splices the lookup
        // into an enclosing string literal.
        while (matcher.find(foundPoint)) {
            matchStart = matcher.start();
            matchEnd = matcher.end();
            builder.append(exp.substring(searchPosition, matchStart));
            String name = matcher.group(1);
            builder.append("\" + ");
            builder.append(getJsGetterName());
            builder.append("(\"");
            builder.append(name);
            builder.append("\") + \"");
            foundPoint = searchPosition = matchEnd;
        }
        builder.append(exp.substring(searchPosition));
        return builder.toString();
    }
}
