/*
 * Holds a 1-based column index for selecting a column on target elements, resolved through
 * ExpressionResolver as realIndex. loadPropertiesFromElement seeds the index and the
 * none-selection flag from a Table, and toString uses that flag to pick a separate clear-selection
 * description. The index is checked for presence by getMissingParameterNames and rewritten in a
 * single parse step.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class SetSelectedColumnAction extends BaseElementAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;

	private String index;
	/**
	 * When true, toString gives "0" its own description; it is set from a Table in
	 * loadPropertiesFromElement.
	 */
	private boolean supportNoneSelection = false;
	
	public SetSelectedColumnAction() {
		setParameterType("index", "N");
	}
	
	@Override
	public String[] getParameterNames() {
		return new String[] {"tarElemIds", "realIndex"};
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		super.copyFrom(entity);
		if (entity instanceof SetSelectedColumnAction) {
			SetSelectedColumnAction src = (SetSelectedColumnAction)entity;
			setIndex(src.getIndex());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.selected.column"); 
	}
	

	/**
	 * The empty-target check runs first, then the clear case, which matches only the exact string
	 * "0", so "00" or " 0" still use the indexed description.
	 */
	@Override 
	public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		}
		if (isSupportNoneSelection() && "0".equals(getIndex())) { // 递交参数为 1，因此 0 特指为取消全选
			return BUNDLE.getString("behavior.action.set.selected.column.clear.description").replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", "));
		}
		return BUNDLE.getString("behavior.action.set.selected.column.description").replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", ")).replaceFirst("__index__", Matcher.quoteReplacement(index));
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getRealIndex() {
		return ExpressionResolver.resolve(getIndex(), isParameterAsString("index"));
	}
	
	public boolean isSupportNoneSelection() {
		return supportNoneSelection;
	}

	public void setSupportNoneSelection(boolean supportNoneSelection) {
		this.supportNoneSelection = supportNoneSelection;
	}

	/**
	 * Adds 1 to the table's selected column, so column 2 gives index "3" and -1 gives "0";
	 * non-Table elements leave both fields unchanged.
	 */
	public void loadPropertiesFromElement(BaseElement element) {
		if (element instanceof Table) {
			Table table = (Table) element;
			setIndex(String.valueOf(table.getSelectedColumn() + 1));
			setSupportNoneSelection(table.supportNoneSelection());
		}
	}

	public int getParseSteps() {
		return 1;
	}

	public boolean isParsableTextAsString(int step) {
		return false;
	}

	/**
	 * The third argument is the step, ignored here since there is one step; oldStr is used as a
	 * regex.
	 */
	public void updateParsableText(String oldStr, String newStr, int index) {
		if (getIndex() != null) {
			setIndex(getIndex().replaceAll(oldStr, newStr));
		}
	}

	@Override
	public String[] getMissingParameterNames() {
		List<String> missingParameters = new ArrayList<String>();
		// A null or blank index is reported as the missing "column".
		if (index == null || index.trim().length() == 0) {
			missingParameters.add("column");
		}
		return missingParameters.toArray(new String[missingParameters.size()]);
	}
}
