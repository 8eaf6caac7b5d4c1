/*
 * Stores the text a combo box action sets on its target elements. The text is kept raw for
 * editing, resolved through getRealValue, and shown in a one-line description by toString.
 * getRealValue and isParsableTextAsString both read the same "value" parameter type flag, so
 * resolving and rewriting agree on whether the text is a string.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.expression.ExpressionResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class SetComboBoxValueAction extends BaseElementAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	private String value;

	public SetComboBoxValueAction() {
		super();
	}

	@Override
	public String[] getParameterNames() {
		// The second name matches the getRealValue getter rather than getValue.
		return new String[] { "tarElemIds", "realValue" };
	}

	@Override
	protected void copyFrom(BaseEntity other) {
		super.copyFrom(other);
		if (other instanceof SetComboBoxValueAction) {
			setValue(((SetComboBoxValueAction) other).getValue());
		}
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Follows the registered type of "value"; as a string its quotes are escaped before placeholders
	 * are expanded, so text produced by the expansion does not pass through this escaping.
	 */
	public String getRealValue() {
		return ExpressionResolver.resolve(getValue(), isParameterAsString("value"));
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.combobox.value");
	}

	@Override
	public String toString() {
		// With no targets only the bare action name is returned. Otherwise both placeholders are
		// filled, a null value shows as empty, and quoteReplacement keeps any "$" or "\" in the
		// value literal.
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		} else {
			return BUNDLE
					.getString("behavior.action.set.combobox.value.description")
					.replaceFirst("__elem__",
							StyleUtils.join(targetElementIds, ", "))
					.replaceFirst("__value__", Matcher.quoteReplacement(value == null ? "" : value));
		}
	}

	@Override
	public void updateParsableText(String oldString, String newString,
			int parseStep) {
		if (getValue() != null) {
			// oldString is used as a regular expression and newString as a replacement pattern, so
			// each match in the value is rewritten.
			setValue(getValue().replaceAll(oldString, newString));
		}
	}

	@Override
	public boolean isParsableTextAsString(int parseStep) {
		return isParameterAsString("value");
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

	@Override
	public String[] getMissingParameterNames() {
		List<String> missingParameters = new ArrayList<String>();
		// Whitespace-only text counts as missing, so "  " yields ["value"], while a filled value
		// yields an empty array.
		if (value == null || value.trim().length() == 0) {
			missingParameters.add("value");
		}
		return missingParameters.toArray(new String[missingParameters.size()]);
	}
}
