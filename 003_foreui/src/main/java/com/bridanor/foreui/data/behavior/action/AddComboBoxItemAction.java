/*
 * Holds an action that adds an item to combo box elements, keeping the item's index and text as
 * raw expressions next to the inherited target ids. The getReal methods resolve those expressions
 * through ExpressionResolver, and getParameterNames lists the getters that supply the resolved
 * values. updateParsableText rewrites both raw fields by regex, and toString builds a localized
 * description from the raw values.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class AddComboBoxItemAction extends BaseElementAction implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;
    /**
     * Defaults to the literal "1", so getMissingParameterNames reports nothing until a blank index
     * is set.
     */
    private String itemIndex = "1";
    private String itemText;

    public AddComboBoxItemAction() {
        // 定义参数类型
        setParameterType("itemIndex", "N");
        setParameterType("itemText", "S");
    }

    /**
     * Each name matches a getter here or inherited (getTarElemIds, getRealItemIndex,
     * getRealItemText), so callers see resolved values rather than the raw fields.
     */
    @Override
    public String[] getParameterNames() {
        // 对外提供参数名称列表
        return new String[] { "tarElemIds", "realItemIndex", "realItemText" };
    }

    protected void copyFrom(BaseEntity source) {
        super.copyFrom(source);
        // super.copyFrom has already copied the target ids; index and text come only from a source
        // of this same class.
        if (source instanceof AddComboBoxItemAction) {
            AddComboBoxItemAction action = (AddComboBoxItemAction) source;
            setItemIndex(action.getItemIndex());
            setItemText(action.getItemText());
        }
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public String getRealItemText() {
        return ExpressionResolver.resolve(getItemText(), isParameterAsString("itemText"));
    }

    public String getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(String itemIndex) {
        this.itemIndex = itemIndex;
    }

    public String getRealItemIndex() {
        return ExpressionResolver.resolve(getItemIndex(), isParameterAsString("itemIndex"));
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.add.combobox.item");
    }

    public String toString() {
        if (targetElementIds == null || targetElementIds.size() == 0) {
            return getActionName();
        }

        // quoteReplacement makes $ and backslash literal, so an item text such as a$1 is inserted
        // as written instead of being read as a group reference; a null text is shown as empty.
        return BUNDLE
                .getString("behavior.action.add.combobox.item.description")
                .replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", "))
                .replaceFirst("__index__", Matcher.quoteReplacement(itemIndex))
                .replaceFirst("__text__", Matcher.quoteReplacement(itemText == null ? "" : itemText));
    }

    public void updateParsableText(String regex, String replacement, int steps) {
        if (getItemIndex() != null)
            setItemIndex(getItemIndex().replaceAll(regex, replacement));
        if (getItemText() != null)
            setItemText(getItemText().replaceAll(regex, replacement));
    }

    public boolean isParsableTextAsString(int steps) {
        return true;
    }

    public int getParseSteps() {
        return 1;
    }

    public String[] getMissingParameterNames() {
        List<String> names = new ArrayList<String>();
        // Only the index is checked: a value of spaces trims to empty and yields {"itemIndex"},
        // and any other value gives an empty array.
        if (itemIndex.trim().length() == 0)
            names.add("itemIndex");
        return names.toArray(new String[names.size()]);
    }
}
