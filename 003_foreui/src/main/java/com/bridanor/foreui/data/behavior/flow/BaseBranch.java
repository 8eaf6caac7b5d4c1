package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;

import javax.swing.Icon;

/**
 * Base class of all branches.
 */
public abstract class BaseBranch extends BaseFlowControl {
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public BaseBranch() {
		super();
	}

	/**
	 * Only BranchCase entities are accepted as direct children; every other type returns false.
	 */
	@Override
	public boolean canAcceptChild(BaseEntity entity) {
		if (entity instanceof BranchCase) {
			return true;
		}
		return false;
	}

	/**
	 * The branch cases of this branch.
	 * 
	 * @return
	 */
	public abstract BranchCase[] getBranchCases();

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_branch.png");
	}
}
