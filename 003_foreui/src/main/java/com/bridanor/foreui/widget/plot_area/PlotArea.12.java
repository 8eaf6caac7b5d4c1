package com.bridanor.foreui.widget.plot_area;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.command.edit.AddElements;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.editor.EditorView;
import com.bridanor.foreui.widget.tree.BehaviorFilterModel;
import com.bridanor.foreui.widget.forms.settings.Settings;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import javax.swing.JLayeredPane;

public class PlotArea extends JLayeredPane implements MouseListener,
        MouseMotionListener, MouseWheelListener, EditorView, DropTargetListener,
        KeyListener {
    private static final String CACHE_PAGES_KEY = "CACHE_PAGES";

    // use the data structure in Plot to place the elements.
    private Plot plot;

    /** To store the elements as the plot structure. */
    private List<java.util.List<ElementWrapper>> elementLists;
    /** To store the embedded elements of every plot pages. */
    private List<java.util.List<ElementWrapper>> embeddedPages;
    /** To store the float/unset elements of every plot pages. */
    private List<ElementWrapper> floatPages;

    // edit & view
    // whether this plot now is readonly
    private boolean readOnly = false;
    // whether show grid
    private boolean showGrid = false;

    private UndoRedoManager commandManager;

    /** the bounds that may be embedded. */
    private Rectangle dragBounds = null;

    private BehaviorFilterModel viewState;


    /**
     * To find the bounds in this area where the dragging objects may be embedded at a point.
     *
     * @param pos
     *            the dragging position.
     * @param dragObjs
     *            the dragging objects.
     */
    private void findEmbedBounds(Point pos, ElementWrapper[] dragObjs) {
        // With nothing dragged, dragBounds keeps its previous value.
        if ((dragObjs == null) || !(dragObjs.length > 0)) {
            return;
        }

        // MIN/MAX seeds make the first object set every bound; with one object the bounds equal
        // its own.
        int x0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE;
        int y0 = Integer.MAX_VALUE, y1 = Integer.MIN_VALUE;

        for (ElementWrapper o : dragObjs) {
            if (o.getX() < x0) {
                x0 = o.getX();
            }
            if (o.getY() < y0) {
                y0 = o.getY();
            }

            if (o.getX() + o.getWidth() - 1 > x1) {
                x1 = o.getX() + o.getWidth() - 1;
            }
            if (o.getY() + o.getHeight() - 1 > y1) {
                y1 = o.getY() + o.getHeight() - 1;
            }
        }

        // Bounds are inclusive: x1 is the last covered pixel, hence the +1. Example: objects at
        // x=10 (width 20) and x=40 (width 5) give x0=10, x1=44, width 35.
        Rectangle bounds = new Rectangle(x0, y0, x1 - x0 + 1, y1 - y0 + 1);

        // A throwaway Group stands in for the whole selection so containers can test one box. It
        // sits at the drag position, not at x0/y0, so only the combined size carries over.
        Group group = new Group();
        group.moveX(pos.x);
        group.moveY(pos.y);
        group.changeWidth(bounds.getWidth());
        group.changeHeight(bounds.getHeight());

        List<ElementWrapper> list = new ArrayList<ElementWrapper>();
        list.addAll(getCurrentElements());
        // elements are sorted as z_order if contained.
        Collections.sort(list, Collections.reverseOrder(new ElementWrapper.ZOrderComparator(
                getCurrentElements())));

        // Reverse z-order puts the topmost container first, so the first match wins. A container
        // is tried itself before any nested one. If nothing matches, dragBounds is left unchanged.
        for (ElementWrapper o : list) {
                if (o.getElement() instanceof ContainerElement) {
                    ContainerElement con = (ContainerElement) o.getElement();

                    if (con.canEmbedElement(group, null)) {
                        dragBounds = con.getEmbeddableBounds((int) group.getX(),
                                (int) group.getY());
                        return;
                    } else {
                        ContainerElement aimCon = findEmbeddingContainer(con,
                                group);

                        if (aimCon != null) {
                            dragBounds = aimCon.getEmbeddableBounds((int) group.getX(),
                                    (int) group.getY());
                            return;
                        }
                    }
                }
        }
    }

    /**
     * Refreshes the bounds where the current float element may be embedded.
     */
    private void refreshEmbedBounds() {
        ElementWrapper o = getCurrentElement();

        // Only a float (not yet embedded) element can be offered a place to embed.
        if ((o == null) || o.getElement().isEmbeddedElement()) {
            return;
        }

        // The probe takes the element's visible bounds, position included, unlike findEmbedBounds,
        // which uses the drag point.
        Rectangle bounds = getVisibleBounds();
        Group group = new Group();
        group.moveX(bounds.getX());
        group.moveY(bounds.getY());
        group.changeWidth(bounds.getWidth());
        group.changeHeight(bounds.getHeight());

        List<ElementWrapper> list = new ArrayList<ElementWrapper>();
        list.addAll(getCurrentElements());
        Collections.sort(list, Collections.reverseOrder(new ElementWrapper.ZOrderComparator(
                getCurrentElements())));

        for (ElementWrapper o2 : list) {
            // Elements already embedded on this page are not offered as targets.
            if (getCurrentEmbeddedElements().contains(o2)) {
                continue;
            }

            if (o2.getElement() instanceof ContainerElement) {
                ContainerElement con = (ContainerElement) o2.getElement();

                if (con.canEmbedElement(group, null)) {
                    // A container that sits inside an embedded element is not offered either, even
                    // if it fits.
                    if (!isInEmbeddedPages(o2.getElement())) {
                        dragBounds = con.getEmbeddableBounds((int) group.getX(),
                                (int) group.getY());

                        return;
                    }
                } else {
                    ContainerElement aimCon = findEmbeddingContainer(con, group);

                    if ((aimCon != null) && !isInEmbeddedPages((BaseElement) aimCon)) {
                        dragBounds = aimCon.getEmbeddableBounds((int) group.getX(),
                                (int) group.getY());
                        return;
                    }
                }
            }
        }
    }

    /**
     * To judge whether an object is embedded somewhere else.
     *
     * @param obj
     *            the object to be judged.
     *
     * @return <tt>true</tt> if is.
     */
    private boolean isInEmbeddedPages(BaseElement obj) {
        Iterator<ElementWrapper> ite = getCurrentEmbeddedElements().iterator();

        while (ite.hasNext()) {
            ElementWrapper o = ite.next();

            // Only the current page's embedded list is checked.
            if (o.getElement().containsEmbeddedElement(obj)) {
                return true;
            }
        }

        return false;
    }

    /**
     * To find the deepest visible container within the current one that can embed the specified element.
     *
     * @param con
     *            the current container.
     * @param obj
     *            the embedded object.
     *
     * @return the container found, or null if none.
     */
    private ContainerElement findEmbeddingContainer(ContainerElement con,
            BaseElement obj) {
        // Children are searched before the container itself, depth first, so the deepest matching
        // container wins. Hidden children and non-containers are skipped, and their subtrees are
        // never searched.
        Iterator<BaseElement> ite = con.getEmbeddedElements().iterator();

        while (ite.hasNext()) {
            BaseElement o = ite.next();

            if ((o.isHiddenByContainer()) || !(o instanceof ContainerElement)) {
                continue;
            }

            ContainerElement c = (ContainerElement) o;

            ContainerElement sub = findEmbeddingContainer(c, obj);

            if (sub != null) {
                return sub;
            }

            if (c.canEmbedElement(obj, null)) {
                return c;
            }
        }

        return null;
    }
    /**
     * To apply command of adding elements into a container.
     *
     * @param elements
     *            the elements to be embedded.
     * @param dragOver
     *            the container.
     */
    private void applyEmbedding(ElementWrapper elements,
            ElementWrapper dragOver) {

        commandManager.execute(new AddElements(this,
                getCurrentElements(), getCurrentEmbeddedElements(), elements, dragOver));

        // Cleared after the add command so the highlight from the drag no longer shows.
        dragBounds = null;

        // for embed operation auto resize

        if (Settings.getFlag("edit.auto.resize.element")) {
            BaseElement element = dragOver.getElement();

            if (!element.isAutoSizable()) {
                return;
            }

            try {
                // The clone is auto-sized so the needed size is measured without changing the real
                // element.
                BaseElement eleClone = element.clone();

                eleClone.autoSize();

                // The element only grows; a smaller auto size never shrinks the container.
                if ((eleClone.getWidth() > element.getWidth())
                        || (eleClone.getHeight() > element.getHeight())) {
                    // The resize goes through its own command, after the add command.
                    AbstractElementCommand cmd = new com.bridanor.foreui.command.element.resize.ResizeCommandFactory()
                            .resizeCommand(dragOver, dragOver.getTarget(),
                                    eleClone);

                    getCommandQueue().execute(cmd);
                }
            } catch (CloneNotSupportedException e) {
            }
        }
    }

    /**
     * To judge whether there are movable elements in all the embedded elements.
     *
     * @return <tt>true</tt> if can move.
     */
    private boolean hasMovableElements() {
        // An empty embedded list counts as movable. Otherwise, one movable target is enough.
        if ((getCurrentEmbeddedElements() == null)
                || (getCurrentEmbeddedElements().size() == 0)) {
            return true;
        }

        Iterator<ElementWrapper> ite = getCurrentEmbeddedElements().iterator();

        while (ite.hasNext()) {
            ElementWrapper o = ite.next();

            if (!o.getTarget().canNotMove()) {
                return true;
            }
        }

        return false;
    }

    /**
     * To retrive elements in the specified page.
     *
     * @return elements list.
     */
    public java.util.List<ElementWrapper> getCurrentElements() {
        // Returns null, not an empty list, when the current page has no slot.
        if ((elementLists == null) || (elementLists.size() == 0)) {
            return null;
        }

        if (elementLists.size() <= plot.getCurPageIndex()) {
            return null;
        }

        return elementLists.get(plot.getCurPageIndex());
    }

    /**
     * To retrive embeddable list of elements in the specified page.
     *
     * @return elements list.
     */
    public java.util.List<ElementWrapper> getCurrentEmbeddedElements() {
        // Unlike getCurrentElements, this never returns null. When the page has no slot it returns
        // a new empty list, so adding to it changes nothing stored.
        if ((embeddedPages == null) || (embeddedPages.size() == 0)) {
            return new ArrayList<ElementWrapper>();
        }

        if (embeddedPages.size() <= plot.getCurPageIndex()) {
            return new ArrayList<ElementWrapper>();
        }

        return embeddedPages.get(plot.getCurPageIndex());
    }

    /**
     * To retrieve float/unset element in curent page.
     *
     * @return element not null; null if no element.
     */
    public ElementWrapper getCurrentElement() {
        if ((floatPages == null) || (floatPages.size() == 0)) {
            return null;
        }

        if (floatPages.size() <= plot.getCurPageIndex()) {
            return null;
        }

        ElementWrapper o = floatPages.get(plot.getCurPageIndex());

        // Page slots hold VOID_ELEMENT instead of null; it is turned back into null here.
        return (o == VOID_ELEMENT) ? null : o;
    }

    /**
     * To set float/unset element in curent page.
     *
     * @param obj
     *            null if no element.
     */
    public void setCurrentElement(ElementWrapper obj) {
        // Does nothing while floatPages is null or empty. Otherwise a slot must already exist for
        // the current page index, since set does not extend the list.
        if ((floatPages != null) && (floatPages.size() > 0)) {
            floatPages.set(plot.getCurPageIndex(),
                    (obj == null) ? VOID_ELEMENT : obj);
        }
    }

    /**
     * To retrive the cache of the pages.
     *
     * @return element pages list.
     */
    public java.util.List<java.util.List<ElementWrapper>> getElementPages() {
        // The live list is returned, so changes made by callers change this area's pages.
        return elementLists;
    }

    /**
     * To retrive the cache of the float/unset elements.
     *
     * @return element pages list.
     */
    public java.util.List<ElementWrapper> getFloatPages() {
        return floatPages;
    }

    /**
     * To retrive the cache of the embedded pages.
     *
     * @return embedded pages list.
     */
    public java.util.List<java.util.List<ElementWrapper>> getEmbeddedPages() {
        return embeddedPages;
    }


}
