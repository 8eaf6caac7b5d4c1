/*
 * Describes a bindable element property: its name, description, linked field name and optional
 * list of dimensions. getExpression turns it into a reference such as {id.name}[d1][d2]. Two
 * deprecated static helpers rewrite the older bracket form [type_id.prop][dims] into getter-call
 * text, either as a plain expression or spliced into a quoted string, and both first let
 * CustomProperty rewrite its own references. PROPERTY_NOTE_REF_REG matches {type_id.note}
 * references.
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
     * 表达式解析
     */
    @Deprecated
    private static final Pattern PROPERTY_EXPRESSION_REG = Pattern.compile(
            "\\[([a-z]+)(_[0-9a-z_]+)\\.([^\\]]+)\\]((\\[(?:[^\\[\\]]|\\[[^\\[\\]]*\\])+\\])*)", Pattern.CASE_INSENSITIVE);

    /**
     * 表达式维度解析
     */
    @Deprecated
    private static final Pattern PROPERTY_DIMENSION_REG = Pattern.compile("\\[(.*?)\\]", Pattern.CASE_INSENSITIVE);

    /**
     * 表达式备注解析
     */
    public static final Pattern PROPERTY_NOTE_REF_REG = Pattern.compile("\\{([a-z]+_[0-9a-z_]+)\\.note\\}", Pattern.CASE_INSENSITIVE);

    /**
     * 属性名
     */
    private String name;

    /**
     * 属性描述
     */
    private String description;

    /**
     * 绑定的字段名
     */
    private String linkedFieldName;

    /**
     * 数据维度
     */
    private String[] dimensions;

    public Property() {
        // 空
    }

    public Property(String name, String description, String linkedFieldName, String[] dimensions) {
        // Sets the fields through the three-argument constructor first, then adds the dimensions.
        this(name, description, linkedFieldName);
        setDimensions(dimensions);
    }

    /**
     * 无维度的匿名结构体
     * 
     * @param name
     * @param description
     * @param linkedFieldName
     */
    public Property(String name, String description, String linkedFieldName) {
        this.name = name;
        this.description = description;
        this.linkedFieldName = linkedFieldName;
        // Null dimensions mean getExpression adds no bracket groups.
        this.dimensions = null;
    }

    /**
     * @return the dimensions
     */
    public String[] getDimensions() {
        // Returns the stored array itself, so changes made by the caller show up in this property.
        return this.dimensions;
    }

    /**
     * @param dimensions the dimensions to set
     */
    public void setDimensions(String[] dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the linkedFieldName
     */
    public String getLinkedFieldName() {
        return this.linkedFieldName;
    }

    /**
     * @param linkedFieldName the linkedFieldName to set
     */
    public void setLinkedFieldName(String linkedFieldName) {
        this.linkedFieldName = linkedFieldName;
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获得表达式
     * 
     * @param be
     * @return
     */
    public String getExpression(BaseElement be) {
        // With element id "button_1", name "text" and dimensions {"0", "1"}, this builds
        // "{button_1.text}[0][1]".
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        sb.append(be.safeGetId());
        sb.append('.');
        sb.append(getName());
        sb.append('}');
        if (this.dimensions != null) {
            for (String s : this.dimensions) {
                sb.append('[');
                sb.append(s);
                sb.append(']');
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        // Lists and combo boxes that show a property therefore display its description, which may
        // be null.
        return getDescription();
    }

    /**
     * 将表达式解析为可执行表达式
     * 
     * @param expression
     * @return
     */
    @Deprecated
    public static String getParsedExpression(String expression) {
        // Null input gives an empty string, which callers also get for dimension text that is
        // missing.
        if (expression == null) {
            return "";
        }
        // 先解析自定义属性
        expression = CustomProperty.getParsedExpression(expression);

        // Groups: 1 is the type letters, 2 the underscore id suffix, 3 the property name up to
        // "]", and 4 any trailing bracket groups, which may nest one level deep.
        Matcher exprMatcher = PROPERTY_EXPRESSION_REG.matcher(expression);
        StringBuilder sb = new StringBuilder();
        int currentStart = 0;
        int searchStart = 0;
        // Each search starts at the end of the previous match; text between matches is copied
        // unchanged.
        while (exprMatcher.find(searchStart)) {
            // 前半段字母
            sb.append(expression.substring(currentStart, exprMatcher.start()));

            // 获得其他部分
            String elementType = exprMatcher.group(1).trim();
            String elementId = elementType + exprMatcher.group(2);
            String propertyName = exprMatcher.group(3).trim();
            // Dimension text is parsed recursively, so references inside dimensions also become
            // getter calls.
            String dimensions = getParsedExpression(exprMatcher.group(4));

            // 拼合get方法及字段
            sb.append("get");
            // Capitalises the property name; e.g. "[button_1.text][0]" becomes
            // getText("button_1")[0].
            sb.append(propertyName.substring(0, 1).toUpperCase());
            if (propertyName.length() > 1) {
                sb.append(propertyName.substring(1));
            }
            sb.append("(\"");
            sb.append(elementId);
            sb.append("\")");

            // 维度
            if (dimensions.length() > 0) {
                Matcher dimensionMatcher = PROPERTY_DIMENSION_REG.matcher(dimensions);
                if (dimensionMatcher.find()) {
                    dimensionMatcher.reset();
                    while (dimensionMatcher.find()) {
                        String dimension = dimensionMatcher.group(1);
                        // A dimension wrapped as `" + x + "` keeps only x; each wrapper is 4
                        // characters, so `" + i + "` becomes i.
                        if (dimension.startsWith("\" + ") && dimension.endsWith(" + \"")) {
                            dimension = dimension.substring(4, dimension.length() - 4);
                        }
                        sb.append("[");
                        sb.append(dimension);
                        sb.append("]");
                    }
                } else {
                    sb.append(dimensions); // 为非法维度
                }
            }

            // 记录开始位置
            currentStart = exprMatcher.end();
            // Moving both markers past the match keeps the next find from seeing the same
            // reference again.
            searchStart = currentStart;
        }

        // Text after the last match is copied as it is.
        sb.append(expression.substring(currentStart));
        return sb.toString();
    }

    /**
     * 将表达式解析为String常量
     * 
     * @param expression
     * @return
     */
    @Deprecated
    public static String getParsedExpressionAsString(String expression) {
        if (expression == null) {
            return "";
        }

        // 先解析自定义属性
        expression = CustomProperty.getParsedExpressionAsString(expression);

        // 将换行符编码
        expression = expression.replaceAll("\n", "\\\\n");

        // Before matching, newlines have become the two characters \ and n, so the result can sit
        // inside a single-line string literal.
        Matcher exprMatcher = PROPERTY_EXPRESSION_REG.matcher(expression);
        StringBuilder sb = new StringBuilder();

        // 若字符串不以"开头则加入一个"
        if (!expression.startsWith("\"") || expression.startsWith("\" + get")) {
            // An opening quote is added unless the text already starts with one; text starting
            // with `" + get` is a spliced call, so it still gets a quote of its own.
            sb.append('"');
        }

        int currentStart = 0;
        int searchStart = 0;
        while (exprMatcher.find(searchStart)) {
            // 前半段字母
            sb.append(expression.substring(currentStart, exprMatcher.start()));

            // 获得其他部分
            String elementType = exprMatcher.group(1).trim();
            String elementId = elementType + exprMatcher.group(2);
            String propertyName = exprMatcher.group(3).trim();
            // Dimensions are parsed in plain mode, since they are code inside brackets, not string
            // text.
            String dimensions = getParsedExpression(exprMatcher.group(4));

            // 拼合get方法及字段
            sb.append("\" + get");
            // "Hi [button_1.text]" becomes "Hi " + getText("button_1") + "" once the closing quote
            // below is added.
            sb.append(propertyName.substring(0, 1).toUpperCase());
            if (propertyName.length() > 1) {
                sb.append(propertyName.substring(1));
            }
            sb.append("(\"");
            sb.append(elementId);
            sb.append("\")");

            // 维度
            if (dimensions.length() > 0) {
                Matcher dimensionMatcher = PROPERTY_DIMENSION_REG.matcher(dimensions);
                if (dimensionMatcher.find()) {
                    dimensionMatcher.reset();
                    while (dimensionMatcher.find()) {
                        String dimension = dimensionMatcher.group(1);
                        if (dimension.startsWith("\" + ") && dimension.endsWith(" + \"")) {
                            dimension = dimension.substring(4, dimension.length() - 4);
                        }
                        sb.append("[");
                        sb.append(dimension);
                        sb.append("]");
                    }
                } else {
                    sb.append(dimensions); // 为非法维度
                }
            }

            // Reopens a string literal after the getter call, so the text that follows stays
            // quoted.
            sb.append(" + \"");

            // 记录开始位置
            currentStart = exprMatcher.end();
            searchStart = currentStart;
        }

        sb.append(expression.substring(currentStart));

        // Every double quote in the output flips the parity, including the paired quotes around
        // getter arguments.
        boolean isOdd = false;
        for (char c : sb.toString().toCharArray()) {
            if (c == '\"') {
                isOdd = !isOdd;
            }
        }
        // 若有奇数个引号则表达为字符串最后需要多加入一个引号
        if (isOdd) {
            // An odd count means the last literal is still open, and one quote closes it.
            sb.append('"');
        }

        return sb.toString();
    }

}
