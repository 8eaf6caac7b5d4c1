/*
 * Defines an action that fires a custom event by name. The name is held as string-typed expression
 * text, is rewritten in one string step and is reported missing when blank.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.Icon;

/**
 * 触发自定义事件
 */
public class TriggerCustomEventAction extends BaseAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	/**
	 * 自定义事件名称
	 */
	private String customEventName;

	public TriggerCustomEventAction() {
		setParameterType("customEventName", "S");
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "realCustomEventName" };
	}
	@Override
	protected void copyFrom(BaseEntity source) {
		// Only the event name is copied, and a source of another class leaves this action
		// unchanged.
		if (source instanceof TriggerCustomEventAction) {
			TriggerCustomEventAction action = (TriggerCustomEventAction) source;
			setCustomEventName(action.getCustomEventName());
		}
	}
	public String getRealCustomEventName() {
		// Whitespace characters are turned into underscores before resolving, one for each, so
		// "order  done" becomes "order__done".
		return ExpressionResolver.resolve(getCustomEventName().replaceAll("\\s", "_"), isParameterAsString("customEventName"));
	}

	public String getCustomEventName() {
		return customEventName;
	}

	public void setCustomEventName(String customEventName) {
		this.customEventName = customEventName;
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.trigger.custom.event");
	}

	@Override
	public String toString() {
		// The raw name, not the underscored one, fills the placeholder; $ and \ stay literal and
		// null shows as an empty string.
		return BUNDLE.getString("behavior.action.trigger.custom.event.description").replaceFirst("__event__", Matcher.quoteReplacement(customEventName == null ? "" : customEventName));
	}

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_action_trigger.png");
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		return true;
	}
	@Override
	public void updateParsableText(String regex, String replacement, int step) {
		if (getCustomEventName() != null) {
			setCustomEventName(getCustomEventName().replaceAll(regex, replacement));
		}
	}
	@Override
	public int getParseSteps() {
		return 1;
	}
	@Override
	public String[] getMissingParameterNames() {
		List<String> names = new ArrayList<String>();
		// A null or whitespace-only name is reported under the label "eventName".
		if (customEventName == null || customEventName.trim().length() == 0) {
			names.add("eventName");
		}
		return names.toArray(new String[names.size()]);
	}
}
