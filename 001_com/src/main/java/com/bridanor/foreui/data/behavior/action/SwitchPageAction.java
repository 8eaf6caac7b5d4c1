/*
 * Identifies the page to switch to in one of three ways: by a page id resolved against an owner
 * plot, by a zero-based index, or by an index expression. When ownerPlot and targetPageId are both
 * set, the id takes priority. getTargetPageIndex, toString and getRealTargetPageIndexExp each scan
 * ownerPlot.getAllElementsInPages for a Page whose safeGetId equals the id. copyFrom does not copy
 * ownerPlot; onEntityPaste sets it. Until then, a copy resolves only through the stored index or
 * expression.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class SwitchPageAction extends BaseAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	/**
	 * Zero-based: toString displays it plus one, so this default reads as page 2.
	 */
	private int targetPageIndex = 1;

	private String targetPageId;

	private String targetPageIndexExp;
	private Plot ownerPlot;

	@Override
	protected void copyFrom(BaseEntity source) {
		if (source instanceof SwitchPageAction) {
			SwitchPageAction p = (SwitchPageAction) source;
			setTargetPageIndex(p.getTargetPageIndex());
			setTargetPageId(p.getTargetPageId());
			setTargetPageIndexExp(p.getTargetPageIndexExp());
		}
	}

	public int getTargetPageIndex() {
		// Returns the zero-based position i, or -1 if no page has the id. List entries that are
		// not Page instances are skipped but still advance i.
		if (ownerPlot != null && targetPageId != null) {
			List pages = ownerPlot.getAllElementsInPages();
			for (int i = 0; i < pages.size(); i++) {
				List page = (List) pages.get(i);
				if (page instanceof Page) {
					if (((Page) page).safeGetId().equals(targetPageId)) {
						return i;
					}
				}
			}
			return -1;
		}
		return targetPageIndex;
	}

	public boolean isTargetPageIndexExpNull() {
		return targetPageIndexExp == null;
	}

	public String getTargetPageIndexExp() {
		// With no expression set, this returns the resolved zero-based index as text. When a plot
		// is present, it also resets targetPageId to the plot's id at that index. Example: index 2
		// with no id and a plot gives id getPageIdByIndex(2) and returns "2". It returns null only
		// when the expression is null and the index is -1.
		if (targetPageIndexExp == null) {
			int index = getTargetPageIndex();
			if (index != -1) {
				if (ownerPlot != null) {
					setTargetPageId(ownerPlot.getPageIdByIndex(index));
				}
				return String.valueOf(index);
			}
		}
		return targetPageIndexExp;
	}

	public void setTargetPageIndexExp(String value) {
		this.targetPageIndexExp = value;
	}

	public void setTargetPageIndex(int targetPageIndex) {
		this.targetPageIndex = targetPageIndex;
	}

	public String getTargetPageId() {
		return targetPageId;
	}

	public void setTargetPageId(String targetPageId) {
		this.targetPageId = targetPageId;
	}

	public Plot getOwnerPlot() {
		return ownerPlot;
	}

	public void setOwnerPlot(Plot ownerPlot) {
		this.ownerPlot = ownerPlot;
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.switch.page");
	}

	@Override
	public String toString() {
		// An expression without an id is shown as the index label followed by the raw expression.
		if (targetPageIndexExp != null && targetPageId == null) {
			return getActionName() + " " + BUNDLE.getString("behavior.action.switch.page.index") + targetPageIndexExp;
		}

		if (ownerPlot != null && targetPageId != null) {
			List pages = ownerPlot.getAllElementsInPages();
			for (int i = 0; i < pages.size(); i++) {
				List page = (List) pages.get(i);
				if (page instanceof Page) {
					if (((Page) page).safeGetId().equals(targetPageId)) {
						return getActionName() + " \"" + ownerPlot.getPageNames().get(i) + "\"";
					}
				}
			}
			// The id is set but no page matches it, so the broken-link label is shown instead of a
			// name.
			return getActionName() + " " + BUNDLE.getString("behavior.action.switch.page.broken");
		} else {
			return getActionName() + " " + (targetPageIndex + 1);
		}
	}

	@Override
	public String[] getParameterNames() {
		String[] copy = { "realTargetPageIndexExp" };
		return copy;
	}

	public String getRealTargetPageIndexExp() {
		// The id path returns a one-based position, such as "3" for the third page, or "0" when
		// nothing matches. Otherwise the expression, or the zero-based fallback from
		// getTargetPageIndexExp, is expanded without escaping.
		if (ownerPlot != null && targetPageId != null) {
			List pages = ownerPlot.getAllElementsInPages();
			for (int i = 0; i < pages.size(); i++) {
				List page = (List) pages.get(i);
				if (page instanceof Page) {
					if (((Page) page).safeGetId().equals(targetPageId)) {
						return (i + 1) + "";
					}
				}
			}
			return "0";
		}
		return PlaceholderTemplate.expandTemplate(getTargetPageIndexExp(), false);
	}
	
	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_action_page.png");
	}

	@Override
	public void onEntityPaste(Plot plot) {
		setOwnerPlot(plot);
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		return false;
	}

	@Override
	public void updateParsableText(String replace, String replace2, int step) {
		// This goes through the getter. If the expression is null, the fallback index text is
		// written back into targetPageIndexExp, and targetPageId may be reassigned as a side
		// effect.
		if (getTargetPageIndexExp() != null) {
			setTargetPageIndexExp(getTargetPageIndexExp().replaceAll(replace, replace2));
		}
	}

	@Override
	public String[] getMissingParameterNames() {
		List<String> missing = new ArrayList<String>();
		
		// Missing only when neither an id nor a non-blank expression is available; the plain index
		// alone does not count.
		if (targetPageId == null && (targetPageIndexExp == null || targetPageIndexExp.trim().length() == 0)) {
			missing.add("targetPageIndex");
		}
		
		String[] arr = new String[missing.size()];
		return missing.toArray(arr);
	}
}
