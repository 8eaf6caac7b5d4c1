/*
 * Describes moving target elements to new x and y positions. Each position is kept as text that is
 * either absolute or relative, with a "+=" or "-=" prefix. getRealNewX and getRealNewY expand that
 * text through PlaceholderTemplate and choose the expansion flag from the prefix.
 * updateParsableText rewrites the raw text in a single parse step, and getMissingParameterNames
 * reports blank coordinates.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class MoveAction extends BaseElementAction implements ParsableTextWrapper{

	private static final long serialVersionUID = 1L;
	/**
	 * Both default to "+=0", which is relative text and never blank, so a new action reports no
	 * missing parameters.
	 */
	private String newX = "+=0", newY = "+=0";
	private boolean includeChildren;
	
	@Override
	public String[] getParameterNames() {
		return new String[] {"targetElementIds", "realNewX", "realNewY", "includeChildren"};
	}
	
	@Override
	protected void copyFrom(BaseEntity other) {
		super.copyFrom(other);
		if(other instanceof MoveAction) {
			MoveAction action = (MoveAction) other;
			setNewX(action.getNewX());
			setNewY(action.getNewY());
			setIncludeChildren(action.getIncludeChildren());
		}
	}
	
	@Override
	public String toString() {
		if(targetElementIds == null || targetElementIds.size() == 0)
			return getActionName();
		// String.valueOf turns a null coordinate into "null", and quoteReplacement keeps "$" and
		// "\" in a value such as "+=$a" literal in the replacement.
		return BUNDLE.getString("behavior.action.move.description").replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", ")).
				replaceFirst("__x__", Matcher.quoteReplacement(String.valueOf(newX))).replaceFirst("__y__", Matcher.quoteReplacement(String.valueOf(newY)));
	}
	
	public String getNewX() {
		return newX;
	}
	public String getRealNewX() {
		// Relative text expands with true and anything else with false: "+=5" gives
		// expandTemplate("+=5", true), and "120" gives expandTemplate("120", false).
		if(newX.startsWith("+=") || newX.startsWith("-=")) {
			return PlaceholderTemplate.expandTemplate(newX, true);
		}
		return PlaceholderTemplate.expandTemplate(newX, false);
	}
	public void setNewX(String newX) {
		this.newX = newX;
	}

	public String getNewY() {
		return newY;
	}
	public String getRealNewY() {
		if(newY.startsWith("+=") || newY.startsWith("-=")) {
			return PlaceholderTemplate.expandTemplate(newY, true);
		}
		return PlaceholderTemplate.expandTemplate(newY, false);
	}
	public void setNewY(String newY) {
		this.newY = newY;
	}
	
	public boolean getIncludeChildren() {
		return includeChildren;
	}
	public void setIncludeChildren(boolean includeChildren) {
		this.includeChildren = includeChildren;
	}
	@Override
	public void loadPropertiesFromElement(BaseElement e) {
		// The int cast truncates toward zero, so an x of 12.7 becomes "12" and -3.5 becomes "-3",
		// replacing any relative text with an absolute value.
		setNewX(String.valueOf((int)e.getX()));
		setNewY(String.valueOf((int)e.getY()));
	}
	@Override
	public boolean isParsableTextAsString(int step) {
		return false;
	}
	@Override
	public void updateParsableText(String oldText, String newText, int step) {
		if(getNewX() != null) {
			// replaceAll reads oldText as a regular expression and newText as a replacement, so
			// their special characters are not literal; the step argument is ignored.
			setNewX(getNewX().replaceAll(oldText, newText));
		}
		if(getNewY() != null) {
			setNewY(getNewY().replaceAll(oldText, newText));
		}
	}
	@Override
	public int getParseSteps() {
		return 1;
	}
	
	public static String getActionName() {
		return BUNDLE.getString("behavior.action.move");
	}
	@Override
	public String[] getMissingParameterNames() {
		List<String> errorList = new ArrayList<String>();
		if (newX.trim().length() == 0) errorList.add("x");
		if (newY.trim().length() == 0) errorList.add("y");
		return errorList.toArray(new String[errorList.size()]);
	}
}
