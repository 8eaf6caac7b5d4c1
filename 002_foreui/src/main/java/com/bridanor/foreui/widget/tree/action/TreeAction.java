package com.bridanor.foreui.widget.tree.action;

/**
 * Contract for one tree edit; the result tells the caller whether the tree was changed.
 */
public interface TreeAction {
	
	/**
	 * perform the action.
	 * @return true if the action is executed, otherwise return false
	 */
	public boolean execute();

}
