package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.util.StyleUtils;

/**
 * 让目标IFrame前进
 * 
 */
@Deprecated
public class IFrameGoNextAction extends BaseElementAction {
    private static final long serialVersionUID = 1L;

    public String[] getParameterNames() {
        return new String[] { "tarElemIds" };
    }

    @Override
    protected void copyFrom(BaseEntity base) {
        super.copyFrom(base);
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.iframe.go.next");
    }

    public String toString() {
        // With no target set, the bare action name is shown. Otherwise the target ids fill
        // __elem__ as a regex replacement string.
        if (this.targetElementIds.isEmpty()) {
            return getActionName();
        }
        else {
            return BUNDLE.getString("behavior.action.iframe.go.next.description")
                    .replaceFirst("__elem__", StyleUtils.join(this.targetElementIds, ", "));
        }
    }
}
