/*
 * Describes a behavior action that expands a section of one or more accordion elements, keeping
 * the section index as raw template text. The raw index is used for editing and text rewriting,
 * while getRealIndex expands its placeholders for the realIndex parameter. toString builds a
 * localized summary from the targets and the index, and getMissingParameterNames reports a blank
 * index.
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
 * Expand the specific section for Accordion.
 * 
 */
public class ExpandAccordionSectionAction extends BaseElementAction implements ParsableTextWrapper {
    private static final long serialVersionUID = 1L;
    
    /**
     * Raw, unexpanded index text. It stays null until set; toString shows null as an empty string
     * and getMissingParameterNames reports it as missing.
     */
    private String index = null;
    
    public String[] getParameterNames() {
        return new String[] { "targetElementIds", "realIndex" };
    }
    
    protected void copyFrom(BaseEntity source) {
        // Parent state is copied first, then the index, and the index is copied only when the
        // source is the same action type.
        super.copyFrom(source);
        if (source instanceof ExpandAccordionSectionAction) {
            ExpandAccordionSectionAction action = (ExpandAccordionSectionAction)source;
            this.setIndex(action.getIndex());
        }
    }
    
    public String getIndex() {
        return index;
    }
    
    public void setIndex(String dateString) {
        this.index = dateString;
    }
    
    public static String getActionName() {
        return BUNDLE.getString("behavior.action.expand.accordion.section");
    }
    
    public String toString() {
        if (targetElementIds == null || targetElementIds.size() == 0) {
            return getActionName();
        } else {
            // quoteReplacement keeps a dollar sign or backslash in the index literal inside
            // replaceFirst. For example, targets a and b with index 2 fill __elem__ with "a, b"
            // and __index__ with 2.
            return BUNDLE.getString("behavior.action.expand.accordion.section.description").replaceFirst(
                "__elem__", CssValueConverter.join(targetElementIds, ", ")).replaceFirst("__index__",
                Matcher.quoteReplacement(index == null ? "" : index));
        }
    }

    @Override
    public void updateParsableText(String src, String tgt, int step) {
        if (getIndex() != null) {
            // src is used as a regular expression and tgt as a replacement pattern, so group
            // references such as $1 in tgt are applied.
            setIndex(getIndex().replaceAll(src, tgt));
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
    
    public String getRealIndex() {
        return PlaceholderTemplate.expandTemplate(getIndex(), false);
    }
    
    @Override
    public String[] getMissingParameterNames() {
        List<String> missingParams = new ArrayList<String>();
        // Whitespace-only text counts as missing, and it is reported under the name sectionIndex.
        if (index == null || index.trim().length() == 0) {
            missingParams.add("sectionIndex");
        }
        return (String[]) missingParams.toArray(new String[missingParams.size()]);
    }
}
