/*
 * Defines an action with no target elements that holds one message text. setNumeric switches its
 * registered type between "N" and "S". isNumeric, getRealMessage and isParsableTextAsString all
 * read that single registered type, so the three always agree on whether the message is a number
 * or a string.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import java.util.regex.Matcher;

import javax.swing.Icon;

/**
 * 展示消息行为
 */
public class ShowMessageAction extends BaseAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	/**
	 * 消息内容
	 */
	private String message;

	public ShowMessageAction() {
		setParameterType("message", "S");
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "realMessage" };
	}
	@Override
	protected void copyFrom(BaseEntity source) {
		// The numeric flag is copied along with the text so the copy resolves the message the same
		// way. A source of another class leaves this action unchanged.
		if (source instanceof ShowMessageAction) {
			ShowMessageAction action = (ShowMessageAction) source;
			setMessage(action.getMessage());
			setNumeric(action.isNumeric());
		}
	}
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * There is no separate field for this flag; it is read from the registered parameter type.
	 * Because the constructor registers "S", a new action is not numeric.
	 */
	public boolean isNumeric() {
		return !isParameterAsString("message");
	}

	public void setNumeric(boolean numeric) {
		setParameterType("message", numeric ? "N" : "S");
	}

	public String getRealMessage() {
		return ExpressionResolver.resolve(getMessage(), isParameterAsString("message"));
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.show.message");
	}

	@Override
	public String toString() {
		// The message fills the placeholder once, with $ and \ kept literal, and a null message
		// shows as an empty string.
		return BUNDLE.getString("behavior.action.show.message.description").replaceFirst("__msg__",Matcher.quoteReplacement(getMessage() == null ? "" : getMessage()));
	}

	@Override
	public void updateParsableText(String regex, String replacement, int step) {
		if (getMessage() != null) {
			setMessage(getMessage().replaceAll(regex, replacement));
		}
	}
	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_action_message.png");
	}
	@Override
	public boolean isParsableTextAsString(int step) {
		return !isNumeric();
	}

	@Override
	public int getParseSteps() {
		return 1;
	}
}
