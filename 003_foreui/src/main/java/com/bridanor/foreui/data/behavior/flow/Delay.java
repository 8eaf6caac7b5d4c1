package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.BaseAction;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.widget.expression.ExpressionResolver;

import java.util.regex.Matcher;

import javax.swing.Icon;

/**
 * A simple delay flow control.
 */
public class Delay extends BaseFlowControl implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Milliseconds kept as text so they can hold an expression; the default is 1000.
	 */
	private String delay = "1000";
	
	/**
	 * Default constructor.
	 */
	public Delay() {
		// "N" makes the delay resolve as code rather than as a quoted string.
		this.setParameterType("delay", "N");
	}
	
	@Override
	public boolean canAcceptChild(BaseEntity entity) {
		if (entity instanceof BaseLoop
				|| entity instanceof BaseBranch
				|| entity instanceof BaseAction
				|| entity instanceof Delay) {
			return true;
		}
		return false;
	}
	
	@Override
	protected void copyFrom(BaseEntity original) {
		// The original must be a Delay; any other type throws ClassCastException here.
		this.setDelay(((Delay)original).getDelay());
	}
	
	/**
	 * Get the delay time in milliseconds.
	 * 
	 * @return
	 */
	public String getDelay() {
		return delay;
	}

	/**
	 * Set the delay time in milliseconds.
	 * 
	 * @param delay
	 */
	public void setDelay(String delay) {
		this.delay = delay;
	}
	
	/**
	 * Get the real delay time after resolving expression.
	 * @return
	 */
	public String getRealDelay(){
		return ExpressionResolver.resolve(this.getDelay(), this.isParameterAsString("delay"));
	}

	@Override
	public String[] getParameterNames() {
		return new String[]{"realDelay"};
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
	public void updateParsableText(String textFrom, String textTo, int step) {
		// textFrom is a regular expression and textTo a replacement string, per String.replaceAll.
		if(getDelay()!=null){
			setDelay(getDelay().replaceAll(textFrom, textTo));
		}
	}

	/**
	 * Get the name of this delay. This is used while displaying in the GUI.
	 * 
	 * @return
	 */
	public static String getDelayName() {
		return BUNDLE.getString("behavior.delay");
	}

	/**
	 * Get the description of this delay. This is used while displaying in the GUI.
	 */
	@Override
	public String toString() {
		return BUNDLE.getString("behavior.delay.description").replaceFirst("__time__",
				Matcher.quoteReplacement(getDelay()));
	}

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_delay.png");
	}
}
