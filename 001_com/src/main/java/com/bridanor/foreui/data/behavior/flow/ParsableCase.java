/*
 * Switch case whose match value is stored as the inherited case description and may contain
 * placeholders. The numeric flag controls three things together: whether expansion and
 * isParsableTextAsString treat the value as a string (when the flag is false), and whether
 * toString puts the value in quotes.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.PlaceholderTemplate;

public class ParsableCase extends BranchCase implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	
	private boolean numeric;

	@Override
	protected void copyFrom(BaseEntity entity) {
		// Copies the inherited fields through super before copying the numeric flag.
		super.copyFrom(entity);
		if (entity instanceof ParsableCase) {
			ParsableCase e = (ParsableCase)entity;
			setNumeric(e.isNumeric());
		}
	}

	public boolean isNumeric() {
		return numeric;
	}

	public void setNumeric(boolean numeric) {
		this.numeric = numeric;
	}
	
	public String getExpression() {
		return getCaseDescription();
	}

	public void setExpression(String exp) {
		setCaseDescription(exp);
	}

	@Override
	public void updateParsableText(String searchFor, String replaceTo, int parseStep) {
		if (getExpression() != null) {
			setExpression(getExpression().replaceAll(searchFor, replaceTo));
		}
	}
	
	public String getRealExpression() {
		// A null value gives an empty string instead of being passed to expandTemplate.
		if (getExpression() == null) {
			return "";
		}
		return PlaceholderTemplate.expandTemplate(getExpression(), !isNumeric());
	}
	
	@Override
	public String toString() {
		if (isNumeric()) {
			return BUNDLE.getString("behavior.branch.switch.case") + " " + getExpression();
		}
		// For a non-numeric case with value abc, this appends a space and "abc" in double quotes.
		return BUNDLE.getString("behavior.branch.switch.case") + " \"" + getExpression() + "\"";
	}

	@Override
	public boolean isParsableTextAsString(int parseStep) {
		return !isNumeric();
	}

	@Override
	public int getParseSteps() {
		return 1;
	}
	
}
