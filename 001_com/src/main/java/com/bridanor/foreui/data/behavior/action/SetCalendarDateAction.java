/*
 * Describes setting the date of target calendars from raw text that getRealValue resolves through
 * ExpressionResolver. One parse step rewrites that text. getMissingParameterNames reports the text
 * as "date" when it is null or blank, so a new action, whose value starts as null, reports one
 * missing parameter.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.expression.ExpressionResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class SetCalendarDateAction extends BaseElementAction implements ParsableTextWrapper{

	private static final long serialVersionUID = 1L;
	private String value;

	@Override
	public String[] getParameterNames() {
		// The second name matches getRealValue, the resolved text, rather than the raw getValue.
		return new String[] {"tarElemIds", "realValue"};
	}
	
	@Override
	protected void copyFrom(BaseEntity other) {
		super.copyFrom(other);
		if(other instanceof SetCalendarDateAction) {
			SetCalendarDateAction action = (SetCalendarDateAction) other;
			setValue(action.getValue());
		}
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRealValue() {
		// Follows the registered type of "value", as isParsableTextAsString does.
		return ExpressionResolver.resolve(getValue(), isParameterAsString("value"));
	}
	
	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.calendar.date");
	}

	@Override
	public String toString() {
		if(targetElementIds == null || targetElementIds.size() == 0)
			return getActionName();
		// quoteReplacement keeps "$" and "\" in the date literal; a null value is shown as empty.
		return BUNDLE.getString("behavior.action.set.calendar.date.description").replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", ")).
				replaceFirst("__value__", Matcher.quoteReplacement(value == null ? "" : value));
	}
	
	@Override
	public void updateParsableText(String oldText, String newText, int step) {
		// A null value is left alone; otherwise oldText is read as a regular expression, and every
		// match is replaced, not only the first.
		if(getValue() != null) {
			setValue(getValue().replaceAll(oldText, newText));
		}
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		// Gives the same answer for any step, as there is only one.
		return isParameterAsString("value");
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

	@Override
	public String[] getMissingParameterNames() {
		List<String> errorList = new ArrayList<String>();
		// trim makes text of only spaces count as missing, so "  " reports "date".
		if (value == null || value.trim().length() == 0) errorList.add("date");
		return errorList.toArray(new String[errorList.size()]);
	}
}
