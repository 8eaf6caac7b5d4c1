/*
 * Holds a pause length as a number and as expression text, and splits its generated code so that
 * only the first line is emitted in place. The text falls back to the number the first time it is
 * read, and getRealDelayExp resolves that text through ExpressionResolver.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.widget.expression.ExpressionResolver;

import java.util.Stack;

public class PauseAction extends BaseAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;
	private int delay = 1000;
	private String delayExp = null;

	@Override
	protected void copyFrom(BaseEntity other) {
		if(other instanceof PauseAction) {
			PauseAction action = (PauseAction) other;
			setDelay(action.getDelay());
			setDelayExp(action.getDelayExp());
		}
	}
	
	public int getDelay() {
		return delay;
	}
	public void setDelay(int delay) {
		this.delay = delay;
	}
	public String getDelayExp() {
		// The fallback is cached: once getDelayExp has returned "1000", a later setDelay no longer
		// changes the text.
		if(delayExp == null) {
			delayExp = String.valueOf(getDelay());
		}
		return delayExp;
	}
	public void setDelayExp(String delayExp) {
		this.delayExp = delayExp;
	}
	public String getRealDelayExp() {
		return ExpressionResolver.resolve(getDelayExp(), false);
	}
	
	public static String getActionName() {
		return "";
	}
	@Override
	public String[] getParameterNames() {
		return new String[] {"realDelayExp"};
	}
	@Override
	public String postProcessCode(String generatedCode, Stack<String> appendAfterDummyTask) {
		// the first line is emitted here, the second one is deferred via the stack
		String[] lines = generatedCode.split("\\n");
		// generatedCode needs at least two lines, or lines[1] throws; lines past the second are
		// dropped, so "a;\nb;\nc;" returns "a;\n" and pushes "b;\n".
		appendAfterDummyTask.push(lines[1].trim() + "\n");
		return lines[0].trim() + "\n";
	}
	@Override
	public int getParseSteps() {
		return 1;
	}
	@Override
	public boolean isParsableTextAsString(int step) {
		return false;
	}
	@Override
	public void updateParsableText(String oldText, String newText, int step) {
		if(getDelayExp() != null) {
			setDelayExp(getDelayExp().replaceAll(oldText, newText));
		}
	}
}
