/*
 * Defines an action that switches to a page. The page is named in one of three ways: a page id
 * looked up in the owner plot's page list, a page-number expression typed numeric, or a stored
 * index. The id lookup is used whenever both ownerPlot and targetPageId are set; otherwise the
 * expression or the stored index decides. ownerPlot is excluded from XML and is set again through
 * onEntityPaste; until it is set, the id is ignored and the stored index is used.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.xml.bind.annotation.XmlTransient;

public class SwitchPageAction extends BaseAction implements ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	/**
	 * 切换到第几页
	 */
	private int targetPageIndex = 1;
	/**
	 * 切换的页面Id
	 */
	private String targetPageId;
	
	/**
	 * When null, the stored index or the page id stands in for this expression.
	 */
	private String targetPageIndexExp;

	/**
	 * This is the plot whose page list is searched for targetPageId.
	 */
	private Plot ownerPlot;

	public SwitchPageAction() {
		setParameterType("targetPageIndexExp", "N");
	}
	@Override
	protected void copyFrom(BaseEntity source) {
		if (source instanceof SwitchPageAction) {
			SwitchPageAction action = (SwitchPageAction) source;
			setTargetPageIndex(action.getTargetPageIndex());
			setTargetPageId(action.getTargetPageId());
			setTargetPageIndexExp(action.getTargetPageIndexExp());
		}
	}
	/**
	 * 获取第几页从0开始
	 */
	public int getTargetPageIndex() {
		// The result is the position of the matching entry in getAllElementsInPages, and entries
		// that are not a Page still count toward that position. For example, a match on the third
		// entry returns 2. If no entry matches, the result is -1.
		if (ownerPlot == null || targetPageId == null) {
			return targetPageIndex;
		}
		List pages = ownerPlot.getAllElementsInPages();
		for (int i = 0; i < pages.size(); i++) {
			List page = (List) pages.get(i);
			if (page instanceof Page) {
				if ((((Page) page).safeGetId().equals(targetPageId))) {
					return i;
				}
			}
		}
		return -1;
	}
	/**
	 * 表达式页码是否为空
	 */
	public boolean isTargetPageIndexExpNull() {
		return targetPageIndexExp == null;
	}

	public String getTargetPageIndexExp() {
		// When no expression is set, the resolved index is returned as zero-based text, so a match
		// on the third page gives "2". The page id is also re-synced from that index through the
		// plot, so this getter changes state. If the id lookup fails it returns null.
		if (targetPageIndexExp == null) {
			int targetIndex = getTargetPageIndex();
			if (targetIndex == -1) {
				return targetPageIndexExp;
			}
			if (ownerPlot != null) {
				setTargetPageId(ownerPlot.getPageIdByIndex(targetIndex));
			}
			return String.valueOf(targetIndex);
		} else
			return targetPageIndexExp;
	}

	public void setTargetPageIndexExp(String targetPageIndexExp) {
		this.targetPageIndexExp = targetPageIndexExp;
	}
	/**
	 * 从零开始
	 */
	public void setTargetPageIndex(int targetPageIndex) {
		this.targetPageIndex = targetPageIndex;
	}

	public String getTargetPageId() {
		return targetPageId;
	}

	public void setTargetPageId(String targetPageId) {
		this.targetPageId = targetPageId;
	}

	@XmlTransient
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

		// The id branch is used when there is no expression or when an id is set. With a plot, it
		// shows the page name in quotes, or the broken label if the id is gone. Without a plot it
		// shows targetPageIndex + 1, so the default of 1 displays as 2.
		if (targetPageIndexExp == null || targetPageId != null) {
			if (ownerPlot != null && targetPageId != null) {
				List pages = ownerPlot.getAllElementsInPages();
				for (int i = 0; i < pages.size(); i++) {
					List page = (List) pages.get(i);
					if (page instanceof Page) {
						Page flowPage = (Page) page;
						if (flowPage.safeGetId().equals(targetPageId)) {
							return getActionName() + " \"" + flowPage.getName() + "\"";
						}
					}
				}
				return getActionName() + " " + BUNDLE.getString("behavior.action.switch.page.broken");
			}
			else {
				return getActionName() + " " + (targetPageIndex + 1);
			}
		}
		else
			return getActionName() + " " + BUNDLE.getString("behavior.action.switch.page.index") + targetPageIndexExp;
	}
	@Override
	public String[] getParameterNames() {
		return new String[] { "realTargetPageIndexExp" };
	}

	/**
	 * Unlike getTargetPageIndexExp, this result is one-based. Without a plot or id and with no
	 * expression, it returns targetPageIndex + 1; otherwise it resolves the expression as a
	 * number. With an id, a match on the third entry gives "3", and no match gives "0".
	 */
	public String getRealTargetPageIndexExp() {
		if (ownerPlot == null || targetPageId == null) {
			if (targetPageIndexExp == null) {
				return String.valueOf(targetPageIndex + 1);
			}
			return ExpressionResolver.resolve(getTargetPageIndexExp(), isParameterAsString("targetPageIndexExp"));
		}
		List pages = ownerPlot.getAllElementsInPages();
		for (int i = 0; i < pages.size(); i++) {
			List page = (List) pages.get(i);
			if (page instanceof Page) {
				if ((((Page) page).safeGetId().equals(targetPageId))) {
					return (i + 1) + "";
				}
			}
		}
		return "0";
	}

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_action_page.png");
	}
	@Override
	public void onEntityPaste(Plot targetPlot) {
		setOwnerPlot(targetPlot);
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
	public void updateParsableText(String regex, String replacement, int step) {
		// This goes through getTargetPageIndexExp, so when no expression is set the rewrite works
		// on the index text and stores the result as a new expression.
		if (getTargetPageIndexExp() != null) {
			setTargetPageIndexExp(getTargetPageIndexExp().replaceAll(regex, replacement));
		}
	}
	@Override
	public String[] getMissingParameterNames() {
		List<String> names = new ArrayList<String>();
		// The page counts as missing only when there is no page id and the expression is blank.
		if (targetPageId == null && (targetPageIndexExp == null || targetPageIndexExp.trim().length() == 0)) {
			names.add("targetPageIndex");
		}
		return names.toArray(new String[names.size()]);
	}
}
