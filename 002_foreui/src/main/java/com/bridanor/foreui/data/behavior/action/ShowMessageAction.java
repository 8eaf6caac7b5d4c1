/*
 * Holds a behavior action that shows a message. It has no target element. The message is stored
 * raw, and the numeric flag chooses how getRealMessage parses it, via Property.getParsedExpression
 * or via getParsedExpressionAsString, published as realMessage. The same flag decides
 * isParsableTextAsString for the single parsable text, which updateParsableText rewrites by regex.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import javax.swing.Icon;
import java.util.regex.Matcher;

public class ShowMessageAction extends BaseAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;
	private String message;
	/**
	 * When true, the message is parsed as an expression instead of as a string, and
	 * isParsableTextAsString returns false.
	 */
	private boolean numeric;

	public ShowMessageAction() {
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "realMessage" };
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		if (entity instanceof ShowMessageAction) {
			ShowMessageAction a = (ShowMessageAction) entity;
			setMessage(a.getMessage());
			setNumeric(a.isNumeric());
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

	/**
	 * Getter behind the realMessage parameter name, so callers receive the parsed message chosen
	 * by numeric.
	 */
	public String getRealMessage() {
		if (isNumeric()) {
			return Property.getParsedExpression(getMessage());
		}
		return Property.getParsedExpressionAsString(getMessage());
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.show.message");
	}

	@Override
	public String toString() {
		// There is no null fallback here, so message must be set first; quoteReplacement throws on a
		// null message.
		return BUNDLE.getString("behavior.action.show.message.description").replaceFirst("__msg__", Matcher.quoteReplacement(getMessage()));
	}

	public void updateParsableText(String regex, String replacement, int index) {
		// The index is ignored because getParseSteps reports one text; all regex matches in the
		// message are replaced.
		setMessage(getMessage().replaceAll(regex, replacement));
	}

	@Override
	public Icon getPreferredIcon() {
		return AppResources.getIcon("behavior_action_message.png");
	}

	public boolean isParsableTextAsString(int index) {
		// A numeric message is not a string text, so this is the inverse of the flag.
		return !isNumeric();
	}

	public int getParseSteps() {
		return 1;
	}
}
