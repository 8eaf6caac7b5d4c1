/*
 * Describes a behavior action that sets a radio button, named by targetElementId, to selected,
 * unselected or the state chosen by -1, with a flag for unselecting its siblings.
 * getParameterNames lists the bean properties that carry these settings, copyFrom takes them from
 * another instance of this class, and toString turns them into a label from BUNDLE templates.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;

public class SelectRadioButtonAction extends BaseElementAction {
	private static final long serialVersionUID = 1L;
	/**
	 * -1 is the default and selects the toggle label; 1 means the select wording, every other
	 * value the unselect wording.
	 */
	private int selected = -1;
	private boolean unselectSiblings;

	public SelectRadioButtonAction() {
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementId", "selected", "unselectSiblings" };
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.select.radio.button");
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		// Any other entity type is skipped and leaves this action as it was.
		if (entity instanceof SelectRadioButtonAction) {
			SelectRadioButtonAction a = (SelectRadioButtonAction) entity;
			setTargetElementId(a.getTargetElementId());
			setSelected(a.getSelected());
			setUnselectSiblings(a.getUnselectSiblings());
		}
	}

	public boolean getUnselectSiblings() {
		return unselectSiblings;
	}

	public void setUnselectSiblings(boolean unselectSiblings) {
		this.unselectSiblings = unselectSiblings;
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
			// For example, selected 0 skips this branch and puts the unselect text into
			// __select__, then the element id into __elem__.
			if (selected == -1) {
				return BUNDLE.getString("behavior.action.select.radio.button.toggle").replaceFirst("__elem__", targetElementId);
			}
			return BUNDLE.getString("behavior.action.select.radio.button.description").replaceFirst("__select__", (selected == 1 ? BUNDLE.getString("behavior.action.select.radio.button.select") : BUNDLE.getString("behavior.action.select.radio.button.unselect")))
					.replaceFirst("__elem__", targetElementId);
		}
	}
}
