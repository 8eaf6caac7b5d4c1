/*
 * Holds a progress value for an action on target elements, resolved through ExpressionResolver as
 * realValue. The constructor registers value with type "N", and getRealValue passes
 * isParameterAsString("value") to the resolver. copyFrom copies the value after the base fields,
 * and one rewrite step edits the value text.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.regex.Matcher;

public class SetProgressValueAction extends BaseElementAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;
	private String value;
	
	public SetProgressValueAction() {
		setParameterType("value", "N");
	}
	
	@Override
	public String[] getParameterNames() {
		return new String[] {"tarElemIds", "realValue"};
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		super.copyFrom(entity);
		if (entity instanceof SetProgressValueAction) {
			SetProgressValueAction src = (SetProgressValueAction)entity;
			setValue(src.getValue());
		}
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public String getRealValue() {
		return ExpressionResolver.resolve(getValue(), isParameterAsString("value"));
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.progress.value"); 
	}
	

	/**
	 * Without target elements the bare action name is returned; otherwise the joined IDs and the
	 * value text fill the description template.
	 */
	@Override public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		}
		return BUNDLE.getString("behavior.action.set.progress.value.description").replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", ")).replaceFirst("__value__", Matcher.quoteReplacement(value));
	}

	public void updateParsableText(String oldText, String newText, int step) {
		if (getValue() != null) {
			setValue(getValue().replaceAll(oldText, newText));
		}
	}

	/**
	 * Reports false for its single step whatever step is passed, unlike the actions here that
	 * return true.
	 */
	public boolean isParsableTextAsString(int step) {
		return false;
	}

	public int getParseSteps() {
		return 1;
	}
}
