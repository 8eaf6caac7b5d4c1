/*
 * Holds the settings of a behavior action that reads a value from an input property expression and
 * stores it in an output property. It takes either the text or the length, per valueType. Two trim
 * flags and an optional from/to range add to this. Every expression field is kept raw, and the
 * accessors getInputPropValue, getOutputPropName, getFrom and getTo resolve it through
 * ExpressionResolver. toString assembles a description clause by clause from bundle templates.
 * Four parse steps, one per expression field, let updateParsableText rewrite each field
 * separately. Only the first two steps are treated as string text.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.widget.expression.ExpressionResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.Icon;

public class GrabValueFromPropertyAction extends BaseAction implements ParsableTextWrapper {
    private static final long serialVersionUID = 1L;

    private String inputPropExp; // 输入属性，可动态获取的
    private String outputPropExp; // 输出属性
    /**
     * In toString, 0 selects the "content" template, and any other value, such as 1, selects the
     * "length" template.
     */
    private int valueType = 0; // 0: 取字符内容，其他: 取字符长度
    private String fromExp;
    private String toExp;
    /**
     * Both trim flags default to false. When set, each adds its own clause to the description.
     */
    private boolean trimWhiteChar;
    private boolean trimTag;

    public GrabValueFromPropertyAction() {
        super();
        setParameterType("inputPropExp", "S");
        setParameterType("outputPropExp", "S");
        // The range bounds are registered as "N", matching isParsableTextAsString, which treats
        // parse steps 2 and 3 as non-string.
        setParameterType("fromExp", "N");
        setParameterType("toExp", "N");
    }

    @Override
    public String[] getParameterNames() {
        // These names map to the resolving accessors, so "outputPropName" yields the
        // brace-stripped, resolved name, and "from" and "to" yield resolved bounds.
        return new String[] { "inputPropValue", "outputPropName", "from", "to", "valueType", "trimWhiteChar", "trimTag" };
    }

    @Override
    protected void copyFrom(BaseEntity base) {
    }

    public String getInputPropExp() {
        return inputPropExp;
    }

    public void setInputPropExp(String inputPropExp) {
        this.inputPropExp = inputPropExp;
    }

    public String getOutputPropExp() {
        return outputPropExp;
    }

    public void setOutputPropExp(String outputPropExp) {
        this.outputPropExp = outputPropExp;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public String getFromExp() {
        return fromExp;
    }

    public void setFromExp(String fromExp) {
        this.fromExp = fromExp;
    }

    public String getToExp() {
        return toExp;
    }

    public void setToExp(String toExp) {
        this.toExp = toExp;
    }

    public boolean getTrimWhiteChar() {
        return trimWhiteChar;
    }

    public void setTrimWhiteChar(boolean trimWhiteChar) {
        this.trimWhiteChar = trimWhiteChar;
    }

    public boolean getTrimTag() {
        return trimTag;
    }

    public void setTrimTag(boolean trimTag) {
        this.trimTag = trimTag;
    }

    /**
     * A null input expression is passed to the resolver as is. No null check is done here.
     */
    public String getInputPropValue() {
        return ExpressionResolver.resolve(getInputPropExp(), this.isParameterAsString("inputPropExp"));
    }

    /**
     * Returns null when no output expression is set.
     */
    public String getOutputPropName() {
        // outputProps could have a leading char { and a tail char }
        if (this.outputPropExp != null) {
            String outputProps = this.outputPropExp;
            // Each brace is stripped on its own before resolving. For example, "{total}", "{total"
            // and "total}" all become "total". A brace in the middle is kept.
            if (outputProps.startsWith("{")) {
                outputProps = outputProps.substring(1);
            }
            if (outputProps.endsWith("}")) {
                outputProps = outputProps.substring(0, outputProps.length() - 1);
            }

            return ExpressionResolver.resolve(outputProps, this.isParameterAsString("outputPropExp"));
        }
        return null;
    }

    public String getFrom() {
        return ExpressionResolver.resolve(getFromExp(), this.isParameterAsString("fromExp"));
    }

    public String getTo() {
        return ExpressionResolver.resolve(getToExp(), this.isParameterAsString("toExp"));
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.grab.value");
    }

    @Override
    public String toString() {
        StringBuilder descriptionText = new StringBuilder();

        // valueType 0 produces the content wording, and any other value produces the length
        // wording. Both fill __input__ with the raw expression, with null shown as an empty
        // string.
        if (this.getValueType() == 0) {
            descriptionText.append(BUNDLE.getString("behavior.action.grab.value.content")
                    .replaceFirst("__input__", Matcher.quoteReplacement(getInputPropExp() == null ? "" : getInputPropExp())));
        }
        else {
            descriptionText.append(BUNDLE.getString("behavior.action.grab.value.length")
                    .replaceFirst("__input__", Matcher.quoteReplacement(getInputPropExp() == null ? "" : getInputPropExp())));
        }
        if (this.getTrimWhiteChar()) {
            descriptionText.append(" ");
            descriptionText.append(BUNDLE.getString("behavior.action.grab.value.trim.white"));
        }
        if (this.getTrimTag()) {
            descriptionText.append(" ");
            descriptionText.append(BUNDLE.getString("behavior.action.grab.value.trim.tag"));
        }
        // The range clause is added only when at least one bound is set. A missing bound is shown
        // empty, so from "2" with no to gives __from__ = "2" and __to__ = "".
        if (this.getFromExp() == null && this.getToExp() == null) {
            // no range text
        }
        else {
            descriptionText.append(" ");
            String fromExp = this.getFromExp() == null ? "" : this.getFromExp();
            String toExp = this.getToExp() == null ? "" : this.getToExp();
            descriptionText.append(BUNDLE.getString("behavior.action.grab.value.range")
                    .replaceFirst("__from__", Matcher.quoteReplacement(fromExp))
                    .replaceFirst("__to__", Matcher.quoteReplacement(toExp)));
        }

        // The save-to clause is always last, with a null output expression shown as an empty
        // string.
        descriptionText.append(" ");
        descriptionText.append(BUNDLE.getString("behavior.action.grab.value.save.to")
                .replaceFirst("__output__", Matcher.quoteReplacement(this.getOutputPropExp() == null ? "" : this.getOutputPropExp())));

        return descriptionText.toString();
    }

    @Override
    public void updateParsableText(String searchText, String replaceWith, int step) {
        // Steps 0 to 3 map to the input, output, from and to expressions, so their order must stay
        // in line with isParsableTextAsString and getParseSteps. Any other step is ignored.
        // searchText is applied as a regular expression.
        switch (step) {
        case 0:
            if (this.getInputPropExp() != null) {
                this.setInputPropExp(this.getInputPropExp().replaceAll(searchText, replaceWith));
            }
            break;
        case 1:
            if (this.getOutputPropExp() != null) {
                this.setOutputPropExp(this.getOutputPropExp().replaceAll(searchText, replaceWith));
            }
            break;
        case 2:
            if (this.getFromExp() != null) {
                this.setFromExp(this.getFromExp().replaceAll(searchText, replaceWith));
            }
            break;
        case 3:
            if (this.getToExp() != null) {
                this.setToExp(this.getToExp().replaceAll(searchText, replaceWith));
            }
            break;

        default:
            break;
        }
    }

    @Override
    public Icon getPreferredIcon() {
        return GlobalEnv.getImageIcon("behavior_action_grab_value.png");
    }

    @Override
    public boolean isParsableTextAsString(int step) {
        // Steps 0 and 1, the input and output expressions, are string text. Steps 2 and 3, the
        // bounds, are not.
        return step <= 1;
    }

    @Override
    public int getParseSteps() {
        // Must equal the number of cases handled in updateParsableText.
        return 4;
    }

    @Override
    public String[] getMissingParameterNames() {
        List<String> ret = new ArrayList<String>();
        // A null or whitespace-only expression is reported. The range bounds and flags are
        // optional and are never checked.
        if (this.getInputPropExp() == null || this.getInputPropExp().trim().length() == 0) {
            ret.add("inputProperty");
        }
        if (this.getOutputPropExp() == null || this.getOutputPropExp().trim().length() == 0) {
            ret.add("outputProperty");
        }
        return ret.toArray(new String[ret.size()]);
    }
}
