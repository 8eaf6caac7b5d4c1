/*
 * Keeps a key and a value for a local-storage action on target elements, each resolved through
 * ExpressionResolver when read as realKey or realValue. Both fields are registered with the same
 * parameter type in the constructor, and isParameterAsString on each name decides how it is
 * resolved and how it is parsed. Text rewriting runs in two steps: step 0 edits the key and every
 * other step edits the value, with isParsableTextAsString answering per step in the same order.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.Icon;

public class SetLocalStorageDataAction extends BaseElementAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;
	private String key;
	private String value;
	
	public SetLocalStorageDataAction() {
		setParameterType("key", "S");
		setParameterType("value", "S");
	}
	
	@Override
	public String[] getParameterNames() {
		return new String[] {"tarElemIds", "realKey", "realValue"};
	}
	
	@Override
	protected void copyFrom(BaseEntity entity) {
		super.copyFrom(entity);
		if (entity instanceof SetLocalStorageDataAction) {
			SetLocalStorageDataAction src = (SetLocalStorageDataAction)entity;
			setKey(src.getKey());
			setValue(src.getValue());
		}
	}
	
	/**
	 * Accepts the numeric flag but stores nothing, so calling it changes no resolution.
	 */
	public void setNumeric(boolean numeric) {
		// do nothing
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getRealKey() {
		return ExpressionResolver.resolve(getKey(), isParameterAsString("key"));
	}
	
	public String getRealValue() {
		return ExpressionResolver.resolve(getValue(), isParameterAsString("value"));
	}
	
	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.local.storage.data");
	}
	
	/**
	 * Only a null key falls back to the bare action name, whatever the targets; a null value is
	 * shown as empty text and the target IDs are joined with ", ".
	 */
	@Override public String toString() {
		if (key == null) {
			return getActionName();
		}
		// quoteReplacement keeps '$' or '\' in the key and value literal inside the description.
		return BUNDLE.getString("behavior.action.set.local.storage.data.description").replaceFirst("__key__", Matcher.quoteReplacement(key)).replaceFirst("__value__", Matcher.quoteReplacement(getValue() == null ? "" : getValue())).replaceFirst("__id__", Joiner.on(", ").join(getTargetElementIds()));
	}
	
	/**
	 * regex and replacement follow String.replaceAll rules; step 0 targets the key, any other step
	 * number the value, and a null field is left as is.
	 */
	public void updateParsableText(String regex, String replacement, int step) {
		if (step == 0) {
			if (getKey() != null) {
				setKey(getKey().replaceAll(regex, replacement));
		}
		}
		else {
			if (getValue() != null) {
				setValue(getValue().replaceAll(regex, replacement));
			}
		}
	}

	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_action_property.png");
	}

	public boolean isParsableTextAsString(int step) {
		if (step == 0) {
			return isParameterAsString("key");
		}
		else {
			return isParameterAsString("value");
		}
	}
	
	public int getParseSteps() {
		return 2;
	}
	
	@Override
	public String[] getMissingParameterNames() {
		List<String> missingParameters = new ArrayList<String>();
		// A key that is null, empty or only whitespace is reported as the missing "dataKey".
		if (key == null || key.trim().length() == 0) {
			missingParameters.add("dataKey");
		}
		return missingParameters.toArray(new String[missingParameters.size()]);
	}
}
