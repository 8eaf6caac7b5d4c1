package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.TypedProperties;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.edit.SelectCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.WidgetHost;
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
import javax.swing.JLayeredPane;

public class PlotArea extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener, TypedProperties.Listener, DropTargetListener, KeyListener {
   private boolean gridVisible = false;
   private boolean controlMode;
   private boolean readOnly = false;
   private int dragStartX;
   private int dragStartY;
   private int resizeStartX;
   private int resizeStartY;
   private Rectangle resizeStartBounds;
   private int deltaX;
   private int deltaY;
   private int anchorX;
   private int anchorY2;
   private ElementWrapper embeddedSelection;
   private int lastDragX;
   private int lastDragY;
   private boolean dragging;
   private boolean resizing;
   private long lastEventTime;
   private double zoom;
   private WidgetHost.BehaviorFilterModel viewState;
   private UndoRedoManager commandManager;

   private void handleMousePressed(MouseEvent event) {
      // Mouse coordinates are divided by zoom to get model coordinates. At zoom 2.0, a press at
      // x=300 gives scaledX=150.
      int scaledX = (int)((double)event.getX() / this.zoom);
      int scaledY = (int)((double)event.getY() / this.zoom);
      Rectangle selectionBounds = this.getVisibleBounds();
      // The region test uses the raw event point in screen pixels, so the model-space selection
      // bounds are scaled up by zoom here, not the point down.
      selectionBounds.x = (int)((double)selectionBounds.x * this.zoom);
      selectionBounds.y = (int)((double)selectionBounds.y * this.zoom);
      selectionBounds.width = (int)((double)selectionBounds.width * this.zoom);
      selectionBounds.height = (int)((double)selectionBounds.height * this.zoom);
      Rectangle innerBounds = selectionBounds;
      // The inner rectangle is 3 px smaller on each side only when both sides exceed 6 px.
      // Otherwise it equals the selection bounds, so a small selection still has room to be
      // grabbed. Bounds (10,10,100,40) give inner (13,13,94,34) and outer (7,7,106,46).
      if (selectionBounds.width > 6 && selectionBounds.height > 6) {
         innerBounds = new Rectangle(selectionBounds.x + 3, selectionBounds.y + 3, selectionBounds.width - 6, selectionBounds.height - 6);
      }

      Rectangle outerBounds = new Rectangle(selectionBounds.x - 3, selectionBounds.y - 3, selectionBounds.width + 6, selectionBounds.height + 6);
      int dragRegion = this.getRegion(outerBounds, innerBounds, event.getPoint());
      // Region 1 starts control mode with model-space drag origins. Regions -1 and 0 start
      // nothing. Regions 2 to 9 begin a resize.
      if (dragRegion == 1) {
         if (this.isResizeAllowed()) {
            this.controlMode = true;
            this.dragStartX = scaledX;
            this.dragStartY = scaledY;
            this.lastDragX = this.dragStartX;
            this.lastDragY = this.dragStartY;
            if (this.isAutoSnap()) {
               // Integer division snaps the drag origin down to a multiple of the minimum element
               // size. With size 10, 47 becomes 40.
               this.dragStartX = this.dragStartX / this.getMinElementSize() * this.getMinElementSize();
               this.dragStartY = this.dragStartY / this.getMinElementSize() * this.getMinElementSize();
            }
         }
      } else if (dragRegion != -1 && dragRegion != 0) {
         // Direction and anchor factors for the grabbed handle
         switch(dragRegion) {
         case 2:
            this.deltaX = 0;
            this.deltaY = -1;
            this.anchorX = 0;
            this.anchorY2 = 1;
            break;
         case 3:
            this.deltaX = -1;
            this.deltaY = 0;
            this.anchorX = 1;
            this.anchorY2 = 0;
            break;
         case 4:
            this.deltaX = 0;
            this.deltaY = 1;
            this.anchorX = 0;
            this.anchorY2 = 0;
            break;
         case 5:
            this.deltaX = 1;
            this.deltaY = 0;
            this.anchorX = 0;
            this.anchorY2 = 0;
            break;
         case 6:
            this.deltaX = -1;
            this.deltaY = -1;
            this.anchorX = 1;
            this.anchorY2 = 1;
            break;
         case 7:
            this.deltaX = 1;
            this.deltaY = -1;
            this.anchorX = 0;
            this.anchorY2 = 1;
            break;
         case 8:
            this.deltaX = -1;
            this.deltaY = 1;
            this.anchorX = 1;
            this.anchorY2 = 0;
            break;
         case 9:
            this.deltaX = 1;
            this.deltaY = 1;
            this.anchorX = 0;
            this.anchorY2 = 0;
            break;
         default:
            break;
         }

         this.resizing = true;
         this.resizeStartX = scaledX;
         this.resizeStartY = scaledY;
         // The start bounds stay in model coordinates, matching resizeStartX and resizeStartY.
         this.resizeStartBounds = this.getVisibleBounds();
      }
   }

   /**
    * Returns the union of the container's client rect and the bounds of every embedded element,
    * recursing into nested containers.
    */
   private Rectangle getEmbeddedBounds(ContainerElement container) {
      Rectangle rect = ((BaseElement)container).getClientRect();
      rect = new Rectangle(rect);

      for(BaseElement element : container.getEmbeddedElements()) {
         Rectangle rc = new Rectangle();
         Rectangle r = element instanceof ContainerElement ? this.getEmbeddedBounds((ContainerElement)element) : element.getClientRect();
         Rectangle2D.union(rect, r, rc);
         rect = rc;
      }

      return rect;
   }

   private boolean selectElementAt(MouseEvent e, ContainerElement container) {
      // On macOS the mask 256 (META_DOWN_MASK, the Command key) adds to the selection. Elsewhere
      // Ctrl does.
      boolean addMode = PatchUtil.isRunningOnMac() ? (e.getModifiersEx() & 256) == 256 : e.isControlDown();
      boolean toggleMode = e.isShiftDown();
      List<ElementWrapper> prevSelection = new ArrayList<ElementWrapper>();
      prevSelection.addAll(this.getSelection());
      List<BaseElement> embedded = container.getEmbeddedElements();
      // Elements are sorted on a copy, then reversed, so hits are tested from the end of the
      // comparator order.
      List<BaseElement> elements = new ArrayList<BaseElement>(embedded);
      BaseElement.ElementComparator comp = new BaseElement.ElementComparator(embedded);
      Collections.sort(elements, comp);
      Collections.reverse(elements);
      List<BaseElement> matches = new ArrayList<BaseElement>();
      Rectangle parentBounds = this.getEmbeddedBounds(container);

      for(BaseElement element : elements) {
         Rectangle2D bounds = new Rectangle();
         // Element bounds are clipped to the container's embedded extent before hit testing.
         Rectangle2D.intersect(parentBounds, element.getActualBounds(), bounds);
         if (!element.isExcluded() && !element.isHiddenByContainer()
               && bounds.getBounds().contains(e.getX() / this.zoom, e.getY() / this.zoom)) {
            matches.add(element);
         }
      }

      if (matches.size() > 0) {
         BaseElement element = (BaseElement)matches.get(0);
         // A hit container is searched first, so the deepest hit element is the one selected. The
         // container itself is selected only when none of its children is hit.
         if (element instanceof ContainerElement && this.selectElementAt(e, (ContainerElement)element)) {
            return true;
         }

         if (!addMode && !toggleMode) {
            this.clearSelection();
            this.selectEmbeddedElement(element);
         } else {
            ElementWrapper wrapper = this.findWrapperById(element);
            if (wrapper != null) {
               this.deselectWrapper(wrapper);
            } else {
               this.selectEmbeddedElement(element);
            }
         }

         List<ElementWrapper> currentSelection = new ArrayList<ElementWrapper>();
         currentSelection.addAll(this.getSelection());
         // An undo command is recorded only when the selection actually changed.
         if (!currentSelection.equals(prevSelection)) {
            SelectCommand command = new SelectCommand(this, prevSelection, currentSelection);
            this.commandManager.execute(command);
         }

         this.lastEventTime = System.currentTimeMillis();
         return true;
      }

      // A miss clears the embedded selection and lets the caller fall back.
      this.embeddedSelection = null;
      return false;
   }

   private void handleMouseReleased(MouseEvent e) {
      boolean addMode = PatchUtil.isRunningOnMac() ? (e.getModifiersEx() & 256) == 256 : e.isControlDown();
      boolean toggleMode = e.isShiftDown();
      boolean elementSelected = false;
      ElementWrapper current = this.getCurrentElement();
      List<ElementWrapper> prevSelection = new ArrayList<ElementWrapper>();
      prevSelection.addAll(this.getSelection());
      boolean containerSelected = false;
      if (prevSelection.size() > 0) {
         containerSelected = ((ElementWrapper)prevSelection.get(0)).isEmbedded();
      }

      List<ElementWrapper> wrappers = new ArrayList<ElementWrapper>();
      wrappers.addAll(this.getWrappers());
      ElementWrapper.ZOrderComparator comp = new ElementWrapper.ZOrderComparator(wrappers);
      Collections.sort(wrappers, comp);
      Collections.reverse(wrappers);

      for(ElementWrapper wrapper : wrappers) {
         if (wrapper.isLocked()) {
            continue;
         }

         Rectangle bounds = wrapper.getScaledRect(this.zoom);
         Rectangle outerRect = new Rectangle(bounds.x - 3, bounds.y - 3, bounds.width + 6, bounds.height + 6);
         if (!outerRect.contains(e.getPoint())) {
            continue;
         }

         // 500 is MOUSE_CLICKED. A single click on a selected container, or on any container while
         // an embedded element is selected, drills into its children.
         if ((containerSelected || wrapper.isSelected()) && wrapper.getElement() instanceof ContainerElement
               && e.getID() == 500 && e.getClickCount() == 1 && !this.gridVisible
               && this.selectElementAt(e, (ContainerElement)wrapper.getElement())) {
            return;
         }

         this.gridVisible = false;
         if (!addMode && !toggleMode) {
            if (!wrapper.isSelected()) {
               this.clearSelection();
            }

            if (wrapper.isEmbedded()) {
               this.selectEmbeddedElement(wrapper.getElement());
            } else {
               this.selectWrapper(wrapper);
            }

            // 501 is MOUSE_PRESSED. The flag is set only on a press, and only when the embedded
            // selection's container chain up to this element has no resized member.
            this.gridVisible = e.getID() == 501 && (this.embeddedSelection == null || !this.isAncestorResized(this.embeddedSelection.getElement(), wrapper.getElement()));
            elementSelected = true;
            break;
         }

         // A press with Ctrl or Shift never changes the selection. Toggling happens only on other
         // event ids.
         if (e.getID() == 501) {
            continue;
         }

         if (wrapper.isSelected()) {
            this.deselectWrapper(wrapper);
         } else {
            if (wrapper.isEmbedded()) {
               this.selectEmbeddedElement(wrapper.getElement());
            } else {
               this.selectWrapper(wrapper);
            }

            elementSelected = true;
         }
         break;
      }

      // A plain press or click outside every wrapper and outside the current selection's outer
      // bounds clears the selection.
      if (!addMode && !toggleMode && !elementSelected) {
         int scaledX = (int)((double)e.getX() / this.zoom);
         int scaledY = (int)((double)e.getY() / this.zoom);
         Rectangle selectionBounds = this.getVisibleBounds();
         Rectangle outerBounds = new Rectangle(selectionBounds.x - 3, selectionBounds.y - 3, selectionBounds.width + 6, selectionBounds.height + 6);
         if (!outerBounds.contains(new Point(scaledX, scaledY))) {
            this.clearSelection();
            this.gridVisible = e.getID() == 501;
         }
      }

      List<ElementWrapper> currentSelection = new ArrayList<ElementWrapper>();
      currentSelection.addAll(this.getSelection());
      if (!currentSelection.equals(prevSelection)) {
         SelectCommand command = new SelectCommand(this, prevSelection, currentSelection);
         this.commandManager.execute(command);
      } else if (this.getCurrentElement() != current) {
         this.requestUpdate(new UpdateRequest());
      }

      this.lastEventTime = System.currentTimeMillis();
      this.embeddedSelection = null;
      this.dragging = false;
   }

   /**
    * Walks up the container chain from element until a direct child of container is found. It
    * returns true when that child's rect differs from the container's rect.
    */
   private boolean isAncestorResized(BaseElement element, BaseElement container) {
      if (element != null && container instanceof ContainerElement) {
         if (element.getContainer() == container) {
            return !container.getRect().equals(element.getRect());
         } else {
            return this.isAncestorResized((BaseElement)element.getContainer(), container);
         }
      } else {
         return false;
      }
   }

   private String findInlineEditorTip(BaseElement element, Point p) {
      java.awt.geom.Rectangle2D.Double elementBounds = new java.awt.geom.Rectangle2D.Double(element.getX(), element.getY(), element.getWidth(), element.getHeight());
      if (elementBounds.contains(p)) {
         if (element instanceof Group) {
            // Group members are searched first, so a member's tip takes precedence over the
            // group's own.
            for(BaseElement member : ((Group)element).getMembers()) {
               String inlineEditorTip = this.findInlineEditorTip(member, p);
               if (inlineEditorTip != null) {
                  return inlineEditorTip;
               }
            }
         }

         // The point is made relative to the element origin. An element at (100,50) with
         // p=(130,70) is queried at (30,20).
         InlineEditorInfo inlineEditorInfo = element.getInlineEditorInfo((int)((double)p.x - element.getX()), (int)((double)p.y - element.getY()));
         if (inlineEditorInfo != null) {
            return inlineEditorInfo.getEditorTip();
         }
      }

      return null;
   }
}
