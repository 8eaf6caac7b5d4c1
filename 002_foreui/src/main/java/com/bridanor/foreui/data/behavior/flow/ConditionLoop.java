/*
 * A loop entity configured by a condition expression and an interval that defaults to 200.
 * getLoopId gives each instance a hex id, and getRealExpression gives the parsed expression.
 * getParameterNames lists both, together with the interval.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import javax.swing.Icon;

public class ConditionLoop extends BaseLoop implements ParsableTextWrapper{

	private static final long serialVersionUID = 1L;
	
	private String expression;
	private int interval = 200;
	
	/**
	 * Copies expression and interval only from another ConditionLoop; children are untouched.
	 */
	@Override
	protected void copyFrom(BaseEntity s) {
		if (s instanceof ConditionLoop){
			ConditionLoop c = (ConditionLoop)s;
			setExpression(c.getExpression());
			setInterval(c.getInterval());
		}
	}

	public String getExpression(){
		return expression;
	}
	
	public void setExpression(String expression){
		this.expression = expression;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}
	
	public static String getLoopName(){
		return BUNDLE.getString("behavior.loop.condition");
	}
	
	/**
	 * Fills the __expression__ and __interval__ placeholders; interval 200 gives "200", and a null
	 * expression becomes empty.
	 */
	@Override
	public String toString(){
		return 
			BUNDLE.getString("behavior.loop.condition.description")
				.replaceFirst("__expression__", getExpression() == null ? "" : getExpression())
				.replaceFirst("__interval__", String.valueOf(interval));
	}

	/**
	 * Each name matches a getter here: getLoopId, getRealExpression and getInterval.
	 */
	@Override
	public String[] getParameterNames() {
		return new String[]{"loopId", "realExpression", "interval"};
	}
	public String getRealExpression(){
		return Property.getParsedExpression(expression);

	}
	
	/**
	 * "l" plus the hex of the absolute identity hash, so hash 255 gives "lff"; a copied loop is a
	 * new object and gets a different id.
	 */
	public String getLoopId(){
		return String.format("l%x", Math.abs(System.identityHashCode(this)));
	}
	
	@Override
	public void updateParsableText(String originalText, String newText, int level) {
		setExpression(getExpression().replaceAll(originalText, newText));
	}

	public boolean isParsableTextAsString(int level) {
		return false;
	}

	public int getParseSteps() {
		return 1;
	}
	
	public Icon getPreferredIcon() {
		return AppResources.getIcon("behavior_loop_cond.png");
	}



}
