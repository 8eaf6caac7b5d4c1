/*
 * Turns mouse input over the plot area into selection, move and resize actions, and updates the
 * cursor and tooltip as the pointer moves. A press and a move both scale the selection bounds by
 * zoom, build an outer and an inner rectangle around them, and let getRegion sort the pointer into
 * a move band, one of eight resize handles or nothing. A press fills in the move or resize state
 * fields, which the drag code elsewhere in the class reads. Each selection change copies the
 * selected list before and after, and calls commandManager only when the two differ, so undo gets
 * one entry per real change. The suppressClick flag carries what a press did over to the click
 * that follows it.
 */
package com.bridanor.foreui.widget.plot_area;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.command.clipboard.SelectElementsCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.util.PatchUtil;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

/**
 * A Swing component that lies over the plot area and handles the selection,
 * moving and resizing of the plot items shown there.
 */
public class PlotEditPane extends JLayeredPane
        implements MouseListener, MouseMotionListener, MouseWheelListener, EditorEventListener,
        DropTargetListener, KeyListener {

    /**
     * Supplies the localized text that mouseMoved builds into the tooltip.
     */
    private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();
    private static final int DEFAULT_GRID_SIZE = 5;
    /** Size of the handles around the selection bounds */
    private static final int HANDLE_SIZE = 6;

    /**
     * Set only when a press lands in the move region (code 1) and canMove() allows it.
     */
    private boolean moving;
    private int lastX;
    private int lastY;
    /**
     * pressX and dragOriginX hold the press x and y in model units before grid snapping, while
     * lastX and lastY get the snapped values.
     */
    private int pressX;
    private int dragOriginX;
    /**
     * Stamped with the current time after every selection pass in handleSelectionClick and
     * selectInContainer.
     */
    private long lastActionTime;
    private boolean clickPending;
    private boolean resizing;
    /**
     * Selection bounds in model units, taken when a resize begins.
     */
    private Rectangle dragBounds;
    private int resizeStartX;
    private int resizeStartY;
    /**
     * resizeDirX and labelAlignY give the moving edge: -1 for left or top, 1 for right or bottom,
     * 0 when that axis is fixed. The anchors are 1 exactly when the left or top edge is the one
     * dragged.
     */
    private int resizeDirX;
    private int labelAlignY;
    private int resizeAnchorX;
    private int resizeAnchorY;
    /**
     * While true, mouseMoved clears the cursor and tooltip and returns at once.
     */
    private boolean active = false;
    /** Executes the undoable commands */
    private UndoManager commandManager;
    /**
     * View pixels divided by zoom give model units, and model units multiplied by zoom give view
     * pixels.
     */
    private double zoom;
    private PlotItem hoverElement;
    /**
     * Set by a press that selected something, and read by the next click to skip going down into
     * containers.
     */
    private boolean suppressClick = false;

    /**
     * Works out from the press point whether a move or a resize starts. x and y are in model
     * units, while the region test uses view pixels.
     */
    private void handleMousePress(MouseEvent e) {
        int x = (int) (e.getX() / zoom);
        int y = (int) (e.getY() / zoom);

        // The int fields are scaled with compound assignment, so each result is truncated: x=10 at
        // zoom 1.5 becomes 15, and width 7 becomes 10.
        Rectangle bounds = getSelectionBounds();
        bounds.x *= zoom;
        bounds.y *= zoom;
        bounds.width *= zoom;
        bounds.height *= zoom;

        // The inner rectangle is shrunk by 3 px per side only when both sides exceed 6 px, so tiny
        // selections stay fully movable. For bounds (100,100,40,20) inner is (103,103,34,14) and
        // outer is (97,97,46,26), which leaves a 6 px handle band across each edge.
        Rectangle inner = bounds;
        if (bounds.width > HANDLE_SIZE && bounds.height > HANDLE_SIZE) {
            inner = new Rectangle(bounds.x + HANDLE_SIZE / 2, bounds.y + HANDLE_SIZE / 2, bounds.width - HANDLE_SIZE,
                    bounds.height - HANDLE_SIZE);
        }
        Rectangle outer = new Rectangle(bounds.x - HANDLE_SIZE / 2, bounds.y - HANDLE_SIZE / 2,
                bounds.width + HANDLE_SIZE, bounds.height + HANDLE_SIZE);

        // region codes: 1 = move, 2 to 9 = resize handles, -1 and 0 = no handle
        int region = getRegion(outer, inner, e.getPoint());
        if (region == 1) {
            if (canMove()) {
                moving = true;
                lastX = x;
                lastY = y;
                pressX = lastX;
                dragOriginX = lastY;
                if (isEditable()) {
                    // Snaps to the grid by integer division. With size 5, 23 becomes 20. Negative
                    // values truncate toward zero, so -3 becomes 0.
                    lastX = lastX / getGridSize() * getGridSize();
                    lastY = lastY / getGridSize() * getGridSize();
                }
            }
        } else if (region != -1 && region != 0) {
            switch (region) {
            case 2: // top
                resizeDirX = 0;
                labelAlignY = -1;
                resizeAnchorY = 1;
                resizeAnchorX = 0;
                break;
            case 4: // bottom
                resizeDirX = 0;
                labelAlignY = 1;
                resizeAnchorY = 0;
                resizeAnchorX = 0;
                break;
            case 3: // left
                resizeDirX = -1;
                labelAlignY = 0;
                resizeAnchorY = 0;
                resizeAnchorX = 1;
                break;
            case 5: // right
                resizeDirX = 1;
                labelAlignY = 0;
                resizeAnchorY = 0;
                resizeAnchorX = 0;
                break;
            case 6: // top left
                resizeDirX = -1;
                labelAlignY = -1;
                resizeAnchorY = 1;
                resizeAnchorX = 1;
                break;
            case 7: // top right
                resizeAnchorY = 1;
                resizeAnchorX = 0;
                resizeDirX = 1;
                labelAlignY = -1;
                break;
            case 8: // bottom left
                resizeAnchorY = 0;
                resizeAnchorX = 1;
                resizeDirX = -1;
                labelAlignY = 1;
                break;
            case 9: // bottom right
                resizeAnchorY = 0;
                resizeDirX = 1;
                labelAlignY = 1;
                resizeAnchorX = 0;
                break;
            default:
                break;
            }

            // The resize starting point is stored in model units, to match dragBounds.
            resizing = true;
            resizeStartX = x;
            resizeStartY = y;
            dragBounds = getSelectionBounds();
        }
    }

    /**
     * Unions the container's client rect with every nested child's, recursing into child
     * containers, so the result covers content that sticks out of the container. With no children
     * it is a copy of the container's own rect.
     */
    private Rectangle computeUnionBounds(ContainerElement e) {
        BaseElement base = (BaseElement) e;
        Rectangle r = base.getClientRect();
        Rectangle union = new Rectangle(r);
        for (BaseElement child : e.getEmbeddedElements()) {
            Rectangle newUnion = new Rectangle();
            Rectangle2D.union(union, child instanceof ContainerElement ? computeUnionBounds((ContainerElement) child) : child.getClientRect(), newUnion);
            union = newUnion;
        }
        return union;
    }

    /**
     * Selects an embedded element if present on the click location
     * @param e the mouse event
     * @param e1 the container to search
     * @return true if embedded element is found on the click location
     */
    private boolean selectInContainer(MouseEvent e, ContainerElement e1) {
        // On a Mac the Command (meta) key takes the place of Ctrl as the toggle modifier.
        boolean isControlDown = PatchUtil.isRunningOnMac() ? (e.getModifiersEx() & MouseEvent.META_DOWN_MASK) == MouseEvent.META_DOWN_MASK : e.isControlDown();
        boolean isShiftDown = e.isShiftDown();

        /* Operate on a copy of the selection list */
        List<PlotItem> pe = new ArrayList<PlotItem>();
        pe.addAll(getSelectedItems());

        List<BaseElement> cm = e1.getEmbeddedElements();
        // Sorts a copy in the reverse of the comparator's order, so the loops below take matching
        // children in that order.
        List<BaseElement> sorted = new ArrayList<BaseElement>(cm);
        Collections.sort(sorted, new BaseElement.ElementComparator(cm));
        Collections.reverse(sorted);
        List<BaseElement> containedChildren = new ArrayList<BaseElement>();
        // Each child's actual bounds are clipped to the union before the hit test, and the test
        // runs in model units. Children that are excluded or hidden by the container never match.
        Rectangle union = computeUnionBounds(e1);
        for (BaseElement ee : sorted) {
            Rectangle2D dst = new Rectangle();
            Rectangle2D.intersect(union, ee.getActualBounds(), dst);
            if (!ee.isExcluded() && !ee.isHiddenByContainer() && dst.getBounds().contains(e.getX() / zoom, e.getY() / zoom)) {
                containedChildren.add(ee);
            }
        }
        // Only the first matching child is handled. If it is a container, the search goes into it
        // first so the deepest hit wins, and the child itself is taken only when nothing inside it
        // matches.
        for (BaseElement ee : containedChildren) {
            if (ee instanceof ContainerElement && selectInContainer(e, (ContainerElement) ee)) {
                return true;
            }
            // Without modifiers the child replaces the selection. With them, a child that
            // findWrapperById returns a wrapper for is deselected, and any other child is added.
            if (!(isControlDown || isShiftDown)) {
                clearSelection();
                selectEmbeddedElement(ee);
            } else {
                PlotItem pe1 = findWrapperById(ee);
                if (pe1 != null) {
                    deselectElement(pe1);
                } else {
                    selectEmbeddedElement(ee);
                }
            }

            /* Refresh the selection element list */
            List<PlotItem> pe2 = new ArrayList<PlotItem>();
            pe2.addAll(getSelectedItems());

            // The command only runs when the selection actually changed.
            if (!pe2.equals(pe)) {
                /* Create and execute command */
                SelectElementsCommand f = new SelectElementsCommand(this, pe, pe2);
                commandManager.execute(f);
            }

            lastActionTime = System.currentTimeMillis();
            // Returns true for the first hit even when the selection stayed the same, so the
            // caller stops looking.
            return true;
        }
        // Nothing matched, so the hover reference is dropped and the caller goes on with normal
        // selection.
        hoverElement = null;
        return false;
    }

    /**
     * Handles both MOUSE_PRESSED and MOUSE_CLICKED and branches on e.getID(). Items are hit-tested
     * in view pixels against their scaled bounds grown by 3 px per side, so the handle band counts
     * as a hit.
     */
    private void handleSelectionClick(MouseEvent e) {
        boolean isControlDown = PatchUtil.isRunningOnMac() ? (e.getModifiersEx() & MouseEvent.META_DOWN_MASK) == MouseEvent.META_DOWN_MASK : e.isControlDown();
        boolean isShiftDown = e.isShiftDown();
        boolean selected = false;

        PlotItem pe1 = getHoveredElement();
        /* Operate on a copy of the selection list */
        List<PlotItem> pe = new ArrayList<PlotItem>();
        pe.addAll(getSelectedItems());
        /* Check if the first selected item is embedded */
        boolean embedded = false;
        if (pe.size() > 0) {
            embedded = pe.get(0).isEmbedded();
        }
        List<PlotItem> items = new ArrayList<PlotItem>();
        items.addAll(getAllItems());
        // Reversing the comparator's order decides which of several overlapping items gets the
        // hit. The loop stops after the first hit.
        Collections.sort(items, new PlotItem.ZOrderComparator(items));
        Collections.reverse(items);
        for (PlotItem pe2 : items) {
            if (pe2.isHidden()) continue;
            Rectangle bounds = pe2.getScaledBounds(zoom);
            bounds = new Rectangle(bounds.x - HANDLE_SIZE / 2, bounds.y - HANDLE_SIZE / 2,
                    bounds.width + HANDLE_SIZE, bounds.height + HANDLE_SIZE);
            if (bounds.contains(e.getPoint())) {
                // A container is entered only on a single click with suppressClick clear. So the
                // first click selects the container, and a later click selects a child under the
                // pointer.
                if ((embedded || pe2.isSelected()) && (pe2.getElement() instanceof ContainerElement)
                        && e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 1 && !suppressClick
                        && selectInContainer(e, (ContainerElement) pe2.getElement())) {
                    // children have been found on the click location & selected, we're done here
                    return;
                }
                suppressClick = false;
                // Without modifiers an item that is already selected keeps the rest of the
                // selection, so a press on one member of a group does not drop the others.
                if (!(isControlDown || isShiftDown)) {
                    if (!pe2.isSelected()) {
                        clearSelection();
                    }
                    selected = true;
                    if (pe2.isEmbedded()) {
                        selectEmbeddedElement(pe2.getElement());
                    } else {
                        selectElement(pe2);
                    }
                    // set on a press, unless the last hovered element lies in a resized container of this one
                    suppressClick = e.getID() == MouseEvent.MOUSE_PRESSED && (hoverElement == null || !isInsideResizedContainer(hoverElement.getElement(), pe2.getElement()));
                    break;
                } else if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                    continue;
                }
                selected = true;
                if (pe2.isSelected()) {
                    deselectElement(pe2);
                } else {
                    if (pe2.isEmbedded()) {
                        selectEmbeddedElement(pe2.getElement());
                    } else {
                        selectElement(pe2);
                    }
                }
                break;
            }
        }
        // A press or click on empty space without modifiers clears the selection, unless the point
        // is within the selection bounds plus the handle band. That test is in model units.
        if (!(isControlDown || isShiftDown) && !selected) {
            Point pi = new Point((int) (e.getX() / zoom), (int) (e.getY() / zoom));
            Rectangle b = getSelectionBounds();
            if (!new Rectangle(b.x - HANDLE_SIZE / 2, b.y - HANDLE_SIZE / 2, b.width + HANDLE_SIZE, b.height + HANDLE_SIZE).contains(pi)) {
                clearSelection();
                suppressClick = e.getID() == MouseEvent.MOUSE_PRESSED;
            }
        }

        /* Refresh the selection element list */
        List<PlotItem> pe2 = new ArrayList<PlotItem>();
        pe2.addAll(getSelectedItems());

        // The command stores the before and after lists for undo. If the selection did not change
        // but the hovered element did, a TreeSpacer event goes to onEvent.
        if (!pe2.equals(pe)) {
            /* Create and execute command */
            SelectElementsCommand f = new SelectElementsCommand(this, pe, pe2);
            commandManager.execute(f);
        } else if (getHoveredElement() != pe1) {
            onEvent(new TreeSpacer());
        }

        lastActionTime = System.currentTimeMillis();
        hoverElement = null;
        clickPending = false;
    }

    /**
     * Climbs e's container chain until it reaches e1 as the direct container, then returns true if
     * e's rect differs from e1's. It is false when e is null, when e1 is not a container, or when
     * the chain ends without reaching e1.
     */
    private boolean isInsideResizedContainer(BaseElement e, BaseElement e1) {
        if (e != null) {
            if (e1 instanceof ContainerElement) {
                if (e.getContainer() == e1) {
                    return !e1.getRect().equals(e.getRect());
                } else {
                    return isInsideResizedContainer((BaseElement) e.getContainer(), e1);
                }
            }
        }
        return false;
    }

    /**
     * p is in model units. Group members are checked before the group itself, so the innermost tip
     * wins. The point passed on is relative to the element's origin, with the doubles truncated to
     * int.
     */
    private String getInlineEditorTip(BaseElement e, Point p) {
        Rectangle2D.Double r = new Rectangle2D.Double(e.getX(), e.getY(), e.getWidth(), e.getHeight());
        if (r.contains(p)) {
            if (e instanceof Group) {
                Group g = (Group) e;
                for (BaseElement e1 : g.getMembers()) {
                    String s = getInlineEditorTip(e1, p);
                    if (s != null) {
                        return s;
                    }
                }
            }
            InlineEditorInfo iei = e.getInlineEditorInfo((int) (p.x - e.getX()), (int) (p.y - e.getY()));
            if (iei != null) {
                return iei.getEditorTip();
            }
        }
        return null;
    }

    @Override
    public void mouseMoved(MouseEvent e) {

        // Hover feedback stays off while active is set.
        if (active) {
            setCursor(null);
            setToolTipText(null);
            return;
        }

        /* Take the focus while the window has a focus owner */
        if (SwingUtilities.getWindowAncestor(this).getFocusOwner() != null) {
            requestFocus();
        }

        // Checks the control points of the hovered element. Each one is offset by the element
        // origin and centered by half its size. For a point at (10,10) with width 6 and r.x=100, x
        // becomes 107, and at zoom 2 it becomes 214. Only x and y are scaled, not the size.
        PlotItem pe1 = getHoveredElement();
        if (pe1 != null) {
            BaseElement be = pe1.getBaseElement();
            Rectangle r = be.getRect();
            List<ControlPoint> lcm = be.getControlPoints();

            for (ControlPoint c : lcm) {
                Rectangle bounds = c.getBounds();
                bounds.x += (int) (r.x - Math.floor(bounds.width / 2));
                bounds.y += (int) (r.y - Math.floor(bounds.height / 2));
                bounds.x *= zoom;
                bounds.y *= zoom;
                if (bounds.contains(e.getPoint())) {
                    // Over a control point the default cursor is set and the method returns, so
                    // the tooltip keeps its last text.
                    setCursor(Cursor.getDefaultCursor());
                    return;
                }
            }
        }

        int x = (int) (e.getX() / zoom);
        int y = (int) (e.getY() / zoom);

        // Sets a base cursor, which the region checks below may replace.
        updateCursor();

        boolean tip = false;
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        List<PlotItem> pes = getAllItems();
        // An item that contains the pointer enables the tip. The loop stops at the first item with
        // an inline editor tip, so items after it do not set the flag.
        for (PlotItem pe : pes) {
            if (pe.getBounds().contains(e.getPoint())) {
                tip = true;
            }
            String s = getInlineEditorTip(pe.getElement(), new Point(x, y));
            if (s != null) {
                sb.append(s);
                sb.append("<br>");
                break;
            }
        }
        // Uses the same geometry as handleMousePress, so the cursor shown matches the action a
        // press would start.
        Rectangle bounds = getSelectionBounds();
        bounds.x *= zoom;
        bounds.y *= zoom;
        bounds.width *= zoom;
        bounds.height *= zoom;

        Rectangle inner = bounds;
        if (bounds.width > HANDLE_SIZE && bounds.height > HANDLE_SIZE) {
            inner = new Rectangle(bounds.x + HANDLE_SIZE / 2, bounds.y + HANDLE_SIZE / 2, bounds.width - HANDLE_SIZE,
                    bounds.height - HANDLE_SIZE);
        }
        Rectangle outer = new Rectangle(bounds.x - HANDLE_SIZE / 2, bounds.y - HANDLE_SIZE / 2,
                bounds.width + HANDLE_SIZE, bounds.height + HANDLE_SIZE);
        // Handle cursors appear only when every selected item can be resized. Otherwise only the
        // inner move area gets feedback, and anywhere outside it turns the tip off.
        if (isAllResizable()) {
            int region = getRegion(outer, inner, e.getPoint());
            switch (region) {
            case 8: // bottom left
                setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                tip = true;
                sb.append(bundle.getString("plotarea.tooltip.resize.corner"));
                break;
            case 9: // bottom right
                setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                tip = true;
                sb.append(bundle.getString("plotarea.tooltip.resize.corner"));
                break;
            case 4: // bottom
                setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                tip = true;
                sb.append(bundle.getString("plotarea.tooltip.resize.border"));
                break;
            case 3: // left
                setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                tip = true;
                sb.append(bundle.getString("plotarea.tooltip.resize.border"));
                break;
            case 5: // right
                setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                tip = true;
                sb.append(bundle.getString("plotarea.tooltip.resize.border"));
                break;
            case 2: // top
                setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                tip = true;
                sb.append(bundle.getString("plotarea.tooltip.resize.border"));
                break;
            case 6: // top left
                setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                tip = true;
                sb.append(bundle.getString("plotarea.tooltip.resize.corner"));
                break;
            case 7: // top right
                setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                tip = true;
                sb.append(bundle.getString("plotarea.tooltip.resize.corner"));
                break;
            case 1: // move
                if (canMove()) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                    sb.append(bundle.getString("plotarea.tooltip.move"));
                } else {
                    setCursor(GlobalEnv.getCursor("nomove.gif", new Point(15, 15)));
                    sb.append(bundle.getString("plotarea.tooltip.nomove"));
                }
                tip = true;
                break;
            default:
                // Off any handle, the selection hint is added only if the pointer is over an item,
                // with the Mac wording when running on a Mac.
                if (tip) {
                   if (PatchUtil.isRunningOnMac()) {
                        sb.append(bundle.getString("plotarea.tooltip.select.mac"));
                   } else {
                	   sb.append(bundle.getString("plotarea.tooltip.select"));
                   }
                }
                break;
            }
        } else {
            if (inner.contains(e.getPoint())) {
                if (canMove()) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                    sb.append(bundle.getString("plotarea.tooltip.move"));
                } else {
                    setCursor(GlobalEnv.getCursor("nomove.gif", new Point(15, 15)));
                    sb.append(bundle.getString("plotarea.tooltip.nomove"));
                }
                tip = true;
            } else {
                tip = false;
            }
        }
        // The context menu hint is always appended, but the tooltip is shown only when tooltips
        // are enabled, tip is true and the hovered element is not embedded.
        sb.append("<br>");
        sb.append(bundle.getString("plotarea.tooltip.context.menu"));
        sb.append("</html>");
        if (MainApp.mainFrame.isTooltipsEnabled() && tip && !(getHoveredElement() != null && getHoveredElement().getElement().isEmbeddedElement())) {
            setToolTipText(sb.toString());
        } else {
            setToolTipText(null);
        }
    }
}
