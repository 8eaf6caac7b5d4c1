/*
 * Holds the target elements and a row index for an action that deletes a table row; the index is
 * kept as text, starting at "1", so it may contain placeholders. getRealRowIndex expands
 * placeholders without escaping quotes, toString shows the raw index, and getMissingParameterNames
 * reports a blank index. The ParsableTextWrapper methods rewrite the raw index in a single rename
 * pass.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class DeleteTableRowAction extends BaseElementAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	private String rowIndex = "1";

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementIds", "realRowIndex" };
	}

	@Override
	protected void copyFrom(BaseEntity obj) {
		super.copyFrom(obj);
		if (obj instanceof DeleteTableRowAction) {
			setRowIndex(((DeleteTableRowAction) obj).getRowIndex());
		}
	}

	public String getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(String rowIndex) {
		this.rowIndex = rowIndex;
	}

	public String getRealRowIndex() {
		// Passes false to expandTemplate and skips escapeDoubleQuotationMarks, the same as
		// getRealIndex in the accordion action.
		return PlaceholderTemplate.expandTemplate(getRowIndex(), false);
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.delete.row");
	}

	@Override
	public String toString() {
		if (targetElementIds != null && targetElementIds.size() != 0) {
			return BUNDLE.getString("behavior.action.delete.row.description")
					.replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
					.replaceFirst("__index__", Matcher.quoteReplacement(rowIndex));
		} else {
			return getActionName();
		}
	}

	@Override
	public void updateParsableText(String oldValue, String newValue, int step) {
		if (getRowIndex() != null) {
			// oldValue is read as a regular expression, so a character such as . matches more than
			// itself; step is ignored because there is only one step.
			setRowIndex(getRowIndex().replaceAll(oldValue, newValue));
		}
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		return false;
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

	@Override
	public String[] getMissingParameterNames() {
		List<String> result = new ArrayList<String>();
		if (rowIndex.trim().length() == 0) result.add("rowIndex");
		return result.toArray(new String[result.size()]);
	}
}
