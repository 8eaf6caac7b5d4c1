/*
 * Handles mouse dragging and wheel input for a layered plot editor, turning screen positions into
 * plot coordinates by dividing by the zoom. A drag goes to one of four paths: moving a control
 * point of the hovered item, moving the selection, resizing the selection, or stretching the
 * marquee. Moves and resizes snap to the grid, stay within the plot or an embedding container's
 * area, and can search the items for a container to highlight as a drop target. Items, selection
 * and hovered item are kept as per-page lists read at the plot's current page index, and changes
 * become undoable commands executed through the command manager.
 */
package com.bridanor.foreui.widget.plot_area;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.command.clipboard.MoveCommand;
import com.bridanor.foreui.command.attribute.layout.ResizeCommand;
import com.bridanor.foreui.command.oOOo.M.AutoResizeFactory;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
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
import java.util.Collections;
import java.util.List;
import javax.swing.JLayeredPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlotEditPane extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener, PlotEditListener, DropTargetListener, KeyListener {

	private static final Log LOG = LogFactory.getLog(PlotEditPane.class);

	/**
	 * Sentinel kept in the hovered-item list for a page with nothing hovered; getHoveredElement
	 * compares by identity and turns it into null.
	 */
	public static final PlotItem EMPTY_ELEMENT = new PlotItem(new ImageBox(), null);

	private boolean editingEnabled = true;
	private boolean active = false;

	private ImageDock dock;

	/**
	 * Set from the dock's visibility the first time a drag handles it, so the dock is hidden once
	 * and later drag events skip the check while it stays true.
	 */
	private boolean overlayWasVisible2 = false;

	private UndoManager commandManager;

	private WrappedAction alignAction;

	/**
	 * Screen-to-plot factor: mouse coordinates are divided by it, and plot rectangles are
	 * multiplied by it before repainting.
	 */
	private double zoom;
	/**
	 * Embeddable bounds of the container highlighted as a drop target, or null when none; cleared
	 * on every move step and after a move is committed.
	 */
	private Rectangle dragRect = null;

	/**
	 * While non-null, drags go to the hovered item's controller instead of moving or resizing the
	 * selection.
	 */
	private ControlPoint activeControlPoint;

	/**
	 * Called when the mouse is dragged.
	 *
	 * @param e The mouse event.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if (activeControlPoint != null) {
			PlotItem layer = getHoveredElement();
			if (layer != null) {
				// Plot coordinates are the pixel position divided by the zoom and truncated toward
				// zero.
				layer.getController().onDraggingControlPoint(activeControlPoint, (int) (e.getX() / zoom), (int) (e.getY() / zoom));
				if (layer.requiresFullRepaint()) {
					repaint();
				} else {
					// The repaint area is the item's bounds padded by 5 on each side, then scaled
					// to screen; bounds (20,30,40,10) at zoom 2 become (15,25,50,20) and then
					// (30,50,100,40).
					Rectangle bounds = layer.getBounds();
					bounds.x = bounds.x - 5;
					bounds.y = bounds.y - 5;
					bounds.width = bounds.width + 10;
					bounds.height = bounds.height + 10;

					bounds.x = (int) (bounds.x * zoom);
					bounds.y = (int) (bounds.y * zoom);
					bounds.width = (int) (bounds.width * zoom);
					bounds.height = (int) (bounds.height * zoom);

					repaint(bounds);
				}
				return;
			} else {
				// With no hovered item the control point is dropped, and this event falls through
				// to normal drag handling.
				activeControlPoint = null;
			}
		}

		if (clickPending) {
			// Handle selection click on drag

			handleSelectionClick(e);
			// Handle mouse press on drag

			handleMousePress(e);

			// The marquee shows only when neither moving nor resizing starts, and the pointer is
			// outside the selection bounds or Shift or Ctrl is held.
			marqueeVisible = !moving && !resizing && (!getSelectionBounds(true).contains(e.getX() / zoom, e.getY() / zoom) || e.isShiftDown() || e.isControlDown());
		}

        // Ignore move drags arriving within 300 ms of the last action
        if (System.currentTimeMillis() - lastActionTime < 300 && moving) {
            return;
        }

        // The dock is hidden during the drag and its earlier visibility is remembered in
        // overlayWasVisible2.
        if (!overlayWasVisible2) {
            overlayWasVisible2 = dock.isVisible();
            if (overlayWasVisible2) {
                dock.setVisible(false);
            }
        }

        int x = (int)(e.getX() / zoom);
        int y = (int)(e.getY() / zoom);

        if (isEditable()) {
			// Integer division snaps down to the grid; with a grid size of 5, 23 becomes 20, and
			// since Java division truncates toward zero, -3 becomes 0.
			x = x / getGridSize() * getGridSize();
			y = y / getGridSize() * getGridSize();
		}

		if (moving) { // Handle horizontal and vertical movement
			// Offsets are taken from lastX and lastY, which change only when an item really moves
			// on that axis, so clamped or zero steps add up until the selection can move.
			int offsetX = x - lastX;
			int offsetY = y - lastY;

			if (e.isShiftDown()) {
				// Shift key constrains the move to the dominant direction
				if (Math.abs(x - dragOriginX) > Math.abs(y - dragOriginY)) { // Horizontal movement dominates
					offsetY = 0;
				} else { // Vertical movement dominates
					offsetX = 0;
				}
			}

			// Clamp the offsets in each direction
			if (offsetX < 0) {
				// The clamp helpers take a positive distance, so the sign is flipped around the
				// call for leftward and upward moves.
				offsetX = -clampLeft(-offsetX);
			} else if (offsetX > 0) {
				offsetX = clampRight(offsetX);
			}
			if (offsetY < 0) {
				offsetY = -clampTop(-offsetY);
			} else if (offsetY > 0) {
				offsetY = clampBottom(offsetY);
			}

			if (isDndActive()) {
				// Adjust the offsets by the snap correction
				Rectangle bounds = getSelectionBounds();
				// The snap correction is computed for the bounds the selection would have after
				// this step and is added to the offsets.
				Point wiggleRoom = computeSnapOffset(
						bounds.x + offsetX,
						bounds.y + offsetY,
						bounds.width,
						bounds.height,
						true
				);
				offsetX += wiggleRoom.x;
				offsetY += wiggleRoom.y;
			}

			Rectangle bounds = getSelectionBounds();
			Rectangle rect = new Rectangle ();

			// Prevent moving outside the embedded area
			ContainerElement embedTarget = findEmbeddingContainer(rect);
			if (embedTarget != null) {
				if (!embedTarget.canExpandEmbeddableBounds()) {
					// Right and bottom limits apply only when the container cannot grow; with rect
					// x 0, width 100 and selection x 80, width 15, an offset of 10 is cut to 5,
					// while left and top limits always apply.
					if (offsetX > rect.x + rect.width - bounds.x - bounds.width) {
						offsetX = rect.x + rect.width - bounds.x - bounds.width;
					}
					if (offsetY > rect.y + rect.height - bounds.y - bounds.height) {
						offsetY = rect.y + rect.height - bounds.y - bounds.height;
					}
				}
				if (offsetX < rect.x - bounds.x){
					offsetX = rect.x - bounds.x;
				}
				if (offsetY < rect.y - bounds.y) {
					offsetY = rect.y - bounds.y;
				}
			}

			// Every selected item gets the same offset; an item whose controller says it cannot
			// move stays put, but lastX and lastY still advance.
			for (PlotItem layer : getSelectedItems()) {
				int targetX = layer.getX() + offsetX;
				int targetY = layer.getY() + offsetY;

				if (targetX != layer.getX()) {
					lastX = x;
				}
				if (targetY != layer.getY()) {
					lastY = y;
				}
				if (!layer.getController().canNotMove()) {
					layer.setLocation(targetX, targetY);
				}
			}

			dragRect = null;
			// The drop-target highlight is searched only while Ctrl or the right mouse button is
			// held.
			if (e.isControlDown() || (e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) == MouseEvent.BUTTON3_DOWN_MASK) {
				// Highlight embed rectangle target
				updateEmbedTarget();
			}
		} else if (resizing) { // Handle resizing of the selection
            resizeSelection(x, y, e.isShiftDown());
		} else if (marqueeVisible) { // Update marquee bounds for new endpoint
			pointerX = (int) (e.getX() / zoom);
			pointerY = (int) (e.getY() / zoom);
		}

		repaint();
	}

	/**
	 * Handles a zoom scroll event.
	 *
	 * @param e The mouse wheel event.
	 */

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Ctrl with the wheel zooms: negative rotation zooms in, any other value zooms out.
		if (e.isControlDown()) {
			if (e.getWheelRotation() < 0) {
				MainApp.mainFrame.getZoomControl().zoomIn();
			} else {
				MainApp.mainFrame.getZoomControl().zoomOut();
			}
		} else { // Send event to parent
			// Without Ctrl the event is handed to the parent component, so an enclosing scroll
			// container can handle it.
			e.getComponent().getParent().dispatchEvent(e);
		}
	}

	/**
	 * Turns the pointer distance from the resize start into a new selection size: the distance is
	 * clamped to the plot and the embedding container, applied to the moving edge through
	 * resizeDirX and labelAlignY, and snapped. Per-item size limits then adjust the result, and
	 * every selected item is scaled and repositioned around the selection origin.
	 */
	private void resizeSelection(int x, int y, boolean maintainAspectRatio) {

		int x_dist = x - resizeStartX;
		int y_dist = y - resizeStartY;

		// Distances are applied to dragBounds each time, so every call works out the size from
		// those bounds rather than adding to the last result.
		Rectangle bounds = dragBounds;

		// Restrict to the plot bounds
		if (!SettingsDialog.getBooleanSetting("edit.move.element.out.of.bounds")) {
			if (x_dist < 0) {
				// The multiplier by resizeAnchorX makes this left check take effect only when the
				// left edge is the one moving.
				if (bounds.x + x_dist * resizeAnchorX < 0) { // Left bound
					x_dist = -bounds.x;
				}
			} else if (x_dist > 0) {

				// With plot width 500 and bounds x 400, width 80, a distance of 50 is cut to 20,
				// so the right edge stops at 500.
				if (bounds.x + bounds.width + x_dist * resizeDirX > plot.getWidth()) { // Right bound
					x_dist = plot.getWidth() - bounds.x - bounds.width;
				}
			}
			if (y_dist < 0) {
				if (bounds.y + y_dist * resizeAnchorY < 0) { // Top bound
					y_dist = -bounds.y;
				}
			} else if (y_dist > 0) {

				if (bounds.y + bounds.height + y_dist * labelAlignY > plot.getHeight()) { // Bottom bound
					y_dist = plot.getHeight() - bounds.y - bounds.height;
				}
			}
		}

		Rectangle rect = new Rectangle();

		// Restrict to embedded bounds
		ContainerElement embedTarget = findEmbeddingContainer(rect);
		if (embedTarget != null) {
			if (x_dist < 0) {
				if (bounds.x + x_dist * resizeAnchorX < rect.x) { // Left bound
					x_dist = rect.x - bounds.x;
				}
			} else if (x_dist > 0) {
				if (!embedTarget.canExpandEmbeddableBounds()) {
					if (bounds.x + bounds.width + x_dist * resizeDirX > rect.x + rect.width) { // Right bound
						x_dist = rect.x + rect.width - bounds.x - bounds.width;
					}
				}
			}
			if (y_dist < 0) {
				if (bounds.y + y_dist * resizeAnchorY < rect.y) { // Top bound
					y_dist = rect.y - bounds.y;
				}
			} else if (y_dist > 0) {
				if (!embedTarget.canExpandEmbeddableBounds()) {
					if (bounds.y + bounds.height + y_dist * labelAlignY > rect.y + rect.height) { // Bottom bound
						y_dist = rect.y + rect.height - bounds.y - bounds.height;
					}
				}
			}
		}

		// Right edge (resizeDirX 1, anchor 0): width grows by the distance and x stays; left edge
		// (-1, anchor 1): with x 50, width 100 and distance -20, width becomes 120 and targetX 30.
		int width = (int) (bounds.getWidth() + x_dist * resizeDirX);
		int height = (int) (bounds.getHeight() + y_dist * labelAlignY);
		int targetX = bounds.x + (bounds.width - width) * resizeAnchorX;
		int targetY = bounds.y + (bounds.height - height) * resizeAnchorY;

		if (isDndActive()) { // Adjust the distances by the snap correction
			// The snap correction changes the distances and the size, but targetX and targetY keep
			// their unsnapped values for the grid step below.
			Point wiggleRoom = computeSnapOffsetSkipZero(targetX, targetY, width, height);
			x_dist += wiggleRoom.x;
			y_dist += wiggleRoom.y;

			width = (int) (bounds.getWidth() + x_dist * resizeDirX);
			height = (int) (bounds.getHeight() + y_dist * labelAlignY);
		}

		// Only the moving edge is put on the grid; with targetX 50, width 123 and grid 5, the
		// right edge at 173 moves to 175 when growing (width 125) or to 170 when shrinking (width
		// 120).
		if (isEditable()) {
			if (resizeDirX > 0) {
				if (x_dist < 0) {
					width -= (targetX + width) % getGridSize();
				} else if (x_dist > 0) {
					width += getGridSize() - (targetX + width) % getGridSize();
				}
			} else if (resizeDirX < 0) {
				if (x_dist < 0) {
					width += targetX % getGridSize();
				} else if (x_dist > 0) {
					width -= getGridSize() - targetX % getGridSize();
				}
			}
			if (labelAlignY > 0) {
				if (y_dist < 0) {
					height -= (targetY + height) % getGridSize();
				} else if (y_dist > 0) {
					height += getGridSize() - (targetY + height) % getGridSize();
				}
			} else if (labelAlignY < 0) {
				if (y_dist < 0) {
					height += targetY % getGridSize();
				} else if (y_dist > 0) {
					height -= getGridSize() - targetY % getGridSize();
				}
			}
		}

		// Scale factors are relative to the starting bounds and are used both for item sizes and
		// for item offsets.
		double scaleX = 1.0 * width / bounds.getWidth();
		double scaleY = 1.0 * height / bounds.getHeight();

		// Maintain aspect ratio when shift-key is down
		if (maintainAspectRatio && resizeDirX * labelAlignY != 0) {
			if (Math.abs(scaleX) > Math.abs(scaleY)) {
				scaleY = scaleX;
				height = (int) (scaleY * bounds.getHeight());
			} else {
				scaleX = scaleY;
				width = (int) (scaleX * bounds.getWidth());
			}
		}

		boolean somethingChanged = true;

		boolean xMatchesOthers = false;
		boolean yMatchesOthers = false;

		// Seeds for the search below: 0 when shrinking, so the largest limit is kept, and 10000
		// when growing, so the smallest limit is kept.
		int newSelectionWidth = scaleX < 1.0 ? 0 : 10000;
		int newSelectionHeight = scaleY < 1.0 ? 0 : 10000;

		for (PlotItem layer : getSelectedItems()) {
			// scaledSize gives the size the item will take for the requested size, and a zero
			// component leaves that axis free; a non-zero width is mapped back to selection scale,
			// so bounds width 200, element width 50 and scaled width 40 give 160.
			Dimension scale = layer.scaledSize(layer.getElement().getWidth() * scaleX, layer.getElement().getHeight() * scaleY);

			if (scale.width != 0) {
				xMatchesOthers = true;
				int otherWidth = (int) (scale.width * bounds.width / layer.getElement().getWidth());
				if (scaleX < 1.0) { // Shrink
					if (otherWidth > newSelectionWidth) {
						newSelectionWidth = otherWidth;
					}
				} else { // Expand
					if (otherWidth < newSelectionWidth) {
						newSelectionWidth = otherWidth;
					}
				}
			}
			if (scale.height != 0) {
				yMatchesOthers = true;
				int otherHeight = (int) (scale.height * bounds.height / layer.getElement().getHeight());
				if (scaleY < 1.0) { // Shrink
					if (otherHeight > newSelectionHeight) {
						newSelectionHeight = otherHeight;
					}
				} else { // Expand
					if (otherHeight < newSelectionHeight) {
						newSelectionHeight = otherHeight;
					}
				}
			}
		}

		// When any item limited an axis, the selection size on that axis becomes the chosen limit,
		// and its scale is worked out again.
		if (xMatchesOthers) {
			width = newSelectionWidth;
			scaleX = 1.0 * width / bounds.getWidth();
		}

		if (yMatchesOthers) {
			height = newSelectionHeight;
			scaleY = 1.0 * height / bounds.getHeight();
		}

		if (somethingChanged) {
			// Each item is resized by the scale; movable items are also placed so that their
			// offset from the selection origin is scaled, so with bounds x 100, element x 120 and
			// scale 2 on a right-edge resize, the item lands at 140.
			for (PlotItem layer : getSelectedItems()) {
				layer.resizeTo(layer.getElement().getWidth() * scaleX, layer.getElement().getHeight() * scaleY);
				if (!layer.getController().canNotMove()) {
					double x1 = bounds.getX();
					double y1 = bounds.getY();

					if (resizeDirX == -1) { // Resizing from the left keeps the right edge fixed
						x1 = bounds.getX() + bounds.width - width;
					}
					if (labelAlignY == -1) { // Resizing from the top keeps the bottom edge fixed
						y1 = bounds.getY() + bounds.height - height;
					}

					layer.moveTo(x1 + (layer.getElement().getX() - bounds.getX()) * scaleX, y1 + (layer.getElement().getY() - bounds.getY()) * scaleY);
				}
			}
		}
	}

	/**
	 * Clones each selected item's element and its controller state, then executes a ResizeCommand
	 * only if a width or height differs in at least one pair; a clone failure is logged.
	 */
	private void recordSnapshot() {
		List<BaseElement> originalState = new ArrayList<>();
		List<BaseElement> commandState = new ArrayList<>();

		boolean shouldCreateAction = false;

		try {
			for (PlotItem elem : getSelectedItems()) {
				BaseElement element = elem.getElement().clone();
				originalState.add(element);

				BaseElement command = elem.getController().clone();
				commandState.add(command);

				if (!shouldCreateAction && (element.getWidth() != command.getWidth() || element.getHeight() != command.getHeight())) {
					shouldCreateAction = true;
				}
			}
		} catch (CloneNotSupportedException cnse) {
			LOG.error(cnse.getMessage(), cnse);
		}

		if (shouldCreateAction) {
			ResizeCommand element = new ResizeCommand(getSelectedItems(), originalState, commandState);
			commandManager.execute(element);
		}
	}

	/**
	 * Builds the inclusive bounding box of the given items, sizes a probe Group to it at the given
	 * location, and checks the items in reverse ZOrderComparator order; the first container that
	 * accepts the probe, directly or through a nested container, sets dragRect. It does nothing
	 * for a null or empty array.
	 */
	private void updateEmbedTargetAt(Point location, PlotItem[] elements) {

		if (elements != null && elements.length > 0) {
			int minX = Integer.MAX_VALUE;
			int minY = Integer.MAX_VALUE;
			int maxX = Integer.MIN_VALUE;
			int maxY = Integer.MIN_VALUE;

			for (PlotItem layer : elements) {
				if (layer.getX() < minX) {
					minX = layer.getX();
				}
				if (layer.getY() < minY) {
					minY = layer.getY();
				}
				// Edges are kept inclusive and the +1 is added back below; an item at x 10 with
				// width 5 gives maxX 14 and width 5.
				if (layer.getX() + layer.getWidth() - 1> maxX) {
					maxX = layer.getX() + layer.getWidth() - 1;
				}
				if (layer.getY() + layer.getHeight() - 1> maxY) {
					maxY = layer.getY() + layer.getHeight() - 1;
				}
			}

			Rectangle bounds = new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);

			Group group = new Group();
			group.moveX(location.x);
			group.moveY(location.y);
			group.changeWidth(bounds.getWidth());
			group.changeHeight(bounds.getHeight());

			List<PlotItem> reversedLayers = new ArrayList<>();
			reversedLayers.addAll(getAllItems());
			Collections.sort(reversedLayers, Collections.reverseOrder(new PlotItem.ZOrderComparator(getAllItems())));
			for (PlotItem layer : reversedLayers) {
				if (layer.getElement() instanceof ContainerElement) {
					ContainerElement container = (ContainerElement) layer.getElement();
					if (container.canEmbedElement(group, null)) {
						// A container is skipped when any selected item reports it as embedded in
						// itself, so a selection is never offered a target inside its own items.
						if (!isAncestorSelected(layer.getElement())) {
							dragRect = container.getEmbeddableBounds((int) group.getX(), (int) group.getY());
							return;
						}
					} else {
						ContainerElement target = embedInContainer(container, group);
						if (target != null) {
							if (!isAncestorSelected((BaseElement) target)) {
								dragRect = target.getEmbeddableBounds((int) group.getX(), (int) group.getY());
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Update the embed target with the current selection bounds.
	 */
	private void updateEmbedTarget() {
		// Same search as updateEmbedTargetAt, but for the current selection bounds and skipping
		// selected items; it runs only when a hovered item exists and is not itself embedded.
		PlotItem highlight = getHoveredElement();
		if (highlight != null && !highlight.getElement().isEmbeddedElement()) {
			Rectangle bounds = getSelectionBounds();

			Group group = new Group();
			group.moveX(bounds.getX());
			group.moveY(bounds.getY());
			group.changeWidth(bounds.getWidth());
			group.changeHeight(bounds.getHeight());

			List<PlotItem> reversedLayers = new ArrayList<>();
			reversedLayers.addAll(getAllItems());

			Collections.sort(reversedLayers, Collections.reverseOrder(new PlotItem.ZOrderComparator(getAllItems())));
			for (PlotItem layer : reversedLayers) {
				if (!getSelectedItems().contains(layer)) {
					if (layer.getElement() instanceof ContainerElement) {
						ContainerElement container = (ContainerElement) layer.getElement();
						if (container.canEmbedElement(group, null)) {
							if (!isAncestorSelected(layer.getElement())) {
								dragRect = container.getEmbeddableBounds((int) group.getX(), (int) group.getY());
								return;
							}
						} else {
							ContainerElement target = embedInContainer(container, group);
							if (target != null) {
								if (!isAncestorSelected((BaseElement) target)) {
									dragRect = target.getEmbeddableBounds((int) group.getX(), (int) group.getY());
									return;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true at the first selected item that reports the element as embedded in it.
	 */
	private boolean isAncestorSelected(BaseElement element) {
		for (PlotItem layer : getSelectedItems()) {
			if (layer.getElement().containsEmbeddedElement(element)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Depth-first search that prefers the deepest nested container accepting the target and skips
	 * elements hidden by their container; returns null if none accepts it.
	 */
	private ContainerElement embedInContainer(ContainerElement container, BaseElement target) {
		for (BaseElement element : container.getEmbeddedElements()) {
			if (element.isHiddenByContainer()) {
				continue;
			}
			if (element instanceof ContainerElement) {
				ContainerElement subContainer = (ContainerElement) element;
				ContainerElement recursed = embedInContainer(subContainer, target);
				if (recursed != null) {
					return recursed;
				} else if (subContainer.canEmbedElement(target, null)) {
					return subContainer;
				}
			}
		}
		return null;
	}

	/**
	 * Executes a MoveCommand and clears the highlight; then, if the setting is on and the moved
	 * element can auto-size, a clone is auto-sized, and an auto-resize command runs only when the
	 * clone grew in width or height, never to shrink it.
	 */
	private void commitElementChange(PlotItem layer, PlotItem copy) {

		MoveCommand element = new MoveCommand(this, getAllItems(), getSelectedItems(), layer, copy);
		commandManager.execute(element);
		dragRect = null;

		// Auto-resize shape if enabled
		if (SettingsDialog.getBooleanSetting("edit.auto.resize.element")) {

			BaseElement shape = copy.getElement();
			if (shape.isAutoSizable()) {
				try {
					BaseElement trialShape = shape.clone();
					trialShape.autoSize();

					// A failed clone skips the auto-resize step without any error.
					if (trialShape.getWidth() > shape.getWidth() || trialShape.getHeight() > shape.getHeight()) {

						ElementCommand composite = new AutoResizeFactory().create(copy, copy.getController(), trialShape);
						getCommandManager().execute(composite);
					}
				} catch (CloneNotSupportedException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * True for a null or empty selection or when any selected item can move; false only when every
	 * selected item is fixed.
	 */
	private boolean hasMovableSelection() {
		if (getSelectedItems() == null || getSelectedItems().size() == 0) {
			return true;
		}
		for (PlotItem foreground : getSelectedItems()) {
			if (!foreground.getController().canNotMove()) {
				return true;
			}
		}
		return false;
	}

	private static final int gridSize = 5;

	private int lastX;
	private int lastY;

	private boolean moving;

	private static final int handleSize = 6;

	private int dragOriginX;
	private int dragOriginY;

	/**
	 * Used by the drag handler to ignore move drags that arrive within 300 ms of this time.
	 */
	private long lastActionTime;

	private int resizeStartX;
	private int resizeStartY;

	/**
	 * Signed edge movement per axis: 1 when the right or bottom edge moves, -1 for the left or top
	 * edge, 0 when that axis stays fixed.
	 */
	private int resizeDirX;
	private int labelAlignY;

	/**
	 * 1 when the origin on that axis moves with the resize, keeping the opposite edge fixed, and 0
	 * when the origin stays.
	 */
	private int resizeAnchorX;
	private int resizeAnchorY;

	private boolean clickPending;

	private boolean resizing;

	private int pointerX;
	private int pointerY;

	/**
	 * All items, one list per page, indexed by the plot's current page index.
	 */
	private List<List<PlotItem>> originalPages;

	/** The selected elements, one list per page. */
	private List<List<PlotItem>> elementsSnapshot;

	/**
	 * One hovered item per page, indexed like the other per-page lists, with EMPTY_ELEMENT
	 * standing for none.
	 */
	private List<PlotItem> clipboard;

	private static final String CACHE_PAGES_KEY = "CACHE_PAGES";

	private Plot plot;
	private Rectangle dragBounds;

	private boolean marqueeVisible;

	/**
	 * @return A list of all plot elements.
	 */
	public List<PlotItem> getAllItems() {
		if (originalPages == null || originalPages.size() == 0) {
			return null;
		}
		return originalPages.get(plot.getCurPageIndex());
	}

	/**
	 * @return A list of all selected plot elements.
	 */
	public List<PlotItem> getSelectedItems() {
		if (elementsSnapshot == null || elementsSnapshot.size() == 0) {
			// A new empty list is returned, so adding to it never changes the stored selection.
			return new ArrayList<>();
		} else {
			return elementsSnapshot.get(plot.getCurPageIndex());
		}
	}

	/**
	 * @return The element being hovered over.
	 */
	public PlotItem getHoveredElement() {
		if (clipboard == null || clipboard.size() == 0) {
			return null;
		} else {
			PlotItem item = clipboard.get(plot.getCurPageIndex());
			return item == EMPTY_ELEMENT ? null : item;
		}
	}

}
