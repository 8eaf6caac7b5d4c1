/*
 * Holds an action that sets a slider's value from text, which may be an expression. getRealValue
 * resolves that text through ExpressionResolver. toString fills a bundle template with the target
 * ids and the value text, and copyFrom carries the value text across. One parse step rewrites the
 * value text, and a null or blank value is reported as the missing parameter "value".
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class SetSliderValueAction extends BaseElementAction implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;

    // value
    private String value;

    public SetSliderValueAction() {
        super();
        // Registers "value" with type "N", so getRealValue asks the resolver to treat it as
        // non-string unless the type is changed elsewhere.
        setParameterType("value", "N");
    }

    @Override
    public String[] getParameterNames() {
        return new String[]{"tarElemIds", "realValue"};
    }

    @Override
    protected void copyFrom(BaseEntity baseData) {
        super.copyFrom(baseData);

        if (baseData instanceof SetSliderValueAction) {
            SetSliderValueAction action = (SetSliderValueAction) baseData;
            setValue(action.getValue());
        }
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getRealValue() {
        return ExpressionResolver.resolve(getValue(), isParameterAsString("value"));
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.set.slider.value");
    }

    @Override
    public String toString() {
        if (targetElementIds == null || targetElementIds.size() == 0) {
            return getActionName();
        } else {

            // A null value is shown as empty text, and quoteReplacement keeps $ or \ in the value
            // literal inside replaceFirst.
            return BUNDLE
                .getString("behavior.action.set.slider.value.description")
                .replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", "))
                .replaceFirst("__value__", Matcher.quoteReplacement(value == null ? "" : value));
        }
    }

    @Override
    public void updateParsableText(String oriText, String newText, int step) {
        if (getValue() != null) {
            // replaceAll reads oriText as a regex and newText as a replacement pattern, so special
            // characters act as pattern syntax.
            setValue(getValue().replaceAll(oriText, newText));
        }
    }

    @Override
    public boolean isParsableTextAsString(int step) {
        // Every step, including step 0, returns false, so the value is parsed as non-string.
        switch (step) {
            case 0:
                return false;
        }
        return false;
    }

    @Override
    public int getParseSteps() {
        // One parse step covers the value text; updateParsableText ignores the step number.
        return 1;
    }

    @Override
    public String[] getMissingParameterNames() {
        List<String> prms = new ArrayList<>();
        // A null value counts as missing. Whitespace-only text counts as missing.
        if (value == null || value.trim().length() == 0) {
            prms.add("value");
        }

        return prms.toArray(new String[prms.size()]);
    }
}
