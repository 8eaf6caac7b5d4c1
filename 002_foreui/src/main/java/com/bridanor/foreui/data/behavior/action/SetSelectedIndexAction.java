/*
 * Stores a behavior action that sets the selected item of a list-like element, keeping newIndex as
 * the element's own selected index plus one. loadPropertiesFromElement seeds newIndex and
 * supportNoneSelection from an ItemSelectableElement, copyFrom copies the target and the index,
 * and toString turns them into a label. getParameterNames lists only targetElementId and newIndex;
 * supportNoneSelection affects only the label.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;

public class SetSelectedIndexAction extends BaseElementAction {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 1. The value 0 means clearing the selection, but only when supportNoneSelection
	 * is true.
	 */
	private int newIndex = 1;
	private boolean supportNoneSelection = false;

	public SetSelectedIndexAction() {
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementId", "newIndex" };
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		if (entity instanceof SetSelectedIndexAction) {
			SetSelectedIndexAction a = (SetSelectedIndexAction) entity;
			setTargetElementId(a.getTargetElementId());
			setNewIndex(a.getNewIndex());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.selected.index");
	}

	@Override
	public String toString() {
		if (targetElementId == null) {
			return getActionName();
		} else {
			// If the element allows no selection, index 0 gives the clear label; otherwise 0 is
			// printed like any other index.
			if (isSupportNoneSelection() && getNewIndex() == 0) {
				return BUNDLE.getString("behavior.action.set.selected.index.clear.description").replaceFirst("__elem__", targetElementId);
			}
			return BUNDLE.getString("behavior.action.set.selected.index.description").replaceFirst("__elem__", targetElementId).replaceFirst("__index__", String.valueOf(newIndex));
		}
	}

	public int getNewIndex() {
		return newIndex;
	}

	public void setNewIndex(int newIndex) {
		this.newIndex = newIndex;
	}

	public boolean isSupportNoneSelection() {
		return supportNoneSelection;
	}

	public void setSupportNoneSelection(boolean supportNoneSelection) {
		this.supportNoneSelection = supportNoneSelection;
	}

	@Override
	public void loadPropertiesFromElement(BaseElement element) {
		// Elements that do not implement ItemSelectableElement leave both fields as they are.
		if (element instanceof ItemSelectableElement) {
			ItemSelectableElement el = (ItemSelectableElement) element;
			// Shifts by one: an element index of 0 stores 1, and -1 stores 0, which toString shows
			// as cleared when none-selection is supported.
			setNewIndex(el.getSelectedIndex() + 1);
			setSupportNoneSelection(el.supportNoneSelection());
		}
	}
}
