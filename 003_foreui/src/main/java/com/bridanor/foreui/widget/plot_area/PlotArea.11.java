package com.bridanor.foreui.widget.plot_area;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.edit.ResizeCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.listener.ControlPointListener;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.WidgetHost.BehaviorFilterModel;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLayeredPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// Canvas on which the elements of a plot are moved, resized and edited with the mouse.
public class PlotArea extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener, ControlPointListener, DropTargetListener, KeyListener {

    private static final Log LOG = LogFactory.getLog(PlotArea.class);
    private static final int PAGE_CACHE_SIZE = 7;
    private Plot plot;
    private boolean controlMode;
    private int lastDragX;
    private int dragStartX;
    private int dragOriginX;
    private int lastDragY;
    private long lastClickTime;
    private boolean dragging;
    private boolean resizing;
    private Rectangle resizeBounds;
    private int resizeStartX;
    private int resizeStartY;
    private int deltaX;
    private int deltaY;
    private int anchorX;
    private int anchorY2;
    private boolean isBandSelecting;
    private int bandEndX;
    private int bandEndY;
    private boolean secondaryMode = false;
    private PlotPopup popup;
    private boolean embedActive = false;
    private boolean popupPending = false;
    private UndoRedoManager commandManager;
    private double zoom;
    private Rectangle dragBounds = null;
    private BehaviorFilterModel viewState;

    private ControlPoint draggedControlPoint;

    @Override
    public void mouseDragged(MouseEvent e) {
        if (draggedControlPoint != null) {
            ElementWrapper elementWrapper = getCurrentElement();
            if (elementWrapper == null) {
                draggedControlPoint = null;
            } else {
                // Pointer coordinates are divided by zoom so the control point moves in plot units
                // rather than screen pixels.
                elementWrapper.getEditableElement().onDraggingControlPoint(draggedControlPoint, (int) ((double) e.getX() / zoom), (int) ((double) e.getY() / zoom));
                if (elementWrapper.isFullRepaint()) {
                    this.repaint();
                } else {
                    // The element's bounds are grown by 5 plot units on each side, then scaled to
                    // screen pixels. For example, (20,30,40×10) at zoom 2 becomes (15,25,50×20)
                    // and is repainted as (30,50,100×40).
                    Rectangle bounds = elementWrapper.getBounds();
                    bounds.x -= 5;
                    bounds.y -= 5;
                    bounds.width += 10;
                    bounds.height += 10;
                    bounds.x = (int) ((double) bounds.x * zoom);
                    bounds.y = (int) ((double) bounds.y * zoom);
                    bounds.width = (int) ((double) bounds.width * zoom);
                    bounds.height = (int) ((double) bounds.height * zoom);
                    this.repaint(bounds);
                }

                return;
            }
        }

        if (dragging) {
            if (MainApp.mainFrame.activeTool == null) {
                handleMouseReleased(e);
                handleMousePressed(e);
            }

            // Band selection starts when the pointer leaves the current selection, or when Shift
            // or Ctrl is held. It never starts while moving or resizing.
            isBandSelecting = !controlMode && !resizing && (!getSelectionBounds(true).contains((double) e.getX() / zoom, (double) e.getY() / zoom) || e.isShiftDown() || e.isControlDown());
        }

        // In control mode, drags arriving within 300 ms of the last click are ignored.
        if (System.currentTimeMillis() - lastClickTime < 300L && controlMode) {
            return;
        }

        // The popup is hidden once per drag, and popupPending records that it was showing.
        if (!popupPending) {
            popupPending = popup.isVisible();
            if (popupPending) {
                popup.setVisible(false);
            }
        }

        int mouseX = (int) ((double) e.getX() / zoom);
        int mouseY = (int) ((double) e.getY() / zoom);

        if (isAutoSnap()) {
            // Integer division truncates toward zero, so with a minimum size of 8 a pointer at 21
            // snaps to 16.
            mouseX = mouseX / getMinElementSize() * getMinElementSize();
            mouseY = mouseY / getMinElementSize() * getMinElementSize();
        }

        if (controlMode) {
            int dx = mouseX - lastDragX;
            // dragStartX holds the last applied pointer y, so dy is measured from it.
            int dy = mouseY - dragStartX;
            if (e.isShiftDown()) {
                // With Shift held, only the axis farther from the drag origin moves.
                if (Math.abs(mouseX - dragOriginX) > Math.abs(mouseY - lastDragY)) {
                    dy = 0;
                } else {
                    dx = 0;
                }
            }

            // The constrain methods take a positive distance, so the sign is removed before the
            // call and restored afterwards.
            if (dx < 0) {
                dx = -constrainLeft(-dx);
            } else if (dx > 0) {
                dx = constrainRight(dx);
            }

            if (dy < 0) {
                dy = -constrainUp(-dy);
            } else if (dy > 0) {
                dy = constrainDown(dy);
            }

            Point point;
            if (isAutoFit()) {
                Rectangle bounds = getVisibleBounds();
                point = snapToGuides(bounds.x + dx, bounds.y + dy, bounds.width, bounds.height, true);
                // The guide snap returns an offset that is added to the move.
                dx += point.x;
                dy += point.y;
            }

            Rectangle selectionBounds = getVisibleBounds();
            Rectangle bounds = new Rectangle();
            // findEmbeddedContainer fills bounds with the container's area. The left and top edges
            // are always kept inside it. The right and bottom edges are kept inside only when the
            // container cannot grow.
            ContainerElement container = findEmbeddedContainer(bounds);
            if (container != null) {
                if (!container.canExpandEmbeddableBounds()) {
                    if (dx > bounds.x + bounds.width - selectionBounds.x - selectionBounds.width) {
                        dx = bounds.x + bounds.width - selectionBounds.x - selectionBounds.width;
                    }

                    if (dy > bounds.y + bounds.height - selectionBounds.y - selectionBounds.height) {
                        dy = bounds.y + bounds.height - selectionBounds.y - selectionBounds.height;
                    }
                }

                if (dx < bounds.x - selectionBounds.x) {
                    dx = bounds.x - selectionBounds.x;
                }

                if (dy < bounds.y - selectionBounds.y) {
                    dy = bounds.y - selectionBounds.y;
                }
            }

            for (ElementWrapper wrapper : getSelectedWrappers()) {
                int newX = wrapper.getX() + dx;
                int newY = wrapper.getY() + dy;
                // The last pointer position is updated only on an axis that actually moved. A
                // blocked axis therefore keeps the full pointer offset for the next event.
                if (newX != wrapper.getX()) {
                    lastDragX = mouseX;
                }

                if (newY != wrapper.getY()) {
                    dragStartX = mouseY;
                }

                // Elements that cannot move stay in place while the rest of the selection moves.
                if (!wrapper.getEditableElement().canNotMove()) {
                    wrapper.setLocation(newX, newY);
                }
            }

            dragBounds = null;
            // 4096 is the value of BUTTON3_DOWN_MASK, so this branch also runs while the right
            // button is held.
            if (e.isControlDown() || (e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) == 4096) {
                refreshEmbedBounds();
            } else {
                dragBounds = null;
            }
        } else if (resizing) {
            resizeSelection(mouseX, mouseY, e.isShiftDown());
        } else if (isBandSelecting) {
            // The band end uses the raw pointer position, without grid snapping.
            bandEndX = (int) ((double) e.getX() / zoom);
            bandEndY = (int) ((double) e.getY() / zoom);
        }

        this.repaint();
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent event) {
        // Ctrl+wheel away from the user zooms in. Any other wheel event goes to the parent so it
        // can scroll.
        if (event.isControlDown()) {
            if (event.getWheelRotation() < 0) {
                MainApp.mainFrame.getZoomController().zoomIn();
            } else {
                MainApp.mainFrame.getZoomController().zoomOut();
            }
        } else {
            event.getComponent().getParent().dispatchEvent(event);
        }

    }


    private void resizeSelection(int x, int y, boolean keepAspect) {
        int dx = x - resizeStartX;
        int dy = y - resizeStartY;
        Rectangle bounds = resizeBounds;
        // Keep the selection inside the plot unless elements may leave it
        if (!Settings.getFlag("edit.move.element.out.of.bounds")) {
            if (dx < 0) {
                // deltaX and deltaY multiply the change applied to width and height. anchorX and
                // anchorY2 multiply the shift of the origin.
                if (bounds.x + dx * anchorX < 0) {
                    dx = -bounds.x;
                }
            } else if (dx > 0 && bounds.x + bounds.width + dx * deltaX > this.plot.getWidth()) {
                dx = this.plot.getWidth() - bounds.x - bounds.width;
            }

            if (dy < 0) {
                if (bounds.y + dy * anchorY2 < 0) {
                    dy = -bounds.y;
                }
            } else if (dy > 0 && bounds.y + bounds.height + dy * deltaY > this.plot.getHeight()) {
                dy = this.plot.getHeight() - bounds.y - bounds.height;
            }
        }

        Rectangle containerBounds = new Rectangle();
        ContainerElement container = this.findEmbeddedContainer(containerBounds);
        if (container != null) {
            if (dx < 0) {
                if (bounds.x + dx * anchorX < containerBounds.x) {
                    dx = containerBounds.x - bounds.x;
                }
            } else if (dx > 0 && !container.canExpandEmbeddableBounds() && bounds.x + bounds.width + dx * deltaX > containerBounds.x + containerBounds.width) {
                dx = containerBounds.x + containerBounds.width - bounds.x - bounds.width;
            }

            if (dy < 0) {
                if (bounds.y + dy * anchorY2 < containerBounds.y) {
                    dy = containerBounds.y - bounds.y;
                }
            } else if (dy > 0 && !container.canExpandEmbeddableBounds() && bounds.y + bounds.height + dy * deltaY > containerBounds.y + containerBounds.height) {
                dy = containerBounds.y + containerBounds.height - bounds.y - bounds.height;
            }
        }

        // Example: x=10, width=100, dx=20, deltaX=-1, anchorX=1 gives width 80 and x 30. The left
        // edge moves and the right edge stays put.
        int newWidth = (int) ((double) bounds.width + (double) dx * deltaX);
        int newHeight = (int) ((double) bounds.height + (double) dy * deltaY);
        int newX = bounds.x + (bounds.width - newWidth) * anchorX;
        int newY = bounds.y + (bounds.height - newHeight) * anchorY2;
        // The guide snap adjusts dx and dy, so the size is computed again from the adjusted
        // values.
        if (isAutoFit()) {
            Point snap = snapToGuidesStrict(newX, newY, newWidth, newHeight);
            dx += snap.x;
            dy += snap.y;
            newWidth = (int) ((double) bounds.width + (double) dx * deltaX);
            newHeight = (int) ((double) bounds.height + (double) dy * deltaY);
        }

        if (isAutoSnap()) {
            if (deltaX > 0) {
                if (dx < 0) {
                    // Shrinking toward a grid line trims the width so the moving edge lands on the
                    // line. Growing extends it to the next line; for example, a grid of 10 with
                    // x=0 turns width 47 into 50.
                    newWidth -= (newX + newWidth) % getMinElementSize();
                } else if (dx > 0) {
                    newWidth = newWidth + getMinElementSize() - (newX + newWidth) % getMinElementSize();
                }
            } else if (deltaX < 0) {
                if (dx < 0) {
                    newWidth += newX % getMinElementSize();
                } else if (dx > 0) {
                    newWidth = newWidth - getMinElementSize() + newX % getMinElementSize();
                }
            }

            if (deltaY > 0) {
                if (dy < 0) {
                    newHeight -= (newY + newHeight) % getMinElementSize();
                } else if (dy > 0) {
                    newHeight = newHeight + getMinElementSize() - (newY + newHeight) % getMinElementSize();
                }
            } else if (deltaY < 0) {
                if (dy < 0) {
                    newHeight += newY % getMinElementSize();
                } else if (dy > 0) {
                    newHeight = newHeight - getMinElementSize() + newY % getMinElementSize();
                }
            }
        }

        double scaleX = (double) newWidth / bounds.getWidth();
        double scaleY = (double) newHeight / bounds.getHeight();
        // Aspect is kept only for corner handles, where both deltas are nonzero. The larger scale
        // is used for both axes.
        if (keepAspect && deltaX * deltaY != 0) {
            if (Math.abs(scaleX) > Math.abs(scaleY)) {
                scaleY = scaleX;
                newHeight = (int) (scaleX * bounds.getHeight());
            } else {
                scaleX = scaleY;
                newWidth = (int) (scaleY * bounds.getWidth());
            }
        }

        // Limits start at 0 when shrinking (the largest accepted size wins) and at 10000 when
        // growing (the smallest accepted size wins).
        int limitWidth = scaleX < 1.0D ? 0 : 10000;
        int limitHeight = scaleY < 1.0D ? 0 : 10000;
        boolean apply = true;
        boolean widthLimited = false;
        boolean heightLimited = false;

        // Narrow the new size to what every selected element accepts
        for (ElementWrapper wrapper : getSelectedWrappers()) {
            // A nonzero dimension from scaledSize is the size the element accepts. It is converted
            // back to selection units; for example, a selection 200 wide holding a 50-wide element
            // that accepts 40 is limited to 160.
            Dimension size = wrapper.scaledSize(wrapper.getElement().getWidth() * scaleX, wrapper.getElement().getHeight() * scaleY);
            if (size.width != 0) {
                widthLimited = true;
                int limitedWidth = (int) (size.width * bounds.width / wrapper.getElement().getWidth());
                if (scaleX < 1.0D) {
                    if (limitedWidth > limitWidth) {
                        limitWidth = limitedWidth;
                    }
                } else if (limitedWidth < limitWidth) {
                    limitWidth = limitedWidth;
                }
            }

            if (size.height != 0) {
                heightLimited = true;
                int limitedHeight = (int) (size.height * bounds.height / wrapper.getElement().getHeight());
                if (scaleY < 1.0D) {
                    if (limitedHeight > limitHeight) {
                        limitHeight = limitedHeight;
                    }
                } else if (limitedHeight < limitHeight) {
                    limitHeight = limitedHeight;
                }
            }
        }

        // A limit replaces both the requested size and the scale, so every element shares one
        // scale.
        if (widthLimited) {
            newWidth = limitWidth;
            scaleX = (double) limitWidth / bounds.getWidth();
        }

        if (heightLimited) {
            newHeight = limitHeight;
            scaleY = (double) limitHeight / bounds.getHeight();
        }

        if (apply) {
            List changed = new ArrayList<>();

            for (ElementWrapper wrapper : getSelectedWrappers()) {
                wrapper.resizeTo(wrapper.getElement().getWidth() * scaleX, wrapper.getElement().getHeight() * scaleY);
                if (!wrapper.getEditableElement().canNotMove()) {
                    double originX = bounds.getX();
                    double originY = bounds.getY();
                    // When the left or top edge is dragged, the opposite edge stays fixed.
                    if (deltaX == -1) {
                        originX = bounds.getX() + (double) bounds.width - (double) newWidth;
                    }

                    if (deltaY == -1) {
                        originY = bounds.getY() + (double) bounds.height - (double) newHeight;
                    }

                    // Each element keeps its position relative to the selection origin, scaled by
                    // the same factor as its size.
                    wrapper.moveTo((wrapper.getElement().getX() - bounds.getX()) * scaleX + originX, (wrapper.getElement().getY() - bounds.getY()) * scaleY + originY);
                }

                changed.add(wrapper.getElement());
            }

            // Render caches of resized elements are cleared so they are drawn at the new size.
            this.getPlot().clearRenderCacheForElements(changed);
        }

    }

    private void recordElementChange() {
        List originals = new ArrayList<>();
        List edited = new ArrayList<>();
        boolean sizeChanged = false;

        try {
            for (ElementWrapper wrapper : getSelectedWrappers()) {
                // The element holds the state before the edit, and the editable element holds the
                // edited state.
                BaseElement original = wrapper.getElement().clone();
                originals.add(original);
                BaseElement editedElement = wrapper.getEditableElement().clone();
                edited.add(editedElement);
                if (!sizeChanged && (original.getWidth() != editedElement.getWidth() || original.getHeight() != editedElement.getHeight())) {
                    sizeChanged = true;
                }
            }
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }

        // An undo step is recorded only when some element changed its size
        if (sizeChanged) {
            ResizeCommand command = new ResizeCommand(this.getSelectedWrappers(), originals, edited);
            this.commandManager.execute(command);
        }

    }


}
