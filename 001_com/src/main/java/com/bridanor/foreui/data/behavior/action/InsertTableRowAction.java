/*
 * Describes a behavior action that inserts a row into one or more tables at a given index with
 * given row data, both kept as template text. getRealRowIndex and getRealRowData expand
 * placeholders for the names in getParameterNames, and updateParsableText rewrites both in a
 * single string step. toString summarizes the targets, index and data, and
 * getMissingParameterNames requires a non-blank index.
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
 * Insert row to Table.
 * 
 */
public class InsertTableRowAction extends BaseElementAction implements ParsableTextWrapper {
    private static final long serialVersionUID = 1L;
    /**
     * The index defaults to 1 as text. The row data starts as null, which toString shows as empty.
     */
    private String rowIndex = "1";
    private String rowData;
    
    public String[] getParameterNames() {
        return new String[] { "targetElementIds", "realRowIndex", "realRowData" };
    }
    
    protected void copyFrom(BaseEntity source) {
        // Parent state is copied first, then the index and data, but only when the source is the
        // same action type.
        super.copyFrom(source);
        if (source instanceof InsertTableRowAction) {
            InsertTableRowAction action = (InsertTableRowAction)source;
            this.setRowIndex(action.getRowIndex());
            this.setRowData(action.getRowData());
        }
    }

    public String getRowData() {
        return rowData;
    }
    
    public void setRowData(String rowData) {
        this.rowData = rowData;
    }
    
    public String getRealRowData() {
        // The data passes through escapeDoubleQuotationMarks before placeholders are expanded, so
        // text produced by the expansion does not go through that step.
        String rowDataValue = escapeDoubleQuotationMarks(getRowData());
        return PlaceholderTemplate.expandTemplate(rowDataValue, true);
    }

    public String getRowIndex() {
        return rowIndex;
    }
    
    public void setRowIndex(String rowIndex) {
        this.rowIndex = rowIndex;
    }
    
    public String getRealRowIndex() {
        // The index is expanded with the flag false, while the data uses true.
        return PlaceholderTemplate.expandTemplate(getRowIndex(), false);
    }
    
    public static String getActionName() {
        return BUNDLE.getString("behavior.action.insert.row");
    }
    
    public String toString() {
        if (targetElementIds == null || targetElementIds.size() == 0) {
            return getActionName();
        } else {
            return BUNDLE.getString("behavior.action.insert.row.description").replaceFirst("__elem__",
                CssValueConverter.join(targetElementIds, ", ")).replaceFirst(
                "__index__", Matcher.quoteReplacement(rowIndex)).replaceFirst("__data__",
                    Matcher.quoteReplacement(rowData == null ? "" : rowData));
        }
    }

    @Override
    public void updateParsableText(String src, String tgt, int step) {
        // src is a regular expression and tgt a replacement pattern, applied to the index and the
        // data alike.
        if (getRowIndex() != null) {
            setRowIndex(getRowIndex().replaceAll(src, tgt));
        }
        if (getRowData() != null) {
            setRowData(getRowData().replaceAll(src, tgt));
        }        
    }

    @Override
    public boolean isParsableTextAsString(int step) {
        return true;
    }
    
    @Override
    public int getParseSteps() {
        return 1;
    }
    
    @Override
    public String[] getMissingParameterNames() {
        List <String>missingParams = new ArrayList<String>();
        // Whitespace-only index text counts as missing; empty row data is allowed.
        if (rowIndex.trim().length() == 0) {
            missingParams.add("rowIndex");
        }
        return (String[])missingParams.toArray(new String[missingParams.size()]);
    }
}
