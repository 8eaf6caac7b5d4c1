/*
 * Holds the text of a message action and a deprecated numeric flag. It exposes realMessage: the
 * message with double quotation marks escaped and placeholders expanded. copyFrom does not call
 * super.copyFrom; it copies only the message and the flag. The flag is the only input to
 * isParsableTextAsString, so a numeric message is rewritten as non-string text.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.regex.Matcher;

import javax.swing.Icon;

public class ShowMessageAction extends BaseAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	private String message;
	@Deprecated
	private boolean numeric;

	@Override
	public String[] getParameterNames() {
		String[] copy = { "realMessage" };
		return copy;
	}

	@Override
	protected void copyFrom(BaseEntity source) {
		if (source instanceof ShowMessageAction) {
			ShowMessageAction p = (ShowMessageAction) source;
			setMessage(p.getMessage());
			setNumeric(p.isNumeric());
		}
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isNumeric() {
		return numeric;
	}

	public void setNumeric(boolean numeric) {
		this.numeric = numeric;
	}

	public String getRealMessage() {
		return PlaceholderTemplate.expandTemplate(escapeDoubleQuotationMarks(getMessage()), true);
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.show.message");
	}

	@Override
	public String toString() {
		return BUNDLE.getString("behavior.action.show.message.description")
				.replaceFirst("__msg__", Matcher.quoteReplacement(getMessage()));
	}

	public boolean isParsableTextAsString(int step) {
		// Defaults to string text, because numeric starts false.
		return !isNumeric();
	}

	/**
	 * One step only, so step is ignored and the regex replace always applies to the message.
	 */
	public void updateParsableText(String replace, String replace2, int step) {
		if (getMessage() != null) {
			setMessage(getMessage().replaceAll(replace, replace2));
		}
	}

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_action_message.png");
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

}
