/*
 * Describes setting or toggling check boxes. copyFrom carries the sibling flag across, and the
 * selection state decides which description toString builds.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.util.StyleUtils;

public class SelectCheckBoxAction extends BaseElementAction {
	private static final long serialVersionUID = 1L;
	/**
	 * -1 means toggle, 1 means select, and any other value is described as unselect.
	 */
	private int selected = -1;
	private boolean includeSiblings;
	
	@Override
	public String[] getParameterNames() {
		// The names after the first match getSelected and getIncludeSiblings.
		return new String[] {"tarElemIds", "selected", "includeSiblings"};
	}
	
	public static String getActionName() {
		return BUNDLE.getString("behavior.action.select.check.box");
	}

	@Override
	protected void copyFrom(BaseEntity other) {
		super.copyFrom(other);
		if(other instanceof SelectCheckBoxAction) {
			SelectCheckBoxAction action = (SelectCheckBoxAction) other;
			setSelected(action.getSelected());
			setIncludeSiblings(action.getIncludeSiblings());
		}
	}
	
	public boolean getIncludeSiblings() {
		return includeSiblings;
	}
	public void setIncludeSiblings(boolean includeSiblings) {
		this.includeSiblings = includeSiblings;
	}
	public int getSelected() {
		return selected;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}
	@Override
	public String toString() {
		if(targetElementIds == null || targetElementIds.size() == 0)
			return getActionName();
		// Checked before the select case: -1 gives the toggle text with only the elements filled
		// in, while 1 picks the select word and 0 or any other number picks the unselect word.
		if(selected == -1) {
			return BUNDLE.getString("behavior.action.select.check.box.toggle").replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", "));
		}
		return BUNDLE.getString("behavior.action.select.check.box.description").replaceFirst("__select__", selected == 1 ? BUNDLE.getString("behavior.action.select.check.box.select") : BUNDLE.getString("behavior.action.select.check.box.unselect")).
				replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", "));
	}
}
