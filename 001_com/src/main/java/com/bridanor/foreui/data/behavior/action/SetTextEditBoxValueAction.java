/*
 * Stores the raw value for an action that sets text edit box elements, possibly containing
 * placeholders. getRealValue escapes double quotation marks in it, then expands placeholders with
 * the flag true, in line with isParsableTextAsString returning true for the single parse step.
 * updateParsableText rewrites the stored value by regex. toString fills a localized template with
 * the target ids and the raw value.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.regex.Matcher;

/**
 * Action which sets the value of a text edit box element.
 */
public class SetTextEditBoxValueAction extends BaseElementAction implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;

    private String value;

    public String[] getParameterNames() {
    	// realValue refers to getRealValue, the escaped and expanded form, rather than the stored
    	// value.
    	return new String[]{"targetElementIds", "realValue"};
    }
    
    protected void copyFrom(BaseEntity from) {
    	super.copyFrom(from);
    	if (from instanceof SetTextEditBoxValueAction) {
    		setValue(((SetTextEditBoxValueAction) from).getValue());
    	}
    }

    public String getValue() {
        return value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
    
    /**
     * get the real value after replace the variable
     */
    public String getRealValue() {
    	return PlaceholderTemplate.expandTemplate(escapeDoubleQuotationMarks(getValue()), true);
    }
    
    public static String getActionName() {
        return BUNDLE.getString("behavior.action.set.text.edit.box.value");
    }

    public String toString() {
    	if ((targetElementIds == null) || (targetElementIds.size() == 0)) {
    		return getActionName();
    	}
        return BUNDLE.getString("behavior.action.set.text.edit.box.value.description")
                .replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
                .replaceFirst("__value__", Matcher.quoteReplacement(value));
    }

	public void updateParsableText(String search, String replace, int step) {
		if (getValue() != null) {
			// search is a regular expression because String.replaceAll is used; a null value is
			// left unchanged.
			setValue(getValue().replaceAll(search, replace));
		}
	}

	public boolean isParsableTextAsString(int step) {
		return true;
	}

	public int getParseSteps() {
		return 1;
	}

}
