/*
 * Holds a URL and a target window name for a visit action, and exposes both placeholder-expanded
 * as realUrl and realTarget. Neither value goes through double-quotation escaping. One rewrite
 * step runs the same regex replacement over the URL first and then over the target.
 * getMissingParameterNames checks each field for blank text separately and reports "URL" and
 * "Target".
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

public class VisitURLAction extends BaseAction implements ParsableTextWrapper {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults make a fresh action non-blank, so neither field is reported missing until it is
	 * cleared.
	 */
	private String url = "http://";
	private String target = "_blank";
	
	@Override
	public String[] getParameterNames() {
		String[] copy = { "realUrl", "realTarget" };
		return copy;
	}
	@Override
	protected void copyFrom(BaseEntity source) {
		if (source instanceof VisitURLAction) {
			VisitURLAction m = (VisitURLAction) source;
			setUrl(m.getUrl());
			setTarget(m.getTarget());
		}
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getRealUrl() {
		return PlaceholderTemplate.expandTemplate(getUrl(), true);
	}
	public String getRealTarget() {
		return PlaceholderTemplate.expandTemplate(getTarget(), true);
	}
	
	public static String getActionName() {
		return BUNDLE.getString("behavior.action.visit.url");
	}
	@Override
	public String toString() {
		return BUNDLE.getString("behavior.action.visit.url.description")
				.replaceFirst("__url__", Matcher.quoteReplacement(getUrl()))
				.replaceFirst("__target__", Matcher.quoteReplacement(getTarget()));
	}
	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_action_url.png");
	}
	public int getParseSteps() {
		return 1;
	}
	public boolean isParsableTextAsString(int step) {
		return true;
	}
	/**
	 * The same pattern and replacement apply to both fields, so one match can change the URL and
	 * the target together.
	 */
	public void updateParsableText(String replace, String replace2, int step) {
		if (getUrl() != null) {
			setUrl(getUrl().replaceAll(replace, replace2));
		}
		if (getTarget() != null) {
			setTarget(getTarget().replaceAll(replace, replace2));
		}
	}

	@Override
	public String[] getMissingParameterNames() {
		List<String> missing = new ArrayList<String>();
		
		if (url.trim().length() == 0) {
			missing.add("URL");
		}
		
		if (target.trim().length() == 0) {
			missing.add("Target");
		}
		
		String[] arr = new String[missing.size()];
		return missing.toArray(arr);
	}
	
}
