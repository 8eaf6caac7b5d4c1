/*
 * Holds an action that sets the tooltip of target elements from text that may be an expression.
 * getRealTooltip resolves that text through ExpressionResolver. toString picks between two bundle
 * templates, depending on whether the tooltip text has any non-space character. copyFrom carries
 * the text across, and one string parse step rewrites it.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.regex.Matcher;

public class SetTooltipAction extends BaseElementAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;

	private String tooltip;

	public SetTooltipAction() {
		super();
		// Registers "tooltip" with type "S", read back by getRealTooltip.
		setParameterType("tooltip", "S");
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "tarElemIds", "realTooltip" };
	}

	@Override
	protected void copyFrom(BaseEntity baseData) {
		super.copyFrom(baseData);

		if (baseData instanceof SetTooltipAction) {
			SetTooltipAction action = (SetTooltipAction) baseData;
			setTooltip(action.getTooltip());
		}
	}

	/**
	 * @return the tooltip
	 */
	public String getTooltip() {
		return tooltip;
	}

	/**
	 * @param tooltip
	 *            the tooltip to set
	 */
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getRealTooltip() {
		return ExpressionResolver.resolve(getTooltip(), isParameterAsString("tooltip"));
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.tooltip");
	}

	@Override
	public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		} else {

			String content = "";
			// A null, empty or whitespace-only tooltip uses the empty description, which has only
			// the element placeholder; otherwise quoteReplacement keeps $ or \ literal.
			if (tooltip != null && tooltip.trim().length() > 0) {
				content = BUNDLE.getString("behavior.action.set.tooltip.description").replaceFirst(
						"__elem__", StyleUtils.join(targetElementIds, ", ")).replaceFirst(
						"__tooltip__", Matcher.quoteReplacement(tooltip));
			} else {
				content = BUNDLE.getString("behavior.action.set.tooltip.empty.description")
						.replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", "));
			}

			return content;
		}
	}

	@Override
	public void updateParsableText(String oriText, String newText, int step) {
		if (getTooltip() != null) {
			// replaceAll reads oriText as a regex and newText as a replacement pattern, so special
			// characters act as pattern syntax.
			setTooltip(getTooltip().replaceAll(oriText, newText));
		}
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		// Always true, so the single step is parsed as string text.
		return true;
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

}
