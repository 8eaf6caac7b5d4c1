/*
 * A BaseElement that carries a page id and limits its offered events to page-wide ones: page
 * loaded, loaded as master, global mouse move, down and up, and key down and up. The two-argument
 * constructor sets the owner plot through the inherited setOwnerPlot and stores the id.
 */
package com.bridanor.foreui.data;

import com.bridanor.foreui.data.behavior.event.GlobalMouseDownEvent;
import com.bridanor.foreui.data.behavior.event.GlobalMouseMoveEvent;
import com.bridanor.foreui.data.behavior.event.GlobalMouseUpEvent;
import com.bridanor.foreui.data.behavior.event.KeyDownEvent;
import com.bridanor.foreui.data.behavior.event.KeyUpEvent;
import com.bridanor.foreui.data.behavior.event.LoadedAsMasterEvent;
import com.bridanor.foreui.data.behavior.event.PageLoadedEvent;
import com.bridanor.foreui.data.element.BaseElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a page action.
 */
public class PageActionWrapper extends BaseElement {

    private static final long serialVersionUID = 1L;
    private String pageId;

    /**
     * Leaves pageId null and sets no owner plot; setPageId and the inherited setOwnerPlot can fill
     * them later.
     */
    public PageActionWrapper() {
    }

    public PageActionWrapper(Plot plot, String page) {
        setOwnerPlot(plot);
        pageId = page;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * @return the availableEventClasses
     */
    @Override
    public List<Class<?>> getAvailableEventClasses() {
        // A new list is built on every call, so a caller that changes it does not affect later
        // results; the add order here is the order callers see.
        List<Class<?>> availableEventClasses = new ArrayList<Class<?>>();
        availableEventClasses.add(PageLoadedEvent.class);
        availableEventClasses.add(LoadedAsMasterEvent.class);
        availableEventClasses.add(GlobalMouseMoveEvent.class);
        availableEventClasses.add(GlobalMouseDownEvent.class);
        availableEventClasses.add(GlobalMouseUpEvent.class);
        availableEventClasses.add(KeyDownEvent.class);
        availableEventClasses.add(KeyUpEvent.class);
        return availableEventClasses;
    }
}
