/*
 * Describes a behavior action that fetches remote HTTP content, stores it under a property name,
 * and names an event for errors, with a timeout and two flags for text-only content and trimming.
 * The fields hold raw template text, and the getReal methods expand placeholders;
 * getParameterNames lists those expanded names together with the two flags. updateParsableText
 * rewrites the URL and name, toString builds a localized summary, and getMissingParameterNames
 * reports a blank URL or property name.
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
 * Make a remote HTTP request and store the content or fire the error event.
 * 
 */
public class GetRemoteContentAction extends BaseAction implements ParsableTextWrapper {
    private static final long serialVersionUID = 1L;
    private String url = "http://";
    private String name = "result";
    private String errorEvent = "";
    private String timeout = "5000";
    
    private boolean textOnly = true;
    private boolean trimContent = true;
    
    public String[] getParameterNames() {
        return new String[] { "realUrl", "realName", "realErrorEvent", "realTimeout", "textOnly", "trimContent" };
    }
    
    protected void copyFrom(BaseEntity source) {
        // Copies the URL from another GetRemoteContentAction; the other fields and both flags keep
        // their current values.
        if (source instanceof GetRemoteContentAction) {
            GetRemoteContentAction action = (GetRemoteContentAction)source;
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
        // Unlike GetJsonAction, the URL is expanded as given, with no callback parameter appended.
        return PlaceholderTemplate.expandTemplate(getUrl(), true);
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
    
    public boolean getTextOnly() {
        return textOnly;
    }
    
    public void setTextOnly(boolean textOnly) {
        this.textOnly = textOnly;
    }

    public boolean getTrimContent() {
        return trimContent;
    }
    
    public void setTrimContent(boolean trimContent) {
        this.trimContent = trimContent;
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
        return BUNDLE.getString("behavior.action.get.html");
    }
    
    public String toString() {
        StringBuilder builder = new StringBuilder(BUNDLE.getString("behavior.action.get.html.description")
            .replaceFirst("__url__", Matcher.quoteReplacement(getUrl())).replaceFirst("__name__",
                Matcher.quoteReplacement(getName())));
        // A non-blank error event adds the localized error clause after the URL and name summary.
        if (getErrorEvent().trim().length() > 0) {
            builder.append(BUNDLE.getString("behavior.action.get.html.error.description").replaceFirst("__error__",
                getErrorEvent()));
        }
        return builder.toString();
    }

    public Icon getPreferredIcon() {
        return GlobalEnv.getImageIcon("behavior_action_remote_content.png");
    }
    
    public int getParseSteps() {
        return 1;
    }
    
    public boolean isParsableTextAsString(int step) {
        return true;
    }
    
    public void updateParsableText(String src, String tgt, int step) {
        // The rewrite works by regular expression: src is a pattern and tgt a replacement. For
        // example, src \{a\} with tgt b turns {a}/x into b/x. The error event and timeout are not
        // rewritten.
        if (getUrl() != null) {
            setUrl(getUrl().replaceAll(src, tgt));
        }
        if (getName() != null) {
            setName(getName().replaceAll(src, tgt));
        }        
    }
    
    public String[] getMissingParameterNames() {
        List <String>missingParams = new ArrayList<String>();
        if (url.trim().length() == 0) {
            missingParams.add("URL");
        }
        if (name.trim().length() == 0) {
            // The name is reported as propertyName, and whitespace-only values count as missing.
            missingParams.add("propertyName");
        }
        return (String[])missingParams.toArray(new String[missingParams.size()]);
    }
}
