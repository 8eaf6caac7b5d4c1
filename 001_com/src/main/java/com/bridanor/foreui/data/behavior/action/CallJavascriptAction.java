/*
 * Holds a JavaScript snippet for an action that runs code instead of naming target elements, so it
 * extends BaseAction directly. getRealSnippet escapes double quotes and expands placeholders for
 * output, and toString shows the raw snippet in the bundle description. The ParsableTextWrapper
 * methods rewrite the raw snippet during a single rename pass.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.regex.Matcher;

import javax.swing.Icon;

public class CallJavascriptAction extends BaseAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	private String snippet;

	@Override
	public String[] getParameterNames() {
		return new String[] { "realSnippet" };
	}

	@Override
	protected void copyFrom(BaseEntity obj) {
		if (obj instanceof CallJavascriptAction) {
			setSnippet(((CallJavascriptAction) obj).getSnippet());
		}
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public String getRealSnippet() {
		return PlaceholderTemplate.expandTemplate(escapeDoubleQuotationMarks(getSnippet()), true);
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.call.js.snippet");
	}

	@Override
	public String toString() {
		// quoteReplacement keeps any $ and backslashes in the snippet literal, and a null snippet
		// shows as empty text.
		return BUNDLE.getString("behavior.action.call.js.snippet.description")
				.replaceFirst("__snippet__", Matcher.quoteReplacement(snippet != null ? snippet : ""));
	}

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_action_js.png");
	}

	@Override
	public void updateParsableText(String oldValue, String newValue, int step) {
		if (getSnippet() != null) {
			// oldValue is a regular expression; isParsableTextAsString returns true, which marks
			// the snippet as string text, unlike the index actions.
			setSnippet(getSnippet().replaceAll(oldValue, newValue));
		}
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		return true;
	}

	@Override
	public int getParseSteps() {
		return 1;
	}
}
