/*
 * Holds the target elements and a section index for an action that collapses an accordion section;
 * the index is kept as text so it can contain placeholders. getRealIndex expands placeholders
 * without escaping quotes, toString shows the raw index, and getMissingParameterNames flags a null
 * or blank index. The ParsableTextWrapper methods rewrite the raw index in one rename pass.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class CollapseAccordionSectionAction extends BaseElementAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts as null, which getMissingParameterNames reports until an index is set.
	 */
	private String index = null;

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementIds", "realIndex" };
	}

	@Override
	protected void copyFrom(BaseEntity obj) {
		super.copyFrom(obj);
		if (obj instanceof CollapseAccordionSectionAction) {
			setIndex(((CollapseAccordionSectionAction) obj).getIndex());
		}
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.collapse.accordion.section");
	}

	@Override
	public String toString() {
		if (targetElementIds != null && targetElementIds.size() != 0) {
			return BUNDLE.getString("behavior.action.collapse.accordion.section.description")
					.replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
					.replaceFirst("__index__", Matcher.quoteReplacement(index == null ? "" : index));
		} else {
			return getActionName();
		}
	}

	@Override
	public void updateParsableText(String oldValue, String newValue, int step) {
		if (getIndex() != null) {
			setIndex(getIndex().replaceAll(oldValue, newValue));
		}
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		// Returns false, marking the index as non-string text, unlike the row-data and snippet
		// actions.
		return false;
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

	public String getRealIndex() {
		return PlaceholderTemplate.expandTemplate(getIndex(), false);
	}

	@Override
	public String[] getMissingParameterNames() {
		List<String> result = new ArrayList<String>();
		// Both null and blank count as missing and are reported as sectionIndex; for example, "  "
		// trims to length 0.
		if (index == null || index.trim().length() == 0) result.add("sectionIndex");
		return result.toArray(new String[result.size()]);
	}
}
