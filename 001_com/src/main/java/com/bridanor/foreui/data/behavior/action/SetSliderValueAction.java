/*
 * Stores the raw, possibly placeholder-bearing value for an action that sets slider elements.
 * getRealValue expands placeholders with the flag false and no quote escaping, matching
 * isParsableTextAsString returning false for the single parse step. updateParsableText rewrites
 * the stored value by regex replacement. toString fills a localized template with the target ids
 * and value.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Action which sets the value of a slider element.
 */
public class SetSliderValueAction extends BaseElementAction implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;

    private String value;
    
    public String[] getParameterNames() {
    	// Each name matches a getter; realValue is the expanded form from getRealValue rather than
    	// the raw value.
    	return new String[]{"targetElementIds", "realValue"};
    }
    
    protected void copyFrom(BaseEntity from) {
    	super.copyFrom(from);
    	if (from instanceof SetSliderValueAction) {
    		setValue(((SetSliderValueAction) from).getValue());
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
    	return PlaceholderTemplate.expandTemplate(getValue(), false);
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.set.slider.value");
    }

    public String toString() {
    	if ((targetElementIds == null) || (targetElementIds.size() == 0)) {
    		return getActionName();
    	}
        return BUNDLE.getString("behavior.action.set.slider.value.description")
                .replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
                .replaceFirst("__value__", Matcher.quoteReplacement(value));
    }

	public void updateParsableText(String search, String replace, int step) {
		if (getValue() != null) {
			// search is a regular expression because String.replaceAll is used; a null value is
			// left as is.
			setValue(getValue().replaceAll(search, replace));
		}
	}

	public boolean isParsableTextAsString(int step) {
		return false;
	}

	public int getParseSteps() {
		return 1;
	}
	
	public String[] getMissingParameterNames() {
		List<String> missingParameters = new ArrayList<String>();
		// A whitespace-only value such as " " trims to length 0 and is reported as "value"; any
		// other text yields an empty array.
		if (value.trim().length() == 0) {
			missingParameters.add("value");
		}
		return missingParameters.toArray(new String[missingParameters.size()]);
	}

}
