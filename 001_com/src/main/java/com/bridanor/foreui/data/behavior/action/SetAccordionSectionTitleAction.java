package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.expression.ExpressionResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Parsed in two steps: step 0 is the section index, which is not treated as a string, and step 1
 * is the title, which follows the registered type of "value".
 */
public class SetAccordionSectionTitleAction extends BaseElementAction implements ParsableTextWrapper{

	private static final long serialVersionUID = 1L;
	private String value;
	private String index = null;

	@Override
	public String[] getParameterNames() {
		return new String[] {"tarElemIds", "realIndex", "realValue"};
	}
	
	@Override
	protected void copyFrom(BaseEntity other) {
		super.copyFrom(other);
		if(other instanceof SetAccordionSectionTitleAction) {
			SetAccordionSectionTitleAction action = (SetAccordionSectionTitleAction) other;
			setValue(action.getValue());
			setIndex(action.getIndex());
		}
	}
	
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRealValue() {
		// Follows the registered type of "value", as isParsableTextAsString does for step 1.
		return ExpressionResolver.resolve(getValue(), isParameterAsString("value"));
	}
	
	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.accordion.title");
	}

	@Override
	public String toString() {
		if(targetElementIds == null || targetElementIds.size() == 0)
			return getActionName();
		// quoteReplacement keeps "$" and "\" literal; a missing index or value is shown as empty.
		return BUNDLE.getString("behavior.action.set.accordion.title.description").replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", ")).
				replaceFirst("__index__", Matcher.quoteReplacement(index == null ? "" : index)).
				replaceFirst("__value__", Matcher.quoteReplacement(value == null ? "" : value));
	}
	
	@Override
	public void updateParsableText(String oldText, String newText, int step) {
		// Step 0 rewrites only the index, and every other step rewrites only the title, matching
		// getParseSteps() returning 2.
		if(step == 0) {
			if(getIndex() != null) {
				setIndex(getIndex().replaceAll(oldText, newText));
			}
		} else {
			if(getValue() != null) {
				setValue(getValue().replaceAll(oldText, newText));
			}
		}
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		if(step == 0) return false;
		return isParameterAsString("value");
	}

	@Override
	public int getParseSteps() {
		return 2;
	}
	public String getRealIndex() {
		// The index is expanded with false, matching step 0 of isParsableTextAsString.
		return ExpressionResolver.resolve(getIndex(), false);
	}
	
	@Override
	public String[] getMissingParameterNames() {
		List<String> errorList = new ArrayList<String>();
		// Only the index is checked, so an empty title is accepted.
		if (index == null || index.trim().length() == 0) errorList.add("sectionIndex");
		return errorList.toArray(new String[errorList.size()]);
	}
}
