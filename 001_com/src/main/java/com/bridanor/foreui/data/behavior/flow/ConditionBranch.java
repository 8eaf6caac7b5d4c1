/*
 * Two-way branch on an expression. The constructor adds a yes case at child index 0 and a no case
 * at index 1, and the true/false accessors read and replace those fixed slots. The expression is
 * stored raw, and placeholders are expanded only by getRealExpression, the only name that
 * getParameterNames lists. updateParsableText rewrites the raw expression in place, and toString
 * fills it into a localized description.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.regex.Matcher;

import javax.swing.Icon;

public class ConditionBranch extends BaseBranch implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	/**
	 * Parallel to COMPARATOR_SYMBOLS: index i names the operator at the same index, with six
	 * entries in each, so both arrays must keep the same order.
	 */
	public static final String[] COMPARATOR_NAMES = {BUNDLE.getString("condition.equal"), BUNDLE.getString("condition.not.equal"), 
			BUNDLE.getString("condition.greater"), BUNDLE.getString("condition.greater.equal"),
			BUNDLE.getString("condition.less"), BUNDLE.getString("condition.less.equal")};
	public static final String[] COMPARATOR_SYMBOLS = {" == ", " != ", " > ", " >= ", " < ", " <= "};
	
	private String expression;
	
	public ConditionBranch() {
		addChild(new BranchCase(BUNDLE.getString("behavior.branch.case.yes")));
		addChild(new BranchCase(BUNDLE.getString("behavior.branch.case.no")));
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		if (entity instanceof ConditionBranch) {
			ConditionBranch e = (ConditionBranch)entity;
			setExpression(e.getExpression());
		}
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	public BranchCase getFalseBranch() {
		return (BranchCase)getChildEntities().get(1);
	}
	
	public BranchCase getTrueBranch() {
		return (BranchCase)getChildEntities().get(0);
	}
	
	/**
	 * Needs at least two children, which the constructor provides; after replacing slot 1 it drops
	 * any children past the second, so four children shrink to two.
	 */
	public void setFalseBranch(BranchCase bc) {
		getChildEntities().set(1, bc);
		while (getChildEntities().size() > 2) {
			getChildEntities().remove(getChildEntities().size() - 1);
		}
	}
	
	public void setTrueBranch(BranchCase bc) {
		getChildEntities().set(0, bc);
		while (getChildEntities().size() > 2) {
			getChildEntities().remove(getChildEntities().size() - 1);
		}
	}

	public static String getBranchName() {
		return BUNDLE.getString("behavior.branch.condition");
	}
	
	@Override
	public String toString() {
		// quoteReplacement keeps $ and backslashes in the expression literal, and a null
		// expression yields an empty slot.
		return BUNDLE.getString("behavior.branch.condition.description")
				.replaceFirst("__cond__", Matcher.quoteReplacement(getExpression() == null ? "" : getExpression()));
	}

	@Override
	public BranchCase[] getBranchCases() {
		// toArray throws ArrayStoreException if any child is not a BranchCase.
		return getChildEntities().toArray(new BranchCase[getChildEntities().size()]);
	}
	
	public String getRealExpression() {
		if (expression == null) {
			return "";
		}
		return PlaceholderTemplate.expandTemplate(expression, false);
	}
	
	@Override
	public String[] getParameterNames() {
		return new String[] {"realExpression"};
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

	@Override
	public boolean isParsableTextAsString(int parseStep) {
		return false;
	}

	@Override
	public void updateParsableText(String searchFor, String replaceTo, int parseStep) {
		if (getExpression() != null) {
			// searchFor is a regular expression and replaceTo a replacement pattern, so $1 in
			// replaceTo inserts the first captured group.
			setExpression(getExpression().replaceAll(searchFor, replaceTo));
		}
	}
	
	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_branch_cond.png");
	}
}
