/*
 * Describes a behavior action that reads a value from an input expression and saves either its
 * content or its length to an output property. It supports an optional from/to range and options
 * to trim white space and tags. The fields hold raw expressions and flags, and getInputPropValue,
 * getOutputPropName, getFrom and getTo expand placeholders for the names in getParameterNames.
 * updateParsableText rewrites one expression per step across four steps, toString assembles a
 * localized summary clause by clause, and getMissingParameterNames requires both the input and
 * output expressions.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Retrieve a value and store it to the specific property.
 * 
 */
public class GrabValueFromPropertyAction extends BaseAction implements ParsableTextWrapper {
    private static final long serialVersionUID = 1L;
    private String inputPropExp;
    private String outputPropExp;
    /**
     * Chooses the wording in toString: 0 selects the content clause, and any other value selects
     * the length clause.
     */
    private int valueType = 0;  // 0:content 1:length
    private String fromExp;
    private String toExp;
    private boolean trimWhiteChar;
    private boolean trimTag;
    
    public String[] getParameterNames() {
        return new String[] { "inputPropValue", "outputPropName", "from", "to", "valueType", "trimWhiteChar",
            "trimTag" };
    }
    
    protected void copyFrom(BaseEntity source) {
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
    
    public String getInputPropValue() {
        return PlaceholderTemplate.expandTemplate(getInputPropExp(), true);
    }
    
    public String getOutputPropName() {
        // At most one leading { and one trailing } are stripped, each independently, before
        // expansion. For example, {total} and total both give total, and {a gives a. A null
        // expression returns null.
        if (this.outputPropExp != null) {
            String result = this.outputPropExp;
            if (result.startsWith("{")) {
                result = result.substring(1);
            }
            if (result.endsWith("}")) {
                result = result.substring(0, result.length() - 1);
            }
            return PlaceholderTemplate.expandTemplate(result, true);
        } else {
            return null;
        }
    }
    
    public String getFrom() {
        // The range bounds are expanded with the flag false, while the input and output
        // expressions use true.
        return PlaceholderTemplate.expandTemplate(getFromExp(), false);
    }

    public String getTo() {
        return PlaceholderTemplate.expandTemplate(getToExp(), false);
    }
    
    public static String getActionName() {
        return BUNDLE.getString("behavior.action.grab.value");
    }
    
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Both templates fill __input__ with the raw input expression, or an empty string when it
        // is null.
        if (getValueType() == 0) {
            builder.append(BUNDLE.getString("behavior.action.grab.value.content").replaceFirst("__input__",
                getInputPropExp() == null ? "" : getInputPropExp()));
        } else {
            builder.append(BUNDLE.getString("behavior.action.grab.value.length").replaceFirst("__input__",
                getInputPropExp() == null ? "" : getInputPropExp()));
        }
        if (getTrimWhiteChar()) {
            builder.append(" ");
            builder.append(BUNDLE.getString("behavior.action.grab.value.trim.white"));
        }
        if (getTrimTag()) {
            builder.append(" ");
            builder.append(BUNDLE.getString("behavior.action.grab.value.trim.tag"));
        }
        // The range clause appears when either bound is set, and a missing bound shows as empty.
        // For example, from 1 with no to fills __from__ with 1 and __to__ with nothing.
        if (getFromExp() != null || getToExp() != null) {
            builder.append(" ");
            String fromWord = getFromExp() == null ? "" : getFromExp();
            String toWord = getToExp() == null ? "" : getToExp();
            builder.append(BUNDLE.getString("behavior.action.grab.value.range").replaceFirst("__from__", fromWord)
                .replaceFirst("__to__", toWord));
        }
        // The save-to clause always ends the summary, and each clause is separated by one space.
        builder.append(" ");
        builder.append(BUNDLE.getString("behavior.action.grab.value.save.to").replaceFirst("__output__",
            getOutputPropExp() == null ? "" : getOutputPropExp()));
        return builder.toString();
    }
    
    public void updateParsableText(String src, String tgt, int step) {
        // Steps 0 to 3 map to the input, output, from and to expressions; any other step changes
        // nothing. src is a regular expression and tgt a replacement pattern.
        switch (step) {
            case 0:
                if (getInputPropExp() != null) {
                    setInputPropExp(getInputPropExp().replaceAll(src, tgt));
                }
                break;
            case 1:
                if (getOutputPropExp() != null) {
                    setOutputPropExp(getOutputPropExp().replaceAll(src, tgt));
                }
                break;
            case 2:
                if (getFromExp() != null) {
                    setFromExp(getFromExp().replaceAll(src, tgt));
                }
                break;
            case 3:
                if (getToExp() != null) {
                    setToExp(getToExp().replaceAll(src, tgt));
                }
                break;
            default:
                break;
        }
    }

    public Icon getPreferredIcon() {
        return GlobalEnv.getImageIcon("behavior_action_grab_value.png");
    }
    
    public boolean isParsableTextAsString(int step) {
        // Steps 0 and 1 (input and output) count as string text, while steps 2 and 3 (from and to)
        // do not.
        return step <= 1;
    }
    
    public int getParseSteps() {
        // Four steps, matching the four cases in updateParsableText.
        return 4;
    }
    
    public String[] getMissingParameterNames() {
        List <String>missingParams = new ArrayList<String>();
        // Null or whitespace-only expressions count as missing. The range bounds and the flags are
        // optional.
        if (getInputPropExp() == null || getInputPropExp().trim().length() == 0) {
            missingParams.add("inputProperty");
        }
        if (getOutputPropExp() == null || getOutputPropExp().trim().length() == 0) {
            missingParams.add("outputProperty");
        }
        return (String[])missingParams.toArray(new String[missingParams.size()]);
    }
}
