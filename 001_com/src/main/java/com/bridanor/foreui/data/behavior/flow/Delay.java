/*
 * Flow step that waits for a time given as text, default 1000. The text may hold a placeholder
 * expression and is listed raw under the parameter name delay. A Delay accepts loops, branches,
 * actions and other delays as children.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.BaseAction;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import java.util.regex.Matcher;

import javax.swing.Icon;

public class Delay extends BaseFlowControl implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	
	private String delay = "1000";
	
	public Delay() {
		
	}

	@Override
	public boolean canAcceptChild(BaseEntity c) {
		return c instanceof BaseLoop || c instanceof BaseBranch || c instanceof BaseAction || c instanceof Delay;
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		// Expects a Delay; any other entity fails the cast with ClassCastException.
		setDelay(((Delay)entity).getDelay());
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	@Override
	public String[] getParameterNames() {
		return new String[] {"delay"};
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
		if (getDelay() != null) {
			// searchFor is a regular expression, so characters such as . or * in it match more
			// than themselves.
			setDelay(getDelay().replaceAll(searchFor, replaceTo));
		}
	}
	
	public static String getDelayName() {
		return BUNDLE.getString("behavior.delay");
	}

	@Override
	public String toString() {
		// The delay must be non-null here, because quoteReplacement needs a string.
		return BUNDLE.getString("behavior.delay.description").replaceFirst("__time__", Matcher.quoteReplacement(getDelay()));
	}
	
	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_delay.png");
	}

}
