/*
 * Models a two-way branch that shows a prompt message, with a yes case at child index 0 and a no
 * case at index 1. The prompt is stored raw, typed "S" as a parameter, and resolved through
 * ExpressionResolver by getRealPromptMessage. setYesCase and setNoCase swap one slot and cut the
 * child list back to two entries. updateParsableText renames references in the prompt, which its
 * one parse step treats as string text.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import java.util.regex.Matcher;

import javax.swing.Icon;

public class UserDecisionBranch extends BaseBranch implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;

	private String promptMessage;

	/**
	 * Child order matters: setYesCase writes index 0 and setNoCase writes index 1, so the yes case
	 * must be added first.
	 */
	public UserDecisionBranch() {
		addChild(new BranchCase(BUNDLE.getString("behavior.branch.case.yes")));
		addChild(new BranchCase(BUNDLE.getString("behavior.branch.case.no")));
		setParameterType("promptMessage", "S");
	}

	@Override
	protected void copyFrom(BaseEntity copySource) {
		if (copySource instanceof UserDecisionBranch) {
			UserDecisionBranch branch = (UserDecisionBranch) copySource;
			setPromptMessage(branch.getPromptMessage());
		}
	}

	public void setNoCase(BranchCase bc) {
		// List.set needs the slot to exist. Calling this on a branch with fewer than two children
		// throws IndexOutOfBoundsException instead of appending.
		getChildEntities().set(1, bc);
		// Drops every child past the second, so a branch holding three cases ends with exactly yes
		// and no.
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
		// Only the first "__msg__" is replaced, and a null prompt shows as empty text.
		return BUNDLE.getString("behavior.branch.user.decision.description").replaceFirst("__msg__", Matcher.quoteReplacement(promptMessage == null ? "" : promptMessage));
	}

	@Override
	public BranchCase[] getBranchCases() {
		return getChildEntities().toArray(new BranchCase[getChildEntities().size()]);
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "realPromptMessage" };
	}

	public String getRealPromptMessage() {
		// The "promptMessage" parameter type, set to "S" in the constructor, decides the flag
		// passed to the resolver.
		return ExpressionResolver.resolve(getPromptMessage(), isParameterAsString("promptMessage"));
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
	public boolean isParsableTextAsString(int step) {
		return true;
	}

	@Override
	public void updateParsableText(String oldName, String newName, int step) {
		// As in SwitchBranch, oldName is matched as a regular expression across the whole prompt.
		if (getPromptMessage() != null) {
			setPromptMessage(getPromptMessage().replaceAll(oldName, newName));
		}
	}

}
