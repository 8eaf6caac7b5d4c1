/*
 * Common base for branch entities, which accept only BranchCase children and report them through
 * getBranchCases.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;

import javax.swing.Icon;

public abstract class BaseBranch extends BaseFlowControl {

	@Override
	public boolean canAcceptChild(BaseEntity c) {
		return c instanceof BranchCase;
	}
	
	public abstract BranchCase[] getBranchCases();

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_branch.png");
	}

}
