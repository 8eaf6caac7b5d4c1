/*
 * Holds the settings of a behavior action that inserts a row into target table elements at a given
 * index with given row data. The target ids in targetElementIds come from BaseElementAction, which
 * also does its own part of copyFrom. The index and data are kept raw and resolved through
 * ExpressionResolver by getRealRowIndex and getRealRowData, which are listed in getParameterNames.
 * One parse step rewrites both fields.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.expression.ExpressionResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 在表格中插入行
 * 
 */
public class InsertTableRowAction extends BaseElementAction implements ParsableTextWrapper {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to "1" and is registered as type "N". rowData starts null and is registered as "S".
     */
    private String rowIndex = "1";
    private String rowData;

    public InsertTableRowAction() {
        super();
        setParameterType("rowIndex", "N");
        setParameterType("rowData", "S");
    }

    public String[] getParameterNames() {
        return new String[] { "tarElemIds", "realRowIndex", "realRowData" };
    }

    @Override
    protected void copyFrom(BaseEntity base) {
        // The base class copies its own state first. The row fields are taken only from another
        // InsertTableRowAction.
        super.copyFrom(base);
        if (base instanceof InsertTableRowAction) {
            InsertTableRowAction action = (InsertTableRowAction) base;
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
        return ExpressionResolver.resolve(getRowData(), this.isParameterAsString("rowData"));
    }

    public String getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(String rowIndex) {
        this.rowIndex = rowIndex;
    }

    public String getRealRowIndex() {
        return ExpressionResolver.resolve(getRowIndex(), this.isParameterAsString("rowIndex"));
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.insert.row");
    }

    public String toString() {
        // A null or empty target list gives just the action name, with no index or data shown.
        if (this.targetElementIds == null || this.targetElementIds.size() == 0) {
            return getActionName();
        }
        else {
            // A null rowData is shown as an empty string. The index and data go through
            // quoteReplacement, so any $ or \ in them stays literal.
            return BUNDLE.getString("behavior.action.insert.row.description")
                    .replaceFirst("__elem__", StyleUtils.join(this.targetElementIds, ", "))
                    .replaceFirst("__index__", Matcher.quoteReplacement(this.rowIndex))
                    .replaceFirst("__data__", Matcher.quoteReplacement(this.rowData == null ? "" : this.rowData));
        }
    }

    @Override
    public void updateParsableText(String searchText, String replaceWith, int step) {
        // A single step rewrites both fields, and null fields are skipped. searchText is read as a
        // regular expression.
        if (this.getRowIndex() != null) {
            this.setRowIndex(this.getRowIndex().replaceAll(searchText, replaceWith));
        }
        if (this.getRowData() != null) {
            this.setRowData(this.getRowData().replaceAll(searchText, replaceWith));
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
        List<String> ret = new ArrayList<String>();
        // Only a blank index is reported. rowData may be null or empty, and no targets are checked
        // here.
        if (this.rowIndex.trim().length() == 0) {
            ret.add("rowIndex");
        }
        return ret.toArray(new String[ret.size()]);
    }
}
