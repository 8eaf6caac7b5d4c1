/*
 * Stores the raw tooltip text for an action that sets the tooltip of elements. getRealTooltip
 * escapes double quotation marks, then expands placeholders with the flag true, matching
 * isParsableTextAsString returning true for the single parse step. updateParsableText rewrites the
 * stored tooltip by regex. toString picks between two localized templates depending on whether the
 * tooltip has any non-space text.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.regex.Matcher;

/**
 * Action which sets the tooltip of elements.
 */
public class SetTooltipAction extends BaseElementAction implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;

    private String tooltip;

    public String[] getParameterNames() {
    	return new String[]{"targetElementIds", "realTooltip"};
    }
    
    protected void copyFrom(BaseEntity from) {
    	super.copyFrom(from);
    	if (from instanceof SetTooltipAction) {
    		setTooltip(((SetTooltipAction) from).getTooltip());
    	}
    }

    public String getTooltip() {
        return tooltip;
    }
    
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
    
    /**
     * get the real tooltip after replace the variable
     */
    public String getRealTooltip() {
    	// Escaping runs on the stored tooltip before placeholders are expanded.
    	return PlaceholderTemplate.expandTemplate(escapeDoubleQuotationMarks(getTooltip()), true);
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.set.tooltip");
    }

    public String toString() {
    	if ((targetElementIds == null) || (targetElementIds.size() == 0)) {
    		return getActionName();
    	}
    	String summary = "";
    	// A null or whitespace-only tooltip such as " " falls to the empty description, which
    	// names only the elements.
    	if (tooltip != null && tooltip.trim().length() > 0) {
	        summary += BUNDLE.getString("behavior.action.set.tooltip.description")
	                .replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
	                .replaceFirst("__tooltip__", Matcher.quoteReplacement(tooltip));
    	}
    	else {
    		summary += BUNDLE.getString("behavior.action.set.tooltip.empty.description")
            	.replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "));
    	}
    	return summary;
    }

	public void updateParsableText(String search, String replace, int step) {
		if (getTooltip() != null) {
			// String.replaceAll treats search as a regular expression; a null tooltip is skipped.
			setTooltip(getTooltip().replaceAll(search, replace));
		}
	}

	public boolean isParsableTextAsString(int step) {
		return true;
	}

	public int getParseSteps() {
		return 1;
	}

}
