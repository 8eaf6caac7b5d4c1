package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.widget.expression.ExpressionResolver;

import java.util.regex.Matcher;

/**
 * A loop that runs a given number of times.
 */
public class CountLoop extends BaseLoop implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The number of times that the code in the loop should be executed. Use "-1" if the loop should call forever.
	 */
	private int count = 1;

	/**
	 * Loop interval.
	 */
	private int interval = 200;
	
	/**
	 * The raw count expression. If it is null, count is used instead.
	 */
	private String countExp = null;
	
	/**
	 * The raw interval expression. If it is null, interval is used instead.
	 */
	private String intervalExp = null;

	/**
	 * Default constructor.
	 */
	public CountLoop() {
		// Count and interval expressions are both marked "N" and resolve as code.
		this.setParameterType("countExp", "N");
		this.setParameterType("intervalExp", "N");
	}

	// Copy the properties of the given object to this.
	@Override
	protected void copyFrom(BaseEntity original) {
		if (original instanceof CountLoop == false) {
			return;
		}

		// The plain values are set first, then the expressions. The original's getters seed the
		// expressions, so the copied expressions always win.
		CountLoop countLoop = (CountLoop) original;
		this.setCount(countLoop.getCount());
		this.setInterval(countLoop.getInterval());
		this.setCountExp(countLoop.getCountExp());
		this.setIntervalExp(countLoop.getIntervalExp());
	}

	/**
	 * Get the interval of the loop.
	 * 
	 * @return
	 */
	public int getInterval() {
		return interval;
	}

	/**
	 * Set the interval of the loop.
	 * 
	 * @param interval
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * Get the number of times of the loop.
	 * 
	 * @return
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Set the number of times of the loop.
	 * 
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * Get raw count expression. It can be used as javascript expression.
	 * 
	 * @return
	 */
	public String getCountExp(){
		// Seeded from the int count on first read, so it is never null afterwards, and later
		// setCount calls no longer change it.
		if(this.countExp==null){
			this.countExp = String.valueOf(this.getCount());
		}
		return this.countExp;
	}
	
	/**
	 * Set raw count expression. It can be used as javascript expression.
	 * 
	 * @param countExp
	 */
	public void setCountExp(String countExp){
		this.countExp = countExp;
	}
	
	/**
	 * Get raw interval expression. IntervalExp can be used as javascript expression like count+1.
	 * 
	 * @return
	 */
	public String getIntervalExp() {
		if(intervalExp==null){
			intervalExp = String.valueOf(this.getInterval());
		}
		return intervalExp;
	}

	/**
	 * Set raw interval expression. IntervalExp can be used as javascript expression like count+1.
	 * 
	 * @param exp
	 */
	public void setIntervalExp(String exp) {
		this.intervalExp = exp;
	}
	
	/**
	 * Get real or resolved expression. It can be used as javascript expression.
	 * @return
	 */
	public String getRealCountExp(){
		return ExpressionResolver.resolve(this.getCountExp(), this.isParameterAsString("countExp"));
	}
	
	public String getRealIntervalExp(){
		return ExpressionResolver.resolve(this.getIntervalExp(), this.isParameterAsString("intervalExp"));
	}

	/**
	 * Get the name of this loop.
	 * 
	 * @return
	 */
	public static String getLoopName() {
		return BUNDLE.getString("behavior.loop.count");
	}

	/**
	 * Get the description of this loop. This is used while displaying in the GUI.
	 */
	@Override
	public String toString() {
		// -1 is compared with the raw text only. An expression that evaluates to -1 still gets the
		// counted description.
		if ("-1".equals(getCountExp())) {
			return BUNDLE.getString("behavior.loop.count.infinite.description").replaceFirst(
					"__interval__", Matcher.quoteReplacement(getIntervalExp()));
		} else {
			return BUNDLE.getString("behavior.loop.count.description").replaceFirst(
					"__count__", Matcher.quoteReplacement(getCountExp()))
					.replaceFirst(
							"__interval__", Matcher.quoteReplacement(getIntervalExp()));
		}
	}

	@Override
	public String[] getParameterNames() {
		return new String[]{"realCountExp", "realIntervalExp"};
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
		// getCountExp seeds itself, so this check always passes. Both fields take the same regex
		// replacement.
		if (getCountExp() != null) {
			setCountExp(getCountExp().replaceAll(textFrom, textTo));
		}
		
		if (getIntervalExp() != null) {
			setIntervalExp(getIntervalExp().replaceAll(textFrom, textTo));
		}
	}

	@Override
	public String getNextRoundCall() {
		if(getRealIntervalExp()==null || getRealIntervalExp().equals("0") || getRealIntervalExp().trim().isEmpty()){
			// Each round passes the index plus one. The emitted code expects <id>_i and <id>_loop
			// to exist in the generated script. The closure is needed because setTimeout with a
			// bare reference would pass no index. Example: id C1, interval 200 gives "200 > 0 ?
			// setTimeout(function(){ C1_loop(C1_i + 1); }, 200) : C1_loop(C1_i + 1);".
			return getEntityId() + "_loop(" + getEntityId() + "_i + 1);";
		}else{
			return getRealIntervalExp()+" > 0 ? setTimeout(function(){ " + getEntityId() + "_loop(" + getEntityId() + "_i + 1); }, "+getRealIntervalExp()+") : " + getEntityId() + "_loop(" + getEntityId() + "_i + 1);";
		}
	}
}
