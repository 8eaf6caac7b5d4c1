package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;

import javax.swing.Icon;

/**
 * This branches the operations into several execution paths.
 */
public class ParallelBranch extends BaseBranch{
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public ParallelBranch() {
		//There are two branch cases by default
		this.addChild(new BranchCase(BUNDLE.getString("behavior.branch.parallel.branch.prefix") + " 1"));
		// Two cases by default, numbered from 1. Added cases raise getBranchCount and change the
		// description.
		this.addChild(new BranchCase(BUNDLE.getString("behavior.branch.parallel.branch.prefix") + " 2"));
	}
	
	@Override
	protected void copyFrom(BaseEntity original) {
		//There are no properties to copy.
	}
	
	@Override
	public BranchCase[] getBranchCases() {
		// Every child must be a BranchCase, or toArray throws ArrayStoreException.
		return getChildEntities().toArray(new BranchCase[getChildEntities().size()]);
	}
	
	@Override
	public String[] getParameterNames() {
		return new String[]{"branchCount"};
	}

	/**
	 * Get number of branches.
	 * @return
	 */
	public int getBranchCount(){
		return this.getBranchCases().length;
	}
	
	/**
	 * Get the name of this branch. This is used while displaying in the GUI.
	 * 
	 * @return
	 */
	public static String getBranchName() {
		return BUNDLE.getString("behavior.branch.parallel");
	}
	
	/**
	 * Get the description of this branch. This is used while displaying in the GUI.
	 */
	@Override
	public String toString() {
		// The count is plain digits, so unlike the other descriptions it needs no
		// quoteReplacement.
		return BUNDLE.getString("behavior.branch.parallel.description").replaceFirst("__count__", String.valueOf(this.getBranchCount()));
	}

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_branch_parallel.png");
	}
}
