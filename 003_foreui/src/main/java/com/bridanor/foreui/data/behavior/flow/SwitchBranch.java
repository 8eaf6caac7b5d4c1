/*
 * Models a switch branch in a behavior flow: one expression string plus a list of BranchCase
 * children, which starts with a single default case. getRealExpression resolves the expression
 * through ExpressionResolver when asked. updateParsableText renames references in it during its
 * one parse step, and toString puts it into a bundle template.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import java.util.regex.Matcher;

import javax.swing.Icon;

public class SwitchBranch extends BaseBranch implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;

	private String expression;

	/**
	 * Starts with one child, the default case. The expression parameter is recorded as type "N"
	 * under the key that getRealExpression later passes to isParameterAsString.
	 */
	public SwitchBranch() {
		addChild(new BranchCase(BUNDLE.getString("behavior.branch.switch.case.default")));
		setParameterType("expression", "N");
	}

	@Override
	protected void copyFrom(BaseEntity copySource) {
		// Only a SwitchBranch source copies its expression; any other source leaves this branch
		// unchanged.
		if (copySource instanceof SwitchBranch) {
			SwitchBranch sb = (SwitchBranch) copySource;
			setExpression(sb.getExpression());
		}
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	@Override
	public BranchCase[] getBranchCases() {
		return getChildEntities().toArray(new BranchCase[getChildEntities().size()]);
	}

	public String getRealExpression() {
		// A null expression returns an empty string and never reaches the resolver.
		if (expression == null) {
			return "";
		}
		return ExpressionResolver.resolve(expression, isParameterAsString("expression"));
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "realExpression" };
	}

	@Override
	public void updateParsableText(String oldName, String newName, int step) {
		// replaceAll reads oldName as a regular expression and replaces every match, and "$" or
		// "\" in newName keep their replacement meaning.
		if (getExpression() != null) {
			setExpression(getExpression().replaceAll(oldName, newName));
		}
	}

	public static String getBranchName() {
		return BUNDLE.getString("behavior.branch.switch");
	}

	@Override
	public String toString() {
		// quoteReplacement keeps "$" and "\" in the expression literal; only the first
		// "__switch__" in the template is replaced.
		return BUNDLE.getString("behavior.branch.switch.description").replaceFirst("__switch__", Matcher.quoteReplacement(getExpression() == null ? "" : getExpression()));
	}

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_branch_switch.png");
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		return false;
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

}
