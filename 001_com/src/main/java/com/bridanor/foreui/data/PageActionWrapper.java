/*
 * Element that stands for a whole page in the behaviour model: it records a page id and the owner
 * plot and lists the events a page can react to. Those are page loaded, loaded as master, global
 * mouse move, down and up, and key down and up. Each call returns a new list, so callers may
 * change it freely.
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

public class PageActionWrapper extends BaseElement {

    private static final long serialVersionUID = 1L;

    /**
     * 页面号
     */
    private String pageId;

    /**
     * Leaves pageId null and no owner plot until the setters are called.
     */
    public PageActionWrapper() {
        // 空
    }

    public PageActionWrapper(Plot ownerPlot, String pageId) {
        // The owner plot is kept through the inherited BaseElement setter; only the page id is
        // stored here.
        setOwnerPlot(ownerPlot);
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
        // The order of additions is the order in which the events are offered to callers.
        List<Class> result = new ArrayList<Class>();

        // 本页加载完成事件
        result.add(PageLoadedEvent.class);

        // 母板加载完成事件
        result.add(LoadedAsMasterEvent.class);

        // 全局鼠标移动事件
        result.add(GlobalMouseMoveEvent.class);

        // 全局鼠标按下事件
        result.add(GlobalMouseDownEvent.class);

        // 全局鼠标放开事件
        result.add(GlobalMouseUpEvent.class);

        // 全局按键按下事件
        result.add(KeyDownEvent.class);

        // 全局按键放开事件
        result.add(KeyUpEvent.class);

        return result;
    }

}
