/*
 * Holds an action that sets the background color of target elements, defaulting to white.
 * getRealBgColor resolves the raw color through ExpressionResolver, updateParsableText rewrites it
 * by regex, and getMissingParameterNames checks it for blankness. The string flag read through
 * isParameterAsString decides both whether the description quotes the color and how the parsable
 * text is treated.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangeBgColorAction extends BaseElementAction implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;
    private String bgColor = "#FFFFFF";

    public ChangeBgColorAction() {
        // 定义参数类型
        setParameterType("bgColor", "S");
    }

    @Override
    public String[] getParameterNames() {
        // 对外提供参数名称列表
        return new String[] { "tarElemIds", "realBgColor" };
    }

    protected void copyFrom(BaseEntity source) {
        super.copyFrom(source);
        if (source instanceof ChangeBgColorAction) {
            ChangeBgColorAction action = (ChangeBgColorAction) source;
            setBgColor(action.getBgColor());
        }
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.bgcolor");
    }

    public String toString() {
        if (targetElementIds == null || targetElementIds.size() == 0) {
            return getActionName();
        }

        String desc = BUNDLE.getString("behavior.action.bgcolor.description").replaceFirst(
                "__elem__", StyleUtils.join(targetElementIds, ", "));
        StringBuilder builder = new StringBuilder();
        // When the color is flagged as a string it is wrapped in double quotes for display, so
        // #FF0000 appears as "#FF0000"; otherwise it is shown bare.
        if (isParameterAsString("bgColor")) {
            builder.append("\"");
        }
        builder.append(bgColor);
        if (isParameterAsString("bgColor")) {
            builder.append("\"");
        }
        return desc.replaceFirst("__color__", builder.toString());
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getRealBgColor() {
        return ExpressionResolver.resolve(getBgColor(), isParameterAsString("bgColor"));
    }

    /**
     * A color of only spaces is reported under the name "color"; any other value gives an empty
     * array.
     */
    public String[] getMissingParameterNames() {
        List<String> names = new ArrayList<String>();
        if (bgColor.trim().length() == 0)
            names.add("color");
        return names.toArray(new String[names.size()]);
    }

    public void updateParsableText(String regex, String replacement, int steps) {
        if (getBgColor() != null)
            setBgColor(getBgColor().replaceAll(regex, replacement));
    }

    /**
     * Uses the same string flag that getRealBgColor passes to the resolver.
     */
    public boolean isParsableTextAsString(int steps) {
        return isParameterAsString("bgColor");
    }

    public int getParseSteps() {
        return 1;
    }
}
