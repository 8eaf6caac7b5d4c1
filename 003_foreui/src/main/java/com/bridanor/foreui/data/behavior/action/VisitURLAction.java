package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.Icon;

/**
 * 访问url操作
 */
public class VisitURLAction extends BaseAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	/**
	 * 访问端路径
	 */
	private String url = "http://";
	/**
	 * 打开链接的目标窗口
	 */
	private String target = "_blank";

	public VisitURLAction() {
		setParameterType("url", "S");
		setParameterType("target", "S");
	}
	
	@Override
	public String[] getParameterNames() {
		return new String[] { "realUrl", "realTarget" };
	}
	@Override
	protected void copyFrom(BaseEntity source) {
		if (source instanceof VisitURLAction) {
			VisitURLAction sVa = (VisitURLAction) source;
			// Both URL and target are copied, and a source of another class leaves this action
			// unchanged.
			setUrl(sVa.getUrl());
			setTarget(sVa.getTarget());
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
		return ExpressionResolver.resolve(getUrl(), isParameterAsString("url"));
	}

	public String getRealTarget() {
		return ExpressionResolver.resolve(getTarget(), isParameterAsString("target"));
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.visit.url");
	}

	@Override
	public String toString() {
		// Both values fill their placeholders once, with $ and \ kept literal. Unlike the other
		// actions, null is not replaced by an empty string here.
		return BUNDLE.getString("behavior.action.visit.url.description")
				.replaceFirst("__url__", Matcher.quoteReplacement(getUrl()))
				.replaceFirst("__target__",Matcher.quoteReplacement(getTarget()));
	}

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_action_url.png");
	}
	@Override
	public int getParseSteps() {
		return 1;
	}
	@Override
	public boolean isParsableTextAsString(int step) {
		return true;
	}
	@Override
	public void updateParsableText(String regex, String replacement, int step) {
		// Both fields are rewritten in the same step, so a pattern that matches text in the URL
		// and in the target changes both.
		if (getUrl() != null) {
			setUrl(getUrl().replaceAll(regex, replacement));
		}
		if (getTarget() != null) {
			setTarget(getTarget().replaceAll(regex, replacement));
		}
	}
	@Override
	public String[] getMissingParameterNames() {
		List<String> names = new ArrayList<String>();
		if (url.trim().length() == 0) {
			names.add("URL");
		}
		if (target.trim().length() == 0) {
			names.add("Target");
		}
		return names.toArray(new String[names.size()]);
	}
}
