/*
 * Holds an image source for target elements, kept raw for editing and expanded through
 * PlaceholderTemplate with the string flag set when read as realSrc. In its single parse step,
 * text rewriting treats the source as a string, which matches the true flag passed on expansion.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.regex.Matcher;

public class SetImageSourceAction extends BaseElementAction implements
		ParsableTextWrapper {

	private static final long serialVersionUID = 1L;

	private String src;

	public SetImageSourceAction() {
		super();
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementIds", "realSrc" };
	}

	@Override
	protected void copyFrom(BaseEntity other) {
		super.copyFrom(other);
		if (other instanceof SetImageSourceAction) {
			// The source is copied only when other is the same action type; for any other type the
			// current source is kept.
			setSrc(((SetImageSourceAction) other).getSrc());
		}
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}
	
	public String getRealSrc() {
		return PlaceholderTemplate.expandTemplate(getSrc(), true);
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.image.source");
	}

	@Override
	public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		} else {
			return BUNDLE
					.getString("behavior.action.set.image.source.description")
					.replaceFirst("__elem__",
							CssValueConverter.join(targetElementIds, ", "))
					.replaceFirst("__src__", Matcher.quoteReplacement(src));
		}
	}

	@Override
	public void updateParsableText(String oldString, String newString,
			int parseStep) {
		if (getSrc() != null) {
			// Each regex match of oldString in the source is replaced with newString; a null
			// source is left untouched.
			setSrc(getSrc().replaceAll(oldString, newString));
		}
	}

	@Override
	public boolean isParsableTextAsString(int parseStep) {
		return true;
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

}
