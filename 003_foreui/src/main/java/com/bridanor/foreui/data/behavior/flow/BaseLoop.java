package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.BaseAction;

import javax.swing.Icon;

/**
 * Base class of all loops.
 */
public abstract class BaseLoop extends BaseFlowControl {
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public BaseLoop() {
		super();
	}

	/**
	 * A loop body takes loops, branches, actions and delays, but not a bare BranchCase; cases are
	 * accepted only by branches.
	 */
	@Override
	public boolean canAcceptChild(BaseEntity entity) {
		if (entity instanceof BaseLoop
				|| entity instanceof BaseBranch
				|| entity instanceof BaseAction
				|| entity instanceof Delay) {
			return true;
		}
		return false;
	}

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_loop.png");
	}

	/**
	 * Get the call to execute next round of the loop.
	 * 
	 * @return
	 */
	public abstract String getNextRoundCall();
}
