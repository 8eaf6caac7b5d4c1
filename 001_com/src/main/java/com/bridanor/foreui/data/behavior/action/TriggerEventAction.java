/*
 * Stores an event name to fire on the target elements. It exposes realEventName: the name with
 * placeholders expanded with true, without quotation escaping or whitespace replacement. copyFrom
 * copies the base-class fields first, then the name. toString joins the target ids into the
 * localized description, or returns just the action name when there are no targets. Text rewriting
 * is a single regex pass over the name.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class TriggerEventAction extends BaseElementAction implements ParsableTextWrapper {
	
	private static final long serialVersionUID = 1L;
	private String eventName;
	
	@Override
	public String[] getParameterNames() {
		String[] copy = { "targetElementIds", "realEventName" };
		return copy;
	}
	
	@Override
	protected void copyFrom(BaseEntity source) {
		super.copyFrom(source);
		if (source instanceof TriggerEventAction) {
			TriggerEventAction m = (TriggerEventAction) source;
			setEventName(m.getEventName());
		}
	}
	
	public static String getActionName() {
		return BUNDLE.getString("behavior.action.trigger.event");
	}
	
	@Override
	public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		} else {
			return BUNDLE.getString("behavior.action.trigger.event.description")
					.replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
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
		// Reads the field directly rather than through getEventName.
		return PlaceholderTemplate.expandTemplate(eventName, true);
	}
	
	public boolean isParsableTextAsString(int step) {
		return true;
	}
	
	public void updateParsableText(String replace, String replace2, int step) {
		if (getEventName() != null) {
			setEventName(getEventName().replaceAll(replace, replace2));
		}
	}
	
	public int getParseSteps() {
		return 1;
	}

	@Override
	public String[] getMissingParameterNames() {
		List<String> missing = new ArrayList<String>();
		
		// Null and whitespace-only names both report "eventName" as missing.
		if (eventName == null || eventName.trim().length() == 0) {
			missing.add("eventName");
		}
		
		String[] arr = new String[missing.size()];
		return missing.toArray(arr);
	}
	
}
