/*
 * Branch case whose description is treated as an expression: getExpression and setExpression read
 * and write the case description, and the "expression" parameter type, "S" or "N", records whether
 * it is a string or a numeric value. Both constructors mark it as a string through init, and
 * setNumeric switches the type. getRealExpression passes the text and that flag to
 * ExpressionResolver, and toString puts quotes around string cases.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.widget.expression.ExpressionResolver;

public class ParsableCase extends BranchCase implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;

	public ParsableCase() {
		init();
	}

	public ParsableCase(String description) {
		super(description);
		init();
	}

	private void init() {
		// Register parsable parameter.
		this.setParameterType("expression", "S");
	}

	@Override
	protected void copyFrom(BaseEntity original) {
		// The description is copied first; the type flag is copied only when the original is also
		// a ParsableCase.
		super.copyFrom(original);

		if (original instanceof ParsableCase) {
			this.setNumeric(((ParsableCase) original).isNumeric());
		}
	}

	public boolean isNumeric() {
		return !isParameterAsString("expression");
	}

	public void setNumeric(boolean numeric) {
		this.setParameterType("expression", numeric ? "N" : "S");
	}

	public String getExpression() {
		return getCaseDescription();
	}

	public void setExpression(String expression) {
		setCaseDescription(expression);
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		// Follows isNumeric, so a string case reports its text as a string for parsing.
		return !isNumeric();
	}

	@Override
	public void updateParsableText(String textFrom, String textTo, int step) {
		if (getExpression() != null) {
			// replaceAll treats textFrom as a regular expression; a null expression is left as it
			// is.
			setExpression(getExpression().replaceAll(textFrom, textTo));
		}
	}

	/**
	 * Get the real expression or value after resolving the raw expression.
	 * 
	 * @return
	 */
	public String getRealExpression() {
		if (this.getExpression() == null) {
			// A null expression gives an empty string instead of reaching the resolver.
			return "";
		}

		return ExpressionResolver.resolve(this.getExpression(), isParameterAsString("expression"));
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "realExpression" };
	}

	@Override
	public String toString() {
		if (isNumeric()) {
			return BUNDLE.getString("behavior.branch.switch.case") + " " + this.getExpression();
		} else {
			return BUNDLE.getString("behavior.branch.switch.case") + " \"" + this.getExpression() + "\"";
		}
	}
}
