/*
 * Holds an action that sets a text edit box's value from text that may be an expression.
 * getRealValue resolves that text through ExpressionResolver. toString fills a bundle template
 * with the target ids and the value, and copyFrom carries the value across. One parse step
 * rewrites the value, and parsing always reports it as string text.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.regex.Matcher;

public class SetTextEditBoxValueAction extends BaseElementAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;

	// value
	private String value;

	public SetTextEditBoxValueAction() {
		super();
		// Registers "value" with type "S", read back by getRealValue through isParameterAsString.
		setParameterType("value", "S");
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "tarElemIds", "realValue" };
	}

	@Override
	protected void copyFrom(BaseEntity baseData) {
		super.copyFrom(baseData);

		if (baseData instanceof SetTextEditBoxValueAction) {
			SetTextEditBoxValueAction action = (SetTextEditBoxValueAction) baseData;
			setValue(action.getValue());
		}
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String getRealValue() {
		return ExpressionResolver.resolve(getValue(), isParameterAsString("value"));
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.text.edit.box.value");
	}

	@Override
	public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		} else {

			// quoteReplacement keeps any $ or \ in the value literal inside replaceFirst.
			return BUNDLE
					.getString("behavior.action.set.text.edit.box.value.description")
					.replaceFirst(
							"__elem__",
							StyleUtils.join(targetElementIds, ", "))
					.replaceFirst("__value__",
							Matcher.quoteReplacement(value));
		}
	}

	@Override
	public void updateParsableText(String oriText, String newText, int step) {
		if (getValue() != null) {
			// replaceAll reads oriText as a regex and newText as a replacement pattern.
			setValue(getValue().replaceAll(oriText, newText));
		}

	}

	@Override
	public boolean isParsableTextAsString(int step) {
		// Fixed to true for every step, independent of the registered type.
		return true;
	}

	@Override
	public int getParseSteps() {
		// A single parse step; updateParsableText ignores the step number.
		return 1;
	}

}
