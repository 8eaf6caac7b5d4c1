/*
 * Holds the settings of a behavior action that fetches content from a URL and stores it under a
 * named property, with an optional error event, a timeout and two content flags. The setters keep
 * raw text as typed, and the getReal* accessors pass it through ExpressionResolver with the flag
 * from isParameterAsString. getParameterNames lists those accessors along with the two boolean
 * flags. toString builds a readable description from resource-bundle templates. updateParsableText
 * rewrites the URL and the property name in one parse step.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.widget.expression.ExpressionResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.Icon;

/**
 * 获取远程内容，并写入指定属性的动作。
 * 
 */
public class GetRemoteContentAction extends BaseAction implements ParsableTextWrapper {
    private static final long serialVersionUID = 1L;

    private String url = "http://";
    private String name = "result"; // 接收返回内容的属性名称
    private String errorEvent = ""; // 可选参数，访问远程URL失败时对应的事件
    /**
     * Kept as text so it can hold an expression, and registered as type "N" in the constructor.
     */
    private String timeout = "5000";
    private boolean textOnly = true; // 只提取文本内容
    private boolean trimContent = true; // 修剪返回的内容

    public GetRemoteContentAction() {
        super();
        // Each type is keyed by field name, the same key the matching getReal* accessor passes to
        // isParameterAsString. The two boolean flags register no type.
        setParameterType("url", "S");
        setParameterType("name", "S");
        setParameterType("errorEvent", "S");
        setParameterType("timeout", "N");
    }

    public String[] getParameterNames() {
        // Each name other than the two flags matches a getReal* accessor, so resolved values are
        // exposed here rather than the raw fields.
        return new String[] { "realUrl", "realName", "realErrorEvent", "realTimeout", "textOnly", "trimContent" };
    }

    @Override
    protected void copyFrom(BaseEntity base) {
        // Only the URL is copied, and only from another GetRemoteContentAction. A source of any
        // other type leaves this action unchanged.
        if (base instanceof GetRemoteContentAction) {
            GetRemoteContentAction copyFrom = (GetRemoteContentAction) base;
            this.setUrl(copyFrom.getUrl());
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRealUrl() {
        return ExpressionResolver.resolve(getUrl(), this.isParameterAsString("url"));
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
        return ExpressionResolver.resolve(getErrorEvent(), this.isParameterAsString("errorEvent"));
    }

    public String getRealName() {
        return ExpressionResolver.resolve(getName(), this.isParameterAsString("name"));
    }

    public String getRealTimeout() {
        return ExpressionResolver.resolve(getTimeout(), this.isParameterAsString("timeout"));
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.get.html");
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        // replaceFirst fills only the first occurrence of each placeholder. quoteReplacement keeps
        // any $ or \ in the user text literal instead of reading it as a group reference.
        sb.append(BUNDLE.getString("behavior.action.get.html.description")
                .replaceFirst("__url__", Matcher.quoteReplacement(getUrl()))
                .replaceFirst("__name__", Matcher.quoteReplacement(this.getName()))
        );
        // The error clause is added only when the event name has a non-whitespace character, so "
        // " adds nothing.
        if (getErrorEvent().trim().length() > 0) {
            sb.append(BUNDLE.getString("behavior.action.get.html.error.description")
                    .replaceFirst("__error__", Matcher.quoteReplacement(this.getErrorEvent())));
        }
        return sb.toString();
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

    /**
     * The step is ignored because getParseSteps reports one step. searchText is read as a regular
     * expression and replaceWith as a replacement string, so $ and \ are special in it.
     */
    public void updateParsableText(String searchText, String replaceWith, int step) {
        if (this.getUrl() != null) {
            this.setUrl(this.getUrl().replaceAll(searchText, replaceWith));
        }
        if (this.getName() != null) {
            this.setName(this.getName().replaceAll(searchText, replaceWith));
        }
    }

    public String[] getMissingParameterNames() {
        List<String> ret = new ArrayList<String>();
        // Whitespace-only values count as missing. The reported labels "URL" and "propertyName"
        // are not the field names.
        if (this.url.trim().length() == 0) {
            ret.add("URL");
        }
        if (this.name.trim().length() == 0) {
            ret.add("propertyName");
        }
        return ret.toArray(new String[ret.size()]);
    }
}
