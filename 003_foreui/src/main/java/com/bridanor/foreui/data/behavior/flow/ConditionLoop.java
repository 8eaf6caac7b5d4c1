package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.widget.expression.ExpressionResolver;

import java.util.regex.Matcher;

import javax.swing.Icon;

/**
 * A conditional loop.
 */
public class ConditionLoop extends BaseLoop implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;

	/**
	 * Loop condition.
	 */
	private String expression;

	/**
	 * Loop interval, in millisecond.
	 */
	private int interval = 200;
	
	/**
	 * The raw interval expression.
	 */
	private String intervalExp = null;

	/**
	 * Default constructor.
	 */
	public ConditionLoop() {
		// Both the condition and the interval are marked "N", so they resolve as code, not quoted
		// strings.
		this.setParameterType("expression", "N");
		this.setParameterType("intervalExp", "N");
	}

	// Copy the properties of the given object to this.
	@Override
	protected void copyFrom(BaseEntity original) {
		if (original instanceof ConditionLoop == false) {
			return;
		}

		// The interval is copied before intervalExp; the original's getIntervalExp returns at
		// least the seeded interval, so the expression always overrides it.
		ConditionLoop loop = (ConditionLoop) original;
		this.setExpression(loop.getExpression());
		this.setInterval(loop.getInterval());
		this.setIntervalExp(loop.getIntervalExp());
	}

	/**
	 * Get the loop condition.
	 * 
	 * @return
	 */
	public String getExpression() {
		return expression;
	}

	/**
	 * Set the loop condition.
	 * 
	 * @param condition
	 */
	public void setExpression(String condition) {
		this.expression = condition;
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
	 * Get raw interval expression. IntervalExp can be used as javascript expression like count+1.
	 * 
	 * @return
	 */
	public String getIntervalExp() {
		// Seeded from the int interval on first read; after that, setInterval no longer changes
		// the expression.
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
	
	public String getRealIntervalExp(){
		return ExpressionResolver.resolve(this.getIntervalExp(), this.isParameterAsString("intervalExp"));
	}

	/**
	 * Get the name of this loop. This is used while displaying in the GUI.
	 * 
	 * @return
	 */
	public static String getLoopName() {
		return BUNDLE.getString("behavior.loop.condition");
	}

	/**
	 * Get the description of this loop. This is used while displaying in the GUI.
	 */
	@Override
	public String toString() {
		return BUNDLE.getString("behavior.loop.condition.description")
				.replaceFirst("__expression__",
						Matcher.quoteReplacement(getExpression() == null ? "" : getExpression())).replaceFirst(
						"__interval__", Matcher.quoteReplacement(getIntervalExp()));
	}

	@Override
	public String[] getParameterNames() {
		return new String[]{"realExpression", "realIntervalExp"};
	}
	
	/**
	 * Get the loop condition after resolving the raw expression.
	 * 
	 * @return
	 */
	public String getRealExpression(){
		// Unlike ConditionBranch, a null expression is passed straight to the resolver.
		return ExpressionResolver.resolve(expression, this.isParameterAsString("expression"));
	}

	@Override
	public void updateParsableText(String textFrom, String textTo, int step) {
		if (getExpression() != null) {
			setExpression(getExpression().replaceAll(textFrom, textTo));
		}
		
		if (getIntervalExp() != null) {
			setIntervalExp(getIntervalExp().replaceAll(textFrom, textTo));
		}
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		return false;
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_loop_cond.png");
	}

	@Override
	public String getNextRoundCall() {
		// A null, blank or "0" interval runs the next round directly. Otherwise the emitted
		// ternary checks the value at runtime. Example: id L1 with interval 200 gives "200 > 0 ?
		// setTimeout(L1_loop, 200) : L1_loop();".
		if(getRealIntervalExp()==null || getRealIntervalExp().equals("0") || getRealIntervalExp().trim().isEmpty()){
			return getEntityId() + "_loop();";
		}else{
			return getRealIntervalExp()+" > 0 ? setTimeout("+getEntityId()+"_loop, "+getRealIntervalExp()+") : " + getEntityId() + "_loop();";
		}
	}
}
