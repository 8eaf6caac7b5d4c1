/*
 * Holds a behavior action that puts text into the text box named by targetElementId. The text is
 * stored raw, and getParameterNames publishes it as realText, the result of
 * Property.getParsedExpressionAsString. The same text is the single parsable text that
 * updateParsableText rewrites by regex.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import java.util.regex.Matcher;

public class SetTextBoxTextAction extends BaseElementAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;
	private String text;

	public SetTextBoxTextAction() {
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementId", "realText" };
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		if (entity instanceof SetTextBoxTextAction) {
			SetTextBoxTextAction a = (SetTextBoxTextAction) entity;
			setTargetElementId(a.getTargetElementId());
			setText(a.getText());
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Getter behind the realText parameter; the stored text is parsed on each call.
	 */
	public String getRealText() {
		return Property.getParsedExpressionAsString(getText());
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.text.box.text");
	}

	@Override
	public String toString() {
		if (targetElementId == null) {
			return getActionName();
		} else {
			// text must be non-null once a target is set, because quoting the replacement throws on
			// a null.
			return BUNDLE.getString("behavior.action.set.text.box.text.description").replaceFirst("__elem__", targetElementId).replaceFirst("__text__", Matcher.quoteReplacement(text));
		}
	}

	/**
	 * index is not consulted; all matches of regex in the text are replaced.
	 */
	public void updateParsableText(String regex, String replacement, int index) {
		setText(getText().replaceAll(regex, replacement));
	}

	public boolean isParsableTextAsString(int index) {
		return true;
	}

	public int getParseSteps() {
		return 1;
	}
}
