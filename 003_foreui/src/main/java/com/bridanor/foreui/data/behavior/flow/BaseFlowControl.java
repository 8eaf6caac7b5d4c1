package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * Base class of all flow control objects.
 */
public abstract class BaseFlowControl extends BaseEntity {
	/**
	 * Shared supertype that BranchCase.canAcceptChild checks, so every subclass can sit inside a
	 * case.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public BaseFlowControl() {
		super();
	}

}
