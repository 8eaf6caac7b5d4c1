/*
 * Holds a column index for table target elements as text, so it can carry placeholders that are
 * expanded without the string flag when read as realIndex. loadPropertiesFromElement fills both
 * the index and the none-selection flag from a Table. toString then uses the two to choose between
 * a clear-selection and a select-column description. The index goes through one non-string parse
 * step and is reported missing when blank.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.ArrayList;
import java.util.List;

public class SetSelectedColumnAction extends BaseElementAction implements
		ParsableTextWrapper {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored 1-based, because loadPropertiesFromElement adds one to the table's selected column.
	 */
	private String index;

	/**
	 * When true, an index of "0" is described as clearing the selection.
	 */
	private boolean supportNoneSelection = false;

	public SetSelectedColumnAction() {
		super();
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementIds", "realIndex" };
	}

	@Override
	protected void copyFrom(BaseEntity other) {
		super.copyFrom(other);
		if (other instanceof SetSelectedColumnAction) {
			setIndex(((SetSelectedColumnAction) other).getIndex());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.selected.column");
	}

	@Override
	public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		} else {
			// The clear wording is chosen only when the flag is set and the index is exactly "0";
			// with the flag off, "0" is shown as an ordinary index.
			if (isSupportNoneSelection() && "0".equals(getIndex())) {
				return BUNDLE
						.getString("behavior.action.set.selected.column.clear.description")
						.replaceFirst("__elem__",
								CssValueConverter.join(targetElementIds, ", "));
			} else {
				return BUNDLE
						.getString("behavior.action.set.selected.column.description")
						.replaceFirst("__elem__",
								CssValueConverter.join(targetElementIds, ", "))
						.replaceFirst("__index__", index);
			}
		}
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getRealIndex() {
		return PlaceholderTemplate.expandTemplate(getIndex(), false);
	}

	public boolean isSupportNoneSelection() {
		return supportNoneSelection;
	}

	public void setSupportNoneSelection(boolean supportNoneSelection) {
		this.supportNoneSelection = supportNoneSelection;
	}

	@Override
	public void loadPropertiesFromElement(BaseElement element) {
		if (element instanceof Table) {
			Table table = (Table) element;
			// A selected column of 2 stores "3". A selected column of -1 would store "0", the
			// index toString reads as clearing when none-selection is supported.
			setIndex(String.valueOf(table.getSelectedColumn() + 1));
			setSupportNoneSelection(table.supportNoneSelection());
		}
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

	@Override
	public boolean isParsableTextAsString(int parseStep) {
		return false;
	}

	@Override
	public void updateParsableText(String oldString, String newString,
			int parseStep) {
		if (getIndex() != null) {
			setIndex(getIndex().replaceAll(oldString, newString));
		}
	}

	@Override
	public String[] getMissingParameterNames() {
		List<String> missingParameters = new ArrayList<String>();
		// A blank or null index is reported under the name "column", not "index".
		if (index == null || index.trim().length() == 0) {
			missingParameters.add("column");
		}
		return missingParameters.toArray(new String[missingParameters.size()]);
	}
}
