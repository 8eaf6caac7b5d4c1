/*
 * Defines an element-targeted action that holds an event name as string-typed expression text. It
 * shares the same pattern as the other actions: resolve through ExpressionResolver, rewrite in one
 * string step, and report a blank name as missing.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class TriggerEventAction extends BaseElementAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	/**
	 * 事件名称
	 */
	private String eventName;
	
	public TriggerEventAction() {
		setParameterType("eventName", "S");
	}
	
	@Override
	public String[] getParameterNames() {
		return new String[] { "tarElemIds", "realEventName" };
	}
	@Override
	protected void copyFrom(BaseEntity source) {
		// super.copyFrom runs first so the base element state is copied before the event name.
		super.copyFrom(source);
		if (source instanceof TriggerEventAction) {
			TriggerEventAction action = (TriggerEventAction) source;
			setEventName(action.getEventName());
		}
	}
	public static String getActionName() {
		return BUNDLE.getString("behavior.action.trigger.event");
	}

	@Override
	public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		}
		else {
			// String.valueOf turns a null name into the text "null" here, instead of an empty
			// string.
			return BUNDLE.getString("behavior.action.trigger.event.description")
			.replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", "))
			.replaceFirst("__event__", Matcher.quoteReplacement(String.valueOf(eventName)));
		}
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getRealEventName() {
		// The field is resolved directly as a string.
		return ExpressionResolver.resolve(eventName, isParameterAsString("eventName"));
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		return true;
	}

	@Override
	public void updateParsableText(String regex, String replacement, int step) {
		if (getEventName() != null) {
			setEventName(getEventName().replaceAll(regex, replacement));
		}

	}

	@Override
	public int getParseSteps() {
		return 1;
	}
	@Override
	public String[] getMissingParameterNames() {
		List<String> names = new ArrayList<String>();
		// A null or whitespace-only name is reported as missing.
		if (eventName == null || eventName.trim().length() == 0) {
			names.add("eventName");
		}
		return names.toArray(new String[names.size()]);
	}
}
