/*
 * Holds an action that sets a text box's text from text that may be an expression, which
 * getRealText resolves through ExpressionResolver. toString fills a bundle template with the
 * target ids and the text, and copyFrom carries the text across. One parse step rewrites the text.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.regex.Matcher;

public class SetTextBoxTextAction extends BaseElementAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;

	private String text;

	public SetTextBoxTextAction() {
		super();
		// Registers "text" with type "S"; both getRealText and isParsableTextAsString read this
		// type back.
		setParameterType("text", "S");
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "tarElemIds", "realText" };
	}

	@Override
	protected void copyFrom(BaseEntity baseData) {
		super.copyFrom(baseData);

		if (baseData instanceof SetTextBoxTextAction) {
			SetTextBoxTextAction action = (SetTextBoxTextAction) baseData;
			setText(action.getText());
		}
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	public String getRealText() {
		return ExpressionResolver.resolve(getText(), isParameterAsString("text"));
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.text.box.text");
	}

	@Override
	public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		} else {

			// quoteReplacement keeps any $ or \ in the text literal inside replaceFirst.
			return BUNDLE
					.getString("behavior.action.set.text.box.text.description")
					.replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", "))
					.replaceFirst("__text__", Matcher.quoteReplacement(text));
		}
	}

	@Override
	public void updateParsableText(String oriText, String newText, int step) {
		if (getText() != null) {
			// replaceAll reads oriText as a regex and newText as a replacement pattern, so special
			// characters act as pattern syntax.
			setText(getText().replaceAll(oriText, newText));
		}
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		// Follows the registered parameter type instead of a fixed answer, so changing the type of
		// "text" also changes how it is parsed.
		return isParameterAsString("text");
	}

	@Override
	public int getParseSteps() {
		// One parse step covers the text; the step number is ignored elsewhere.
		return 1;
	}

}
