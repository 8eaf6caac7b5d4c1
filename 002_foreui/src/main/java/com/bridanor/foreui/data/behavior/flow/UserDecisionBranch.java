/*
 * A two-case branch built around a prompt message rather than an expression. As in
 * ConditionBranch, the constructor adds yes at index 0 and no at index 1, and setYesCase and
 * setNoCase replace those slots. The message is exposed through getRealMessage, which
 * getParameterNames names realMessage.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import java.util.regex.Matcher;

import javax.swing.Icon;

public class UserDecisionBranch extends BaseBranch implements ParsableTextWrapper{

	private static final long serialVersionUID = 1L;
	
	private String promptMessage;
	
	public UserDecisionBranch(){
		addChild(new BranchCase(BUNDLE.getString("behavior.branch.case.yes")));
		addChild(new BranchCase(BUNDLE.getString("behavior.branch.case.no")));
	}
	
	@Override
	protected void copyFrom(BaseEntity s) {
		if (s instanceof UserDecisionBranch){
			setPromptMessage(((UserDecisionBranch)s).getPromptMessage());
		}
	}

	/**
	 * Replaces the no case at index 1, then trims children from the end down to two; List.set
	 * throws if fewer than two exist.
	 */
	public void setNoCase(BranchCase desc){
		getChildEntities().set(1, desc);
		while (getChildEntities().size() > 2){
			getChildEntities().remove(getChildEntities().size() - 1);
		}
	}
	
	public void setYesCase(BranchCase desc){
		getChildEntities().set(0, desc);
		while (getChildEntities().size() > 2){
			getChildEntities().remove(getChildEntities().size() - 1);
		}
	}
	
	public String getPromptMessage() {
		return promptMessage;
	}

	public void setPromptMessage(String expression) {
		this.promptMessage = expression;
	}

	public static String getBranchName(){
		return BUNDLE.getString("behavior.branch.user.decision");
	}
	
	@Override
	public String toString(){
		// quoteReplacement keeps $ and backslashes in the message literal instead of letting
		// replaceFirst read them as group references.
		return 
			BUNDLE.getString("behavior.branch.user.decision.description")
				.replaceFirst("__msg__", Matcher.quoteReplacement(promptMessage == null ? "" : promptMessage));
	}
	
	@Override
	public BranchCase[] getBranchCases() {
		return getChildEntities().toArray(new BranchCase[getChildEntities().size()]);
	}

	@Override
	public String[] getParameterNames() {
		return new String[]{"realMessage"};
	}

	/**
	 * Uses the string form of parsing, where ConditionBranch uses getParsedExpression.
	 */
	public String getRealMessage(){
		return Property.getParsedExpressionAsString(getPromptMessage());
	}

	@Override
	public Icon getPreferredIcon() {
		return AppResources.getIcon("behavior_branch_user.png");
	}

	public int getParseSteps() {
		return 1;
	}

	public boolean isParsableTextAsString(int level) {
		return false;
	}

	/**
	 * level is ignored; replaceAll treats originalText as a regular expression.
	 */
	public void updateParsableText(String originalText, String newText, int level) {
		setPromptMessage(getPromptMessage().replaceAll(originalText, newText));
	}
	
}
