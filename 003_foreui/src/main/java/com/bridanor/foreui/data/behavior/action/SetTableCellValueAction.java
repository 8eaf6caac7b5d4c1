/*
 * Holds an action that writes a value into one table cell, picked by row and column expressions.
 * Each expression falls back lazily to the numeric row or column, which both default to 1. The
 * getRealRowExp, getRealColExp and getRealValue getters pass the texts to ExpressionResolver.
 * Parsing runs three steps in a fixed order: row, column, value. getMissingParameterNames checks
 * only the row and column texts.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class SetTableCellValueAction extends BaseElementAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;

	/**
	 * Fallback for rowExp; getRowExp turns it into text the first time rowExp is read while null.
	 */
	private int row = 1;

	/**
	 * Fallback for colExp, handled the same way as row.
	 */
	private int col = 1;

	// value
	private String value;

	/**
	 * Stays null until getRowExp fills it from row or setRowExp sets it.
	 */
	private String rowExp = null;

	private String colExp = null;

	public SetTableCellValueAction() {
		super();

		// init parameter type
		setParameterType("rowExp", "N");
		setParameterType("colExp", "N");
		// Row and column are numeric, "N", while the cell value is a string, "S".
		setParameterType("value", "S");
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "tarElemIds", "realRowExp", "realColExp", "realValue" };
	}

	@Override
	protected void copyFrom(BaseEntity baseData) {
		super.copyFrom(baseData);

		if (baseData instanceof SetTableCellValueAction) {
			SetTableCellValueAction action = (SetTableCellValueAction) baseData;
			// Reading the source's getRowExp and getColExp fills the source's own fields from its
			// row and column if unset, so the copy always receives non-null expressions.
			setRow(action.getRow());
			setCol(action.getCol());
			setValue(action.getValue());
			setRowExp(action.getRowExp());
			setColExp(action.getColExp());
		}
	}

	/**
	 * @return the col
	 */
	public int getCol() {
		return col;
	}

	/**
	 * @param col
	 *            the col to set
	 */
	public void setCol(int col) {
		this.col = col;
	}

	/**
	 * @return the row
	 */
	public int getRow() {
		return row;
	}

	/**
	 * @param row
	 *            the row to set
	 */
	public void setRow(int row) {
		this.row = row;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String getRealValue() {
		return ExpressionResolver.resolve(getValue(), isParameterAsString("value"));
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.table.cell.value");
	}

	@Override
	public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		} else {

			return BUNDLE
					.getString("behavior.action.set.table.cell.value.description")
					.replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", "))
					.replaceFirst("__row__", Matcher.quoteReplacement(getRowExp()))
					.replaceFirst("__col__", Matcher.quoteReplacement(getColExp()))
					.replaceFirst("__value__", Matcher.quoteReplacement(value));
		}
	}

	@Override
	public void updateParsableText(String oriText, String newText, int step) {
		// Step 0 is the row, 1 the column, 2 the value, matching getParseSteps; any other step
		// changes nothing.
		switch (step) {
		case 0:
			if (getRowExp() != null) {
				setRowExp(getRowExp().replaceAll(oriText, newText));
			}
			break;

		case 1:
			if (getColExp() != null) {
				setColExp(getColExp().replaceAll(oriText, newText));
			}
			break;

		case 2:
			if (getValue() != null) {
				setValue(getValue().replaceAll(oriText, newText));
			}
			break;
		}
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		// Row and column parse as numbers and the value as a string; steps outside 0 to 2 also
		// return true.
		switch (step) {
		case 0:
			return false;

		case 1:
			return false;

		case 2:
			return true;
		}
		return true;
	}

	@Override
	public int getParseSteps() {
		return 3;
	}

	public String getColExp() {
		// Worked example: with col 4 and no colExp, the first call stores and returns "4"; a later
		// setCol no longer changes colExp.
		if (colExp == null) {
			colExp = String.valueOf(getCol());
		}
		return colExp;
	}

	public void setColExp(String colExp) {
		this.colExp = colExp;
	}

	public String getRowExp() {
		if (rowExp == null) {
			rowExp = String.valueOf(getRow());
		}
		return rowExp;
	}

	public void setRowExp(String rowExp) {
		this.rowExp = rowExp;
	}

	public String getRealRowExp() {
		return ExpressionResolver.resolve(getRowExp(), isParameterAsString("rowExp"));
	}

	public String getRealColExp() {
		return ExpressionResolver.resolve(getColExp(), isParameterAsString("colExp"));
	}

	@Override
	public String[] getMissingParameterNames() {
		List<String> prms = new ArrayList<>();

		// A rowExp made only of spaces is reported as "rowIndex"; the value is not checked.
		if (getRowExp().trim().length() == 0) {
			prms.add("rowIndex");
		}

		if (getColExp().trim().length() == 0) {
			prms.add("columnIndex");
		}
		return prms.toArray(new String[prms.size()]);
	}

}
