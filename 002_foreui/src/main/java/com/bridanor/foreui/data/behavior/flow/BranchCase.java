/*
 * One case of a branch, holding a description that toString uses as its label, plus the child
 * entities nested under it.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.BaseAction;

import javax.swing.Icon;

public class BranchCase extends BaseEntity{
	
	private static final long serialVersionUID = 1L;
	
	private String caseDescription;
	
	public BranchCase(){
	}

	public BranchCase(String caseDesc){
		this.caseDescription = caseDesc;
	}
	
	/**
	 * Copies only the description, and only from another BranchCase; children are left as they
	 * are.
	 */
	@Override
	protected void copyFrom(BaseEntity s) {
		if (s instanceof BranchCase){
			setCaseDescription(((BranchCase)s).getCaseDescription());
		}
	}
	
	public String getCaseDescription(){
		return caseDescription;
	}
	
	public void setCaseDescription(String desc){
		this.caseDescription = desc;
	}

	/**
	 * BaseFlowControl already covers branches and loops, so a case accepts those and actions, but
	 * not another BranchCase.
	 */
	@Override
	public boolean canAcceptChild(BaseEntity child) {
		if (child instanceof BaseFlowControl) return true;
		if (child instanceof BaseBranch) return true;
		if (child instanceof BaseAction) return true;
		return false;
	}
	
	@Override
	public String toString(){
		return getCaseDescription();
	}

	@Override
	public Icon getPreferredIcon() {
		return AppResources.getIcon("behavior_branch_case.png");
	}

}
