/*
 * Holds the settings of an action that shows, hides or toggles target elements, with an optional
 * animation duration, and renders them as a localized description. The constructor registers
 * duration with type "N". That type is read back through isParameterAsString both when
 * getRealDuration resolves the text with ExpressionResolver and when isParsableTextAsString
 * answers. updateParsableText can rewrite the duration text in a single step before it is
 * resolved.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.regex.Matcher;

/**
 * Action to change visibility for elements.
 *
 */
public class ChangeVisibilityAction extends BaseElementAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;

	/**
	 * Picks the wording in toString: -1 selects the toggle text, 1 selects the visible state, and
	 * any other value, 0 included, selects the hidden state.
	 */
	private int visible = -1;

	private boolean includeChildren;

	private String duration;

	public ChangeVisibilityAction() {
		super();
		// Registers the type that getRealDuration and isParsableTextAsString both read back for
		// the duration text.
		setParameterType("duration", "N");
	}

	@Override
	public String[] getParameterNames() {
		// The last entry names the resolved duration from getRealDuration, not the raw duration
		// field.
		return new String[] { "tarElemIds", "visible", "includeChildren", "realDuration" };
	}

	@Override
	protected void copyFrom(BaseEntity src) {
		// Base-class copying runs first. The three fields here are copied only when src is also a
		// ChangeVisibilityAction; any other source leaves them as they were.
		super.copyFrom(src);
		if (src instanceof ChangeVisibilityAction) {
			ChangeVisibilityAction casted = (ChangeVisibilityAction) src;
			this.setVisible(casted.getVisible());
			this.setIncludeChildren(casted.getIncludeChildren());
			this.setDuration(casted.getDuration());
		}
	}

	public static String getActionName() {
		return BaseEntity.BUNDLE.getString("behavior.action.visibility");
	}

	@Override
	public String toString() {
		// With no targets the plain action name is returned, whatever visible and duration hold.
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		} else if (this.visible == -1) {
			String description = BUNDLE.getString("behavior.action.visibility.toggle").replaceFirst("__elem__",
					StyleUtils.join(this.targetElementIds, ", "));
			// The duration suffix is added only for non-blank text. quoteReplacement keeps a "$"
			// or "\" in it literal; otherwise a duration such as "$1" would be read by
			// replaceFirst as a group reference.
			if (duration != null && !duration.trim().isEmpty())
				description += BUNDLE.getString("behavior.action.animation.duration").replaceFirst("__duration__",
						Matcher.quoteReplacement(duration));
			return description;
		} else {
			// The target ids are joined with ", " into __elem__, and __state__ gets the visible
			// wording only when visible is exactly 1.
			String description = BUNDLE.getString("behavior.action.visibility.description")
					.replaceFirst("__elem__", StyleUtils.join(this.targetElementIds, ", "))
					.replaceFirst("__state__", this.visible == 1 ? BUNDLE.getString("behavior.action.visibility.visible")
							: BUNDLE.getString("behavior.action.visibility.hidden"));
			if (duration != null && !duration.trim().isEmpty())
				description += BUNDLE.getString("behavior.action.animation.duration").replaceFirst("__duration__",
						Matcher.quoteReplacement(duration));
			return description;
		}
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public boolean getIncludeChildren() {
		return this.includeChildren;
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
		// Null or whitespace-only duration yields the literal "false" without resolving; for
		// example "  " gives "false", while "500" is resolved using the registered type.
		return getDuration() == null || getDuration().trim().isEmpty() ? "false"
				: ExpressionResolver.resolve(getDuration(), isParameterAsString("duration"));
	}

	@Override
	public void updateParsableText(String regexToMatch, String replaceWith, int step) {
		// Only duration is rewritten, with String.replaceAll rules for both arguments; the step
		// argument is ignored and null text is left alone.
		if (getDuration() != null) {
			setDuration(getDuration().replaceAll(regexToMatch, replaceWith));
		}
	}

	@Override
	public int getParseSteps() {
		// A single parse step, matching the one text field that updateParsableText rewrites.
		return 1;
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		return isParameterAsString("duration");
	}
}
