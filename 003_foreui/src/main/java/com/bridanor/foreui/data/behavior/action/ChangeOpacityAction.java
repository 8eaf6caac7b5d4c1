/*
 * Holds an action that changes the opacity of target elements, storing a 0-100 percentage and a
 * 0-255 value in which -1 means not set. Neither value goes through ExpressionResolver.
 * getParameterNames exposes the raw 0-255 field, and toString fills whichever placeholders the
 * localized description contains.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.util.StyleUtils;

public class ChangeOpacityAction extends BaseElementAction {

    private static final long serialVersionUID = 1L;
    private int opacity = 0;
    /**
     * -1 marks the 0-255 value as unset, and toString then derives it from opacity.
     */
    private int opacityNum = -1;

    public String[] getParameterNames() {
        return new String[] { "tarElemIds", "opacityNum" };
    }

    protected void copyFrom(BaseEntity source) {
        super.copyFrom(source);
        if (source instanceof ChangeOpacityAction) {
            ChangeOpacityAction action = (ChangeOpacityAction) source;
            // Both the percentage and the 0-255 value are copied.
            setOpacity(action.getOpacity());
            setOpacityNum(action.getOpacityNum());
        }
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.opacity");
    }

    public String toString() {
        if (targetElementIds == null || targetElementIds.size() == 0) {
            return getActionName();
        }

        String desc = BUNDLE.getString("behavior.action.opacity.description").replaceFirst(
                "__elem__", StyleUtils.join(targetElementIds, ", ")).replaceFirst("__opacity__",
                String.valueOf(opacity));

        // __opacity__依然是0-100之间的一个数字
        if (desc.contains("__opacityNum__")) {
            // For example, opacity 40 gives 40 * 2.55 ≈ 102, which rounds to 102. The result is
            // stored back into opacityNum, so getOpacityNum returns it afterwards and a later
            // setOpacity no longer changes it.
            if (opacityNum < 0) {
                // 未设置时由0-100的百分比换算为0-255
                opacityNum = Math.round(opacity * 2.55F);
            }
            desc = desc.replaceFirst("__opacityNum__", String.valueOf(opacityNum));
        }
        return desc;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getOpacityNum() {
        return opacityNum;
    }

    public void setOpacityNum(int opacityNum) {
        this.opacityNum = opacityNum;
    }
}
