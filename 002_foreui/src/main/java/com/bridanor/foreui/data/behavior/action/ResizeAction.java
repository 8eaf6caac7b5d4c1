/*
 * Action that resizes a target element to a new width and height. Sizes are stored as raw text
 * that may hold expressions. getRealNewWidth and getRealNewHeight return the text parsed by
 * Property.getParsedExpression, and updateParsableText rewrites the raw text by regex.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

public class ResizeAction extends BaseElementAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;

	/**
	 * Raw entries; null until set through a setter, copyFrom or loadPropertiesFromElement.
	 */
	private String newWidth;
	private String newHeight;

	@Override
	public String[] getParameterNames() {
		// Width and height are listed under their parsed getters rather than the raw fields.
		return new String[] { "targetElementId", "realNewWidth", "realNewHeight" };
	}

	@Override
	protected void copyFrom(BaseEntity source) {
		if (source instanceof ResizeAction) {
			ResizeAction target = (ResizeAction)source;
			setTargetElementId(target.getTargetElementId());
			setNewWidth(target.getNewWidth());
			setNewHeight(target.getNewHeight());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.resize");
	}

	@Override
	public String toString() {
		if (targetElementId == null) {
			return getActionName();
		}
		// String.valueOf prints an unset size as "null" instead of failing.
		return BUNDLE.getString("behavior.action.resize.description").replaceFirst("__elem__", targetElementId).replaceFirst("__w__", String.valueOf(newWidth)).replaceFirst("__h__",
				String.valueOf(newHeight));
	}

	public String getNewWidth() {
		return newWidth;
	}

	public String getRealNewWidth() {

		return Property.getParsedExpression(newWidth);
	}

	public void setNewWidth(String newWidth) {
		this.newWidth = newWidth;
	}

	public String getNewHeight() {
		return newHeight;
	}

	public String getRealNewHeight() {

		return Property.getParsedExpression(newHeight);
	}

	public void setNewHeight(String newHeight) {
		this.newHeight = newHeight;
	}

	@Override
	public void loadPropertiesFromElement(BaseElement e) {
		// The int cast drops fractions, so a width of 99.9 becomes "99".
		setNewWidth(String.valueOf((int)e.getWidth()));
		setNewHeight(String.valueOf((int)e.getHeight()));
	}

	@Override
	public boolean isParsableTextAsString(int columnIndex) {
		return false;
	}

	@Override
	public void updateParsableText(String replacePattern, String replaceWith, int currStep) {
		// Both sizes must already be set. The same pattern and replacement apply to each, and
		// currStep is ignored because getParseSteps reports one step.
		setNewWidth(getNewWidth().replaceAll(replacePattern, replaceWith));
		setNewHeight(getNewHeight().replaceAll(replacePattern, replaceWith));
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

}
