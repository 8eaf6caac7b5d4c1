/*
 * Holds the target position for an action that changes which item is selected in item-selectable
 * elements, as an integer newIndex and a string index that may contain placeholders. The string is
 * what updateParsableText edits, getRealIndex expands and getParameterNames exposes as realIndex.
 * newIndex and supportNoneSelection only choose the wording of toString. loadPropertiesFromElement
 * seeds the string from an element's current selection, and getMissingParameterNames reports it
 * when blank.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Action which sets the index of the selected item of an item-selectable element.
 */
public class SetSelectedIndexAction extends BaseElementAction implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;
    /**
     * Starts at 1; the string index is derived from it only while that string is still null.
     */
    private int newIndex = 1;
    
    /** Support to dynamic change index */
    private String index;
    private boolean supportNoneSelection = false;

    public String[] getParameterNames() {
    	return new String[]{"targetElementIds", "realIndex"};
    }
    
    protected void copyFrom(BaseEntity from) {
    	super.copyFrom(from);
    	if (from instanceof SetSelectedIndexAction) {
    		// Order matters: setNewIndex may fill a null index from the number, then setIndex
    		// overwrites it with the source's string, so the copy ends with the source's index
    		// even when that is null.
    		setNewIndex(((SetSelectedIndexAction) from).getNewIndex());
    		setIndex(((SetSelectedIndexAction) from).getIndex());
    	}
    }
    
    public static String getActionName() {
        return BUNDLE.getString("behavior.action.set.selected.index");
    }

    public String toString() {
    	if ((targetElementIds == null) || (targetElementIds.size() == 0)) {
    		return getActionName();
    	}
    	// With none-selection supported, a newIndex of 0 picks the clear description, which names
    	// only the elements; this test reads the integer, not the string index.
    	if (isSupportNoneSelection() && getNewIndex() == 0) {
    		return BUNDLE.getString("behavior.action.set.selected.index.clear.description")
    			.replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "));
    	}
        return BUNDLE.getString("behavior.action.set.selected.index.description")
                .replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
                .replaceFirst("__index__", index);
    }

    public int getNewIndex() {
        return newIndex;
    }

    public void setNewIndex(int newIndex) {
        this.newIndex = newIndex;
        // An index already set is kept, so setNewIndex(3) after setIndex("7") leaves the string
        // "7".
        if (index == null) {
        	index = String.valueOf(newIndex);
        }
    }

    public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}
	
	public String getRealIndex() {
		return PlaceholderTemplate.expandTemplate(getIndex(), false);
	}

	public boolean isSupportNoneSelection() {
		return supportNoneSelection;
	}

	public void setSupportNoneSelection(boolean supportNoneSelection) {
		this.supportNoneSelection = supportNoneSelection;
	}

	public void loadPropertiesFromElement(BaseElement element) {
		if (element instanceof ItemSelectableElement) {
			ItemSelectableElement e = (ItemSelectableElement)element;
			// Shifts the element's selected index up by one, so a selected index of 0 is stored as
			// "1".
			setIndex(String.valueOf(e.getSelectedIndex() + 1));
			setSupportNoneSelection(e.supportNoneSelection());
		}
	}

	public int getParseSteps() {
		return 1;
	}

	public boolean isParsableTextAsString(int step) {
		return false;
	}

	public void updateParsableText(String search, String replace, int step) {
		if (getIndex() != null) {
			// String.replaceAll makes search a regular expression and gives "$" and "\" special
			// meaning in replace.
			setIndex(getIndex().replaceAll(search, replace));
		}
	}
	
	public String[] getMissingParameterNames() {
		List<String> missingParameters = new ArrayList<String>();
		// A null, empty or whitespace-only index such as "  " yields ["index"]; otherwise the
		// array is empty.
		if (index == null || index.trim().length() == 0) {
			missingParameters.add("index");
		}
		return missingParameters.toArray(new String[missingParameters.size()]);
	}

}
