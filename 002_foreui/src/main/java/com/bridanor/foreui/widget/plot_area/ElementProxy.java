/*
 * A Swing component that stands in for a BaseElement on a plot area. It holds the real element and
 * a cloned working copy, the proxy, on which all moves, resizes, z changes and painting act. Edits
 * reach the element only through commitProxy, resetProxy copies the element back over the proxy,
 * and updateFrom loads an outside element into both. The location and size overrides keep the
 * component bounds and the proxy geometry in step, with sizes clamped to the proxy's minimal and
 * maximal width and height. Painting takes its renderer from the named look-and-feel, or the
 * default one. ZOrderComparator orders proxies by z and breaks ties by list position.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ElementProxy extends JComponent {

    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(ElementProxy.class);

    public static final String SYNCHRO_ELEMENT = "SynchroElement";

    private String lnfName;

    /**
     * The committed model; it changes only through commitProxy and updateFrom.
     */
    private BaseElement element;

    /**
     * The edited copy; its id is the element's id plus "(proxy)", so "btn1" becomes "btn1(proxy)".
     */
    private BaseElement proxy;

    private boolean active;

    private boolean locked;

    public static final int PADDING_X = 6;

    public static final int PADDING_Y = 3;

    public static final int MARGIN_X = 6;

    public static final int MARGIN_Y = 3;

    private boolean selected = false;

    public ElementProxy(BaseElement element, String lnfName) {
        this.element = element;
        try {
            this.proxy = element.clone();
            this.proxy.setId(element.safeGetId() + "(proxy)");
        } catch (CloneNotSupportedException ex) {
            // A failed clone is only logged, and construction goes on without a proxy.
            log.error(ex.getMessage(), ex);
        }
        this.lnfName = lnfName;
        setBounds(element.getRect());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public BaseElement getElement() {
        return element;
    }

    public BaseElement getProxyElement() {
        return proxy;
    }

    public void setProxyElement(BaseElement proxy) {
        this.proxy = proxy;
    }

    public void setElement(BaseElement element) {
        this.element = element;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * An unknown name falls back to the default look-and-feel, so callers always get a renderer
     * source back.
     */
    public static BaseLnf findLnf(String lnfName) {
        BaseLnf lnf = BaseLnf.getLnfByName(lnfName);
        if (lnf == null) {
            lnf = BaseLnf.getDefaultLnf();
        }
        return lnf;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The renderer is looked up on every paint, so a setLnfName change shows on the next
        // repaint.
        BaseRenderer r = findLnf(lnfName).getRenderer(proxy);
        Graphics2D g2d = (Graphics2D)g;
        Composite saveComposite = g2d.getComposite();
        // display invisible
        if (!proxy.isVisible()) {
            // The setting is a percentage: "30" gives an alpha of 0.3 for elements marked
            // invisible.
            float invisibleOpacity = Float.parseFloat(SettingsDialog.getProperties().getProperty("display.invisible.opacity")) / 100;
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, invisibleOpacity));
        }
        // element background
        r.fillElementBackground(g, proxy);
        // element painting
        r.paintElement(g, proxy);
        // restore composite
        g2d.setComposite(saveComposite);
    }

    public Dimension getThumbSize2() {
        BaseRenderer r = findLnf(lnfName).getRenderer(proxy);
        return r.getThumbSize(proxy);
    }

    public void paintThumb(Graphics g) {
        BaseRenderer r = findLnf(lnfName).getRenderer(proxy);
        r.fillThumbBackground(g, proxy);
        r.paintThumb(g, proxy);
    }

    public int getZ() {
        return proxy.getZ();
    }

    public void setZ(int z) {
        proxy.setZ(z);
    }

    /**
     * The component position is truncated but the proxy keeps the fraction: 10.7 puts the
     * component at 10 and the proxy at 10.7.
     */
    public void moveTo(double x, double y) {
        super.setLocation((int)x, (int)y);
        proxy.moveX(x);
        proxy.moveY(y);
    }

    @Override
    public void setLocation(int x, int y) {
        // Every Swing location change also moves the proxy, so the drawn position and the model
        // stay together.
        super.setLocation(x, y);
        proxy.moveX(x);
        proxy.moveY(y);
    }

    @Override
    public void setLocation(Point p) {
        super.setLocation(p);
        proxy.moveX(p.x);
        proxy.moveY(p.y);
    }

    /**
     * Width and height are clamped independently to the proxy's limits. The result is false if
     * either was clamped: with a minimal width of 20, a request of 10 sets 20 and returns false.
     */
    private boolean applySize(double width, double height) {
        boolean within = true;
        if (width < proxy.getMinimalWidth()) {
            proxy.changeWidth(proxy.getMinimalWidth());
            within = false;
        } else if (width > proxy.getMaximalWidth()) {
            proxy.changeWidth(proxy.getMaximalWidth());
            within = false;
        } else {
            proxy.changeWidth(width);
        }
        if (height < proxy.getMinimalHeight()) {
            proxy.changeHeight(proxy.getMinimalHeight());
            within = false;
        } else if (height > proxy.getMaximalHeight()) {
            proxy.changeHeight(proxy.getMaximalHeight());
            within = false;
        } else {
            proxy.changeHeight(height);
        }
        return within;
    }

    /**
     * Unlike applySize, this only reports and changes nothing. A dimension inside its range stays
     * 0, so with a maximal height of 100, an in-range width and a height of 150 give (0, 100).
     */
    public Dimension clampedSize(double width, double height) {

        Dimension fixedSize = new Dimension();

        if (width < proxy.getMinimalWidth()) {
            fixedSize.width = (int)proxy.getMinimalWidth();
        } else if (width > proxy.getMaximalWidth()) {
            fixedSize.width = (int)proxy.getMaximalWidth();
        }
        if (height < proxy.getMinimalHeight()) {
            fixedSize.height = (int)proxy.getMinimalHeight();
        } else if (height > proxy.getMaximalHeight()) {
            fixedSize.height = (int)proxy.getMaximalHeight();
        }

        return fixedSize;
    }

    @Override
    public void setSize(Dimension size) {
        applySize(size.width, size.height);
        // The component takes the proxy's clamped size, truncated to int, not the requested one.
        super.setSize((int)proxy.getWidth(), (int)proxy.getHeight());
    }

    /**
     * Same as setSize, but tells the caller whether the request fit the limits.
     */
    public boolean resizeTo(double width, double height) {
        boolean within = applySize(width, height);
        super.setSize((int)proxy.getWidth(), (int)proxy.getHeight());
        return within;
    }

    @Override
    public void setSize(int width, int height) {
        applySize(width, height);
        super.setSize((int)proxy.getWidth(), (int)proxy.getHeight());
    }

    public void commitProxy() {
        element.copyFrom(proxy);
    }

    public void resetProxy() {
        proxy.copyFrom(element);
        // The suffixed id is set again after the copy so the proxy keeps its own id.
        proxy.setId(element.safeGetId() + "(proxy)");
    }

    /**
     * Copies the incoming element into both objects, then takes the component bounds from the
     * updated element.
     */
    public void updateFrom(BaseElement element) {
        this.element.copyFrom(element);
        this.proxy.copyFrom(element);
        this.proxy.setId(this.element.safeGetId() + "(proxy)");
        this.setBounds(this.element.getRect());
    }

    public void setLnfName(String lnfName) {
        this.lnfName = lnfName;
    }

    /**
     * The edge and centre getters truncate the proxy's client coordinates to whole pixels.
     */
    public int getLeft() {
        return (int)getProxyElement().getMinClientX();
    }

    public int getCenterX() {
        return (int)getProxyElement().getMidClientX();
    }

    public int getRight() {
        return (int)getProxyElement().getMaxClientX();
    }

    public int getTop() {
        return (int)getProxyElement().getMinClientY();
    }

    public int getCenterY() {
        return (int)getProxyElement().getMidClientY();
    }

    public int getBottom() {
        return (int)getProxyElement().getMaxClientY();
    }

    /**
     * Each field is scaled and truncated on its own: (10, 20, 55, 30) at zoom 1.5 gives (15, 30,
     * 82, 45).
     */
    public Rectangle getScaledBounds(double zoom) {
        Rectangle bounds = getProxyElement().getActualBounds().getBounds();

        bounds.x = (int)(bounds.x * zoom);
        bounds.y = (int)(bounds.y * zoom);
        bounds.width = (int)(bounds.width * zoom);
        bounds.height = (int)(bounds.height * zoom);

        return bounds;
    }

    /**
     * Sorts by ascending z, so z 2 comes before z 5. Equal z falls back to the index in the given
     * list, found by a linear indexOf on each tie. A proxy missing from the list has index -1 and
     * sorts first among its ties.
     */
    public static class ZOrderComparator implements Comparator<ElementProxy> {

        private List<ElementProxy> elements;

        public ZOrderComparator(List<ElementProxy> elements) {
            this.elements = elements;
        }

        public int compare(ElementProxy ep1, ElementProxy ep2) {

            if(ep1.getZ() > ep2.getZ()) {
                return 1;
            } else if(ep1.getZ() == ep2.getZ()) {
                int ep1_idx = elements.indexOf(ep1);
                int ep2_idx = elements.indexOf(ep2);
                if(ep1_idx > ep2_idx) {
                    return 1;
                } else if(ep1_idx < ep2_idx) {
                    return -1;
                }
                return 0;
            }
            return -1;
        }
    }
}
