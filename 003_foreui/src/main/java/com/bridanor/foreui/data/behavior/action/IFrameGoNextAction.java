package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * 让目标IFrame前进
 * 
 */
@Deprecated
public class IFrameGoNextAction extends BaseElementAction {
    private static final long serialVersionUID = 1L;

    public String[] getParameterNames() {
        return new String[] { "targetElementId" };
    }

    @Override
    protected void copyFrom(BaseEntity base) {
        super.copyFrom(base);
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.iframe.go.next");
    }

    public String toString() {
        // With no target set, the bare action name is shown. Otherwise the single targetElementId
        // fills __elem__ as a regex replacement string.
        if (this.targetElementId == null) {
            return getActionName();
        }
        else {
            return BUNDLE.getString("behavior.action.iframe.go.next.description")
                    .replaceFirst("__elem__", this.targetElementId);
        }
    }
}
