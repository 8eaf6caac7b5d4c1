package com.bridanor.foreui.widget.plot_area;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.edit.EditControlPointCommand;
import com.bridanor.foreui.command.edit.MoveCommand;
import com.bridanor.foreui.command.edit.SelectCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.view.DocumentView;
import com.bridanor.foreui.widget.keyboard.GlobalKeyBinder;
import com.bridanor.foreui.widget.tree.BehaviorFilterModel;
import java.awt.AWTException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlotArea extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener,
                DocumentView, DropTargetListener, KeyListener {
    private static final Log LOG = LogFactory.getLog(PlotArea.class);

    public static final int COORD_LIMIT_HIGH = 32600;

    private boolean controlMode;

    private boolean sourceDragging;

    private Rectangle sourceBounds;

    private List<ElementWrapper> dragContext;

    private boolean dragging;
    private Rectangle dragBounds = null;
    private int anchorX;
    private int anchorY;
    private int resizeStartX;
    private int resizeStartY;

    private BehaviorFilterModel viewState;
    private ControlPoint draggedControlPoint;

    private boolean isBandSelecting;
    private int bandStartX;
    private int bandStartY;
    private int bandEndX;
    private int bandEndY;

    private boolean readOnly = false;

    private PlotAreaPopupMenu popup;
    private boolean popupPending = false;

    private UndoRedoManager commandManager;

    private boolean copyMode;
    private int anchorX2;
    private int anchorY2;

    @Override
    public void mousePressed(MouseEvent e) {
        resetInteractionState();
        draggedControlPoint = null;
        ElementWrapper element = getCurrentElement();
        if (null != element) {
            BaseElement baseElem = element.getElement();
            // Hit-test the control points in zoomed view coordinates
            for (ControlPoint cp : baseElem.getControlPoints()) {
                Rectangle cpRect = cp.getBounds();
                double elemLeft, elemTop;

                // View-space hit box of a control point. The point's offset is scaled by zoom,
                // then shifted by the zoomed element origin, minus half the box size, plus 1. For
                // width 7, zoom 2, element x 10, cp x 5: 20 - 3 + 1 = 18, then 10 + 18 = 28. The
                // int division truncates before Math.floor.
                elemLeft = baseElem.getX() * zoom - Math.floor(cpRect.width / 2) + 1;
                elemTop = baseElem.getY() * zoom - Math.floor(cpRect.height / 2) + 1;

                // The compound assignment truncates back to int, so the fraction of a zoomed
                // offset is lost.
                cpRect.x *= zoom;
                cpRect.y *= zoom;
                cpRect.x = (int) (cpRect.x + elemLeft);
                cpRect.y = (int) (cpRect.y + elemTop);

                if (cpRect.contains(e.getPoint())) {
                    draggedControlPoint = cp;
                    // A control-point hit ends the press here, so no paste, band or drag state is
                    // set up.
                    return;
                }
            }
        }

        if (null == MainApp.mainFrame.elementSource) {
            handleMousePressed(e);
        }

        // Compared in model coordinates, since mouse positions are divided by zoom.
        boolean inbounds = getSelectionBounds(true).contains(e.getX() / zoom, e.getY() / zoom);
        if (!controlMode && !sourceDragging) {
            if (e.getButton() == MouseEvent.BUTTON3) {
                if (null != MainApp.mainFrame.elementSource)
                    MainApp.mainFrame.elementSource.cancelAnyElementSourceHolding();
            }

            // Accepts x in [0, width) and y in [2, height + 4).
            Rectangle expandedViewBounds = new Rectangle(0, 2, getWidth(), getHeight() + 2);
            if (MainApp.mainFrame.elementSource != null && expandedViewBounds.contains(e.getPoint())) {
                // Holding Ctrl, or an active copy mode, pastes as a copy.
                dragContext = pasteElementsFromSource(MainApp.mainFrame.elementSource, e.getPoint(),
                                copyMode || e.isControlDown());
                sourceDragging = true;

                sourceBounds = getVisibleBounds();

                // The bottom-right corner of the pasted bounds, in model units.
                resizeStartX = (int) ((sourceBounds.x + sourceBounds.width) / zoom);
                resizeStartY = (int) ((sourceBounds.y + sourceBounds.height) / zoom);
                anchorX = 1;
                anchorY = 1;
                anchorX2 = 0;
                anchorY2 = 0;

                // Move the cursor to the bottom-right corner of the pasted elements
                try {
                    // If the platform refuses Robot control, the exception is dropped and the
                    // pointer stays where it was.
                    Robot robot = new Robot();
                    Point cursorp = new Point((int) ((sourceBounds.x + sourceBounds.width) * zoom),
                            (int) ((sourceBounds.y + sourceBounds.height) * zoom));
                    SwingUtilities.convertPointToScreen(cursorp, this);
                    robot.mouseMove(cursorp.x, cursorp.y);
                } catch (final AWTException e1) {
                }
            } else if (!inbounds || e.isShiftDown() || e.isControlDown()) {
                // Band selection starts on a press outside the selection or with Shift or Ctrl
                // held. Both ends start at the press point in model units.
                isBandSelecting = true;
                bandStartX = (int) (e.getX() / zoom);
                bandStartY = (int) (e.getY() / zoom);
                bandEndX = bandStartX;
                bandEndY = bandStartY;
            }
        } else {
            if (null != MainApp.mainFrame.elementSource) {
                MainApp.mainFrame.elementSource.cancelAnyElementSourceHolding();
            }
        }

        // Dragging is set only for an unmodified press outside the selection.
        dragging = !inbounds && !e.isShiftDown() && !e.isControlDown();
        repaint();
    }

    /**
     * Walks up through embedded groups. It returns null as soon as a group in the chain is not
     * embedded. When the chain ends at a non-group container, last[0], if present, receives the
     * outermost group.
     */
    private ContainerElement findEmbeddingContainer(Group group, BaseElement[] last) {
        if (!group.isEmbeddedElement())
            return null;

        if (group.getContainer() instanceof Group)
            return findEmbeddingContainer((Group) group.getContainer(), last);
        else {
            if (null != last && last.length > 0)
                last[0] = group;
            return group.getContainer();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // On a successful control-point release, draggedControlPoint is not cleared here. The next
        // press clears it.
        if (null != draggedControlPoint) {
            ElementWrapper element = getCurrentElement();
            if (null != element) {
                element.getElement().stopDraggingControlPoint(draggedControlPoint);

                // An edit command is recorded only when a point actually changed, so unchanged
                // drags leave no undo entry.
                if (element.hasControlPointChanged()) {
                    EditControlPointCommand cmd = new EditControlPointCommand(element);
                    commandManager.execute(cmd);
                }

                return;
            }

            draggedControlPoint = null;
        }

        copyMode = false;

        requestFocus();

        // The popup is deferred from the press and shown on release.
        if (popupPending) {
            popupPending = false;
            popup.setVisible(true);
        }

        if (dragContext != null) {
            dragContext = null;
        }

        if (controlMode) {
            controlMode = false;
            boolean embedMode = getCurrentElement().isEmbeddable();
            List<BaseElement> startBounds = new ArrayList<BaseElement>();
            List<BaseElement> endBounds = new ArrayList<BaseElement>();
            BaseElement original, cloned;

            boolean moved = false;
            try {
                for (ElementWrapper element : getSelectedElements()) {
                    original = element.getOriginal().clone();
                    startBounds.add(original);
                    cloned = element.getElement().clone();
                    endBounds.add(cloned);

                    // Only an X or Y change counts as a move. A resize alone does not create a
                    // MoveCommand.
                    if (!moved && (original.getX() != cloned.getX() || original.getY() != cloned.getY())) {
                        moved = true;
                    }
                }
            } catch (CloneNotSupportedException e1) {
                LOG.error(e1.getMessage(), e1);
            }

            if (moved) {
                MoveCommand cmd = new MoveCommand(getSelectedElements(), startBounds, endBounds);
                commandManager.execute(cmd);

                // Z-order adjustment follows only left-button moves.
                if (e.getButton() == MouseEvent.BUTTON1) {
                    autoAdjustZOrder();
                }
            }

            // Embedding is tried on a right-button or Ctrl release. It is skipped when the element
            // is already embedded or not embeddable.
            if (e.getButton() == MouseEvent.BUTTON3 || e.isControlDown()) {
                ElementWrapper element = getCurrentElement();
                if (element.getOriginal().isEmbeddedElement() || !embedMode) {
                    ; // do nothing
                } else {
                    Rectangle mouseBounds = getVisibleBounds();
                    // A probe group with the visible bounds, used only to ask containers whether
                    // they accept that area.
                    Group mouseArea = new Group();
                    mouseArea.moveX(mouseBounds.getX());
                    mouseArea.moveY(mouseBounds.getY());
                    mouseArea.changeWidth(mouseBounds.getWidth());
                    mouseArea.changeHeight(mouseBounds.getHeight());

                    List<ElementWrapper> wrappers = new ArrayList<ElementWrapper>();
                    wrappers.addAll(getAllWrappers());
                    Comparator<ElementWrapper> comparator = Collections
                                    .reverseOrder(new ElementWrapper.ZOrderComparator(getAllWrappers()));
                    Collections.sort(wrappers, comparator);
                    for (ElementWrapper wrapper : wrappers) {
                        // Selected wrappers are excluded, so the moved selection is never a
                        // candidate container.
                        if (!getSelectedElements().contains(wrapper)
                                        && wrapper.getElement() instanceof ContainerElement) {
                            ContainerElement container = (ContainerElement) wrapper.getOriginal();
                            if (container.canEmbedElement(mouseArea, null)) {
                                if (!isInEmbeddedPages(wrapper.getOriginal())) {
                                    embedElement(element, wrapper);
                                    break;
                                }
                            } else {
                                // If the container itself refuses, a nested container that accepts
                                // the area is searched for.
                                ContainerElement embedding = findContainerAccepting(container, mouseArea);
                                if (null != embedding) {
                                    if (!isInEmbeddedPages((BaseElement) embedding)) {
                                        embedElement(element, new ElementWrapper((BaseElement) embedding, this));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                dragBounds = null;
            }
        } else if (sourceDragging) {
            sourceDragging = false;
            recordElementChange();
        } else if (isBandSelecting) {
            isBandSelecting = false;
            Rectangle rect = getBandBounds();
            boolean ctrlDown;

            // On macOS the modifier state comes from GlobalKeyBinder rather than the event.
            if (PatchUtil.isRunningOnMac())
                ctrlDown = GlobalKeyBinder.getInstance().isKeyDown(GlobalKeyBinder.defaultKey);
            else
                ctrlDown = e.isControlDown();

            boolean shiftDown = e.isShiftDown();

            List<ElementWrapper> startSelected = new ArrayList<ElementWrapper>();
            startSelected.addAll(getSelectedElements());

            for (ElementWrapper wrapper : getAllWrappers()) {
                if (!wrapper.isLocked()) {
                    // Only unlocked elements lying wholly inside the band are affected. Without
                    // modifiers the band only adds to the selection.
                    if (rect.contains(wrapper.getBounds())) {
                        if (ctrlDown || shiftDown) {
                            if (wrapper.isSelected()) {
                                remakeElementWrapper(wrapper);
                            } else {
                                selectElement(wrapper);
                            }
                        } else {
                            selectElement(wrapper);
                        }
                    }
                }
            }

            List<ElementWrapper> endSeleccted = new ArrayList<ElementWrapper>();
            endSeleccted.addAll(getSelectedElements());

            // A SelectCommand is recorded only when the selection list changed. The comparison is
            // order-sensitive.
            if (!endSeleccted.equals(startSelected)) {
                SelectCommand cmd = new SelectCommand(this, startSelected, endSeleccted);
                commandManager.execute(cmd);
            }
        }

        repaint();
    }

    private double zoom;
}
