/*
 * Two-way branch on a prompt message. The constructor puts a yes case at child index 0 and a no
 * case at index 1, and setYesCase and setNoCase replace those slots and trim any extra children.
 * updateParsableText rewrites the raw message. getRealPromptMessage, the only name in
 * getParameterNames, passes the message through escapeDoubleQuotationMarks and then expands
 * placeholders with the flag set to true, which agrees with isParsableTextAsString returning true.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.regex.Matcher;

import javax.swing.Icon;

public class UserDecisionBranch extends BaseBranch implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	
	private String promptMessage;

	public UserDecisionBranch() {
		addChild(new BranchCase(BUNDLE.getString("behavior.branch.case.yes")));
		addChild(new BranchCase(BUNDLE.getString("behavior.branch.case.no")));
	}
	
	@Override
	protected void copyFrom(BaseEntity entity) {
		if (entity instanceof UserDecisionBranch) {
			UserDecisionBranch e = (UserDecisionBranch)entity;
			setPromptMessage(e.getPromptMessage());
		}
	}

	/**
	 * Needs both slots present. After replacing index 1, any children beyond two are removed from
	 * the end; for example, four children shrink to two.
	 */
	public void setNoCase(BranchCase bc) {
		getChildEntities().set(1, bc);
		while (getChildEntities().size() > 2) {
			getChildEntities().remove(getChildEntities().size() - 1);
		}
	}
	
	public void setYesCase(BranchCase bc) {
		getChildEntities().set(0, bc);
		while (getChildEntities().size() > 2) {
			getChildEntities().remove(getChildEntities().size() - 1);
		}
	}

	public String getPromptMessage() {
		return promptMessage;
	}

	public void setPromptMessage(String promptMessage) {
		this.promptMessage = promptMessage;
	}
	
	public static String getBranchName() {
		return BUNDLE.getString("behavior.branch.user.decision");
	}

	@Override
	public String toString() {
		// Reads the field directly: null becomes an empty slot, and quoteReplacement keeps $ and
		// backslashes literal.
		return BUNDLE.getString("behavior.branch.user.decision.description")
				.replaceFirst("__msg__", Matcher.quoteReplacement(promptMessage == null ? "" : promptMessage));
	}

	@Override
	public BranchCase[] getBranchCases() {
		// toArray throws ArrayStoreException if any child is not a BranchCase.
		return getChildEntities().toArray(new BranchCase[getChildEntities().size()]);
	}

	@Override
	public String[] getParameterNames() {
		return new String[] {"realPromptMessage"};
	}
	
	public String getRealPromptMessage() {
		return PlaceholderTemplate.expandTemplate(escapeDoubleQuotationMarks(getPromptMessage()), true);
	}

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_branch_user.png");
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

	@Override
	public boolean isParsableTextAsString(int parseStep) {
		return true;
	}

	@Override
	public void updateParsableText(String searchFor, String replaceTo, int parseStep) {
		// searchFor is a regular expression, and replaceTo is a replacement pattern in which $
		// refers to captured groups.
		if (getPromptMessage() != null) {
			setPromptMessage(getPromptMessage().replaceAll(searchFor, replaceTo));
		}
	}

}
