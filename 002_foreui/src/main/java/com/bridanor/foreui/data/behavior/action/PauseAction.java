/*
 * Action that waits for a delay, 1000 by default, and splits its generated code in two.
 * postProcessCode returns the first line and pushes the second line onto a shared stack.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.behavior.BaseEntity;

import java.util.Stack;

import javax.swing.Icon;

public class PauseAction extends BaseAction {
	private static final long serialVersionUID = 1L;

	/**
	 * Substituted as a plain number into the description's "__time__" marker and copied on clone.
	 */
	private int delay = 1000;

	@Override
	protected void copyFrom(BaseEntity source) {
		if (source instanceof PauseAction) {
			setDelay(((PauseAction)source).getDelay());
		}
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.pause");
	}

	@Override
	public String toString() {
		return BUNDLE.getString("behavior.action.pause.description").replaceFirst("__time__", String.valueOf(delay));
	}

	public String[] getParameterNames() {
		return new String[] { "delay" };
	}
	
	// keeps the first line and defers the second line onto the stack
	public String postProcessCode(String code, Stack<String> codeStack){
		// The code must have at least two lines, and any lines after the second are dropped. Each
		// kept line is trimmed and ends in a newline, so "  a \n b" returns "a\n" and pushes
		// "b\n".
		String[] strs = code.split("\\n");
		codeStack.push(strs[1].trim()+"\n");
		return strs[0].trim()+"\n";
	}
	
	@Override
    public Icon getPreferredIcon(){
		return AppResources.getIcon("behavior_action_pause.png");
	}
}
