/*
 * Describes a behavior action that requests JSON from a remote URL, stores the result under an
 * object name, and names an event for errors, with a timeout. Each setting is kept as raw template
 * text, and the getReal methods expand placeholders for the names listed in getParameterNames.
 * updateParsableText rewrites the URL and name in a single string step, toString builds a
 * localized summary, and getMissingParameterNames reports a blank URL or name.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.Icon;

/**
 * Make a remote JSON request and store the result or fire the error event.
 * 
 */
public class GetJsonAction extends BaseAction implements ParsableTextWrapper {
    private static final long serialVersionUID = 1L;
    private String url = "http://";
    private String name = "obj";
    private String errorEvent = "";
    private String timeout = "5000";
    
    public String[] getParameterNames() {
        return new String[] { "realUrl", "realName", "realErrorEvent", "realTimeout" };
    }

    protected void copyFrom(BaseEntity source) {
        // Copies the URL from another GetJsonAction; the other fields keep their current values.
        if (source instanceof GetJsonAction) {
            GetJsonAction action = (GetJsonAction)source;
            this.setUrl(action.getUrl());
        }
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public String getRealUrl() {
        String result = getUrl();
        StringBuilder builder = new StringBuilder(result);
        if (!result.contains("?")) {
            builder.append("?");
        }
        builder.append("&callback=?");
        return PlaceholderTemplate.expandTemplate(builder.toString(), true);
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public String getErrorEvent() {
        return errorEvent;
    }
    
    public void setErrorEvent(String errorEvent) {
        this.errorEvent = errorEvent;
    }
    
    public String getTimeout() {
        return timeout;
    }
    
    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }
    
    public String getRealErrorEvent() {
        return PlaceholderTemplate.expandTemplate(getErrorEvent(), true);
    }
    
    public String getRealName() {
        return PlaceholderTemplate.expandTemplate(getName(), true);
    }

    public String getRealTimeout() {
        // The timeout is expanded with the flag false, while the URL, name and error event pass
        // true.
        return PlaceholderTemplate.expandTemplate(getTimeout(), false);
    }
    
    public static String getActionName() {
        return BUNDLE.getString("behavior.action.get.json");
    }
    
    public String toString() {
        StringBuilder builder = new StringBuilder(BUNDLE.getString("behavior.action.get.json.description")
            .replaceFirst("__url__", Matcher.quoteReplacement(getUrl())).replaceFirst("__name__",
                Matcher.quoteReplacement(getName())));
        // The error clause is appended only when the error event is not blank.
        if (getErrorEvent().trim().length() > 0) {
            builder.append(BUNDLE.getString("behavior.action.get.json.error.description").replaceFirst("__error__",
                getErrorEvent()));
        }
        return builder.toString();
    }

    public Icon getPreferredIcon() {
        return GlobalEnv.getImageIcon("behavior_action_json.png");
    }
    
    public int getParseSteps() {
        return 1;
    }
    
    public boolean isParsableTextAsString(int step) {
        return true;
    }
    
    public void updateParsableText(String src, String tgt, int step) {
        if (getUrl() != null) {
            // src is a regular expression and tgt a replacement pattern. The error event and
            // timeout are not rewritten here.
            setUrl(getUrl().replaceAll(src, tgt));
        }
        if (getName() != null) {
            setName(getName().replaceAll(src, tgt));
        }        
    }
    
    public String[] getMissingParameterNames() {
        List <String>missingParams = new ArrayList<String>();
        // Whitespace-only values count as missing.
        if (url.trim().length() == 0) {
            missingParams.add("URL");
        }
        if (name.trim().length() == 0) {
            missingParams.add("objectName");
        }
        return (String[])missingParams.toArray(new String[missingParams.size()]);
    }
}
