/*
 * Holds a custom event name for an action that has no target elements, and exposes it as
 * realCustomEventName. Every whitespace character in the name becomes an underscore before
 * placeholders are expanded with true, so "order done" yields "order_done". Text rewriting is one
 * regex pass over the name. getMissingParameterNames reports "eventName" for a null or blank name.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.Icon;

public class TriggerCustomEventAction extends BaseAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	private String customEventName;

	@Override
	public String[] getParameterNames() {
		String[] copy = { "realCustomEventName" };
		return copy;
	}

	@Override
	protected void copyFrom(BaseEntity source) {
		// No super.copyFrom call here; only the event name is copied.
		if (source instanceof TriggerCustomEventAction) {
			TriggerCustomEventAction m = (TriggerCustomEventAction) source;
			setCustomEventName(m.getCustomEventName());
		}
	}

	public String getRealCustomEventName() {
		// Whitespace is replaced before expansion, so whitespace that a placeholder's expanded
		// value brings in is not turned into underscores by this line.
		return PlaceholderTemplate
				.expandTemplate(getCustomEventName().replaceAll("\\s", "_"), true);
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
		// The description uses the raw name, with whitespace intact rather than underscored.
		return BUNDLE.getString("behavior.action.trigger.custom.event.description")
				.replaceFirst("__event__", Matcher.quoteReplacement(customEventName));
	}

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_action_trigger.png");
	}

	public boolean isParsableTextAsString(int step) {
		return true;
	}

	public void updateParsableText(String replace, String replace2, int step) {
		if (getCustomEventName() != null) {
			setCustomEventName(getCustomEventName().replaceAll(replace, replace2));
		}
	}

	public int getParseSteps() {
		return 1;
	}

	@Override
	public String[] getMissingParameterNames() {
		List<String> missing = new ArrayList<String>();
		
		if (customEventName == null || customEventName.trim().length() == 0) {
			missing.add("eventName");
		}
		
		String[] arr = new String[missing.size()];
		return missing.toArray(arr);
	}
}
