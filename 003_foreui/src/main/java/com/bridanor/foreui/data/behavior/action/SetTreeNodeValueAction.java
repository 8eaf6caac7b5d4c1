/*
 * Defines an action aimed at target elements that stores a tree row index and a node value as raw
 * expression text. The constructor registers the row as numeric and the value as string.
 * getRealRow and getRealValue pass each text to ExpressionResolver with its registered type. Text
 * rewriting runs in two steps: step 0 edits the row and any other step edits the value, and
 * isParsableTextAsString reports the matching type for each step.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class SetTreeNodeValueAction extends BaseElementAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	/**
	 * 节点值
	 */
	private String value;
	/**
	 * 树的节点索引
	 */
	private String row = null;

	public SetTreeNodeValueAction() {
		// These types decide what isParameterAsString returns: false for "row" and true for
		// "value". That flag is what getRealRow and getRealValue hand to the resolver.
		setParameterType("row", "N");
    	setParameterType("value", "S");
	}
	
	@Override
	public String[] getParameterNames() {
		return new String[] { "tarElemIds", "realRow", "realValue"};
	}
	@Override
	protected void copyFrom(BaseEntity source) {
		super.copyFrom(source);
		if (source instanceof SetTreeNodeValueAction) {
			SetTreeNodeValueAction action = (SetTreeNodeValueAction) source;
			setValue(action.getValue());
			setRow(action.getRow());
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
		return BUNDLE.getString("behavior.action.set.tree.node.value");
	}

	@Override
	public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		}
		else {
			// Each placeholder is replaced once. Matcher.quoteReplacement makes a $ or \ in the
			// row or value appear literally instead of being read as a group reference, and a null
			// row or value shows as an empty string.
			return BUNDLE.getString("behavior.action.set.tree.node.value.description")
			.replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", "))
			.replaceFirst("__row__", Matcher.quoteReplacement(getRow() == null ? "" : getRow()))
			.replaceFirst("__value__", Matcher.quoteReplacement(value == null ? "" : value));
		}
	}
	@Override
	public void updateParsableText(String regex, String replacement, int step) {
		// Step 0 rewrites the row and every other step number rewrites the value, matching
		// getParseSteps returning 2. A null field is left untouched.
		if (step == 0) {
			if (getRow() != null) {
				setRow(getRow().replaceAll(regex, replacement));
			}
		}
		else {
			if (getValue() != null) {
				setValue(getValue().replaceAll(regex, replacement));
			}
		}
	}
	@Override
	public boolean isParsableTextAsString(int step) {
		if (step == 0)
			return false;
		else
			return true;
	}
	@Override
	public int getParseSteps() {
		return 2;
	}
	public String getRow() {
		return row;
	}

	public void setRow(String rowIndex) {
		this.row = rowIndex;
	}
	/**
	 * 真实的节点索引
	 */
    public String getRealRow() {
		return ExpressionResolver.resolve(getRow(), isParameterAsString("row"));
	}
	@Override
	public String[] getMissingParameterNames() {
		List<String> names = new ArrayList<String>();
		// Only the row is checked, and it counts as missing when null or whitespace only. An empty
		// value is accepted, and the missing row is reported under the name "rowIndex".
		if (row == null || row.trim().length() == 0) {
			names.add("rowIndex");
		}
		return names.toArray(new String[names.size()]);
	}
}
