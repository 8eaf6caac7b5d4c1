/*
 * Holds the text for an action that appends a row to the target tables, and turns that text into
 * output when asked. The raw text stays in rowData. getRealRowData escapes double quotes and then
 * expands placeholders, and toString fills the bundle description with the target ids and the raw
 * text. The ParsableTextWrapper methods let a rename pass rewrite the raw text in place.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.regex.Matcher;

public class AppendTableRowAction extends BaseElementAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	private String rowData;

	@Override
	public String[] getParameterNames() {
		// Each name matches a getter on this class, so the second parameter is the expanded text
		// from getRealRowData, not the raw field.
		return new String[] { "targetElementIds", "realRowData" };
	}

	@Override
	protected void copyFrom(BaseEntity obj) {
		super.copyFrom(obj);
		if (obj instanceof AppendTableRowAction) {
			setRowData(((AppendTableRowAction) obj).getRowData());
		}
	}

	public String getRowData() {
		return rowData;
	}

	public void setRowData(String rowData) {
		this.rowData = rowData;
	}

	public String getRealRowData() {
		return PlaceholderTemplate.expandTemplate(escapeDoubleQuotationMarks(getRowData()), true);
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.append.row");
	}

	@Override
	public String toString() {
		if (targetElementIds != null && targetElementIds.size() != 0) {
			return BUNDLE.getString("behavior.action.append.row.description")
					.replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
					.replaceFirst("__data__", Matcher.quoteReplacement(rowData == null ? "" : rowData));
		} else {
			return getActionName();
		}
	}

	@Override
	public void updateParsableText(String oldValue, String newValue, int step) {
		if (getRowData() != null) {
			// oldValue is read as a regular expression and newValue as a replacement string; step
			// is ignored because getParseSteps reports a single step.
			setRowData(getRowData().replaceAll(oldValue, newValue));
		}
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		return true;
	}

	@Override
	public int getParseSteps() {
		return 1;
	}
}
