/*
 * Holds a row expression and a value for an action aimed at target elements, and turns them into
 * runtime parameters. getParameterNames lists targetElementIds, realRow and realValue. realValue
 * escapes double quotation marks in the value and then expands placeholders with true; realRow
 * expands the row unescaped with false. The ParsableTextWrapper methods split text rewriting into
 * two steps: step 0 touches only the row, and step 1 touches only the value. copyFrom copies the
 * base-class fields before row and value.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class SetTreeNodeValueAction extends BaseElementAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	private String value;

	/**
	 * Starts as null, so getMissingParameterNames reports "rowIndex" until the row is set to
	 * non-blank text.
	 */
	private String row = null;

	@Override
	public String[] getParameterNames() {
		String[] copy = { "targetElementIds", "realRow", "realValue" };
		return copy;
	}

	@Override
	protected void copyFrom(BaseEntity source) {
		super.copyFrom(source);
		if (source instanceof SetTreeNodeValueAction) {
			SetTreeNodeValueAction n = (SetTreeNodeValueAction) source;
			setValue(n.getValue());
			setRow(n.getRow());
		}
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRealValue() {
		return PlaceholderTemplate.expandTemplate(escapeDoubleQuotationMarks(getValue()), true);
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.tree.node.value");
	}

	@Override
	public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		} else {
			// quoteReplacement keeps any $ or backslash in the row or value literal instead of
			// treating it as a group reference. A null row is shown as an empty string.
			return BUNDLE.getString("behavior.action.set.tree.node.value.description")
					.replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
					.replaceFirst("__row__", Matcher.quoteReplacement(getRow() == null ? "" : getRow()))
					.replaceFirst("__value__", Matcher.quoteReplacement(value));
		}
	}

	public boolean isParsableTextAsString(int step) {
		// Step 0 is the row, reported as non-string text; step 1 is the value, reported as a
		// string.
		if (step == 0) {
			return false;
		}
		return true;
	}

	public void updateParsableText(String replace, String replace2, int step) {
		if (step == 0) {
			if (getRow() != null) {
				// replaceAll reads replace as a regular expression and replace2 as a replacement
				// pattern, not as plain text.
				setRow(getRow().replaceAll(replace, replace2));
			}
		} else {
			if (getValue() != null) {
				setValue(getValue().replaceAll(replace, replace2));
			}
		}

	}

	public int getParseSteps() {
		return 2;
	}

	public String getRow() {
		return row;
	}

	public void setRow(String row) {
		this.row = row;
	}

	public String getRealRow() {
		return PlaceholderTemplate.expandTemplate(getRow(), false);
	}
	
	@Override
	public String[] getMissingParameterNames() {
		List<String> missing = new ArrayList<String>();
		
		// Whitespace-only text such as "  " trims to length 0 and counts as missing, just like
		// null.
		if (row == null || row.trim().length() == 0) {
			missing.add("rowIndex");
		}
		
		String[] arr = new String[missing.size()];
		return missing.toArray(arr);
	}

}
