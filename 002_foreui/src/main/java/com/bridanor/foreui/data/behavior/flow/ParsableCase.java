/*
 * A branch case whose label doubles as its expression: getExpression and setExpression read and
 * write the inherited case description. The numeric flag picks how getRealExpression parses that
 * text and whether toString quotes it.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

public class ParsableCase extends BranchCase implements ParsableTextWrapper{

	private static final long serialVersionUID = 1L;
	
	private boolean numeric;

	/**
	 * super copies the description first; the numeric flag is then copied only from another
	 * ParsableCase.
	 */
	@Override
	protected void copyFrom(BaseEntity s) {
		super.copyFrom(s);
		if (s instanceof ParsableCase){
			setNumeric(((ParsableCase)s).isNumeric());
		}
	}
	
	public boolean isNumeric(){
		return numeric;
	}
	
	public void setNumeric(boolean b){
		this.numeric = b;
	}

	public String getExpression() {
		return getCaseDescription();
	}

	public void setExpression(String expression) {
		setCaseDescription(expression);
	}

	public void updateParsableText(String originalText, String newText, int level) {
		setExpression(getExpression().replaceAll(originalText, newText));
	}
	
	/**
	 * A null expression gives "". Numeric cases use getParsedExpression, and all others use
	 * getParsedExpressionAsString.
	 */
	public String getRealExpression(){
		if (getExpression() == null){
			return "";
		}
		if (this.isNumeric()){
			return Property.getParsedExpression(getExpression());
		}else{
			return Property.getParsedExpressionAsString(getExpression());
		}
	}

	public boolean isParsableTextAsString(int level) {
		return !isNumeric();
	}
	
	public int getParseSteps() {
		return 1;
	}
	
	/**
	 * A numeric expression 5 gives the label, a space, then 5; the text abc gives the label, a
	 * space, then "abc" in quotes.
	 */
	@Override
	public String toString(){
		if (isNumeric()){
			return BUNDLE.getString("behavior.branch.switch.case") + " " + getExpression();
		}else{
			return BUNDLE.getString("behavior.branch.switch.case") + " \"" + getExpression() + "\"";
		}
	}
	
}
