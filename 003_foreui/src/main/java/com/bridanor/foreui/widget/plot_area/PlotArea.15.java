package com.bridanor.foreui.widget.plot_area;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.edit.SelectCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.sitemap.Root;
import com.bridanor.foreui.drag.DragHost;
import com.bridanor.foreui.widget.WidgetHost;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.CustomElementSource;
import com.bridanor.foreui.widget.dnd.DndGlassPane;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public class PlotArea extends JLayeredPane implements MouseListener,
    MouseMotionListener, MouseWheelListener, DragHost,
    DropTargetListener, KeyListener {
    private static final Color DARK_GUIDE_COLOR = Color.DARK_GRAY;

    private Plot plot;

    private java.util.List<java.util.List<ElementWrapper>> pageViews;

    /**
     * Returns the wrappers created for the source's elements. The caller's Point p is changed in
     * place when auto-fit snapping applies.
     */
    private java.util.List<ElementWrapper> pasteElementsFromSource(BaseElementSource source, Point p, boolean snapToGrid) {
        // A custom source is swapped for the instance registered under its id, and that instance's
        // elements are the ones created.
        if ((source instanceof CustomElementSource)) {
            source = CustomElementSource.getInstanceById(((CustomElementSource) source).getId());
        }

        BaseElement[] elements = source.createNewElements();
        java.util.List behavior = source.getBehavior();

        source.addTagsBeforeAdding(elements);
        source.tweakElementBeforeAdding(elements);

        // 拷贝涉及到的所有元素
        copyElements(elements);

        // The selection is copied before any new wrapper is added, so SelectCommand receives the
        // prior selection rather than the new one.
        java.util.List<ElementWrapper> oldWrappers = new java.util.ArrayList<>();
        oldWrappers.addAll(getSelectedWrappers());
        java.util.List<ElementWrapper> wrappers = new java.util.ArrayList<>();

        // 临时将元素添加到绘图平面，以便收集Id映射
        plot.clearTemporaryElements();
        // The elements must be in the plot while their ids are collected; they are removed again
        // right after.
        for (BaseElement element : elements) {
            plot.addTemporaryElement(element);
        }

        // 需要重新编排Id
        BaseElement.CLONE_ID_MAP.clear();
        // CLONE_ID_MAP is a shared static map. It is cleared before collecting and after use, so
        // one paste never sees another's ids.
        for (BaseElement element : elements) {
            element.setOwnerPlot(this.plot);
            element.collectIdMapping(true);
        }
        plot.clearTemporaryElements();

        // References are remapped only after every element has added its ids, so links between
        // pasted elements resolve to the new ids.
        for (BaseElement element : elements) {
            remapReference(element, BaseElement.CLONE_ID_MAP, true);
        }

        //更新Id
        BaseEntity.updateIdsFromLongest(behavior, BaseElement.CLONE_ID_MAP);
        BaseElement.CLONE_ID_MAP.clear();

        // 自动对齐时，将放置位置吸附到参考线
        if (isAutoFit()) {
            // The sample bounds are offset by the drop point, and the resulting snap offset is
            // added to p.
            java.awt.Rectangle r = this.glassPane.getSampleBounds();

            Point snap = snapToGuides(r.x + p.x, r.y + p.y, r.width, r.height, false);
            p.x += snap.x;
            p.y += snap.y;
        }

        // 构建ElementWrapper
        for (BaseElement element : elements) {
            ElementWrapper wrapper = new ElementWrapper(element, this);
            //将拖动元素移动到对应的位置
            wrapper.moveTo((p.x / zoom + wrapper.getX()), (p.y / zoom + wrapper.getY()));

            addWrapper(wrapper);
            wrappers.add(wrapper);
        }

        // 提交命令
        submitCommand(wrappers, behavior);

        // A new SelectCommand is issued only when more than one element was pasted.
        if (elements.length > 1) {
            // 将这些新的元素标识为选中对象
            SelectCommand com = new SelectCommand(this, oldWrappers, wrappers);
            this.commandManager.execute(com);
        }

        // The visible bounds become a probe Group for finding a container that could hold the new
        // elements.
        if (snapToGrid) {
            Rectangle rtt = getVisibleBounds();
            Group group = new Group();
            group.moveX(rtt.getX());
            group.moveY(rtt.getY());
            group.changeWidth(rtt.getWidth());
            group.changeHeight(rtt.getHeight());

            ElementWrapper parent = getCurrentElement();

            java.util.List<ElementWrapper> all = new ArrayList<>();
            all.addAll(getAllWrappers());
            // The sort is in reverse z-order, so the topmost container is tried first, and the
            // loop stops at the first match.
            java.util.Collections.sort(all, java.util.Collections.reverseOrder(new ElementWrapper.ZOrderComparator(getAllWrappers())));

            for (ElementWrapper w : all) {
                // The current element and any non-container are skipped.
                if (parent == w || 
                        !(w.getWrappedElement() instanceof ContainerElement)) {
                    continue;
                }
                ContainerElement ce = (ContainerElement) w.getElement();
                if (ce.canEmbedElement(group, null)) {
                    if (!isInEmbeddedPages(w.getElement())) {
                        embedWrapper(parent, w);
                        break;
                    }
                } else {
                    ContainerElement container = findEmbeddingContainer(ce, group);
                    if ((container != null) && 
                            (!isInEmbeddedPages((BaseElement) container))) {
                        embedWrapper(parent, new ElementWrapper((BaseElement) container, this));
                        break;
                    }
                }
            }
        }

        // Z-order is adjusted after any embedding, so it covers the final parent of each element.
        autoAdjustZOrder();

        if (source.startEditingAfterElementCreation()) {
            // Editing is deferred until the current event finishes. It then uses whatever element
            // is current at that time.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ElementWrapper wrapper = PlotArea.this.getCurrentElement();
                    PlotArea.this.startEditing(wrapper, wrapper.getElement().getInlineEditorInfo());
                }
            });
        }

        requestFocus();

        return wrappers;
    }

    /**
     * Returns the offset that moves a box of the given size onto the nearest guide. A match must
     * be strictly closer than margin on each axis, otherwise that axis stays 0. For example, with
     * margin 5, leftA 97 and a guide at 100, deltaX is 3. When allow is true, selected wrappers
     * are ignored.
     */
    private Point snapToGuides(int leftA, int topA, int widthB, int heightB, boolean allow) {
        int deltaX = 0;
        int deltaY = 0;
        int minDeltaX = this.margin;
        int minDeltaY = this.margin;
        int hWidth = widthB / 2;
        int hHeight = heightB / 2;
        int[] a = {leftA, leftA + hWidth, leftA + widthB};
        int[] b = {topA, topA + hHeight, topA + heightB};
        for (ElementWrapper wrapper : getAllWrappers()) {
            if ((wrapper.isExcluded()) || 
                    ((allow) && 
                    (getSelectedWrappers().contains(wrapper)))) {
                continue;
            }

            int left = wrapper.getLeft();
            int right = wrapper.getRight();
            int top = wrapper.getTop();
            int bottom = wrapper.getBottom();
            int cx = wrapper.getCenterX();
            int cy = wrapper.getCenterY();
            // The candidates are each edge, the centre, and points snapDistance either side of
            // each edge. They are compared against the box's left, centre and right.
            int[] l = {left, cx, right, left - this.snapDistance, left + this.snapDistance, right - this.snapDistance, right + this.snapDistance};
            int[] m = {top, cy, bottom, top - this.snapDistance, top + this.snapDistance, bottom - this.snapDistance, bottom + this.snapDistance};
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 7; j++) {
                    int delta = Math.abs(a[i] - l[j]);
                    // A strict comparison keeps the first of several equally near guides.
                    if (delta < minDeltaX) {
                        minDeltaX = delta;
                        deltaX = l[j] - a[i];
                    }
                    delta = Math.abs(b[i] - m[j]);
                    if (delta < minDeltaY) {
                        minDeltaY = delta;
                        deltaY = m[j] - b[i];
                    }
                }
            }
        }

        // The panel's centre lines are checked last, so they win only when strictly nearer than
        // every element guide.
        int vCenter = getWidth() / 2;
        int hCenter = getHeight() / 2;
        for (int k = 0; k < 3; k++) {
            int delta = Math.abs(a[k] - vCenter);
            if (delta < minDeltaX) {
                minDeltaX = delta;
                deltaX = vCenter - a[k];
            }
            delta = Math.abs(b[k] - hCenter);
            if (delta < minDeltaY) {
                minDeltaY = delta;
                deltaY = hCenter - b[k];
            }
        }
        return new Point(deltaX, deltaY);
    }

    /**
     * This variant matches edges only and always ignores selected wrappers. An offset of 0 is
     * never taken, so an edge already on a guide can still be pulled to another guide within
     * margin.
     */
    private Point snapToGuidesStrict(int leftA, int topA, int widthB, int heightB) {
        int deltaX = 0;
        int deltaY = 0;
        int minDeltaX = this.margin;
        int minDeltaY = this.margin;
        int[] a = {leftA, leftA + widthB};
        int[] b = {topA, topA + heightB};
        for (ElementWrapper wrapper : getAllWrappers()) {
            if ((wrapper.isExcluded()) || 
                    (getSelectedWrappers().contains(wrapper))) {
                continue;
            }

            int left = wrapper.getLeft();
            int right = wrapper.getRight();
            int top = wrapper.getTop();
            int bottom = wrapper.getBottom();

            int[] l = {left, right, left - this.snapDistance, left + this.snapDistance, right - this.snapDistance, right + this.snapDistance};
            int[] m = {top, bottom, top - this.snapDistance, top + this.snapDistance, bottom - this.snapDistance, bottom + this.snapDistance};
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 6; j++) {
                    int delta = Math.abs(a[i] - l[j]);
                    if ((delta != 0) && (delta < minDeltaX)) {
                        minDeltaX = delta;
                        deltaX = l[j] - a[i];
                    }
                    delta = Math.abs(b[i] - m[j]);
                    if ((delta != 0) && (delta < minDeltaY)) {
                        minDeltaY = delta;
                        deltaY = m[j] - b[i];
                    }
                }
            }
        }

        int vCenter = getWidth() / 2;
        int hCenter = getHeight() / 2;
        for (int k = 0; k < 2; k++) {
            int delta = Math.abs(a[k] - vCenter);
            if ((delta != 0) && (delta < minDeltaX)) {
                minDeltaX = delta;
                deltaX = vCenter - a[k];
            }
            delta = Math.abs(b[k] - hCenter);
            if ((delta != 0) && (delta < minDeltaY)) {
                minDeltaY = delta;
                deltaY = hCenter - b[k];
            }
        }
        return new Point(deltaX, deltaY);
    }

    public void syncPagesWithSiteMap() {
        Root root = this.plot.getSiteMapRoot();

        java.util.List newPages = new java.util.ArrayList<>();
        java.util.List newPageNames = new java.util.ArrayList<>();
        java.util.List newViews = new java.util.ArrayList<>();
        java.util.List newPageEmbeddedPages = new java.util.ArrayList<>();
        java.util.List newPageRootWrappers = new java.util.ArrayList<>();

        // The page, name, view, selection-view and selection-lead lists are parallel and share one
        // index per page. They are rebuilt in site map order into new lists first, because
        // get(index) still reads the old order.
        for (String pageId : root.getOrderedPageIds()) {
            int index = this.plot.getPageIndexById(pageId);
            newPages.add(this.plot.getAllElementsInPages().get(index));
            newPageNames.add(this.plot.getPageNames().get(index));
            newViews.add(getPageViews().get(index));
            newPageEmbeddedPages.add(getSelectionViews().get(index));
            newPageRootWrappers.add(getSelectionLeads().get(index));
        }

        // All five lists are replaced together so their indices stay aligned.
        this.plot.getAllElementsInPages().clear();
        this.plot.getAllElementsInPages().addAll(newPages);
        this.plot.getPageNames().clear();
        this.plot.getPageNames().addAll(newPageNames);

        getPageViews().clear();
        getPageViews().addAll(newViews);
        getSelectionViews().clear();
        getSelectionViews().addAll(newPageEmbeddedPages);
        getSelectionLeads().clear();
        getSelectionLeads().addAll(newPageRootWrappers);
    }

    /**
     * Each list is copied, so later clear/addAll calls leave the snapshot as it was. The items
     * inside the lists are shared, not copied.
     */
    public Map<String, java.lang.Object> getCacheSnapshot() {
        Map cache = new HashMap<>();
        java.util.List oldPages = new java.util.ArrayList<>();
        java.util.List oldPageNames = new java.util.ArrayList<>();
        java.util.List oldViews = new java.util.ArrayList<>();
        java.util.List oldPageEmbeddedPages = new java.util.ArrayList<>();
        java.util.List oldPageRootWrappers = new java.util.ArrayList<>();

        oldPages.addAll(this.plot.getAllElementsInPages());
        oldPageNames.addAll(this.plot.getPageNames());
        oldViews.addAll(getPageViews());
        oldPageEmbeddedPages.addAll(getSelectionViews());
        oldPageRootWrappers.addAll(getSelectionLeads());

        cache.put("CACHE_PAGES", oldPages);
        cache.put("CACHE_PAGE_NAMES", oldPageNames);
        cache.put("CACHE_PAGE_VIEWS", oldViews);
        cache.put("CACHE_SELECTION_VIEWS", oldPageEmbeddedPages);
        cache.put("CACHE_SELECTION_LEADS", oldPageRootWrappers);

        return cache;
    }

    private boolean readOnly = false;
    //可编辑进行撤销操作
    private UndoRedoManager commandManager;
    private DndGlassPane glassPane;
    //比例因子
    private double zoom;
    private double inverseScale;
    private WidgetHost.BehaviorFilterModel viewState;

    //吸附到参考线的最大像素距离
    private int margin = 5;
    
    //参考线两侧的偏移像素
    private int snapDistance = 10;

}
