/*
 * Describes a behavior action that navigates its target frame back to the previous URL. toString
 * shows the plain action name when no target is set; otherwise it shows the localized description
 * with __elem__ replaced by the single target id.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * Navigate to the previous URL.
 * 
 */
public class IFrameGoBackAction extends BaseElementAction {
    private static final long serialVersionUID = 1L;

    public String[] getParameterNames() {
        return new String[] { "targetElementId" };
    }
    
    protected void copyFrom(BaseEntity source) {
        super.copyFrom(source);
    }
    
    public static String getActionName() {
        return BUNDLE.getString("behavior.action.iframe.go.back");
    }
    
    public String toString() {
        if (targetElementId == null) {
            return getActionName();
        } else {
            return BUNDLE.getString("behavior.action.iframe.go.back.description").replaceFirst(
                "__elem__", targetElementId);
        }
    }

}
