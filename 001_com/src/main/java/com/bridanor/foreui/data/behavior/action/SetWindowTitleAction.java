/*
 * Stores a title for an action with target elements and exposes it as realTitle: the title with
 * double quotation marks escaped and placeholders expanded. Text rewriting is one step, a regex
 * replace over the title, and the title is always treated as a string. toString fills the
 * localized description with the comma-joined target ids and the raw title. When no targets are
 * set, it returns just the action name.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.regex.Matcher;

public class SetWindowTitleAction extends BaseElementAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	private String title;

	@Override
	public String[] getParameterNames() {
		String[] copy = { "targetElementIds", "realTitle" };
		return copy;
	}

	@Override
	protected void copyFrom(BaseEntity source) {
		super.copyFrom(source);
		if (source instanceof SetWindowTitleAction) {
			SetWindowTitleAction n = (SetWindowTitleAction) source;
			setTitle(n.getTitle());
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRealTitle() {
		return PlaceholderTemplate.expandTemplate(escapeDoubleQuotationMarks(getTitle()), true);
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.window.title");
	}

	@Override
	public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		} else {
			// quoteReplacement stops a $ or backslash in the title from being read as a group
			// reference by replaceFirst.
			return BUNDLE.getString("behavior.action.set.window.title.description")
					.replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
					.replaceFirst("__title__", Matcher.quoteReplacement(getTitle()));
		}
	}

	public boolean isParsableTextAsString(int step) {
		return true;
	}

	/**
	 * The step argument is ignored, because getParseSteps reports a single step.
	 */
	public void updateParsableText(String replace, String replace2, int step) {
		if (getTitle() != null) {
			setTitle(getTitle().replaceAll(replace, replace2));
		}
	}

	public int getParseSteps() {
		return 1;
	}

}
