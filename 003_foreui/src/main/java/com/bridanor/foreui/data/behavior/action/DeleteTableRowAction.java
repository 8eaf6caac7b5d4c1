/*
 * Holds the row index of an action that deletes a row from target table elements, and describes it
 * in localized text. The index is text registered as type "N", defaulting to "1". It is rewritten
 * by updateParsableText, resolved by getRealRowIndex through ExpressionResolver, and reported by
 * getMissingParameterNames when blank.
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
 * To delete a table row.
 *
 */
public class DeleteTableRowAction extends BaseElementAction implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;

    /**
     * Text so it can hold an expression. It starts at "1", so a new action is not reported as
     * missing a row index.
     */
    private String rowIndex = "1";

	public DeleteTableRowAction() {
		super();
		// Registers the type that getRealRowIndex reads back through
		// isParameterAsString("rowIndex").
		setParameterType("rowIndex", "N");
	}
	
	@Override
	public String[] getParameterNames() {
		return new String[] { "tarElemIds", "realRowIndex" };
	}

    @Override
    protected void copyFrom(BaseEntity src) {
        super.copyFrom(src);
        if (src instanceof DeleteTableRowAction) {
            DeleteTableRowAction casted = (DeleteTableRowAction) src;
            // The index is copied only when src is another DeleteTableRowAction, after base-class
            // copying.
            this.setRowIndex(casted.getRowIndex());
        }
    }

    public String getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(String rowIndex) {
        this.rowIndex = rowIndex;
    }

	public String getRealRowIndex() {
		// Resolves the current raw text, including any change made by updateParsableText.
		return ExpressionResolver.resolve(getRowIndex(), isParameterAsString("rowIndex"));
	}

    public static String getActionName() {
        return BaseEntity.BUNDLE.getString("behavior.action.delete.row");
    }

    @Override
    public String toString() {
        // Without targets the description is just the action name.
        if (targetElementIds == null || targetElementIds.size() == 0) {
            return getActionName();
        } else {
            // quoteReplacement keeps "$" and "\" in the index from acting as group references.
            return BUNDLE.getString("behavior.action.delete.row.description").replaceFirst("__elem__",
                StyleUtils.join(this.targetElementIds, ", ")).replaceFirst("__index__", Matcher
                .quoteReplacement(this.rowIndex));
        }
    }

	@Override
	public void updateParsableText(String regexToMatch, String replaceWith, int step) {
        // A null index is skipped; step is unused because getParseSteps reports one step.
        if (getRowIndex() != null) {
            setRowIndex(getRowIndex().replaceAll(regexToMatch, replaceWith));
        }
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		// Always false, independent of the type registered for rowIndex.
		return false;
	}

	@Override
	public String[] getMissingParameterNames() {
		List<String> lst = new ArrayList<String>();
		// Whitespace-only text such as "   " is reported as "rowIndex"; any other text gives an
		// empty array.
		if (rowIndex.trim().length() == 0) {
			lst.add("rowIndex");
		}
		return lst.toArray(new String[lst.size()]);
	}
}
