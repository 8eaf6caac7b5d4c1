/*
 * A two-case branch driven by a condition expression. The constructor creates two BranchCase
 * children: index 0 is the true (yes) case and index 1 is the false (no) case. The getters and
 * setters for those cases rely on that order. The raw expression is edited through the
 * ParsableTextWrapper methods. Its parsed form comes from getRealExpression, which
 * getParameterNames lists as realExpression.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import javax.swing.Icon;

public class ConditionBranch extends BaseBranch implements ParsableTextWrapper{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Localized comparator labels; entry i matches COMPARATOR_SYMBOLS entry i, so index 2 pairs
	 * the greater label with " > ".
	 */
	public static final String[] COMPARATOR_NAMES=
		new String[]{
		BUNDLE.getString("condition.equal"),
		BUNDLE.getString("condition.not.equal"),
		BUNDLE.getString("condition.greater"),
		BUNDLE.getString("condition.greater.equal"),
		BUNDLE.getString("condition.less"),
		BUNDLE.getString("condition.less.equal")
		};
	/**
	 * Padded with spaces so a symbol can sit directly between two operands.
	 */
	public static final String[] COMPARATOR_SYMBOLS=
		new String[]{
		" == ",
		" != ",
		" > ",
		" >= ",
		" < ",
		" <= "
		};
	
	private String expression;
	
	public ConditionBranch(){
		addChild(new BranchCase(BUNDLE.getString("behavior.branch.case.yes")));
		addChild(new BranchCase(BUNDLE.getString("behavior.branch.case.no")));
	}
	
	@Override
	protected void copyFrom(BaseEntity s) {
		if (s instanceof ConditionBranch){
			setExpression(((ConditionBranch)s).getExpression());
		}
	}

	public String getExpression(){
		return expression;
	}
	
	public void setExpression(String expression){
		this.expression = expression;
	}
	
	/**
	 * Index 1 is the false case set by the constructor; List.get throws if fewer than two children
	 * exist.
	 */
	public BranchCase getFalseBranch(){
		return (BranchCase)getChildEntities().get(1);
	}
	
	public BranchCase getTrueBranch(){
		return (BranchCase)getChildEntities().get(0);
	}
	
	/**
	 * Replaces the false case, then drops children from the end until only the two cases remain,
	 * so four children become two.
	 */
	public void setFalseBranch(BranchCase desc){
		getChildEntities().set(1, desc);
		while (getChildEntities().size() > 2){
			getChildEntities().remove(getChildEntities().size() - 1);
		}
	}
	
	public void setTrueBranch(BranchCase desc){
		getChildEntities().set(0, desc);
		while (getChildEntities().size() > 2){
			getChildEntities().remove(getChildEntities().size() - 1);
		}
	}
	
	public static String getBranchName(){
		return BUNDLE.getString("behavior.branch.condition");
		}
	
	@Override
	public String toString(){
		return 
			BUNDLE.getString("behavior.branch.condition.description")
				.replaceFirst("__cond__", getExpression() == null ? "" : getExpression());
	}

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

	public boolean isParsableTextAsString(int level) {
		return false;
	}

	public int getParseSteps() {
		return 1;
	}
	
	public Icon getPreferredIcon() {
		return AppResources.getIcon("behavior_branch_cond.png");
	}

}
