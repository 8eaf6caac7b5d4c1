/*
 * Represents one page of a plot, by page id, as a BaseElement so that page-level events can be
 * offered for it. The two-argument constructor sets the owner plot through the inherited setter
 * and stores the id.
 */
package com.bridanor.foreui.data;

import com.bridanor.foreui.data.behavior.event.GlobalMouseDownEvent;
import com.bridanor.foreui.data.behavior.event.GlobalMouseMoveEvent;
import com.bridanor.foreui.data.behavior.event.GlobalMouseUpEvent;
import com.bridanor.foreui.data.behavior.event.KeyDownEvent;
import com.bridanor.foreui.data.behavior.event.KeyUpEvent;
import com.bridanor.foreui.data.behavior.event.PageLoadedEvent;
import com.bridanor.foreui.data.element.BaseElement;

import java.util.ArrayList;
import java.util.List;

public class PageActionWrapper extends BaseElement {
	private static final long serialVersionUID = 1L;

	private String pageId;

	/**
	 * Leaves pageId null and the owner plot unset until the setters are called.
	 */
	public PageActionWrapper() {
		// Empty.
	}

	public PageActionWrapper(Plot plot, String pageId) {
		setOwnerPlot(plot);

		this.pageId = pageId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	@Override
	public List<Class> getAvailableEventClasses() {
		// Builds a new list on each call, so a caller can change it without affecting later
		// results. The six event classes always come in this order.
		List<Class> availableEventClasses = new ArrayList<Class>();
		availableEventClasses.add(PageLoadedEvent.class);
		availableEventClasses.add(GlobalMouseMoveEvent.class);
		availableEventClasses.add(GlobalMouseDownEvent.class);
		availableEventClasses.add(GlobalMouseUpEvent.class);
		availableEventClasses.add(KeyDownEvent.class);
		availableEventClasses.add(KeyUpEvent.class);

		return availableEventClasses;
	}
}
