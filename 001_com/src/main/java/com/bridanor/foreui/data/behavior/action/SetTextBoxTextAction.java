/*
 * Stores the raw text for an action that sets the text of text box elements. getRealText escapes
 * double quotation marks, then expands placeholders with the flag true, in line with
 * isParsableTextAsString returning true for the single parse step. updateParsableText applies a
 * regex replacement to the stored text. toString fills a localized template with the target ids
 * and the raw text.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.regex.Matcher;

/**
 * Action which sets the text of a text box element.
 */
public class SetTextBoxTextAction extends BaseElementAction implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;

    private String text;

    public String[] getParameterNames() {
    	// realText names the getter that returns the escaped, expanded text, not the stored raw
    	// text.
    	return new String[]{"targetElementIds", "realText"};
    }
    
    protected void copyFrom(BaseEntity from) {
    	super.copyFrom(from);
    	if (from instanceof SetTextBoxTextAction) {
    		setText(((SetTextBoxTextAction) from).getText());
    	}
    }
    
    public String getText() {
        return text;
    }
    
    public void setText(String text) {
        this.text = text;
    }
    
    /**
     * get the real text after replace the variable
     */
    public String getRealText() {
    	return PlaceholderTemplate.expandTemplate(escapeDoubleQuotationMarks(getText()), true);
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.set.text.box.text");
    }

    public String toString() {
    	if ((targetElementIds == null) || (targetElementIds.size() == 0)) {
    		return getActionName();
    	}
        return BUNDLE.getString("behavior.action.set.text.box.text.description")
                .replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
                .replaceFirst("__text__", Matcher.quoteReplacement(text));
    }

	public void updateParsableText(String search, String replace, int step) {
		if (getText() != null) {
			// String.replaceAll treats search as a regular expression; null text is skipped.
			setText(getText().replaceAll(search, replace));
		}
	}

	public boolean isParsableTextAsString(int step) {
		return true;
	}

	public int getParseSteps() {
		return 1;
	}

}
