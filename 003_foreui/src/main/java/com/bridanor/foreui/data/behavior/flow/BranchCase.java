/*
 * Holds one case of a branch: a description string that also serves as its display text, plus
 * child entities that canAcceptChild limits to flow controls, actions and delays. copyFrom
 * transfers only the description, and the case exposes no parameters.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.BaseAction;

import javax.swing.Icon;

/**
 * A branch case has a description. Inside the case, we can add flow controls and actions.
 */
public class BranchCase extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	private String caseDescription;
	
	public BranchCase() {
	}
	
	public BranchCase(String description){
		this.caseDescription = description;
	}
	
	@Override
	protected void copyFrom(BaseEntity original) {
		// Originals of any other type are ignored, so the current description stays as it is.
		if(original instanceof BranchCase == false){
			return;
		}
		
		this.setCaseDescription(((BranchCase)original).getCaseDescription());
	}

	/**
	 * Get the branch description.
	 * 
	 * @return
	 */
	public String getCaseDescription() {
		return caseDescription;
	}

	/**
	 * Set the branch description.
	 * 
	 * @param caseDescription
	 */
	public void setCaseDescription(String caseDescription) {
		this.caseDescription = caseDescription;
	}

	@Override
	public boolean canAcceptChild(BaseEntity entity) {
		// BranchCase itself is not a flow control, so a case cannot directly hold another case.
		if (entity instanceof BaseFlowControl || entity instanceof BaseBranch || entity instanceof BaseAction
				|| entity instanceof Delay) {
			return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		// Returns null when the case was made with the no-argument constructor and never given a
		// description.
		return getCaseDescription();
	}

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_branch_case.png");
	}

	@Override
	public String[] getParameterNames() {
		return new String[0];
	}
}
