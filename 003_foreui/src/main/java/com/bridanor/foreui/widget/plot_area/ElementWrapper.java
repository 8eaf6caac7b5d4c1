/*
 * Wraps one plot-area element as a Swing component that holds the element itself and a cloned
 * proxy. Moving, resizing, z changes and painting act on the proxy, and the component bounds
 * follow the proxy's clamped size and location. applyToElement and createChangedElement carry the
 * proxy's edits back, while resetProxy, updateFromElement and updateBounds pull element state into
 * the proxy. Comparing the control points and positions of the two shows whether an edit has
 * happened, and ZOrderComparator orders wrappers by proxy z, then by list position.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 绘图区域元素包装类
 * <p/>
 * ElementWrapper包含原来的element元素，同时含有一个由element复制而来的proxy代理元素对象。
 * 移动、缩放和绘制等操作使用proxy，需要时再将proxy复制回element。
 */
@SuppressWarnings("serial")
public class ElementWrapper extends JComponent {

    private static final long serialVersionUID = 1L;

    private static final Log LOG = LogFactory.getLog(ElementWrapper.class);

    public static final String SYNCHRO_ELEMENT = "SynchroElement";

    private PlotArea plotArea;

    private BaseElement element;

    /**
     * Working copy used for every move, resize, z change and paint; its id is always the element's
     * id plus "(proxy)", and each method that copies into it sets the id again afterwards.
     */
    private BaseElement proxy;

    private boolean selected;

    /**
     * Only setting this to true refreshes the control points of both element and proxy; clearing
     * it leaves them as they are.
     */
    private boolean leading;

    /**
     * 构造函数，生成ElementWrapper对象
     */
    public ElementWrapper(BaseElement variable, PlotArea plotArea) {
        element = variable;
        try {
            // If cloning fails the error is only logged and construction continues with no proxy
            // assigned.
            proxy = (BaseElement) element.clone();
            proxy.setId(variable.safeGetId() + "(proxy)");
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
        this.plotArea = plotArea;
        // The component starts at the element's rectangle, not the proxy's, though the two match
        // right after cloning.
        setBounds(element.getRect());
    }

    public boolean isEmbedded() {
        return element.isEmbeddedElement();
    }

    public boolean isExcluded() {
        return element.isExcluded();
    }

    public void setExcluded(boolean excluded) {
        element.exclude(excluded);
        // The flag is set on both objects so the proxy that gets painted and the element that gets
        // kept agree.
        proxy.exclude(excluded);
    }

    /**
     * @return Returns the element.
     */
    public BaseElement getElement() {
        return element;
    }

    /**
     * @return Returns the proxy.
     */
    public BaseElement getProxy() {
        return proxy;
    }

    /**
     * @param proxyElem The proxy to set.
     */
    public void setProxy(BaseElement proxyElem) {
        proxy = proxyElem;
    }

    /**
     * @param elem The element to set.
     */
    public void setElement(BaseElement elem) {
        element = elem;
    }

    public boolean isLeading() {
        return leading;
    }

    public void setLeading(boolean leading) {
        // 刷新控制点
        this.leading = leading;
        if (leading) {
            updateControlPoints();
        }
    }

    public void updateControlPoints() {
        element.updateControlPoints();
        // Both lists are rebuilt so that isControlPointsChanged compares current points rather
        // than stale ones.
        proxy.updateControlPoints();
    }

    /**
     * 比较element和proxy的控制点，判断是否已经改变
     */
    public boolean isControlPointsChanged() {
        List<ControlPoint> elementControlPoints = element.getControlPoints();
        List<ControlPoint> proxyControlPoints = proxy.getControlPoints();
        // A different count means changed; otherwise points are matched by index, so the same
        // points in another order also count as changed, e.g. element [(0,0),(5,5)] against proxy
        // [(5,5),(0,0)] returns true at index 0.
        if (elementControlPoints.size() != proxyControlPoints.size()) {
            return true;
        }
        for (int i = 0; i < elementControlPoints.size(); i++) {
            ControlPoint elementPoint = elementControlPoints.get(i);
            ControlPoint proxyPoint = proxyControlPoints.get(i);

            if (elementPoint.getX() != proxyPoint.getX() || elementPoint.getY() != proxyPoint.getY()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean select) {
        selected = select;
    }

    @Deprecated
    public static BaseLnf lookupLnf(String clazzName) {
        // An unknown or unregistered look-and-feel name falls back to the default one, so the
        // result is never taken as null here.
        BaseLnf lnf = BaseLnf.getLnfByName(clazzName);
        if (lnf == null) {
            lnf = BaseLnf.getDefaultLnf();
        }
        return lnf;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Swing painting draws the proxy with a default PaintContext, whereas paintElement also
        // asks for selected embedded elements to be drawn and passes the exporting flag.
        plotArea.getPlot().getUITheme().getStyleForElement(proxy).drawElement(g, proxy, new PaintContext());
    }

    /**
     * 绘制对象
     *
     * @param g
     */
    public void paintElement(Graphics g) {
        paintElement(g, false);
    }

    /**
     * 绘制对象
     *
     * @param g
     * @param exporting
     */
    public void paintElement(Graphics g, boolean exporting) {
        BaseStyle style = plotArea.getPlot().getUITheme().getStyleForElement(proxy);
        PaintContext paintContext = new PaintContext();
        paintContext.setPaintSelectedEmbeddedElement(true);
        paintContext.setExporting(exporting);
        style.drawElement(g, proxy, paintContext);
    }

    /**
     * 获取缩略图大小，使用proxy
     */
    public Dimension getThumbSize() {
        // The renderer is picked for the proxy under the plot's look-and-feel name, falling back
        // to the default look-and-feel through lookupLnf.
        return lookupLnf(plotArea.getPlot().getLnfName()).getRenderer(proxy).getThumbSize(proxy);
    }

    /**
     * 绘制缩略图，使用proxy
     *
     * @param g
     */
    public void paintThumb(Graphics g) {
        BaseLnf lnf = lookupLnf(plotArea.getPlot().getLnfName());
        BaseRenderer renderer = lnf.getRenderer(proxy);
        // The background is filled before the thumbnail is painted so the thumbnail draws over it.
        renderer.fillThumbBackground(g, proxy);
        renderer.paintThumb(g, proxy);
    }

    /**
     * 获取Z值，使用proxy
     */
    public int getZ() {
        return proxy.getZ();
    }

    /**
     * 设置Z值，使用proxy
     *
     * @param z
     */
    public void setZ(int z) {
        proxy.setZ(z);
    }

    /**
     * 移动位置
     *
     * @param x
     * @param y
     */
    public void moveTo(double x, double y) {
        // The component location is truncated to int but the proxy keeps the full doubles, e.g.
        // moveTo(10.7, 4.2) puts the component at (10, 4) and the proxy at (10.7, 4.2).
        super.setLocation((int) x, (int) y);
        proxy.moveX(x);
        proxy.moveY(y);
    }

    /**
     * 移动位置
     *
     * @param x
     * @param y
     */
    @Override
    public void setLocation(int x, int y) {
        // Overridden so that moves made through the component's own location API also move the
        // proxy.
        super.setLocation(x, y);
        proxy.moveX(x);
        proxy.moveY(y);
    }

    /**
     * 移动位置
     *
     * @param point
     */
    @Override
    public void setLocation(Point point) {
        super.setLocation(point);
        proxy.moveX(point.x);
        proxy.moveY(point.y);
    }

    /**
     * resize到一个范围之内,超过范围，就自动按最大最小值设置
     *
     * @param constraintX
     * @param constraintY
     * @return 未超出范围时返回true
     */
    private boolean resizeWithinLimits(double constraintX, double constraintY) {
        // Width and height are clamped independently; the result is false if either one was
        // clamped. E.g. with width limits 20 to 200, a request of 250 by 50 with 50 inside the
        // height limits sets width 200, height 50 and returns false.
        boolean resized = true;
        if (constraintX < proxy.getMinimalWidth()) {
            proxy.changeWidth(proxy.getMinimalWidth());
            resized = false;
        } else if (constraintX > proxy.getMaximalWidth()) {
            proxy.changeWidth(proxy.getMaximalWidth());
            resized = false;
        } else {
            proxy.changeWidth(constraintX);
        }
        if (constraintY < proxy.getMinimalHeight()) {
            proxy.changeHeight(proxy.getMinimalHeight());
            resized = false;
        } else if (constraintY > proxy.getMaximalHeight()) {
            proxy.changeHeight(proxy.getMaximalHeight());
            resized = false;
        } else {
            proxy.changeHeight(constraintY);
        }
        return resized;
    }

    /**
     * Unlike resizeWithinLimits this leaves the proxy untouched, and a dimension already inside
     * its limits stays 0, so a zero field means no clamping is needed; e.g. minimum width 20 and
     * request 10 gives width 20, request 50 gives width 0.
     */
    public Dimension clampedSize(double constraintX, double constraintY) {
        Dimension size = new Dimension();
        if (constraintX < proxy.getMinimalWidth()) {
            size.width = (int) proxy.getMinimalWidth();
        } else if (constraintX > proxy.getMaximalWidth()) {
            size.width = (int) proxy.getMaximalWidth();
        }
        if (constraintY < proxy.getMinimalHeight()) {
            size.height = (int) proxy.getMinimalHeight();
        } else if (constraintY > proxy.getMaximalHeight()) {
            size.height = (int) proxy.getMaximalHeight();
        }
        return size;
    }

    /**
     * 设置大小
     *
     * @param d
     */
    @Override
    public void setSize(Dimension d) {
        // The component takes the proxy's clamped size, truncated to int, rather than the
        // requested size.
        resizeWithinLimits(d.width, d.height);
        super.setSize((int) proxy.getWidth(), (int) proxy.getHeight());
    }

    /**
     * 设置大小
     *
     * @param constraintX
     * @param constraintY
     * @return 未超出范围时返回true
     */
    public boolean resize(double constraintX, double constraintY) {
        boolean resized = resizeWithinLimits(constraintX, constraintY);
        // The boolean from resizeWithinLimits is returned after the component size has already
        // been set to the clamped proxy size.
        super.setSize((int) proxy.getWidth(), (int) proxy.getHeight());
        return resized;
    }

    /**
     * 设置大小
     *
     * @param width
     * @param height
     */
    @Override
    public void setSize(int width, int height) {
        resizeWithinLimits(width, height);
        super.setSize((int) proxy.getWidth(), (int) proxy.getHeight());
    }

    /**
     * 将proxy复制回原来的element
     */
    public void applyToElement() {
        // Commits the proxy's moves, resizes and other edits into the element.
        element.copyFrom(proxy);
    }

    public void resetProxy() {
        proxy.copyFrom(element);
        // Discards proxy edits by copying the element back, then restores the proxy id suffix.
        proxy.setId(element.safeGetId() + "(proxy)");
    }

    /**
     * 根据BaseElement更新element和Proxy
     */
    public void updateFromElement(BaseElement baseElement) {
        // Both objects copy the given element, then the proxy id suffix and the component bounds
        // are brought back in line with the element.
        element.copyFrom(baseElement);
        proxy.copyFrom(baseElement);
        proxy.setId(element.safeGetId() + "(proxy)");
        setBounds(element.getRect());
    }

    public int getMinX() {
        // Each of these edge and middle getters truncates the proxy's client coordinate to int.
        return (int) getProxy().getMinClientX();
    }

    public int getMidX() {
        return (int) getProxy().getMidClientX();
    }

    public int getMaxX() {
        return (int) getProxy().getMaxClientX();
    }

    public int getMinY() {
        return (int) getProxy().getMinClientY();
    }

    public int getMidY() {
        return (int) getProxy().getMidClientY();
    }

    public int getMaxY() {
        return (int) getProxy().getMaxClientY();
    }

    public Rectangle scaledBounds(double scale) {
        // The proxy bounds are first made an integer Rectangle, then each field is scaled in
        // place; compound assignment truncates, so x 15 at scale 1.5 gives 22.
        Rectangle bounds = getProxy().getBounds().getBounds();
        bounds.x *= scale;
        bounds.y *= scale;
        bounds.width *= scale;
        bounds.height *= scale;
        return bounds;
    }

    public Rectangle scaledActualBounds(double scale) {
        // Same scaling as scaledBounds but from the proxy's actual bounds.
        Rectangle bounds = getProxy().getActualBounds().getBounds();
        bounds.x *= scale;
        bounds.y *= scale;
        bounds.width *= scale;
        bounds.height *= scale;
        return bounds;
    }

    /**
     * 比较proxy和element的位置,查看是否改变
     */
    public boolean positionChanged() {
        // Only x and y are compared, so a pure resize is not reported; a missing proxy or element
        // counts as unchanged.
        if (proxy != null && element != null && (proxy.getX() != element.getX() || proxy.getY() != element.getY())) {
            return true;
        }
        return false;
    }

    /**
     * Takes the proxy and the bounds back to the element, after a command changed the element.
     */
    public void updateBounds() {
        // The proxy is reset first, then the component bounds are taken from the element, so both
        // match the element afterwards.
        resetProxy();
        setBounds(element.getRect());
    }

    /**
     * A new element like the element, carrying the proxy's changes (such as dragged control
     * points) under the element's own id.
     */
    public BaseElement createChangedElement() {
        try {
            // Cloning the element keeps its concrete type; the proxy's state is then copied over
            // it.
            BaseElement changed = element.clone();
            changed.copyFrom(proxy);
            // The proxy copy would otherwise carry the suffixed proxy id, so the element's own id
            // is put back.
            changed.setId(element.getId());
            return changed;
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
            // On clone failure the element itself is returned, without the proxy's changes.
            return element;
        }
    }

    public PlotArea getPlotArea() {
        return plotArea;
    }

    public void setPlotArea(PlotArea p) {
        plotArea = p;
    }

    /**
     * 判断是否为无边界元素
     */
    public boolean isNoBounds() {
        return element.isNoBoundsElement();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<ElementWrapper ");
        sb.append("elem='").append(element.getId()).append("' ");
        sb.append("rc='(").append(element.getX()).append(", ").append(element.getY()).append(", ").append(element.getWidth()).append(", ").append(element.getHeight()).append(")' ");
        sb.append("prc='(").append(element.getX()).append(", ").append(element.getY()).append(", ").append(element.getWidth()).append(", ").append(element.getHeight()).append(")' ");
        sb.append("selected='").append(selected).append("' ");
        sb.append("leading='").append(leading).append("' ");
        sb.append("/>");
        return sb.toString();
    }

    /**
     * Sorts by ascending proxy z, breaking ties by position in the list given at construction.
     */
    public static class ZOrderComparator implements Comparator<ElementWrapper> {

        private List<ElementWrapper> order;

        public ZOrderComparator(List<ElementWrapper> order) {
            // The list is copied, so later changes to the caller's list do not change
            // tie-breaking.
            this.order = new ArrayList<ElementWrapper>(order);
        }

        /**
         * 先按Z值比较，Z值相同时按在列表中的位置比较
         *
         * @param w1
         * @param w2
         * @return
         */
        @Override
        public int compare(ElementWrapper w1, ElementWrapper w2) {
            // Equal z falls back to the snapshot index; a wrapper not in the snapshot gets index
            // -1 and sorts before listed ones. E.g. equal z with w1 at index 3 and w2 at index 1
            // returns 1.
            if (w1.getZ() > w2.getZ()) {
                return 1;
            } else if (w1.getZ() == w2.getZ()) {
                int p1 = order.indexOf(w1);
                int p2 = order.indexOf(w2);
                if (p1 > p2) {
                    return 1;
                } else if (p1 < p2) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                return -1;
            }
        }
    }

    public static final int TOP_HANDLE_SIZE = 6;

    public static final int TOP_OFFSET = 3;

    public static final int BOTTOM_HANDLE_SIZE = 6;

    public static final int BOTTOM_OFFSET = 3;
}
