/*
 * Defines an element-targeted action holding one window title as expression text, which
 * getRealTitle resolves as a string. Rewriting uses a single parse step that is always
 * string-typed and applies the regex to the title.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.regex.Matcher;

public class SetWindowTitleAction extends BaseElementAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	/**
	 * 窗口标题
	 */
	private String title;
	
	public SetWindowTitleAction() {
		setParameterType("title", "S");
	}
	
	@Override
	public String[] getParameterNames() {
		return new String[] { "tarElemIds", "realTitle"};
	}
	@Override
	protected void copyFrom(BaseEntity source) {
		super.copyFrom(source);
		if (source instanceof SetWindowTitleAction) {
			SetWindowTitleAction action = (SetWindowTitleAction) source;
			setTitle(action.getTitle());
		}
	}
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRealTitle() {
		return ExpressionResolver.resolve(getTitle(), isParameterAsString("title"));
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.window.title");
	}

	@Override
	public String toString() {
		// With no target elements only the action name is shown. Otherwise the description gets
		// the comma-joined ids and the quoted-replacement title, with a null title shown empty.
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		}
		else {
			return BUNDLE.getString("behavior.action.set.window.title.description")
			.replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", "))
			.replaceFirst("__title__", Matcher.quoteReplacement(title == null ? "" : title));
		}
	}
	@Override
	public void updateParsableText(String regex, String replacement, int step) {
		// The step argument is ignored because getParseSteps returns 1, and a null title stays
		// null.
		if (getTitle() != null) {
			setTitle(getTitle().replaceAll(regex, replacement));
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
