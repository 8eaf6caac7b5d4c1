/*
 * Adds a target element id for actions aimed at one element, plus a hook that fills their settings
 * from that element.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.element.BaseElement;

import javax.swing.Icon;

public abstract class BaseElementAction extends BaseAction {
	/**
	 * Read directly by subclasses' toString; null means no target is set, and they then show only
	 * the action name.
	 */
	protected String targetElementId;
	
	public String getTargetElementId() {
		return targetElementId;
	}
	
	public void setTargetElementId(String targetElementId) {
		this.targetElementId = targetElementId;
	}
	
	/**
	 * Does nothing by default; subclasses override it to copy values from the chosen element.
	 */
	public void loadPropertiesFromElement(BaseElement e){
		
	}
	@Override
    public Icon getPreferredIcon(){
		return AppResources.getIcon("behavior_action_element.png");
	}
}
