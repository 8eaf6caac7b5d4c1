/*
 * Holds the item index of an action that deletes an item from target combo box elements, and
 * describes it in localized text. The index is text registered as type "N", defaulting to "1". It
 * is rewritten by updateParsableText, resolved by getRealItemIndex through ExpressionResolver, and
 * flagged by getMissingParameterNames when blank. In toString the exact text "0" switches to an
 * all-items description.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * To delete a Combobox Item.
 *
 */
public class DeleteComboBoxItemAction extends BaseElementAction implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;

    /**
     * Text rather than a number, so it can hold an expression; "0" has its own all-items wording
     * in toString.
     */
    private String itemIndex = "1";

	public DeleteComboBoxItemAction() {
		super();
		// Registers the type read back through isParameterAsString("itemIndex") by
		// getRealItemIndex and isParsableTextAsString.
		setParameterType("itemIndex", "N");
	}
	
	@Override
	public String[] getParameterNames() {
		// Lists the resolved index name from getRealItemIndex next to the targets.
		return new String[] { "tarElemIds", "realItemIndex" };
	}

    @Override
    protected void copyFrom(BaseEntity src) {
        super.copyFrom(src);
        // The index is copied only from another DeleteComboBoxItemAction; base-class copying runs
        // first either way.
        if (src instanceof DeleteComboBoxItemAction) {
            DeleteComboBoxItemAction casted = (DeleteComboBoxItemAction) src;
            this.setItemIndex(casted.getItemIndex());
        }
    }

    public String getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(String itemIndex) {
        this.itemIndex = itemIndex;
    }

	public String getRealItemIndex() {
		// Resolves the raw text using the registered type.
		return ExpressionResolver.resolve(getItemIndex(), isParameterAsString("itemIndex"));
	}

    public static String getActionName() {
        return BaseEntity.BUNDLE.getString("behavior.action.delete.combobox.item");
    }

    @Override
    public String toString() {
        // No targets means the bare action name is returned.
        if (targetElementIds == null || targetElementIds.size() == 0) {
            return getActionName();
        } else {
            // The match is exact string equality, so " 0" or "00" still gets the single-item
            // wording with that text shown as the index.
            if ("0".equals(itemIndex)) {        //delete all items
                return BUNDLE.getString("behavior.action.delete.combobox.all.items.description").replaceFirst("__elem__",
                    StyleUtils.join(this.targetElementIds, ", "));
            } else {
                // quoteReplacement keeps "$" and "\" in the index literal when it replaces
                // __index__.
                return BUNDLE.getString("behavior.action.delete.combobox.item.description").replaceFirst("__elem__",
                    StyleUtils.join(this.targetElementIds, ", ")).replaceFirst("__index__", Matcher
                    .quoteReplacement(this.itemIndex));
            }
        }
    }

	@Override
	public void updateParsableText(String regexToMatch, String replaceWith, int step) {
        // Rewrites the index text with String.replaceAll rules, skipping null; the step argument
        // is not used.
        if (getItemIndex() != null) {
            setItemIndex(getItemIndex().replaceAll(regexToMatch, replaceWith));
        }
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

	@Override
	public boolean isParsableTextAsString(int step) {
        // Follows the type registered for itemIndex.
        return isParameterAsString("itemIndex");
	}

    @Override
	public String[] getMissingParameterNames() {
		List<String> lst = new ArrayList<String>();
		// Empty or whitespace-only text is reported under the name "itemIndex"; for example "  "
		// gives ["itemIndex"], and "2" gives an empty array.
		if (itemIndex.trim().length() == 0) {
			lst.add("itemIndex");
		}
		return lst.toArray(new String[lst.size()]);
    }
}
