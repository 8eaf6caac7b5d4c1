/*
 * Describes resizing target elements, with width, height and an optional animation duration kept
 * as raw text. Each real getter resolves its text through ExpressionResolver and passes whether
 * that parameter is registered as a string. isParsableTextAsString and updateParsableText share
 * three steps: 0 is width, 1 is height and 2 is duration. copyFrom carries all four settings
 * across, and getMissingParameterNames checks only width and height.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.expression.ExpressionResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Resizes the target elements to absolute or relative sizes, kept as unexpanded strings. The
 * default "+=0" for width and height is relative text, so both are registered as "S".
 */
public class ResizeAction extends BaseElementAction implements ParsableTextWrapper{
	private static final long serialVersionUID = 1L;
	private String newWidth = "+=0", newHeight = "+=0";
	private boolean includeChildren;
	/**
	 * Starts as null, which toString and getRealDuration treat like blank text.
	 */
	private String duration;

	public ResizeAction() {
		super();
		setParameterType("newWidth", "S");
		setParameterType("newHeight", "S");
		// The duration gets its own type, "N", which getRealDuration and step 2 read back through
		// isParameterAsString.
		setParameterType("duration", "N");
	}
	
	@Override
	public String[] getParameterNames() {
		// The names after the first match getters of this class: getRealNewWidth,
		// getRealNewHeight, getIncludeChildren and getRealDuration.
		return new String[] {"tarElemIds", "realNewWidth", "realNewHeight", "includeChildren", "realDuration"};
	}
	
	@Override
	protected void copyFrom(BaseEntity other) {
		super.copyFrom(other);
		if(other instanceof ResizeAction) {
			ResizeAction action = (ResizeAction) other;
			setNewWidth(action.getNewWidth());
			setNewHeight(action.getNewHeight());
			setIncludeChildren(action.getIncludeChildren());
			setDuration(action.getDuration());
		}
	}
	
	public static String getActionName() {
		return BUNDLE.getString("behavior.action.resize");
	}
	
	@Override
	public String toString() {
		if(targetElementIds == null || targetElementIds.size() == 0)
			return getActionName();
		// quoteReplacement keeps "$" and "\" in the size text literal, and String.valueOf shows a
		// null size as "null".
		String desc = BUNDLE.getString("behavior.action.resize.description").replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", ")).
				replaceFirst("__w__", Matcher.quoteReplacement(String.valueOf(newWidth))).replaceFirst("__h__", Matcher.quoteReplacement(String.valueOf(newHeight)));
		// The duration text is added only when the duration is not blank, as for MoveAction.
		if (duration != null && !duration.trim().isEmpty()) {
			desc += BUNDLE.getString("behavior.action.animation.duration").replaceFirst("__duration__", Matcher.quoteReplacement(duration));
		}
		return desc;
	}
	
	public String getNewWidth() {
		return newWidth;
	}
	public String getRealNewWidth() {
		// Follows the registered type: Plot.portBehaviorToV4 types older "+=" and "-=" values as "S".
		return ExpressionResolver.resolve(newWidth, isParameterAsString("newWidth"));
	}
	public void setNewWidth(String newWidth) {
		this.newWidth = newWidth;
	}

	public String getNewHeight() {
		return newHeight;
	}
	public String getRealNewHeight() {
		// Resolves the same way as getRealNewWidth, but reads the string flag registered for
		// "newHeight".
		return ExpressionResolver.resolve(newHeight, isParameterAsString("newHeight"));
	}
	public void setNewHeight(String newHeight) {
		this.newHeight = newHeight;
	}
	@Override
	public void loadPropertiesFromElement(BaseElement e) {
		// The int cast truncates toward zero, so a width of 80.9 becomes "80" and replaces any
		// relative text.
		setNewWidth(String.valueOf((int)e.getWidth()));
		setNewHeight(String.valueOf((int)e.getHeight()));
	}
	@Override
	public boolean isParsableTextAsString(int step) {
		// The steps match updateParsableText and getParseSteps.
		switch (step) {
		case 0:
			return isParameterAsString("newWidth");
		case 1:
			return isParameterAsString("newHeight");
		case 2:
			return isParameterAsString("duration");
		default:
			return false;
		}
	}
	@Override
	public void updateParsableText(String oldText, String newText, int step) {
		// Each step touches only its own field, so a step outside 0 to 2 changes nothing;
		// replaceAll reads oldText as a regular expression.
		if(step == 0 && getNewWidth() != null) {
			setNewWidth(getNewWidth().replaceAll(oldText, newText));
		}
		if(step == 1 && getNewHeight() != null) {
			setNewHeight(getNewHeight().replaceAll(oldText, newText));
		}
		if(step == 2 && getDuration() != null) {
			setDuration(getDuration().replaceAll(oldText, newText));
		}
	}
	@Override
	public int getParseSteps() {
		return 3;
	}
	public boolean getIncludeChildren() {
		return includeChildren;
	}
	public void setIncludeChildren(boolean includeChildren) {
		this.includeChildren = includeChildren;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getRealDuration() {
		// A null or blank duration gives the literal text "false", as for MoveAction.
		if (duration != null && !duration.trim().isEmpty()) {
			return ExpressionResolver.resolve(duration, isParameterAsString("duration"));
		}
		return "false";
	}
	@Override
	public String[] getMissingParameterNames() {
		List<String> errorList = new ArrayList<String>();
		// Only blank sizes are reported; a blank duration is allowed, since getRealDuration turns
		// it into "false".
		if (newWidth.trim().length() == 0) errorList.add("width");
		if (newHeight.trim().length() == 0) errorList.add("height");
		return errorList.toArray(new String[errorList.size()]);
	}
}
