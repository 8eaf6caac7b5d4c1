/*
 * Turns mouse drags, modifier keys and drag-and-drop over a plot page into moves, group resizes
 * and drop previews of element proxies. Three per-page lists, indexed by the plot's current page
 * index, hold every proxy, the selected proxies and one active proxy per page (BLANK_CELL when
 * there is none). mouseDragged moves the selection from an anchor, resizes it from start bounds,
 * or only records the pointer, depending on the dragActive and resizing flags set before the drag.
 * Data-change events refresh the floating panel, the title and the page image caches, and notify
 * the main frame on the event queue. The floating panel is hidden during mouse drags and during
 * drag-and-drop, and dragExit shows it again if it was visible at dragEnter.
 */
package com.bridanor.foreui.widget.plot_area;
import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.event.DataChangeEvent;
import com.bridanor.foreui.event.ElementsChangeEvent;
import com.bridanor.foreui.event.LnfChangeEvent;
import com.bridanor.foreui.event.TitleChangeEvent;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.util.SwingHelper;
import com.bridanor.foreui.widget.keyboard.KeyState;
import com.bridanor.foreui.widget.plot.PlotPane;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.CustomElementSource;
import com.bridanor.foreui.widget.dnd.DndGlassPane;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlotAreaPane extends JLayeredPane implements MouseListener,
		MouseMotionListener, PlotActionTarget, DropTargetListener, KeyListener {
	private final static Log LOG = LogFactory.getLog(PlotAreaPane.class);
	private FloatingPanel floatingPanel;
	/**
	 * Shared marker placed in pageElements for a page with no active element; getActiveElement
	 * compares against it by identity and returns null in its place.
	 */
	public static final ElementProxy BLANK_CELL = new ElementProxy(new ImageBox(), BaseLnf.getDefaultLnfName());
	private PlotPane owner;
	/**
	 * One list of proxies per page; getCurrentPageElements returns the entry at the plot's current
	 * page index.
	 */
	private List<List<ElementProxy>> elementPages;
	/**
	 * Holds a single active proxy per page rather than a list, with BLANK_CELL standing for none.
	 */
	private List<ElementProxy> pageElements;
	/**
	 * Selected proxies per page; getSelectedElements reads the current page's entry.
	 */
	private List<List<ElementProxy>> pageTargets;
	private Plot plot;
	/**
	 * Floating panel visibility recorded at dragEnter, so dragExit shows the panel again only if
	 * it was shown before.
	 */
	private boolean panelVisibleBeforeDnd = false;
	private boolean dragActive;
	private boolean panelWasVisible = false;
	/**
	 * anchorX and pageIndex hold the plot-coordinate point that a move is measured from; each one
	 * advances only when an element actually shifts on that axis.
	 */
	private int anchorX;
	private int pageIndex;
	private long lastChangeTime;
	private boolean resizing;
	/**
	 * startBounds and resizeAnchorX/Y fix where a resize began; gridSnapX, currentIndex, gridSnapY
	 * and resizeSignY act as per-edge multipliers in the resize arithmetic.
	 */
	private Rectangle startBounds;
	private int resizeAnchorX;
	private int resizeAnchorY;
	private int resizeSignY;
	private int gridSnapX;
	private int gridSnapY;
	private int currentIndex;
	private DndGlassPane glassPane;
	private double zoom;
	private int hoverX;
	private int hoverY;
	private int lastX;
	private int lastY;
	private boolean hasSelection;
	/**
	 * Bounds inside a container that could take the dragged element, found during a right-button
	 * move; null when no container qualifies.
	 */
	private Rectangle embedHighlight = null;
	public static final int EVENT_CODE_START = 32500; // 事件处理码的起始值
	public static final int EVENT_CODE_END = 32600; // 事件处理码结束值

	private static final int EDGE_HIT_CODE = 0x00000004;
	private static final int CORNER_HIT_CODE = EDGE_HIT_CODE | 3;
	/**
	 * An alpha of 80 out of 255 makes this light grey translucent.
	 */
	private static final Color HIGHLIGHT_COLOR = new Color(230, 230, 230, 80);

	/**
	 * Moves or resizes the selected elements, or tracks the selection drag.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		// Within 300 ms of lastChangeTime a drag is ignored unless hasSelection is set; for
		// example, a change at t=1000 drops drag events until t=1300.
		if (System.currentTimeMillis() - lastChangeTime < 300
				&& !hasSelection) {
			return;
		}

		if (!panelWasVisible) {
			panelWasVisible = floatingPanel.isVisible();
			if (panelWasVisible) {
				floatingPanel.setVisible(false);
			}
		}

		// The pointer is converted to unzoomed plot coordinates; at zoom 2 a pointer x of 301
		// becomes 150.
		int x = (int) (e.getX() / zoom);
		int y = (int) (e.getY() / zoom);

		if (isGridSnap()) {
			// Integer division floors the value to the grid: with a grid of 10, 157 becomes 150.
			x = x / getGridSize() * getGridSize();
			y = y / getGridSize() * getGridSize();
		}

		if (dragActive) {
			int dx = x - anchorX;
			int dy = y - pageIndex;

			// Each sign is handled separately, so the limiting helpers receive a positive distance
			// and the sign is restored afterwards.
			if (dx < 0) {
				dx = -computeLeftSnap(-dx);
			} else if (dx > 0) {
				dx = computeRightSnap(dx);
			}

			if (dy < 0) {
				dy = -computeTopSnap(-dy);
			} else if (dy > 0) {
				dy = computeBottomSnap(dy);
			}

			// The snap offset is computed for the bounds of the whole selection after the move,
			// then added to the offset that every selected element shares.
			if (isSnapEnabled()) {
				Rectangle bounds = getSelectionBounds();
				Point snap = snapToEdgesAndCenter(bounds.x + dx, bounds.y + dy,
						bounds.width, bounds.height);
				dx += snap.x;
				dy += snap.y;
			}

			for (ElementProxy v : getSelectedElements()) {
				int newX = v.getX() + dx;
				int newY = v.getY() + dy;

				// An anchor advances only on an axis where an element really moved, so an offset
				// held back by the limits carries over to the next event.
				if (newX != v.getX()) {
					anchorX = x;
				}
				if (newY != v.getY()) {
					pageIndex = y;
				}

				// Locked elements stay in place while the rest of the selection moves by the same
				// offset.
				if (!v.getProxyElement().canNotMove()) {
					v.setLocation(newX, newY);
					v.repaint();
				}
			}

			embedHighlight = null;

			// With the right button down, the first unselected container on the page that can
			// embed the active element supplies the highlight rectangle at the active element's
			// position.
			if ((e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) == MouseEvent.BUTTON3_DOWN_MASK) {
				ElementProxy movingProxy = getActiveElement();
				for (ElementProxy v : getCurrentPageElements()) {
					if (!getSelectedElements().contains(v)) {
						if (v.getProxyElement() instanceof ContainerElement) {
							ContainerElement container = (ContainerElement) v
									.getProxyElement();
							if (container
									.canEmbedElement(movingProxy.getProxyElement())) {
								embedHighlight = container
										.getEmbeddableBounds(
												(int) movingProxy
														.getProxyElement()
														.getX(),
												(int) movingProxy
														.getProxyElement()
														.getY());
								break;
							}
						}
					}
				}
			}

		} else if (resizing) {
			int dx = x - resizeAnchorX;
			int dy = y - resizeAnchorY;

			// All resize arithmetic starts from the bounds recorded when the resize began, so
			// rounding errors do not build up across events.
			Rectangle r = startBounds;

			if (dx < 0) {
				// Stops a moving edge from passing the plot border: with r.x 30 and a multiplier
				// of 1, a dx of -50 becomes -30.
				if (r.x + dx * gridSnapX < 0) {
					dx = -r.x;
				}
			} else if (dx > 0) {
				// On the right side, with a plot width of 800, r.x 600 and width 150, a dx of 100
				// is cut to 50.
				if (r.x + r.width + dx * currentIndex > plot.getWidth()) {
					dx = plot.getWidth() - r.x - r.width;
				}
			}

			if (dy < 0) {
				if (r.y + dy * gridSnapY < 0) {
					dy = -r.y;
				}
			} else if (dy > 0) {
				if (r.y + r.height + dy * resizeSignY > plot.getHeight()) {
					dy = plot.getHeight() - r.y - r.height;
				}
			}

			// Shift keeps the aspect ratio: the larger offset wins and the other is derived from
			// the start ratio, e.g. 200x100 bounds, both multipliers 1, dx 40 and dy 10 give dy
			// 20.
			if (e.isShiftDown()) {
				if ((currentIndex * resizeSignY) != 0) {
					if (Math.abs(dx) > Math.abs(dy)) {
						dy = (int) ((currentIndex * resizeSignY) * dx
								* r.getHeight() / r.getWidth());
					} else {
						dx = (int) ((currentIndex * resizeSignY) * dy
								* r.getWidth() / r.getHeight());
					}
				}
			}

			// Continuing that example, the new size is 240x120; resultX and resultY move the
			// origin only when the left or top multiplier is non-zero.
			int nbw = (int) (r.getWidth() + dx * currentIndex);
			int nbh = (int) (r.getHeight() + dy * resizeSignY);
			int resultX = (int) (r.x + (r.width - nbw) * gridSnapX);
			int resultY = (int) (r.y + (r.height - nbh) * gridSnapY);

			// Edge snapping adjusts the offsets and the size is recomputed from them, while
			// resultX and resultY keep their unsnapped values.
			if (isSnapEnabled()) {
				Point snap = snapToEdges(resultX, resultY, nbw, nbh);
				dx += snap.x;
				dy += snap.y;

				nbw = (int) (r.getWidth() + dx * currentIndex);
				nbh = (int) (r.getHeight() + dy * resizeSignY);
			}

			// Grid mode rounds the moving edge to the grid: with grid 10, resultX 30 and nbw 243
			// growing rightward, the right edge 273 leaves a remainder of 3, so nbw becomes 250
			// and the edge lands on 280.
			if ((isGridSnap())) {
				if (currentIndex > 0) {
					if (dx < 0) {
						nbw -= (resultX + nbw) % getGridSize();
					} else if (dx > 0) {
						nbw = nbw + getGridSize() - (resultX + nbw)
								% getGridSize();
					}
				} else if (currentIndex < 0) {
					if (dx < 0) {
						nbw = nbw + resultX % getGridSize();
					} else if (dx > 0) {
						nbw = nbw - getGridSize() + resultX % getGridSize();
					}
				}

				if (resizeSignY > 0) {
					if (dy < 0) {
						nbh -= (resultY + nbh) % getGridSize();
					} else if (dy > 0) {
						nbh = nbh + getGridSize() - (resultY + nbh)
								% getGridSize();
					}
				} else if (resizeSignY < 0) {
					if (dy < 0)
						nbh = nbh + resultY % getGridSize();
					else if (dy > 0) {
						nbh = nbh - getGridSize() + resultY % getGridSize();
					}
				}
			}

			// nbw is an int but getWidth returns a double, so kx is a fractional scale factor.
			double kx = nbw / r.getWidth();
			double ky = nbh / r.getHeight();
			// These are starting values for the search below: when shrinking, the largest allowed
			// group size wins, so the search starts at 0; when growing, the smallest wins, so it
			// starts at 10000.
			int mbmw = kx < 1 ? 0 : 10000;
			int mbmh = ky < 1 ? 0 : 10000;
			boolean flag = true;
			boolean sizeChange = false;
			boolean widthChange = false;

			for (ElementProxy v : getSelectedElements()) {
				// Each element's scaled size passes through clampedSize, and a non-zero result is
				// mapped back to the group width that element allows, so the most constrained
				// element limits the whole group.
				Dimension dim = v.clampedSize(v.getBaseElement().getWidth() * kx,
						v.getBaseElement().getHeight() * ky);

				if (dim.width != 0) {
					sizeChange = true;
					int w = (int) (dim.width * r.width / v.getBaseElement().getWidth());
					if (kx < 1) {
						if (w > mbmw)
							mbmw = w;
					} else if (w < mbmw) {
						mbmw = w;
					}
				}
				if (dim.height != 0) {
					widthChange = true;
					int h = (int) (dim.height * r.height / v.getBaseElement().getHeight());
					if (ky < 1) {
						if (h > mbmh) {
							mbmh = h;
						}
					} else if (h < mbmh) {
						mbmh = h;
					}
				}
			}
			// sizeChange tracks the width axis and widthChange the height axis; the chosen limits
			// replace both the sizes and the scale factors.
			if (sizeChange) {
				nbw = mbmw;
				kx = nbw / r.getWidth();
			}

			if (widthChange) {
				nbh = mbmh;
				ky = nbh / r.getHeight();
			}

			if (flag) {
				for (ElementProxy v : getSelectedElements()) {
					v.resizeTo(v.getBaseElement().getWidth() * kx,
							v.getBaseElement().getHeight() * ky);

					// Movable elements keep their offset from the start bounds, scaled by kx and
					// ky and measured from x0 and y0.
					if (!v.getProxyElement().canNotMove()) {
						double x0 = r.getX();
						double y0 = r.getY();
						// A multiplier of -1 pins the far edge: for r.x 100, width 200 and nbw
						// 150, x0 is 150 and the right edge stays at 300.
						if (currentIndex == -1) {
							x0 = r.getX() + r.width - nbw;
						}
						if (resizeSignY == -1) {
							y0 = r.getY() + r.height - nbh;
						}

						v.moveTo((v.getBaseElement().getX() - r.getX()) * kx
								+ x0, (v.getBaseElement().getY() - r.getY()) * ky
								+ y0);
					}

					v.repaint();
				}
			}

		} else if (hasSelection) {
			// If the pointer has moved from hoverX/hoverY while an element is active, the inline
			// editor closes; lastX/lastY then record the pointer in plot coordinates.
			if (getActiveElement() != null
					&& (e.getX() != hoverX || e.getY() != hoverY)) {
				closeInlineEditor();
			}

			lastX = (int) (e.getX() / zoom);
			lastY = (int) (e.getY() / zoom);
		}

		repaint();
	}

	/**
	 * True when nothing is selected, or when at least one selected element is not locked.
	 */
	private boolean hasMovableElement() {
		if (getSelectedElements() == null || getSelectedElements().size() == 0)
			return true;
		for (ElementProxy _ele : getSelectedElements()) {
			if (!_ele.getProxyElement().canNotMove()) {
				return true;
			}
		}

		return false;
	}

	public List<ElementProxy> getCurrentPageElements() {
		// Returns null rather than an empty list when no pages are loaded, so callers must check
		// for null.
		if (elementPages == null || elementPages.size() == 0) {
			return null;
		} else
			return elementPages.get(plot.getCurPageIndex());
	}

	public List<ElementProxy> getSelectedElements() {
		// With no pages this returns a new empty list, so changes made to it are not kept.
		if (pageTargets == null || pageTargets.size() == 0) {
			return new ArrayList<ElementProxy>();
		} else
			return pageTargets.get(plot.getCurPageIndex());
	}

	public ElementProxy getActiveElement() {
		if (pageElements == null || pageElements.size() == 0) {
			return null;
		} else {
			ElementProxy _p = pageElements.get(plot.getCurPageIndex());
			return _p == BLANK_CELL ? null : _p;
		}
	}

	/**
	 * A null argument is stored as BLANK_CELL; with no pages loaded the call does nothing.
	 */
	public void setPageElement(ElementProxy _ele) {
		if (pageElements != null && pageElements.size() > 0) {
			pageElements.set(plot.getCurPageIndex(),
					_ele == null ? BLANK_CELL : _ele);
		}
	}

	public List<List<ElementProxy>> getElementPages() {
		return elementPages;
	}

	public List<ElementProxy> getPageElements() {
		return pageElements;
	}

	public List<List<ElementProxy>> getSelectedElementPages() {
		return pageTargets;
	}

	private void keepInsidePlot(ElementProxy v) {
		Point p = v.getLocation();
		// Keeps the element wholly inside the plot: with a plot width of 800 and an element width
		// of 100, x is limited to the range 0..700.
		int maxX = plot.getWidth() - v.getWidth();
		int maxY = plot.getHeight() - v.getHeight();

		// Grid rounding happens before clamping, so a clamped position can fall off the grid.
		if (isGridSnap()) {
			p.x = p.x / getGridSize() * getGridSize();
			p.y = p.y / getGridSize() * getGridSize();
		}

		if (p.x < 0) {
			p.x = 0;
		}
		if (p.x > maxX) {
			p.x = maxX;
		}
		if (p.y < 0) {
			p.y = 0;
		}
		if (p.y > maxY) {
			p.y = maxY;
		}

		// Both the proxy's component location and its base element's coordinates receive the final
		// point.
		v.setLocation(p);
		v.getBaseElement().moveX(p.x);
		v.getBaseElement().moveY(p.y);
	}

	private void updateCursor() {
		// Embedded elements get the default cursor whatever modifiers are held.
		if (getActiveElement() != null && getActiveElement().getBaseElement().isEmbeddedElement()) {
			setCursor(Cursor.getDefaultCursor());
			return;
		}

		// Shift shows the add cursor, Ctrl (the Mac's own key there) the remove cursor
		boolean isShiftDown = KeyState.getInstance().isKeyDown(KeyEvent.VK_SHIFT);
		boolean isCtrlDown = SwingHelper.isMacOs()
				? KeyState.getInstance().isKeyDown(KeyState.COMMAND_KEY)
				: KeyState.getInstance().isKeyDown(KeyEvent.VK_CONTROL);

		// Shift takes priority when Shift and Ctrl are both held.
		if (isShiftDown) {
			setCursor(AppResources.getCursor("arrow_plus.gif"));
		} else if (isCtrlDown) {
			setCursor(AppResources.getCursor("arrow_minus.gif"));
		} else {
			setCursor(AppResources.getCursor("arrow.gif"));
		}
	}

	/**
	 * Presses and releases both refresh the cursor, so modifier feedback appears without moving
	 * the mouse.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		updateCursor();
	}

	@Override
	public void keyReleased(KeyEvent e) {
		updateCursor();
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void onDataChange(final DataChangeEvent c) {
		// The instanceof checks are independent, so an event matching several types runs each of
		// the matching branches.
		if (c instanceof ElementsChangeEvent) {
			floatingPanel.elementsChanged(getCurrentPageElements(), getSelectedElements(), getActiveElement());
			getPageRenderer().getTitle().refresh();
			repaint();
			// The main frame is notified later on the event queue, after this handler returns, and
			// only if the frame exists.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (MainApp.mainFrame != null) {
						MainApp.mainFrame.onElementsChanged(PlotAreaPane.this);
					}
				}
			});

			((Page) getPlot().getAllElementsInPages().get(getPlot().getCurPageIndex()))
					.clearPageCachedImage();

			// After the current page's cached image is cleared, the title's child view is updated
			// too, if there is one.
			if (getPageRenderer().getTitle().getChildView() != null) {
				getPageRenderer().getTitle().getChildView().update();
			}
		}

		if (c instanceof SelectionChangeEvent) {
			floatingPanel.selectionChanged(getCurrentPageElements(), getSelectedElements(), getActiveElement());
			repaint();

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (MainApp.mainFrame != null) {
						MainApp.mainFrame.onSelectionChanged(PlotAreaPane.this);
					}
				}
			});
		}

		if (c instanceof LnfChangeEvent) {
			// Every proxy on every page takes the plot's new look-and-feel name, and every page's
			// cached image is cleared below.
			for (List<ElementProxy> _pgEle : this.getElementPages()) {
				for (ElementProxy _ele : _pgEle) {
					_ele.setLnfName(plot.getLnfName());
				}
			}

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (MainApp.mainFrame != null) {
						MainApp.mainFrame.onLnfChanged();
					}
				}
			});

			int pc = getPlot().getPagesCount();
			for (int i = 0; i < pc; i++) {
				((Page) getPlot().getAllElementsInPages().get(i)).clearPageCachedImage();
			}
		}

		if (c instanceof TitleChangeEvent) {
			getPageRenderer().getTitle().refresh();
		}

	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		// Panel visibility is recorded before the panel is hidden so that dragExit can restore it;
		// the glass pane then shows the drop preview.
		panelVisibleBeforeDnd = floatingPanel.isVisible();
		floatingPanel.setVisible(false);

		glassPane.setVisible(true);
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		if (panelVisibleBeforeDnd) {
			panelVisibleBeforeDnd = false;
			floatingPanel.setVisible(true);
		}

		glassPane.setVisible(false);
	}

	@Override
	public void dragOver(DropTargetDragEvent e) {
		try {

			// A sample is built only while the glass pane has none, so later dragOver events reuse
			// it.
			if (glassPane.getSampleElement() == null) {
				if (e.getTransferable().isDataFlavorSupported(
						BaseElementSource.INFO_ELEMENT_SOURCE)) {
					BaseElementSource s = (BaseElementSource) e
							.getTransferable().getTransferData(
									BaseElementSource.INFO_ELEMENT_SOURCE);
					ElementProxy[] ps = s.getSampleElements();
					// A custom source is looked up again by its id, and the sample elements are
					// taken from that instance instead.
					if (s instanceof CustomElementSource) {
						CustomElementSource cl = (CustomElementSource) s;
						CustomElementSource ns = CustomElementSource
								.getInstanceById(cl.getId());
						ps = ns.getSampleElements();
					}

					glassPane.setSampleElement(ps, zoom);
				}
				else if (e.getTransferable().isDataFlavorSupported(ImageDataList.INFO_IMAGE_DATA)) {
					// Image data gets a new ImageBox on this plot, sized by autoSize from the
					// chosen image id and wrapped in a proxy that uses the plot's look-and-feel.
					ImageDataList.ImageDataInfo imgDataInfo = (ImageDataList.ImageDataInfo) e.getTransferable().getTransferData(ImageDataList.INFO_IMAGE_DATA);
					ImageBox ib= new ImageBox();
					ib.setOwnerPlot(this.plot);
					ib.setImgId(imgDataInfo.getSelImgId());
					ib.autoSize();
					ElementProxy ep = new ElementProxy(ib, this.plot.getLnfName());
					glassPane.setSampleElement(new ElementProxy[]{ ep }, zoom);
				}
			}
		} catch (Exception ex) {
			// Failures are logged, and the glass pane is still positioned below.
			LOG.error(ex.getMessage(), ex);
		}

		Point p = e.getLocation();

		if (glassPane.getSampleElement() != null) {
			Rectangle r = glassPane.getSampleBounds();
			// The preview follows the pointer, offset by the owner's left and top margins, and
			// takes its size from the sample bounds.
			glassPane.setBounds(p.x + this.owner.getLeftMargin(), p.y
					+ this.owner.getTopMargin(), r.width, r.height);
			glassPane.repaint();
		}
	}
}
