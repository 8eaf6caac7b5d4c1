/*
 * Holds the section index of an action that collapses an accordion section in target elements, and
 * describes it in localized text. The index is text registered as type "N". updateParsableText can
 * rewrite it, getRealIndex resolves it through ExpressionResolver, and getMissingParameterNames
 * flags it when blank. toString fills the target ids and the raw index into a bundle template.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Action for Collapse accordion element.
 *
 */
public class CollapseAccordionSectionAction extends BaseElementAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts null; toString with targets dereferences it, so it must be set before that runs.
	 */
	private String index = null;

	public CollapseAccordionSectionAction() {
		super();
		// Registers the type that getRealIndex reads back through isParameterAsString("index").
		setParameterType("index", "N");
	}
	
	@Override
	public String[] getParameterNames() {
		return new String[] { "tarElemIds", "realIndex" };
	}

	@Override
	protected void copyFrom(BaseEntity src) {
		super.copyFrom(src);
		// The index is copied only from another CollapseAccordionSectionAction, after base-class
		// copying.
		if (src instanceof CollapseAccordionSectionAction) {
			CollapseAccordionSectionAction casted = (CollapseAccordionSectionAction) src;
			this.setIndex(casted.getIndex());
		}
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public static String getActionName() {
		return BaseEntity.BUNDLE.getString("behavior.action.collapse.accordion.section");
	}

	@Override
	public String toString() {
		// No targets means only the action name is shown, and the index is not touched.
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		} else {

			// quoteReplacement keeps any "$" or "\" in the index text literal, so the template
			// receives exactly the stored text.
			String description = BUNDLE.getString("behavior.action.collapse.accordion.section.description")
			.replaceFirst("__elem__", StyleUtils.join(this.targetElementIds, ", "))
			.replaceFirst("__index__", Matcher.quoteReplacement(this.index));
			return description;
		}
	}

	@Override
	public void updateParsableText(String regexToMatch, String replaceWith, int step) {
		// Regex rewrite of the index via String.replaceAll; a null index is skipped and step is
		// ignored.
		if (getIndex() != null) {
			setIndex(getIndex().replaceAll(regexToMatch, replaceWith));
		}
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		// Always false, whatever type was registered for index, even though getRealIndex consults
		// that registered type.
		return false;
	}

	public String getRealIndex() {
		// Resolves the raw index text, so any rewrite from updateParsableText is included.
		return ExpressionResolver.resolve(getIndex(), isParameterAsString("index"));
	}

	@Override
	public String[] getMissingParameterNames() {
		// An index with any non-space text gives an empty array.
		List<String> lst = new ArrayList<String>();
		// A null or whitespace-only index counts as missing and is reported as "sectionIndex", not
		// "index".
		if (index == null || index.trim().length() == 0) {
			lst.add("sectionIndex");
		}
		return lst.toArray(new String[lst.size()]);
	}
}
