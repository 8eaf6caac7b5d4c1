/*
 * A multi-way branch over one expression. The constructor adds a single default BranchCase at
 * index 0, and further cases are added as children after it. getBranchCases returns all of them in
 * child order. The expression is exposed in parsed form through getRealExpression, named
 * realExpression by getParameterNames.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import javax.swing.Icon;

public class SwitchBranch extends BaseBranch implements ParsableTextWrapper{

	private static final long serialVersionUID = 1L;
	
	private String expression;
	
	/**
	 * Unlike ConditionBranch, there is no fixed second case, so the case count is whatever
	 * children are added.
	 */
	public SwitchBranch(){
		addChild(new BranchCase(BUNDLE.getString("behavior.branch.switch.case.default")));
	}
	
	@Override
	protected void copyFrom(BaseEntity s) {
		if (s instanceof SwitchBranch){
			setExpression(((SwitchBranch)s).getExpression());
		}
	}
	
	public String getExpression(){
		return expression;
	}
	
	public void setExpression(String expression){
		this.expression = expression;
	}

	/**
	 * Assumes every child is a BranchCase, the only kind BaseBranch accepts; toArray fills an
	 * array sized to the child count.
	 */
	@Override
	public BranchCase[] getBranchCases() {
		return getChildEntities().toArray(new BranchCase[getChildEntities().size()]);
	}
	
	public String getRealExpression(){
		if (expression == null){
			return "";
		}else{
			return Property.getParsedExpression(expression);
		}
	}

	@Override
	public String[] getParameterNames() {
		return new String[]{"realExpression"};
	}
	
	@Override
	public void updateParsableText(String originalText, String newText, int level) {
		setExpression(getExpression().replaceAll(originalText, newText));
	}
	public static String getBranchName(){
		return BUNDLE.getString("behavior.branch.switch");
	}
	
	/**
	 * Fills __switch__ with the expression, or with empty text when none is set.
	 */
	@Override
	public String toString(){
		return
			BUNDLE.getString("behavior.branch.switch.description")
				.replaceFirst("__switch__", getExpression() == null ? "" : getExpression());
	}

	@Override
	public Icon getPreferredIcon() {
		return AppResources.getIcon("behavior_branch_switch.png");
	}

	public boolean isParsableTextAsString(int level) {
		return false;
	}

	public int getParseSteps() {
		return 1;
	}
}
