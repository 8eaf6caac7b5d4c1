/*
 * Base for actions that act on page elements, holding the list of target element ids that
 * subclasses print in toString and copy in copyFrom.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public abstract class BaseElementAction extends BaseAction {

	@Deprecated
	protected String targetElementId;
	protected List<String> targetElementIds = new ArrayList<String>();

	public String getTargetElementId() {
		return targetElementId;
	}

	public void setTargetElementId(String targetElementId) {
		// Replaces any existing targets, leaving a list that holds only the given id.
		this.targetElementIds.clear();
		this.targetElementIds.add(targetElementId);
	}

	public List<String> getTargetElementIds() {
		return targetElementIds;
	}

	public void setTargetElementIds(List<String> targetElementIds) {
		this.targetElementIds = targetElementIds;
	}

	@Override
	protected void copyFrom(BaseEntity obj) {
		if (obj instanceof BaseElementAction) {
			BaseElementAction action = (BaseElementAction) obj;
			// Without this check, copying an action onto itself would swap in an empty list and
			// then copy from that same empty list, losing every id; the fresh list also keeps the
			// two actions from sharing one list.
			if (this != action) {
				this.targetElementIds = new ArrayList<String>();
				this.targetElementIds.addAll(action.getTargetElementIds());
			}
		}
	}

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_action_element.png");
	}

	public void loadPropertiesFromElement(BaseElement element) {

	}

}
