package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;

import javax.swing.Icon;

public class VisitURLAction extends BaseAction {

    private static final long serialVersionUID = 1L;
    private String url = "http://";

    @Override
    public String[] getParameterNames() {
        return new String[]{"realUrl"};
    }

    @Override
    protected void copyFrom(BaseEntity entity) {
        if (entity instanceof VisitURLAction) {
            setUrl(((VisitURLAction) entity).getUrl());
        }
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRealUrl() {
        return Property.getParsedExpressionAsString(getUrl());
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.visit.url");
    }

    @Override
    public String toString() {
        // The URL is passed to replaceFirst as the replacement text, so any "$" or "\" in it is
        // read as replacement syntax.
        return BUNDLE.getString("behavior.action.visit.url.description").replaceFirst("__url__", getUrl());
    }

    @Override
    public Icon getPreferredIcon() {
        return AppResources.getIcon("behavior_action_url.png");
    }
}
