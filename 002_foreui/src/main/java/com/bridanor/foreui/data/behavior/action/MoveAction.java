/*
 * Action that moves a target element to a new x and y, optionally together with its children.
 * Coordinates are stored as raw text that may hold expressions. getRealNewX and getRealNewY return
 * that text parsed by Property.getParsedExpression, and updateParsableText rewrites the raw text
 * in place.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

public class MoveAction extends BaseElementAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;

	/**
	 * Raw text as entered or loaded; null until a setter, copyFrom or loadPropertiesFromElement
	 * sets it.
	 */
	private String newX;
	private String newY;
	private boolean includeChildren;

	@Override
	public String[] getParameterNames() {
		// The coordinate names match getRealNewX and getRealNewY, the parsed forms, rather than
		// the raw newX and newY.
		return new String[] { "targetElementId", "realNewX", "realNewY", "includeChildren" };
	}

	@Override
	protected void copyFrom(BaseEntity source) {
		if (source instanceof MoveAction) {
			MoveAction target = (MoveAction)source;
			setTargetElementId(target.getTargetElementId());
			setNewX(target.getNewX());
			setNewY(target.getNewY());
			setIncludeChildren(target.getIncludeChildren());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.move");
	}

	@Override
	public String toString() {
		if (targetElementId == null) {
			return getActionName();
		}
		// String.valueOf keeps this from failing when a coordinate is unset and prints "null" in
		// its place.
		return BUNDLE.getString("behavior.action.move.description").replaceFirst("__elem__", targetElementId).replaceFirst("__x__", String.valueOf(newX)).replaceFirst("__y__", String.valueOf(newY));
	}

	public String getNewX() {
		return newX;

	}

	public String getRealNewX() {

		return Property.getParsedExpression(newX);
	}

	public void setNewX(String newX) {
		this.newX = newX;
	}

	public String getNewY() {
		return newY;
	}

	public String getRealNewY() {

		return Property.getParsedExpression(newY);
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

	public void loadPropertiesFromElement(BaseElement e) {
		// Casting to int drops any fraction, so an element at x 12.7 gives "12".
		setNewX(String.valueOf((int)e.getX()));
		setNewY(String.valueOf((int)e.getY()));
	}

	@Override
	public boolean isParsableTextAsString(int columnIndex) {
		return false;
	}

	@Override
	public void updateParsableText(String replacePattern, String replaceWith, int currStep) {
		// Applies the same regex replacement to both raw coordinates, so both must already be set.
		// currStep is unused, since getParseSteps reports one step.
		setNewX(getNewX().replaceAll(replacePattern, replaceWith));
		setNewY(getNewY().replaceAll(replacePattern, replaceWith));
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

}
