/*
 * Matches an element when some non-page Selector under its plot's behavior root lists the
 * element's ID and that selector's entity tree contains the keyword.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.element.BaseElement;

public class SelectorFilter extends ElementFilter {

	public SelectorFilter(String[] keywords, boolean ignoreCase) {
		super(keywords, ignoreCase);
	}

	@Override
	protected boolean matchesKeyword(BaseElement element, String keyword) {
		Plot plot = element.getOwnerPlot();
		// Elements not attached to a plot never match.
		if (plot == null) {
			return false;
		}
		for (BaseEntity entity : plot
				.getBehaviorRoot().getChildEntities()) {
			if (entity instanceof Selector) {
				Selector selector = (Selector) entity;
				if (!selector.isPageSelector()
						&& selector.getIdList().contains(
								element.safeGetId())) {
					if (matchesEntityTree(selector, keyword)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Depth-first search that tests this entity's toString, checks its children only if that did
	 * not match, and stops at the first child subtree that matches.
	 */
	private boolean matchesEntityTree(BaseEntity entity, String keyword) {
		String entityString = entity == null ? "" : entity.toString();
		// As in the other filters, a true flag compares case-sensitively.
		boolean pass = isIgnoreCase() ? entityString.contains(keyword) :
			entityString.toLowerCase().contains(keyword.toLowerCase());
		if (!pass) {
			for (BaseEntity child : entity.getChildEntities()) {
				if (matchesEntityTree(child, keyword)) {
					return true;
				}
			}
		}
		return pass;
		
	}

}
