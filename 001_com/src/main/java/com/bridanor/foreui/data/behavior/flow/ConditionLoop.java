/*
 * Loop entity holding a condition expression and an interval between rounds. The interval has an
 * int value with a default of 200, plus a text form, intervalExp, that is filled lazily from the
 * int and may later hold a placeholder expression. The real getters expand both texts and are the
 * names listed by getParameterNames, while updateParsableText rewrites the raw texts.
 * getNextRoundCall builds the script call that schedules the next round.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.regex.Matcher;

import javax.swing.Icon;

public class ConditionLoop extends BaseLoop implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	
	private String expression;
	private int interval = 200;
	private String intervalExp = null;
	
	public ConditionLoop() {
		
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		if (entity instanceof ConditionLoop) {
			ConditionLoop e = (ConditionLoop)entity;
			setExpression(e.getExpression());
			setInterval(e.getInterval());
			// Reading the source's getIntervalExp fills its text from its interval if that text
			// was still null.
			setIntervalExp(e.getIntervalExp());
		}
	}
	
	public String getExpression() {
		return expression;
	}
	
	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}
	
	public String getIntervalExp() {
		// Lazily filled: interval 200 gives "200". Once the text is set, later setInterval calls
		// no longer change it, and the result is never null.
		if (intervalExp == null) {
			intervalExp = String.valueOf(getInterval());
		}
		return intervalExp;
	}

	public void setIntervalExp(String intervalExp) {
		this.intervalExp = intervalExp;
	}

	public String getRealIntervalExp() {
		return PlaceholderTemplate.expandTemplate(getIntervalExp(), false);
	}

	public static String getLoopName() {
		return BUNDLE.getString("behavior.loop.condition");
	}
	
	@Override
	public String toString() {
		// A null expression shows as empty, and the interval text is never null here.
		return BUNDLE.getString("behavior.loop.condition.description")
				.replaceFirst("__expression__", Matcher.quoteReplacement(getExpression() == null ? "" : getExpression()))
				.replaceFirst("__interval__", Matcher.quoteReplacement(getIntervalExp()));
	}

	@Override
	public String[] getParameterNames() {
		return new String[] {"realExpression", "realIntervalExp"};
	}
	
	public String getRealExpression() {
		return PlaceholderTemplate.expandTemplate(expression, false);
	}

	@Override
	public void updateParsableText(String searchFor, String replaceTo, int parseStep) {
		if (getExpression() != null) {
			setExpression(getExpression().replaceAll(searchFor, replaceTo));
		}
		// This check always passes, because the getter fills a null text first.
		if (getIntervalExp() != null) {
			setIntervalExp(getIntervalExp().replaceAll(searchFor, replaceTo));
		}
	}
	
	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_loop_cond.png");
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
	public String getNextRoundCall() {
		// For entity id e5 and interval text 200 this yields setTimeout(e5_loop, 200); so the
		// generated script must define a function named by the id plus _loop.
		return "setTimeout(" + getEntityId() + "_loop, " + getRealIntervalExp() + ");";
	}
	
}
