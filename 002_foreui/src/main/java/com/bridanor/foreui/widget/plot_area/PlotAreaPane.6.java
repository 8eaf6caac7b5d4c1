/*
 * Handles mouse-driven editing on a zoomable page: hit testing, click selection, the start of
 * moves and resizes, cursor and tooltip feedback, inline editors and automatic z-order adjustment.
 * Event coordinates are divided by zoom to get page units, and element or selection bounds are
 * multiplied by zoom when they are compared with raw event points. Selection changes are wrapped
 * in ElementListCommand.SelectionChange and layer changes in layer commands, and both run through
 * the shared CommandManager. Once openInlineEditor sets the inlineEditing flag, mouseMoved stops
 * giving cursor and tooltip feedback. The recursive finders walk nested groups or containers depth
 * first, so the deepest match wins.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.command.layer.LayerAdjustDownCommand;
import com.bridanor.foreui.command.layer.LayerAdjustUpCommand;
import com.bridanor.foreui.command.layer.LayerMoveBottomCommand;
import com.bridanor.foreui.command.layer.LayerMoveTopCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.util.SwingHelper;
import com.bridanor.foreui.widget.MainWindow;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.editor.BaseElementEditor;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import javax.swing.JLayeredPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlotAreaPane extends JLayeredPane
		implements java.awt.event.MouseListener, java.awt.event.MouseMotionListener, PlotActionTarget,
		DropTargetListener, java.awt.event.KeyListener {

	private static final Log LOG = LogFactory.getLog(PlotAreaPane.class);
	private final static ResourceBundle resourceBundle = AppResources.getResourceBundle();
	private static final int EDGE_HIT_CODE = 4;
	private static final int CORNER_HIT_CODE = 7;
	/**
	 * Set when a press lands inside the selection's move region; the press anchor is then kept in
	 * anchorX (x) and pageIndex (y), in page units.
	 */
	private boolean dragActive;
	private int anchorX;
	private int pageIndex;
	private long lastChangeTime;
	/**
	 * Set when a press lands on a resize handle; resizeStartBounds and the resize anchors record
	 * the unzoomed selection bounds and the press point at that moment.
	 */
	private boolean resizing;
	private Rectangle resizeStartBounds;
	private int resizeAnchorX;
	private int resizeAnchorY;
	/**
	 * Per-handle direction values set by handleMousePressed; see the switch there for their
	 * meaning.
	 */
	private int currentIndex;
	private int labelVAlign;
	private int gridSnapX;
	private int gridSnapY;
	private boolean inlineEditing = false;
	private BaseElementEditor inlineEditor = null;
	private PageOverlay pageOverlay;
	private CommandManager commandManager;
	private double zoom;

	/**
	 * Time of the last selection made by selectWithinContainer, used with currentElement to decide
	 * whether a repeated click skips that element.
	 */
	private long lastClickTime2 = -1;
	private ElementProxy currentElement;


	/**
	 * Creates the editor reflectively from the class name in info; nothing happens if the name is
	 * null or the class is not a BaseElementEditor, and any failure (missing class, no public
	 * no-arg constructor, an error in startEditing) is only logged.
	 */
	public void openInlineEditor(ElementProxy proxy, InlineEditorInfo info) {
		String className = info.getEditorClassName();
		if (className != null) {
			try {
				Object editor = Class.forName(className).newInstance();
				if (editor instanceof BaseElementEditor) {
					BaseElementEditor ee = (BaseElementEditor) editor;
					ee.setOwnerPlotArea(this);
					// The editor goes into the page renderer with an Integer constraint of 32000.
					getPageRenderer().add(ee, new Integer(32000));
					// Set before startEditing so that mouseMoved already ignores the pane while
					// the editor is starting up.
					this.inlineEditing = true;
					MainWindow.instance.getSession().setEditing(false);
					this.inlineEditor = ee;
					ee.startEditing(proxy, info);
					// hide page overlay when in editor
					pageOverlay.setVisible(false);
				}
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);

			}
		}
	}


	/**
	 * Appends to list, depth first, every non-group element whose bounds contain the page point; a
	 * group is only descended into and never added itself.
	 */
	private void collectLeafElementsAt(Group group, int x, int y, List<BaseElement> list) {
		for (BaseElement element : group.getMembers()) {
			if (element instanceof Group) {
				this.collectLeafElementsAt((Group) element, x, y, list);
			}
			// Rectangle2D.contains includes the left and top edges but not the right and bottom,
			// so with x=10 and width=20, x=10 hits and x=30 does not.
			Rectangle2D.Double dbounds = new Rectangle2D.Double(element.getX(), element.getY(), element.getWidth(), element.getHeight());
			if (dbounds.contains(x, y) && !(element instanceof Group)) {
				list.add(element);
			}
		}
	}


	/**
	 * Returns the first element, searching nested containers before their parent's own check, that
	 * has child behavior entities and whose action indicator bounds at the current zoom contain
	 * the point, so x and y must be in that zoomed space.
	 */
	private BaseElement findElementWithActionIndicatorAt(ContainerElement group, int x, int y) {
		for (BaseElement baseElement : group.getEmbeddedElements()) {
			if (baseElement instanceof ContainerElement) {
				BaseElement result = findElementWithActionIndicatorAt((ContainerElement) baseElement, x, y);
				if (result != null) {
					return result;
				}
			}
			if (baseElement.getRootBehaviorEntity().getChildEntities().size() > 0) {
				if (baseElement.getActionIndicatorBounds(zoom).contains(x, y)) {
					return baseElement;
				}
			}
		}
		return null;
	}


	/**
	 * Returns the deepest element under the page point that reports inline editor info there; a
	 * group is tested itself only after none of its members matched.
	 */
	private BaseElement findInlineEditableAt(Group group, int x, int y) {
		for (BaseElement element : group.getMembers()) {
			if (element instanceof Group) {
				BaseElement result = findInlineEditableAt((Group) element, x, y);
				if (result != null) {
					return result;
				}
			}
			Rectangle2D.Double dbounds = new Rectangle2D.Double(element.getX(), element.getY(), element.getWidth(), element.getHeight());
			// The point is made relative to the element origin and truncated to int; for example,
			// an element at 12.5 with a click at 20 is queried at offset 7.
			if (dbounds.contains(x, y) && null != element.getInlineEditorInfo((int) (x - element.getX()), (int) (y - element.getY()))) {
				return element;
			}
		}
		return null;
	}


	/**
	 * imageKey is an optional one-slot out parameter; it is written only when it is non-null and
	 * the key found is non-empty, though the element is still returned for a zero-length key.
	 */
	private BaseElement findImageElementAt(ContainerElement ce, int x, int y, String[] imageKey) {
		for (BaseElement element : ce.getEmbeddedElements()) {
			if (element instanceof ContainerElement) {
				BaseElement result = findImageElementAt((ContainerElement) element, x, y, imageKey);
				if (result != null) {
					return result;
				}
			}
			if (element instanceof ImageElement) {
				ImageElement ie = (ImageElement) element;
				Rectangle2D.Double dbounds = new Rectangle2D.Double(element.getX(), element.getY(), element.getWidth(), element.getHeight());
				if (dbounds.contains(x, y)) {
					String key = ie.getImageKeyAtLocation((int) (x - element.getX()), (int) (y - element.getY()));
					if (key != null) {
						if (imageKey != null && key.length() > 0) {
							imageKey[0] = key;
						}
						return element;
					}
				}
			}
		}
		return null;
	}


	/**
	 * Runs only when the edit.auto.adjust.z setting parses as true; a missing setting parses as
	 * false. At most one direction is applied per call: raising selected elements has priority,
	 * and lowering is only tried when nothing needs raising.
	 */
	private void autoAdjustZOrder() {
		if (!Boolean.parseBoolean(SettingsDialog.getProperties().getProperty("edit.auto.adjust.z"))) {
			return;
		}
		// Maps each selected proxy to the unselected proxy it should be compared against; only the
		// last put per key survives.
		Map<ElementProxy, ElementProxy> map = new HashMap<ElementProxy, ElementProxy>();
		for (ElementProxy proxy : getCurrentPageElements()) {
			if (!getSelectedElements().contains(proxy)) {
				for (ElementProxy src : getSelectedElements()) {
					// Upward pass: an unselected proxy whose bounds fully contain a selected one
					// and that is above it (higher Z, or equal Z and later in the page list) is
					// recorded; among several, the one with the highest Z wins, with ties keeping
					// the first found.
					if (proxy.getBounds().contains(src.getBounds())) {
						if (proxy.getZ() > src.getZ() ||
								(proxy.getZ() == src.getZ() && getCurrentPageElements().indexOf(proxy) > getCurrentPageElements().indexOf(src))) {
							ElementProxy old = map.get(src);
							if (old == null || old.getZ() < proxy.getZ()) {
								ElementProxy tmp = proxy;
								map.put(src, proxy);
							}
						}
					}
				}
			}
		}
		if (map.size() > 0) {
			Command comm = LayerAdjustUpCommand.create(map);
			// When LayerAdjustUpCommand.create returns null, the selected keys are moved to the
			// top instead; for example, selected A at z 2 inside unselected B at z 5 maps A to B
			// and A is raised.
			if (comm == null) { // fall back to moving the elements to the top
				List<ElementProxy> list = new ArrayList<ElementProxy>();
				list.addAll(map.keySet());
				comm = new LayerMoveTopCommand().create(getCurrentPageElements(), list, null, null);
			}
			if (comm != null) {
				commandManager.execute(comm);
			}
		} else {
			for (ElementProxy proxy : getCurrentPageElements()) {
				if (!getSelectedElements().contains(proxy)) {
					for (ElementProxy src : getSelectedElements()) {
						// Downward pass: unselected proxies fully inside a selected one and below
						// it are recorded, keeping the one with the lowest Z per selected proxy.
						if (src.getBounds().contains(proxy.getBounds())) {
							if (proxy.getZ() < src.getZ() ||
									(proxy.getZ() == src.getZ() && getCurrentPageElements().indexOf(proxy) < getCurrentPageElements().indexOf(src))) {
								ElementProxy old = map.get(src);
								if (old == null || old.getZ() > proxy.getZ()) {
									ElementProxy tmp = proxy;
									map.put(src, proxy);
								}
							}
						}
					}
				}
			}
			if (map.size() > 0) {
				Command comm = LayerAdjustDownCommand.create(map);
				// Same fallback as the upward pass, moving the selected keys to the bottom.
				if (comm == null) {
					List<ElementProxy> list = new ArrayList<ElementProxy>();
					list.addAll(map.keySet());
					comm = new LayerMoveBottomCommand().create(getCurrentPageElements(), list, null, null);
				}
				if (comm != null) {
					commandManager.execute(comm);
				}
			}
		}
	}


	/**
	 * Region codes from getRegionIndex are the ones mouseMoved maps to cursors: 1 is the move
	 * area, 2 to 5 are the north, west, south and east edges, 6 to 9 the NW, NE, SW and SE
	 * corners, and -1 or 0 start nothing.
	 */
	private void handleMousePressed(java.awt.event.MouseEvent e) {
		int x = (int) (e.getX() / zoom);
		int y = (int) (e.getY() / zoom);
		Rectangle bounds = getSelectionBounds();
		// The selection rectangle is scaled in place to screen pixels so it can be compared with
		// the raw event point.
		bounds.x *= zoom;
		bounds.y *= zoom;
		bounds.width *= zoom;
		bounds.height *= zoom;
		Rectangle innerBounds = bounds;
		// A 3-pixel band inside the border is kept for the handles only when the selection is
		// larger than 6x6 pixels; smaller selections use the full bounds as the inner area.
		if (bounds.width > 6 && bounds.height > 6) {
			innerBounds = new Rectangle(bounds.x + 3, bounds.y + 3, bounds.width - 6, bounds.height - 6);
		}
		// The outer rectangle extends 3 pixels past the border, so the handle band is 6 pixels
		// wide in total.
		int hitIndex = getRegionIndex(new Rectangle(bounds.x - 3, bounds.y - 3, bounds.width + 6,
				bounds.height + 6), innerBounds, ((java.awt.event.MouseEvent) e).getPoint());
		if (hitIndex == 1) {
			if (hasMovableElement()) {
				dragActive = true;
				anchorX = x;
				pageIndex = y;
				// Integer division then multiplication rounds the anchor down to the grid; for
				// example, x 37 with grid size 10 becomes 30.
				if (isGridSnapping()) {
					anchorX /= getGridSize();
					anchorX *= getGridSize();
					pageIndex /= getGridSize();
					pageIndex *= getGridSize();
				}
			}
		} else if (hitIndex != -1 && hitIndex != 0) {
			// currentIndex and labelVAlign hold the horizontal and vertical sign of the handle (-1
			// west or north, 1 east or south, 0 for an untouched axis); gridSnapX and gridSnapY
			// are 1 only for handles on the west or north side.
			switch (hitIndex) {
				case 2:
					currentIndex = 0;
					labelVAlign = -1;
					gridSnapX = 0;
					gridSnapY = 1;
					break;
				case 3:
					currentIndex = -1;
					labelVAlign = 0;
					gridSnapX = 1;
					gridSnapY = 0;
					break;
				case 4:
					currentIndex = 0;
					labelVAlign = 1;
					gridSnapX = 0;
					gridSnapY = 0;
					break;
				case 5:
					currentIndex = 1;
					labelVAlign = 0;
					gridSnapX = 0;
					gridSnapY = 0;
					break;
				case 6:
					currentIndex = -1;
					labelVAlign = -1;
					gridSnapX = 1;
					gridSnapY = 1;
					break;
				case 7:
					currentIndex = 1;
					labelVAlign = -1;
					gridSnapX = 0;
					gridSnapY = 1;
					break;
				case 8:
					currentIndex = -1;
					labelVAlign = 1;
					gridSnapX = 1;
					gridSnapY = 0;
					break;
				case 9:
					currentIndex = 1;
					labelVAlign = 1;
					gridSnapX = 0;
					gridSnapY = 0;
					break;
				default:
					break;
			}
			resizing = true;
			resizeAnchorX = x;
			resizeAnchorY = y;
			// Read again from getSelectionBounds instead of reusing bounds, which was scaled by
			// zoom above.
			resizeStartBounds = getSelectionBounds();
		}


	}


	/**
	 * Recursively selects the innermost embedded element under the point and records the change as
	 * a command; returns false, after clearing currentElement, when no embedded element is hit.
	 */
	private boolean selectWithinContainer(java.awt.event.MouseEvent e, ContainerElement ce) {
		List<ElementProxy> oldSelection = new ArrayList<ElementProxy>();
		oldSelection.addAll(getSelectedElements());
		for (BaseElement subElement : ce.getEmbeddedElements()) {
			// If the last selection here was more than 500 ms ago, the element held in
			// currentElement is skipped so the search reaches the element after it; within 500 ms
			// it can be hit again.
			if (currentElement != null && currentElement.getElement() == subElement && System.currentTimeMillis() - lastClickTime2 > 500) {
				continue;
			}
			Rectangle b = subElement.getActualBounds().getBounds();
			b.x *= zoom;
			b.y *= zoom;
			b.width *= zoom;
			b.height *= zoom;
			if (b.contains(e.getPoint())) {
				if (subElement instanceof ContainerElement) {
					// A nested container is tried first; only if nothing inside it is hit does the
					// container itself get selected. The nested call's failure also clears
					// currentElement.
					if (selectWithinContainer(e, (ContainerElement) subElement)) {
						return true;
					}
				}
				this.selectElement(subElement);

				List<ElementProxy> newSelection = new ArrayList<ElementProxy>();
				newSelection.addAll(getSelectedElements());
				// List equality is order-sensitive, so the same elements in a different order also
				// count as a change and create a command.
				if (!newSelection.equals(oldSelection)) {
					ElementListCommand.SelectionChange sc = new ElementListCommand.SelectionChange(this, oldSelection, newSelection);
					this.commandManager.execute(sc);
				}
				lastClickTime2 = lastChangeTime = System.currentTimeMillis();
				return true;
			}
		}
		currentElement = null;
		return false;
	}


	/**
	 * Ctrl means the Meta key on macOS and Control elsewhere. The page elements are tested in the
	 * reverse of ZOrderComparator order, and proxies that are already selected are skipped.
	 */
	private void handleClickSelection(java.awt.event.MouseEvent e) {
		boolean ctrlDown = SwingHelper.isMacOs() ?
				(e.getModifiersEx() & InputEvent.META_DOWN_MASK) == InputEvent.META_DOWN_MASK : e.isControlDown();
		boolean shiftDown = e.isShiftDown();
		boolean found = false;
		ElementProxy currentFocusElement = getFocusedElement();
		List<ElementProxy> oldSelection = new ArrayList<ElementProxy>();
		oldSelection.addAll(getSelectedElements());
		List<ElementProxy> elements = new ArrayList<ElementProxy>();
		elements.addAll(getCurrentPageElements());
		Collections.sort(elements, new ElementProxy.ZOrderComparator(elements));
		Collections.reverse(elements);
		for (ElementProxy e2 : elements) {
			if (e2.isSelected()) {
				continue;
			}
			Rectangle b = e2.getScaledBounds(zoom);
			// The hit test uses the zoomed bounds grown by 3 pixels on each side.
			if (new Rectangle(b.x - 3, b.y - 3, b.width + 6,
					b.height + 6).contains(e.getPoint())) {
				if (e2.getElement() instanceof ContainerElement &&
						e.getID() == java.awt.event.MouseEvent.MOUSE_CLICKED) {
					// Only a full click, not a press, goes into containers; on success,
					// selectWithinContainer has already recorded its own command, so this method
					// returns early.
					if (selectWithinContainer(e, (ContainerElement) e2.getElement())) {
						return;
					}
				}

				// A plain click clears the selection first unless the proxy is active or Shift is
				// held, then selects it. A Ctrl click on an active proxy deselects it, while a
				// Ctrl click on an inactive one keeps searching lower elements.
				if (!ctrlDown) {
					if (!e2.isActive() && !shiftDown) {
						clearSelection();
					}
					selectProxy(e2);
					found = true;
					break;
				} else if (e2.isActive()) {
					deselectProxy(e2);
					break;
				}
			}
		}
		// A plain click that hits nothing clears the selection only when the page point is also
		// outside the selection bounds grown by 3 units, so clicking inside a multi-selection
		// keeps it.
		if (!ctrlDown && !shiftDown && !found) {
			// clear selection
			int x = (int) (e.getX() / zoom);
			int y = (int) (e.getY() / zoom);
			Rectangle b = getSelectionBounds();
			if (!new Rectangle(b.x - 3, b.y - 3, b.width + 6,
					b.height + 6).contains(new Point(x, y))) {
				clearSelection();
			}
		}
		List<ElementProxy> newSelection = new ArrayList<ElementProxy>();
		newSelection.addAll(getSelectedElements());
		if (!newSelection.equals(oldSelection)) {
			ElementListCommand.SelectionChange sc = new ElementListCommand.SelectionChange(this, oldSelection, newSelection);
			this.commandManager.execute(sc);
		} else if (getFocusedElement() != currentFocusElement) {
			pageOverlay.update(getCurrentPageElements(), getSelectedElements(), getFocusedElement());
		}
		lastChangeTime = System.currentTimeMillis();
	}


	/**
	 * Returns the editor tip for the page point, preferring the deepest group member that has one,
	 * or null when the point is outside the element or no inline editor is found there.
	 */
	private String getTooltipAt(BaseElement e, Point point) {
		Rectangle2D bounds = new Rectangle2D.Double(e.getX(), e.getY(), e.getWidth(), e.getHeight());
		if (bounds.contains(point)) {
			if (e instanceof Group) {
				for (BaseElement e2 : ((Group) e).getMembers()) {
					String tooltip = getTooltipAt(e2, point);
					if (tooltip != null) {
						return tooltip;
					}
				}
			}
			InlineEditorInfo info = e.getInlineEditorInfo((int) (point.x - e.getX()), (int) (point.y - e.getY()));
			if (info != null) {
				return info.getEditorTip();
			}
		}
		return null;
	}


	/**
	 * Handles mouse movement events.
	 *
	 * @param e The event object.
	 * @see <code>java.awt.event.MouseMotionListener</code>
	 */
	public void mouseMoved(java.awt.event.MouseEvent e) {
		// During inline editing the pane gives no cursor or tooltip feedback at all.
		if (inlineEditing) {
			setCursor(null);
			setToolTipText(null);
			return;
		}
		if (pageOverlay.isVisible()) {
			pageOverlay.hideOverlay();
		}
		int x = (int) (e.getX() / zoom);
		int y = (int) (e.getY() / zoom);
		// A focused element that is embedded in another gets the default cursor and no tooltip,
		// since the resize and move hints below do not apply to it.
		if (getFocusedElement() != null && getFocusedElement().getElement().isEmbeddedElement()) {
			// you cannot move or resize elements directly if it is embedded in another element
			setCursor(Cursor.getDefaultCursor());
			setToolTipText(null);
			return;
		}
		this.updateCursor();

		boolean inBounds = false;
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		// Only the first element that yields an editor tip contributes to the tooltip; the loop
		// stops there, so inBounds reflects only the elements tested up to that point.
		for (ElementProxy proxy : this.getCurrentPageElements()) {
			if (proxy.getBounds().contains(e.getPoint())) {
				inBounds = true;
			}
			String tip = getTooltipAt(proxy.getElement(), new Point(x, y));
			if (tip != null) {
				sb.append(tip);
				sb.append("<br>");
				break;
			}
		}
		Rectangle bounds = getSelectionBounds();
		bounds.x *= zoom;
		bounds.y *= zoom;
		bounds.width *= zoom;
		bounds.height *= zoom;
		Rectangle innerBounds = bounds;
		if (bounds.width > 6 && bounds.height > 6) {
			innerBounds = new Rectangle(bounds.x + 3, bounds.y + 3, bounds.width - 6, bounds.height - 6);
		}
		// we need to enlarge bouding box of selection objects, so the mouse doesn't have to be at the exact pixel
		// of the border or corner to trigger resizing

		Rectangle outerBounds = new Rectangle(bounds.x - 3, bounds.y - 3, bounds.width + 6,
				bounds.height + 6);
		// The cursor and hint text follow the same region codes that handleMousePressed uses, so
		// what is shown here matches what a press will start.
		if (this.canResizeSelection()) {

			int hitIndex = getRegionIndex(outerBounds, innerBounds, ((java.awt.event.MouseEvent) e).getPoint());
			switch (hitIndex) {
				case 2:
					setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
					sb.append(resourceBundle.getString("plotarea.tooltip.resize.border"));
					inBounds = true;
					break;
				case 3:
					setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
					sb.append(resourceBundle.getString("plotarea.tooltip.resize.border"));
					inBounds = true;
					break;
				case 4:
					setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
					sb.append(resourceBundle.getString("plotarea.tooltip.resize.border"));
					inBounds = true;
					break;
				case 5:
					setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
					sb.append(resourceBundle.getString("plotarea.tooltip.resize.border"));
					inBounds = true;
					break;
				case 6:
					sb.append(resourceBundle.getString("plotarea.tooltip.resize.corner"));
					inBounds = true;
					setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
					break;
				case 7:
					inBounds = true;
					setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
					sb.append(resourceBundle.getString("plotarea.tooltip.resize.corner"));
					break;
				case 8:
					inBounds = true;
					setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
					sb.append(resourceBundle.getString("plotarea.tooltip.resize.corner"));
					break;
				case 9:
					inBounds = true;
					setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
					sb.append(resourceBundle.getString("plotarea.tooltip.resize.corner"));
					break;
				case 1:
					if (hasMovableElement()) {
						Cursor cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
						setCursor(cursor);
						sb.append(resourceBundle.getString("plotarea.tooltip.move"));
					} else {
						// The custom no-move cursor uses a hotspot at (15, 15).
						setCursor(AppResources.getCursor("nomove.gif", new Point(15, 15)));
						sb.append(resourceBundle.getString("plotarea.tooltip.nomove"));
					}
					inBounds = true;
					break;
				default:
					// Outside the handles, the selection hint (with a macOS variant) is added only
					// when an element lay under the pointer.
					if (inBounds) {
						if (SwingHelper.isMacOs()) {
							sb.append(resourceBundle.getString("plotarea.tooltip.select.mac"));
						} else {
							sb.append(resourceBundle.getString("plotarea.tooltip.select"));
						}
					}
					break;
			}
		} else {
			// Without resize permission only the inner area matters; a point outside it sets
			// inBounds to false, overriding any element hit found above, so no tooltip is shown.
			if (innerBounds.contains(e.getPoint())) {
				if (hasMovableElement()) {
					setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					sb.append(resourceBundle.getString("plotarea.tooltip.move"));
				} else {
					setCursor(AppResources.getCursor("nomove.gif", new Point(15, 15)));
					sb.append(resourceBundle.getString("plotarea.tooltip.nomove"));
				}
				inBounds = true;
			} else {
				inBounds = false;
			}
		}
		// The context menu hint is always appended, but the tooltip is only set when inBounds is
		// true; otherwise it is cleared to null.
		sb.append("<br>");
		sb.append(resourceBundle.getString("plotarea.tooltip.context.menu"));
		sb.append("</html>");
		if (inBounds) {
			setToolTipText(sb.toString());
		} else {
			setToolTipText(null);
		}
	}
}
