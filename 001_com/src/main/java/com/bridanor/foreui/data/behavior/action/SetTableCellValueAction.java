/*
 * Describes an action that writes a value into one cell of table elements, addressing the cell by
 * row and column expressions that may hold placeholders. The integer row and col start at 1 and
 * only act as defaults: getRowExp and getColExp fill a null expression from them on first read.
 * Parsing runs in three steps: step 0 for the row expression, 1 for the column and 2 for the
 * value. Only the value counts as string text and gets quote escaping in getRealValue.
 * getMissingParameterNames checks the two expressions but not the value.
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
 * Action which sets the value of a cell in a table element.
 */
public class SetTableCellValueAction extends BaseElementAction implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;

    private int row = 1;
    private int col = 1;
    private String value;
    /**
     * Null means the expression is still to be derived from row; see getRowExp.
     */
    private String rowExp = null;
    private String colExp = null;
    
    public String[] getParameterNames() {
    	return new String[]{"targetElementIds", "realRowExp", "realColExp", "realValue"};
    }
    
    protected void copyFrom(BaseEntity from) {
    	super.copyFrom(from);
    	if (from instanceof SetTableCellValueAction) {
    		SetTableCellValueAction a = (SetTableCellValueAction) from;
    		setRow(a.getRow());
    		setCol(a.getCol());
    		setValue(a.getValue());
    		// The source's getRowExp and getColExp fill their null expressions from row and col
    		// first, so the copy never receives null: a source with row 4 and no row expression
    		// copies "4".
    		setRowExp(a.getRowExp());
    		setColExp(a.getColExp());
    	}
    }
    
    public int getCol() {
        return col;
    }
    
    public void setCol(int col) {
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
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
        return BUNDLE.getString("behavior.action.set.table.cell.value");
    }
    
    public String toString() {
    	if ((targetElementIds == null) || (targetElementIds.size() == 0)) {
    		return getActionName();
    	}
        return BUNDLE.getString("behavior.action.set.table.cell.value.description")
                .replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
                .replaceFirst("__row__", Matcher.quoteReplacement(getRowExp()))
                .replaceFirst("__col__", Matcher.quoteReplacement(getColExp()))
                .replaceFirst("__value__", Matcher.quoteReplacement(value));
    }

	public int getParseSteps() {
		return 3;
	}

	public boolean isParsableTextAsString(int step) {
		switch (step) {
			case 0:
			case 1:
				return false;
			case 2:
				return true;
			// Step numbers outside 0 to 2 are answered as string text, although updateParsableText
			// ignores them.
			default:
				return true;
		}
	}

	public void updateParsableText(String search, String replace, int step) {
		switch (step) {
			case 0:
				if (getRowExp() != null) {
					setRowExp(getRowExp().replaceAll(search, replace));
				}
				break;
			case 1:
				if (getColExp() != null) {
					setColExp(getColExp().replaceAll(search, replace));
				}
				break;
			case 2:
				if (getValue() != null) {
					setValue(getValue().replaceAll(search, replace));
				}
				break;
			default:
				break;
		}
	}

	public String getColExp() {
		// Caches the default: with col 2 and no expression, the first call stores and returns "2",
		// and later setCol calls no longer change it.
		if (colExp == null) {
			colExp = String.valueOf(getCol());
		}
		return colExp;
	}

	public void setColExp(String colExp) {
		this.colExp = colExp;
	}

	public String getRowExp() {
		if (rowExp == null) {
			rowExp = String.valueOf(getRow());
		}
		return rowExp;
	}

	public void setRowExp(String rowExp) {
		this.rowExp = rowExp;
	}
	
	public String getRealRowExp() {
		return PlaceholderTemplate.expandTemplate(getRowExp(), false);
	}
	
	public String getRealColExp() {
		return PlaceholderTemplate.expandTemplate(getColExp(), false);
	}
	
	public String[] getMissingParameterNames() {
		List<String> missingParameters = new ArrayList<String>();
		// A blank row expression yields "rowIndex" and a blank column expression "columnIndex";
		// both may appear, in that order.
		if (getRowExp().trim().length() == 0) {
			missingParameters.add("rowIndex");
		}
		if (getColExp().trim().length() == 0) {
			missingParameters.add("columnIndex");
		}
		return missingParameters.toArray(new String[missingParameters.size()]);
	}

}
