/*
 * Multi-way branch on one expression. The constructor adds a default case as child 0, and any
 * further children form the other cases, which getBranchCases returns in child order.
 * getRealExpression expands the raw expression and is the only name that getParameterNames lists.
 * updateParsableText rewrites the raw expression, and toString shows it with null as empty.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.regex.Matcher;

import javax.swing.Icon;

public class SwitchBranch extends BaseBranch implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	
	private String expression;
	
	public SwitchBranch() {
		// The only case created here, so it sits first in the returned case array.
		addChild(new BranchCase(BUNDLE.getString("behavior.branch.switch.case.default")));
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		if (entity instanceof SwitchBranch) {
			SwitchBranch e = (SwitchBranch)entity;
			setExpression(e.getExpression());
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
		// toArray throws ArrayStoreException if a child is not a BranchCase.
		return getChildEntities().toArray(new BranchCase[getChildEntities().size()]);
	}
	
	public String getRealExpression() {
		// A null expression gives an empty string rather than reaching expandTemplate.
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
	public void updateParsableText(String searchFor, String replaceTo, int parseStep) {
		if (getExpression() != null) {
			// replaceAll treats searchFor as a regular expression and replaceTo as a replacement
			// where $ refers to captured groups.
			setExpression(getExpression().replaceAll(searchFor, replaceTo));
		}
	}
	
	public static String getBranchName() {
		return BUNDLE.getString("behavior.branch.switch");
	}

	@Override
	public String toString() {
		return BUNDLE.getString("behavior.branch.switch.description")
				.replaceFirst("__switch__", Matcher.quoteReplacement(getExpression() == null ? "" : getExpression()));
	}
	
	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_branch_switch.png");
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

	@Override
	public boolean isParsableTextAsString(int parseStep) {
		return false;
	}

}
