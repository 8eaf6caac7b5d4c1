/*
 * Holds the value a progress action applies to its target elements, kept raw for editing and
 * expanded without the string flag when read as realValue. The value is treated as non-string text
 * throughout: isParsableTextAsString returns false for its one parse step, which is consistent
 * with the false flag passed to expandTemplate.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.regex.Matcher;

public class SetProgressValueAction extends BaseElementAction implements
		ParsableTextWrapper {

	private static final long serialVersionUID = 1L;

	private String value;

	public SetProgressValueAction() {
		super();
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementIds", "realValue" };
	}

	@Override
	protected void copyFrom(BaseEntity other) {
		super.copyFrom(other);
		if (other instanceof SetProgressValueAction) {
			setValue(((SetProgressValueAction) other).getValue());
		}
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public String getRealValue() {
		return PlaceholderTemplate.expandTemplate(getValue(), false);
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.progress.value");
	}

	@Override
	public String toString() {
		// A null value appears as empty text, and quoteReplacement keeps "$" and "\" in the value
		// from being read as group references.
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		} else {
			return BUNDLE
					.getString("behavior.action.set.progress.value.description")
					.replaceFirst("__elem__",
							CssValueConverter.join(targetElementIds, ", "))
					.replaceFirst("__value__", Matcher.quoteReplacement(value != null ? value : ""));
		}
	}

	@Override
	public void updateParsableText(String oldString, String newString,
			int parseStep) {
		if (getValue() != null) {
			// Rewrites each regex match of oldString with newString; a null value is skipped.
			setValue(getValue().replaceAll(oldString, newString));
		}
	}

	@Override
	public boolean isParsableTextAsString(int parseStep) {
		return false;
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

}
