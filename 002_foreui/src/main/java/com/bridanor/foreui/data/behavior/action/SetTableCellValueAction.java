/*
 * Holds a behavior action that writes a value into one cell of the table element named by
 * targetElementId. Row and column are plain ints that start at 1. The value is stored raw and
 * published as realValue after Property.getParsedExpressionAsString. The value is also the one
 * parsable text that updateParsableText rewrites.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

public class SetTableCellValueAction extends BaseElementAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;
	/**
	 * Both coordinates default to 1 and are printed unchanged in the label.
	 */
	private int row = 1;
	private int col = 1;
	private String value;

	public SetTableCellValueAction() {
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementId", "row", "col", "realValue" };
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		// Copies row, column and value from another instance of this class and ignores other
		// entity types.
		if (entity instanceof SetTableCellValueAction) {
			SetTableCellValueAction a = (SetTableCellValueAction) entity;
			setRow(a.getRow());
			setCol(a.getCol());
			setValue(a.getValue());
		}
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRealValue() {
		return Property.getParsedExpressionAsString(getValue());
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.table.cell.value");
	}

	@Override
	public String toString() {
		if (targetElementId == null) {
			return getActionName();
		} else {
			// Placeholders are filled in the order __elem__, __row__, __col__, __value__; for
			// example, row 2, col 3 and value x put 2, 3 and x into the first occurrence of each.
			return BUNDLE.getString("behavior.action.set.table.cell.value.description")
					.replaceFirst("__elem__", targetElementId)
					.replaceFirst("__row__", String.valueOf(row))
					.replaceFirst("__col__", String.valueOf(col))
					.replaceFirst("__value__", value);
		}
	}

	/**
	 * The index is unused because there is only one parse step; every regex match in the value is
	 * replaced.
	 */
	public void updateParsableText(String regex, String replacement, int index) {
		setValue(getValue().replaceAll(regex, replacement));
	}

	public boolean isParsableTextAsString(int index) {
		return true;
	}

	public int getParseSteps() {
		return 1;
	}
}
