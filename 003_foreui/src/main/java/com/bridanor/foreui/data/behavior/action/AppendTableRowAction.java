/*
 * Holds an action that appends a row to table elements, keeping the row data as a raw expression
 * that getRealRowData resolves through ExpressionResolver. The raw value feeds the localized
 * toString description and is rewritten by regex in updateParsableText, which reports one parse
 * step whose text counts as a string.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.regex.Matcher;

/**
 * 添加行到表格的动作.
 */
public class AppendTableRowAction extends BaseElementAction implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;
    private String rowData;

    public AppendTableRowAction() {
        // 定义参数类型
        setParameterType("rowData", "S");
    }

    /**
     * realRowData matches getRealRowData, so the resolved row data is exposed instead of the raw
     * field.
     */
    @Override
    public String[] getParameterNames() {
        // 对外提供参数名称列表
        return new String[] { "tarElemIds", "realRowData" };
    }

    protected void copyFrom(BaseEntity source) {
        super.copyFrom(source);
        if (source instanceof AppendTableRowAction) {
            AppendTableRowAction action = (AppendTableRowAction) source;
            setRowData(action.getRowData());
        }
    }

    public String getRowData() {
        return rowData;
    }

    public void setRowData(String data) {
        this.rowData = data;
    }

    public String getRealRowData() {
        return ExpressionResolver.resolve(getRowData(), isParameterAsString("rowData"));
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.append.row");
    }

    public String toString() {
        // A null or empty target list falls back to the bare action name.
        if (targetElementIds == null || targetElementIds.size() == 0) {
            return getActionName();
        }

        // A null row data is shown as empty, and quoteReplacement keeps any $ or backslash in it
        // literal.
        return BUNDLE.getString("behavior.action.append.row.description")
                .replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", "))
                .replaceFirst("__data__", Matcher.quoteReplacement(rowData == null ? "" : rowData));
    }

    public void updateParsableText(String regex, String replacement, int steps) {
        if (getRowData() != null)
            setRowData(getRowData().replaceAll(regex, replacement));
    }

    public boolean isParsableTextAsString(int steps) {
        return true;
    }

    public int getParseSteps() {
        return 1;
    }
}
