/*
 * Describes a behavior action that sets a check box, named by targetElementId, to selected,
 * unselected or the state chosen by -1, optionally together with its siblings. The settings are
 * plain bean properties: getParameterNames lists them by property name, copyFrom takes them from
 * another instance of this class, and toString builds a readable label from BUNDLE templates.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;

public class SelectCheckBoxAction extends BaseElementAction {
	private static final long serialVersionUID = 1L;
	/**
	 * The default -1 makes toString use the toggle template; 1 picks the select wording, and any
	 * other value, such as 0, picks the unselect wording.
	 */
	private int selected = -1;
	private boolean includeSiblings;

	public SelectCheckBoxAction() {
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementId", "selected", "includeSiblings" };
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.select.check.box");
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		// Entities of any other class are ignored, so this action stays unchanged.
		if (entity instanceof SelectCheckBoxAction) {
			SelectCheckBoxAction a = (SelectCheckBoxAction) entity;
			setTargetElementId(a.getTargetElementId());
			setSelected(a.getSelected());
			setIncludeSiblings(a.getIncludeSiblings());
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
		if (targetElementId == null) {
			return getActionName();
		} else {
			// With -1 only __elem__ is filled in, because the toggle template has no __select__
			// slot to fill.
			if (selected == -1) {
				return BUNDLE.getString("behavior.action.select.check.box.toggle")
						.replaceFirst("__elem__", targetElementId);
			}
			return BUNDLE.getString("behavior.action.select.check.box.description")
					.replaceFirst(
							"__select__",
							(selected == 1 ? BUNDLE.getString("behavior.action.select.check.box.select") : BUNDLE
									.getString("behavior.action.select.check.box.unselect")))
					.replaceFirst("__elem__", targetElementId);
		}
	}
}
