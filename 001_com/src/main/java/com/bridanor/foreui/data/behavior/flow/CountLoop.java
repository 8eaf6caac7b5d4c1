/*
 * Loop that runs a counted number of rounds with an interval between them. Count and interval each
 * have an int value (defaults 1 and 200) and a text form that is filled lazily from the int and
 * may then hold a placeholder expression. The real getters expand those texts and are the two
 * names listed by getParameterNames. A count text of -1 is described as infinite, and
 * getNextRoundCall emits script that reruns the loop with its counter raised by one after the
 * interval.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.regex.Matcher;

public class CountLoop extends BaseLoop implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;

	private int count = 1;
	private int interval = 200;
	private String countExp = null;
	private String intervalExp = null;
	
	public CountLoop() {
		
	}
	
	@Override
	protected void copyFrom(BaseEntity entity) {
		if (entity instanceof CountLoop) {
			CountLoop e = (CountLoop)entity;
			setCount(e.getCount());
			setInterval(e.getInterval());
			setCountExp(e.getCountExp());
			setIntervalExp(e.getIntervalExp());
		}
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCountExp() {
		// Lazily filled: count 1 gives "1". After that, setCount leaves the text unchanged, so the
		// result is never null.
		if (countExp == null) {
			countExp = String.valueOf(getCount());
		}
		return countExp;
	}

	public void setCountExp(String exp) {
		countExp = exp;
	}

	public String getIntervalExp() {
		if (intervalExp == null) {
			intervalExp = String.valueOf(getInterval());
		}
		return intervalExp;
	}

	public void setIntervalExp(String intervalExp) {
		this.intervalExp = intervalExp;
	}

	public String getRealCountExp() {
		return PlaceholderTemplate.expandTemplate(getCountExp(), false);
	}
	
	public String getRealIntervalExp() {
		return PlaceholderTemplate.expandTemplate(getIntervalExp(), false);
	}

	public static String getLoopName() {
		return BUNDLE.getString("behavior.loop.count");
	}
	
	@Override
	public String toString() {
		// Only the exact text -1 selects the infinite description; an expression that merely
		// evaluates to -1 does not.
		if ("-1".equals(getCountExp())) {
			return BUNDLE.getString("behavior.loop.count.infinite.description").replaceFirst("__interval__", Matcher.quoteReplacement(getIntervalExp()));
		}
		return BUNDLE.getString("behavior.loop.count.description")
				.replaceFirst("__count__", Matcher.quoteReplacement(getCountExp()))
				.replaceFirst("__interval__", Matcher.quoteReplacement(getIntervalExp()));
	}

	@Override
	public String[] getParameterNames() {
		return new String[] {"realCountExp", "realIntervalExp"};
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
		// Both null checks always pass, since the getters fill a null text before returning.
		if (getCountExp() != null) {
			setCountExp(getCountExp().replaceAll(searchFor, replaceTo));
		}
		if (getIntervalExp() != null) {
			setIntervalExp(getIntervalExp().replaceAll(searchFor, replaceTo));
		}
	}

	@Override
	public String getNextRoundCall() {
		// For entity id e5 and interval 200 this yields setTimeout(function(){ e5_loop(e5_i + 1);
		// }, 200); so the script must define e5_loop and a counter e5_i.
		return "setTimeout(function(){ " + getEntityId() + "_loop(" + getEntityId() + "_i + 1); }, " + getRealIntervalExp() + ");";
	}
	
}
