package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.widget.expression.ExpressionResolver;

import java.util.regex.Matcher;

import javax.swing.Icon;

/**
 * Conditional branch.
 */
public class ConditionBranch extends BaseBranch implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;

	/**
	 * Display names of the comparators, in the same order as COMPARATOR_SYMBOLS.
	 */
	public static final String[] COMPARATOR_NAMES = {BUNDLE.getString("condition.equal"),
			BUNDLE.getString("condition.not.equal"),
			BUNDLE.getString("condition.greater"),
			BUNDLE.getString("condition.greater.equal"),
			BUNDLE.getString("condition.less"),
			BUNDLE.getString("condition.less.equal")};

	/**
	 * Javascript symbols of the comparators.
	 */
	public static final String[] COMPARATOR_SYMBOLS = {" == ", " != ", " > ", " >= ", " < ", " <= "};

	/**
	 * The condition. A simple javascript expression like a==b, a>b can be used.
	 */
	private String expression;

	/**
	 * Default constructor.
	 */
	public ConditionBranch() {
		// Prepare the true and false branch.
		addChild(new BranchCase(BUNDLE.getString("behavior.branch.case.yes")));
		// Child order is fixed: index 0 is the true case and index 1 the false case, as the
		// getters and setters below assume.
		addChild(new BranchCase(BUNDLE.getString("behavior.branch.case.no")));
		
		// "N" marks the expression as not a string, so getRealExpression resolves it as code.
		setParameterType("expression", "N");
	}

	// Copy the properties of the given object to this.
	@Override
	protected void copyFrom(BaseEntity original) {
		if (original instanceof ConditionBranch == false) {
			return;
		}
		
		this.setExpression(((ConditionBranch)original).getExpression());
	}

	/**
	 * Get the condition. A simple javascript expression like a==b, a>b can be used.
	 * 
	 * @return
	 */
	public String getExpression() {
		return expression;
	}

	/**
	 * Set the condition. A simple javascript expression like a==b, a>b can be used.
	 * 
	 * @param expression
	 */
	public void setExpression(String expression) {
		this.expression = expression;
	}

	/**
	 * Get the branch case which get executed if the condition does not hold.
	 * 
	 * @return
	 */
	public BranchCase getFalseBranch() {
		// Assumes both constructor cases are still present; with fewer children get(1) throws
		// IndexOutOfBoundsException.
		return (BranchCase) getChildEntities().get(1);
	}

	/**
	 * Get the branch case which get executed if the condition holds.
	 * 
	 * @return
	 */
	public BranchCase getTrueBranch() {
		return (BranchCase) getChildEntities().get(0);
	}

	/**
	 * Set the branch case which get executed if the condition does not hold.
	 * 
	 * @param falseBranch
	 */
	public void setFalseBranch(BranchCase falseBranch) {
		// Replacing a case also trims any children beyond the first two, so only the true/false
		// pair remains.
		getChildEntities().set(1, falseBranch);

		// Remove other items
		while (getChildEntities().size() > 2) {
			getChildEntities().remove(getChildEntities().size() - 1);
		}
	}

	/**
	 * Set the branch case which get executed if the condition holds.
	 * 
	 * @param trueBranch
	 */
	public void setTrueBranch(BranchCase trueBranch) {
		getChildEntities().set(0, trueBranch);

		// Remove other items
		while (getChildEntities().size() > 2) {
			getChildEntities().remove(getChildEntities().size() - 1);
		}
	}

	/**
	 * Get the name of this branch. This is used while displaying in the GUI.
	 * 
	 * @return
	 */
	public static String getBranchName() {
		return BUNDLE.getString("behavior.branch.condition");
	}

	/**
	 * Get the description of this branch. This is used while displaying in the GUI.
	 */
	@Override
	public String toString() {
		// quoteReplacement keeps $ and \ in the expression literal instead of treating them as
		// group references.
		return BUNDLE.getString("behavior.branch.condition.description").replaceFirst("__cond__",
				Matcher.quoteReplacement(getExpression() == null ? "" : getExpression()));
	}

	@Override
	public BranchCase[] getBranchCases() {
		return getChildEntities().toArray(new BranchCase[getChildEntities().size()]);
	}
	
	public String getRealExpression() {
		// An unset condition becomes an empty string instead of reaching the resolver.
		if (expression == null) {
			return "";
		}

		return ExpressionResolver.resolve(expression, isParameterAsString("expression"));
	}

	@Override
	public String[] getParameterNames() {
		// The name matches getRealExpression, the resolved form rather than the raw field.
		return new String[]{"realExpression"};
	}

	@Override
	public void updateParsableText(String textFrom, String textTo, int step) {
		if (getExpression() != null) {
			// textFrom is a regular expression and textTo a replacement string, as
			// String.replaceAll requires.
			setExpression(getExpression().replaceAll(textFrom, textTo));
		}
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		//There is only one step
		return false;
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_branch_cond.png");
	}

}
