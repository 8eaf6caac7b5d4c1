/*
 * Holds an action that runs a JavaScript snippet and has no element targets. The raw snippet is
 * resolved by ExpressionResolver and then emitted as a quoted, escaped string literal. toString
 * shows the raw snippet, and updateParsableText rewrites it by regex, treating it as a string only
 * when its parameter is flagged as one.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import java.util.regex.Matcher;

import javax.swing.Icon;

public class CallJavascriptAction extends BaseAction implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;
    private String snippet;

    public CallJavascriptAction() {
        // 定义参数类型
        setParameterType("snippet", "N");
    }

    @Override
    public String[] getParameterNames() {
        // 对外提供参数名称列表
        return new String[] { "realSnippet" };
    }

    /**
     * A source of any other class leaves the snippet unchanged.
     */
    protected void copyFrom(BaseEntity source) {
        if (source instanceof CallJavascriptAction) {
            CallJavascriptAction action = (CallJavascriptAction) source;
            setSnippet(action.getSnippet());
        }
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /**
     * Backslashes must be doubled before quotes are escaped; in the reverse order each quote would
     * first become \" and then that added backslash would be doubled, giving two backslashes and a
     * quote, which ends the literal.
     */
    public String getRealSnippet() {
        // Backslashes and double quotes are escaped. For example, a resolved value of ab"c becomes "ab\"c",
        // with the outer quotes included.
        String baseCode = ExpressionResolver.resolve(getSnippet(), isParameterAsString("snippet"));
        // 把字符串字面量以双引号括在一起
        return "\"" + baseCode.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.call.js.snippet");
    }

    public String toString() {
        // Unlike the element actions there is no target check; a null snippet is shown as empty,
        // and quoteReplacement keeps $ and backslashes literal.
        return BUNDLE.getString("behavior.action.call.js.snippet.description").replaceFirst(
                "__snippet__", Matcher.quoteReplacement(snippet == null ? "" : snippet));
    }

    public void updateParsableText(String regex, String replacement, int steps) {
        if (getSnippet() != null)
            setSnippet(getSnippet().replaceAll(regex, replacement));
    }

    public boolean isParsableTextAsString(int steps) {
        return isParameterAsString("snippet");
    }

    public int getParseSteps() {
        return 1;
    }

    public Icon getPreferredIcon() {
        return GlobalEnv.getImageIcon("behavior_action_js.png");
    }
}
