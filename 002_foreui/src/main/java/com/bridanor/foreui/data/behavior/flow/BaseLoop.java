/*
 * Abstract parent of loop entities: a loop body may hold nested loops, branches and actions, but
 * not bare branch cases, and the loop icon is the default.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.BaseAction;

import javax.swing.Icon;

public abstract class BaseLoop extends BaseFlowControl{

	private static final long serialVersionUID = 1L;

	@Override
	public boolean canAcceptChild(BaseEntity child) {
		if (child instanceof BaseLoop) return true;
		if (child instanceof BaseBranch) return true;
		if (child instanceof BaseAction) return true;
		return false;
	}

	@Override
	public Icon getPreferredIcon() {
		return AppResources.getIcon("behavior_loop.png");
	}

}
