/*
 * Abstract parent of branch entities: subclasses supply their cases, BranchCase is the only child
 * kind accepted, and the branch icon is the default.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.behavior.BaseEntity;

import javax.swing.Icon;

public abstract class BaseBranch extends BaseFlowControl{

	public abstract BranchCase[] getBranchCases();

	@Override
	public boolean canAcceptChild(BaseEntity child) {
		if (child instanceof BranchCase) return true;
		return false;
	}

	@Override
	public Icon getPreferredIcon() {
		return AppResources.getIcon("behavior_branch.png");
	}
	
}
