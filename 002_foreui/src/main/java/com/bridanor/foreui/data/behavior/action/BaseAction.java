/*
 * Base for behavior actions, which are leaves: canAcceptChild refuses every child, and each action
 * gets a default icon.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.behavior.BaseEntity;

import java.util.Stack;

import javax.swing.Icon;

public abstract class BaseAction extends BaseEntity {

	@Override
	public boolean canAcceptChild(BaseEntity entity) {
		return false;
	}

	public abstract String[] getParameterNames();
	
	/**
	 * By default returns the code unchanged and leaves the stack untouched; PauseAction overrides
	 * this.
	 */
	public String postProcessCode(String code, Stack<String> codeStack){
		return code;
	}
	@Override
    public Icon getPreferredIcon(){
		return AppResources.getIcon("behavior_action.png");
	}
}
