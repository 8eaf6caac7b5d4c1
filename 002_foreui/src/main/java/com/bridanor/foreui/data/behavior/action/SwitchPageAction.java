/*
 * Represents a behavior action that moves to another page of a Plot. The target is kept both as a
 * stored zero-based index and as a page id. Once an owner plot and an id are set,
 * getTargetPageIndex and toString find the page by scanning ownerPlot.getAllElementsInPages for a
 * Page whose safeGetId equals the id, so the result follows the page's current position.
 * onEntityPaste attaches the plot the action lands in; copyFrom copies only the index and the id,
 * so a copy needs an owner plot before these lookups apply.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;

import java.util.List;

import javax.swing.Icon;

public class SwitchPageAction extends BaseAction {
	private static final long serialVersionUID = 1L;
	private int targetPageIndex;
	private String targetPageId;

	/**
	 * Held only to resolve targetPageId against the plot's pages; when it is null, the stored
	 * index is used.
	 */
	private Plot ownerPlot;

	public SwitchPageAction() {
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		if (entity instanceof SwitchPageAction) {
			SwitchPageAction a = (SwitchPageAction) entity;
			setTargetPageIndex(a.getTargetPageIndex());
			setTargetPageId(a.getTargetPageId());
		}
	}

	public int getTargetPageIndex() {
		// Without a plot or an id the stored index is returned; otherwise the position of the
		// matching page is returned, or -1 when no page has that id.
		if (ownerPlot == null || targetPageId == null) {
			return targetPageIndex;
		}
		List<?> pages = ownerPlot.getAllElementsInPages();
		for (int i = 0; i < pages.size(); i++) {
			List<?> obj = (List<?>) pages.get(i);
			if (obj instanceof Page) {
				Page p = (Page) obj;
				if (p.safeGetId().equals(targetPageId)) {
					return i;
				}
			}
		}
		return -1;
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
		if (ownerPlot == null || targetPageId == null) {
			// The stored index is zero-based, so index 0 is shown as page 1.
			return getActionName() + " " + (targetPageIndex + 1);
		}
		// look up the page by its id
		List<?> pages = ownerPlot.getAllElementsInPages();
		for (int i = 0; i < pages.size(); i++) {
			List<?> obj = (List<?>) pages.get(i);
			if (obj instanceof Page) {
				Page p = (Page) obj;
				if (p.safeGetId().equals(targetPageId)) {
					// The name is read at the same position i, so getPageNames must line up with
					// getAllElementsInPages.
					return getActionName() + " \"" + ownerPlot.getPageNames().get(i) + "\"";
				}
			}
		}
		// page not found
		return getActionName() + " " + BUNDLE.getString("behavior.action.switch.page.broken");
	}

	@Override
	public String[] getParameterNames() {
		// Only targetPageIndex is published; its getter resolves the position from the page id
		// when it can.
		return new String[] { "targetPageIndex" };
	}

	@Override
	public Icon getPreferredIcon() {
		return AppResources.getIcon("behavior_action_page.png");
	}

	@Override
	public void onEntityPaste(Plot owner) {
		// Pasting ties the action to the new plot so that the id lookup searches that plot's
		// pages.
		setOwnerPlot(owner);
	}
}
