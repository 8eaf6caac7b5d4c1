/*
 * Holds an action that sets the text color of target elements, defaulting to black.
 * getRealTextColor resolves the raw color through ExpressionResolver, toString quotes it when its
 * parameter is flagged as a string, and getMissingParameterNames reports it when blank.
 * updateParsableText rewrites it by regex.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangeTextColorAction extends BaseElementAction implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;
    private String textColor = "#000000";

    public ChangeTextColorAction() {
        // 定义参数类型
        setParameterType("textColor", "S");
    }

    @Override
    public String[] getParameterNames() {
        // 对外提供参数名称列表
        return new String[] { "tarElemIds", "realTextColor" };
    }

    /**
     * super.copyFrom copies the target ids first; only a ChangeTextColorAction source supplies the
     * color.
     */
    protected void copyFrom(BaseEntity source) {
        super.copyFrom(source);
        if (source instanceof ChangeTextColorAction) {
            ChangeTextColorAction action = (ChangeTextColorAction) source;
            setTextColor(action.getTextColor());
        }
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.textcolor");
    }

    public String toString() {
        if (targetElementIds == null || targetElementIds.size() == 0) {
            return getActionName();
        }

        String desc = BUNDLE.getString("behavior.action.textcolor.description").replaceFirst(
                "__elem__", StyleUtils.join(targetElementIds, ", "));
        // Quotes are added only for a color flagged as a string, so #000000 then reads "#000000"
        // in the description, while an unflagged value is shown bare.
        StringBuilder builder = new StringBuilder();
        if (isParameterAsString("textColor")) {
            builder.append("\"");
        }
        builder.append(textColor);
        if (isParameterAsString("textColor")) {
            builder.append("\"");
        }
        return desc.replaceFirst("__color__", builder.toString());
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String bgColor) {
        this.textColor = bgColor;
    }

    /**
     * Passes the raw color and its string flag to the resolver on each call, so the result follows
     * any later setter change.
     */
    public String getRealTextColor() {
        return ExpressionResolver.resolve(getTextColor(), isParameterAsString("textColor"));
    }

    /**
     * A color of only spaces yields {"textColor"}; any other value gives an empty array.
     */
    public String[] getMissingParameterNames() {
        List<String> names = new ArrayList<String>();
        if (textColor.trim().length() == 0)
            names.add("textColor");
        return names.toArray(new String[names.size()]);
    }

    /**
     * A null color is skipped, so the field stays null instead of throwing.
     */
    public void updateParsableText(String regex, String replacement, int steps) {
        if (getTextColor() != null)
            setTextColor(getTextColor().replaceAll(regex, replacement));
    }

    public boolean isParsableTextAsString(int steps) {
        return false;
    }

    public int getParseSteps() {
        return 1;
    }
}
