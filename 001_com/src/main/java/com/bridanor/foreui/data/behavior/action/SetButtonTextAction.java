/*
 * Describes setting the text of target buttons; the text is kept raw and getRealText resolves it
 * on demand through ExpressionResolver. One parse step covers that text. Both getRealText and
 * isParsableTextAsString take their string flag from the type registered for "text".
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.expression.ExpressionResolver;

import java.util.regex.Matcher;

public class SetButtonTextAction extends BaseElementAction implements ParsableTextWrapper{

	private static final long serialVersionUID = 1L;
	/**
	 * Starts as null, which updateParsableText skips.
	 */
	private String text;

	@Override
	public String[] getParameterNames() {
		// The second name matches the getRealText getter rather than the raw getText.
		return new String[] {"tarElemIds", "realText"};
	}
	
	@Override
	protected void copyFrom(BaseEntity other) {
		super.copyFrom(other);
		if(other instanceof SetButtonTextAction) {
			SetButtonTextAction action = (SetButtonTextAction) other;
			setText(action.getText());
		}
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getRealText() {
		// Follows the registered type of "text", as isParsableTextAsString does.
		return ExpressionResolver.resolve(getText(), isParameterAsString("text"));
	}
	
	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.button.text");
	}

	@Override
	public String toString() {
		if(targetElementIds == null || targetElementIds.size() == 0)
			return getActionName();
		// quoteReplacement keeps "$" and "\" in the text literal; a null text is shown as empty.
		return BUNDLE.getString("behavior.action.set.button.text.description").replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", ")).
				replaceFirst("__text__", Matcher.quoteReplacement(text == null ? "" : text));
	}
	
	@Override
	public void updateParsableText(String oldText, String newText, int step) {
		if(getText() != null) {
			// The step argument is ignored because there is only one step; replaceAll reads
			// oldText as a regular expression and newText as a replacement, so "." matches any
			// character.
			setText(getText().replaceAll(oldText, newText));
		}
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		// Gives the same answer for every step value.
		return isParameterAsString("text");
	}

	@Override
	public int getParseSteps() {
		return 1;
	}
}
