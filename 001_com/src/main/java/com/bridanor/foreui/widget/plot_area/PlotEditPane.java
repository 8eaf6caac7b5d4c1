/*
 * A Swing layered pane that shows a Plot's pages and lets the user edit their elements with the
 * mouse, keyboard and drag and drop. setPlot wraps each page's elements in PlotItem objects and
 * keeps three per-page lists aligned with the plot's pages; runPageTasks later writes those items
 * back into the plot in their current order. Zoom changes rescale the layout and re-center the
 * scroll pane on the selection or the visible area. Added elements go through the UndoManager as
 * commands. While an image drag is in progress, the cursor shows whether the pointer is over an
 * element that can take an image.
 */
package com.bridanor.foreui.widget.plot_area;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.command.clipboard.NewElementsCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.preview.PlotContainer;
import com.bridanor.foreui.widget.dnd.DndGlassPane;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.BehaviorTreeModel;
import com.bridanor.foreui.widget.behavior.BehaviorTreeUtil;
import com.bridanor.foreui.widget.plot_area.editor.BaseElementEditor;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import javax.swing.JLayeredPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.bridanor.foreui.event.TreeEventListener;

public class PlotEditPane extends JLayeredPane implements MouseListener,
		MouseMotionListener, MouseWheelListener, TreeEventListener, DropTargetListener, KeyListener {
	private static final long serialVersionUID = 1L;
	private static final Log LOG = LogFactory.getLog(PlotEditPane.class);
	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();
	/**
	 * Shared placeholder item wrapping an empty ImageBox with a null second argument; setPlot puts
	 * this same instance into pageSentinels once per page.
	 */
	public static final PlotItem EMPTY_ELEMENT = new PlotItem(new ImageBox(),
			null);
	/**
	 * Layer numbers for JLayeredPane, where higher layers paint above lower ones; MAX_LAYER equals
	 * Short.MAX_VALUE, and editors, handles and guides each sit above the previous one.
	 */
	public static final int EDITOR_LAYER = 32000;
	public static final int HANDLE_LAYER = 32500;
	public static final int GUIDE_LAYER = 32600;
	public static final int MAX_LAYER = 32767;

	/**
	 * Interaction modes as plain int codes, from MODE_NONE (0) to MODE_EDIT (9).
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_MOVE = 1;
	private static final int MODE_MARQUEE = 2;
	private static final int MODE_DRAG = 3;
	private static final int MODE_RESIZE = 4;
	private static final int MODE_COPY = 5;
	private static final int MODE_PAN = 6;
	private static final int MODE_SNAP = 7;
	private static final int MODE_HOVER = 8;
	private static final int MODE_EDIT = 9;

	/**
	 * Colors given a fourth argument are translucent, with alpha out of 255; 80 and 30 keep fills
	 * light enough for the elements underneath to show through.
	 */
	private static final Color selectionFill = new Color(0, 135, 255, 80);
	private static final Color SELECTED_COLOR = new Color(0, 135, 255);
	private static final Color GRAY_COLOR = Color.GRAY;
	private static final Color DARK_GRAY_COLOR = Color.DARK_GRAY;
	private static final Color UNSELECTED_COLOR = new Color(210, 210, 210);
	private static final Color LIGHT_FILL_COLOR = new Color(230, 230, 230, 80);
	private static final Color guideColor2 = new Color(0, 0, 119);
	private static final Color guideColor = new Color(119, 119, 119);
	private static final Color HOVER_FILL_COLOR = new Color(0, 119, 0, 30);
	/**
	 * BasicStroke arguments are width, cap 0 (CAP_BUTT), join 2 (JOIN_BEVEL), miter limit, dash
	 * pattern and dash phase; this one alternates 1-pixel dashes and gaps.
	 */
	private static final Stroke DASHED_STROKE = new BasicStroke(1.0F, 0, 2,
			0.0F, new float[] { 1.0F, 1.0F }, 0.0F);
	private static final Stroke SELECTED_DASH_STROKE = new BasicStroke(1.0F, 0,
			2, 1.0F, new float[] { 2.0F, 2.0F }, 0.0F);
	/**
	 * Same 2-on/2-off pattern as SELECTED_DASH_STROKE but with a phase of 2, so its dashes fall
	 * where that stroke has gaps.
	 */
	private static final Stroke HANDLE_DASH_STROKE = new BasicStroke(1.0F, 0,
			2, 1.0F, new float[] { 2.0F, 2.0F }, 2.0F);
	private boolean highlightSelection;
	/**
	 * String keys under which page and selection data are stored.
	 */
	private static final String CACHE_PAGES = "CACHE_PAGES";
	private static final String CACHE_PAGE_NAMES = "CACHE_PAGE_NAMES";
	private static final String CACHE_PAGE_VIEWS = "CACHE_PAGE_VIEWS";
	private static final String CACHE_SELECTION_VIEWS = "CACHE_SELECTION_VIEWS";
	private static final String CACHE_SELECTION_LEADS = "CACHE_SELECTION_LEADS";
	private Plot plot;
	/**
	 * The three per-page lists below are indexed by page number and rebuilt together in setPlot,
	 * so index i in each refers to the same page.
	 */
	private List<List<PlotItem>> originalPages;
	private List<List<PlotItem>> elementsSnapshot;
	private List<PlotItem> pageSentinels;
	private boolean pointerDown;
	private int clickX;
	private int clickY;
	private int pointerX;
	private int pointerY;
	private long lastActionTime;
	private boolean copyMode;
	private boolean clickPending;
	private boolean resizing;
	private Rectangle dragBounds;
	private int anchorX;
	private int anchorY;
	private int dragOffsetX;
	private int dragOffsetY;
	private int dragOriginX;
	private int dragOriginY;
	private boolean marqueeVisible;
	private int resizeStartX;
	private int resizeStartY;
	private int moveDeltaX;
	private int moveDeltaY;
	/**
	 * Starts at -1 rather than at a real timestamp.
	 */
	public long nudgeStartTime = -1L;
	private boolean dragging;
	/**
	 * 16 is the value of AWTEvent.MOUSE_EVENT_MASK, the same mask the constructor passes when it
	 * registers its AWT listener.
	 */
	private static final int EVENT_MASK = 16;
	private int dragThreshold;
	private boolean editingEnabled = true;
	private int resizeStep = 5;
	private int moveStep = 10;
	private boolean active = false;
	private BaseElementEditor activeEditor = null;
	private PlotItem clickedElement = null;
	private ImageDock imageDock;
	private boolean overlayWasVisible = false;
	private boolean overlayWasVisible2 = false;
	private ImageDock2 imageDock2;
	private UndoManager commandManager;
// actions
	private WrappedAction bringForwardAction;
	private WrappedAction bringBackAction;
	private WrappedAction selectAllAction;
	private WrappedAction alignAction;
	private WrappedAction copyAction;
	private WrappedAction selectNoneAction;
	private WrappedAction nextPageAction;
	private WrappedAction prevPageAction;
	private WrappedAction cutAction;
	private WrappedAction pasteAction;
	private WrappedAction deleteAction;
	private WrappedAction undoAction;
	private PlotContainer container;
	private DndGlassPane dndGlassPane;
	private double zoom;
	private PlotItem hoverElement;
	private Rectangle dragRect = null;
	private boolean updating = false;
	private boolean handlesVisible = true;
	private boolean dropPending;
	private List<PlotItem> selectedElements;
	private List<PlotItem> elementList;
	private BehaviorTreeModel behaviorModel;
	private ControlPoint controlPoint;

	/**
	 * Sets only the plot; the container, undo manager, listeners and page lists stay uninitialized
	 * with this constructor.
	 */
	public PlotEditPane(Plot plot) {
		this.plot = plot;
	}

	/**
	 * Starts with a new empty Plot using the given look-and-feel name, and like the previous
	 * constructor sets nothing else.
	 */
	public PlotEditPane(String lnfName) {
		this.plot = new Plot();
		this.plot.setLnfName(lnfName);
	}

	/**
	 * Full editing setup; setZoom further down reads the container's scroll pane, so the container
	 * must be assigned first.
	 */
	public PlotEditPane(PlotContainer container) {
		this.container = container;
		this.commandManager = new UndoManager(this);
		this.imageDock = new ImageDock(this);
		this.imageDock2 = new ImageDock2(this);
		this.dndGlassPane = new DndGlassPane();
		this.replaceCurrentElement((PlotItem) null);
		this.setFocusable(true);
		this.setOpaque(true);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.addMouseWheelListener(this);
		this.addKeyListener(this);
		this.commandManager.setPlotArea(this);
		this.dragging = false;
		this.dragThreshold = 30;
		this.setZoom(1.0D);
		this.originalPages = new ArrayList();
		this.elementsSnapshot = new ArrayList();
		this.pageSentinels = new ArrayList();
		// The DropTarget constructor registers this pane as its drop listener, so drop events
		// reach the DropTargetListener methods.
		new DropTarget(this, this);
		// The listeners are added to the shared default DragSource, so drags started anywhere in
		// the application also update this pane's cursor.
		DragSource dragSource = DragSource.getDefaultDragSource();
		dragSource.addDragSourceMotionListener(new DragSourceAdapter() {
			public void dragMouseMoved(DragSourceDragEvent dsde) {
				PlotEditPane.this.updateDragCursor(dsde);
			}
		});
		dragSource.addDragSourceListener(new DragSourceAdapter() {
			public void dragOver(DragSourceDragEvent dsde) {
				PlotEditPane.this.updateDragCursor(dsde);
			}
		});
		this.createActions();
		// Integer.parseInt throws NumberFormatException if a setting is missing or not numeric,
		// which aborts construction.
		int snapThreshold = Integer.parseInt(SettingsDialog.getSettings().getProperty("edit.snap.threshold"));
		int keepDistance = Integer.parseInt(SettingsDialog.getSettings().getProperty("edit.keep.distance"));
		int gridSize = Integer.parseInt(SettingsDialog.getSettings().getProperty("edit.grid.size"));
		// The snap threshold sets the resize step, the keep distance sets the move step, and the
		// grid size sets the minimum element size.
		this.setResizeStep(snapThreshold);
		this.setMoveStep(keepDistance);
		this.setMinElementSize(gridSize);
		this.initSettings();
		// remember whether the latest mouse event came from the right button
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
				if (event instanceof MouseEvent) {
					MouseEvent me = (MouseEvent) event;
					PlotEditPane.this.copyMode = me.getButton() == 3;
				}
			}
		}, 16L);
		// blink the outline of the lead element while several elements are selected
		ThreadUtil.scheduleTaskForLoop(new Runnable() {
			public void run() {
				PlotItem node = PlotEditPane.this.getHoveredElement();
				if (node != null && PlotEditPane.this.getSelectedElements().size() > 1) {
					PlotEditPane.this.highlightSelection = !PlotEditPane.this.highlightSelection;
					// The rectangle reaches one pixel past the element on every side, so the
					// repaint covers the outline drawn around it.
					Rectangle bounds = new Rectangle(node.getX() - 1, node.getY() - 1, node.getWidth() + 2,
							node.getHeight() + 2);
					PlotEditPane.this.repaint(bounds);
				}

			}
		}, 500, -1);
	}

	public boolean isHandlesVisible() {
		return this.handlesVisible;
	}

	public void setHandlesVisible(boolean handlesVisible) {
		this.handlesVisible = handlesVisible;
	}

	/**
	 * An in-place edit is cancelled first, because its editor was laid out for the old zoom.
	 */
	public void setZoom(double zoom) {
		if (this.isEditing()) {
			this.cancelActiveEdit();
		}

		JScrollPane scrollPane = this.container.getScrollContainer().getScrollPane();
		java.lang.Object memo = null;
		int hoverIndex = -1;
		int hoverIndex1 = -1;
		// The scroll position is only recomputed when the zoom actually changes; in the
		// constructor the field is still 0, so the first call to setZoom(1.0) passes this test.
		if (scrollPane != null && zoom != this.zoom) {
			// The view rectangle is reduced by the container's insets so the center is computed in
			// the area where the plot is drawn.
			Rectangle viewRect = scrollPane.getViewport().getViewRect();
			viewRect.x -= this.getContainer().getLeftInset();
			viewRect.y -= this.getContainer().getTopInset();
			viewRect.width -= this.getContainer().getLeftInset() + this.getContainer().getRightInset();
			viewRect.height -= this.getContainer().getTopInset() + this.getContainer().getBottomInset();
			int centerX;
			int centerY;
			if (this.getHoveredElement() == null && this.plot != null) {
				// When the whole scaled plot fits in the view, the plot's own center is used;
				// otherwise the view center is divided by the old zoom to get plot coordinates.
				if (viewRect.width > this.plot.getWidth() * this.zoom) {
					centerX = this.plot.getWidth() / 2;
				} else {
					centerX = (int) (viewRect.getCenterX() / this.zoom);
				}

				if (viewRect.height > this.plot.getHeight() * this.zoom) {
					centerY = this.plot.getHeight() / 2;
				} else {
					centerY = (int) (viewRect.getCenterY() / this.zoom);
				}
			} else {
				// With a hovered element present, the zoom keeps the selection bounds centered
				// instead.
				Rectangle selectionBounds = this.getSelectionBounds();
				centerX = (int) selectionBounds.getCenterX();
				centerY = (int) selectionBounds.getCenterY();
			}

			JScrollBar finalHorizontal = scrollPane.getHorizontalScrollBar();
			JScrollBar finalVertical = scrollPane.getVerticalScrollBar();
			// Maps the plot-space center back to scroll units at the new zoom; e.g. centerX 400,
			// zoom 2, view width 600 and left inset 20 give 800 - 300 + 20 = 520.
			int scrollX = (int) (centerX * zoom) - viewRect.width / 2 + this.getContainer().getLeftInset();
			int scrollY = (int) (centerY * zoom) - viewRect.height / 2 + this.getContainer().getTopInset();
			// Scrolling is deferred to a later event, so it runs after the layout changes
			// requested below.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					finalHorizontal.setValue(scrollX);
					finalVertical.setValue(scrollY);
				}
			});
		}

		this.zoom = zoom;
		this.updateLayout();
		this.container.refreshPageView();
		this.container.revalidate();
		this.container.repaint();
	}

	public double getZoom() {
		return this.zoom;
	}

	public BaseElementEditor getActiveEditor() {
		return this.activeEditor;
	}

	public boolean isDropPending() {
		return this.dropPending;
	}

	public void setDropPending(boolean dropPending) {
		this.dropPending = dropPending;
	}

	/**
	 * Only drags carrying image data get the import cursor test; other drags always show the
	 * default move cursor.
	 */
	private void updateDragCursor(DragSourceDragEvent dsde) {
		Cursor cursor;
		if (dsde.getDragSourceContext().getTransferable()
				.isDataFlavorSupported(ImageDataList.INFO_IMAGE_DATA)) {
			Point si = dsde.getLocation();
			SwingUtilities.convertPointFromScreen(si, this);
			// Converts the screen point to plot coordinates: first relative to this pane, then
			// divided by the zoom.
			si.x = (int) (si.x / this.zoom);
			si.y = (int) (si.y / this.zoom);
			BaseElement found = null;
			String[] path = new String[1];
			Iterator iterator = this.getAllElements().iterator();

			// The nested labeled loops act as one loop that stops at the first element under the
			// point that accepts an image.
			label52: while (true) {
				while (true) {
					if (!iterator.hasNext()) {
						break label52;
					}

					PlotItem node = (PlotItem) iterator.next();
					if (node.getElement() instanceof ImageElement) {
						// Image elements are tested with a point relative to the element's own
						// origin and count as a match when they report a non-null image key there.
						String iid = ((ImageElement) node.getElement())
								.getImageKeyAtLocation(si.x - node.getX(), si.y - node.getY());
						if (iid != null) {
							found = node.getElement();
							break label52;
						}
					} else if (node.getElement() instanceof ContainerElement) {
						// Container elements are searched with the plot-space point via
						// findImageElementAt.
						found = this.findImageElementAt((ContainerElement) node.getElement(), si.x, si.y, path);
						if (found != null) {
							break label52;
						}
					}
				}
			}

			cursor = found != null ? GlobalEnv.getCursor("import_cursor.gif", new Point(4, 13))
					: DragSource.DefaultMoveDrop;
			dsde.getDragSourceContext().setCursor(cursor);
			this.dndGlassPane.setCursor(cursor);
			this.setCursor(cursor);
		} else {
			// Unlike the image branch, this one leaves this pane's own cursor unchanged.
			dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
			this.dndGlassPane.setCursor(DragSource.DefaultMoveDrop);
		}

	}

	public void rebuildBehaviorModel() {
		// The model is rooted at the plot's behavior root, and buildTree then fills its tree nodes
		// from that same root.
		this.behaviorModel = new BehaviorTreeModel(this.plot.getBehaviorRoot());
		BehaviorTreeUtil.buildTree(this.plot.getBehaviorRoot(),
				(DefaultMutableTreeNode) this.behaviorModel.getRoot(), this.behaviorModel);
	}

	public void setPlot(Plot plot) {
		// A null plot is ignored and the current plot and page lists are kept.
		if (plot != null) {
			this.plot = plot;
			this.rebuildBehaviorModel();
			this.originalPages.clear();
			this.elementsSnapshot.clear();
			this.pageSentinels.clear();
			Iterator pageIterator = this.plot.getAllElementsInPages().iterator();

			while (pageIterator.hasNext()) {
				List pageElements = (List) pageIterator.next();
				List showerNodes = new ArrayList();
				Iterator elementIterator = pageElements.iterator();

				while (elementIterator.hasNext()) {
					BaseElement singleElement = (BaseElement) elementIterator.next();
					// Null entries in a page are skipped, so a page's item list can be shorter
					// than the plot's own list for that page.
					if (singleElement != null) {
						showerNodes.add(new PlotItem(singleElement, this));
					}
				}

				this.originalPages.add(showerNodes);
				// Each page gets an empty snapshot list and the shared EMPTY_ELEMENT sentinel,
				// keeping all three lists the same length as the page count.
				this.elementsSnapshot.add(new ArrayList());
				this.pageSentinels.add(EMPTY_ELEMENT);
			}

			this.setBackground(this.plot.getBgColor());
			this.container.refreshPageView();
			this.container.revalidate();
		}

	}

	/**
	 * Every element is passed the same params map, so tasks can gather results across all pages;
	 * the map starts with an empty set under "noteRef" and is returned at the end.
	 */
	public Map<String, java.lang.Object> runPageTasks() {
		HashMap params = new HashMap();
		params.put("noteRef", new HashSet());
		int pagesCount = this.plot.getPagesCount();

		for (int i = 0; i < pagesCount; ++i) {
			List pageElements = (List) this.plot.getAllElementsInPages().get(i);
			// getPageElements must hold at least as many pages as the plot reports, or get(i)
			// throws IndexOutOfBoundsException.
			List allNodes = (List) this.getPageElements().get(i);
			// Each plot page list is cleared and refilled from the pane's items, so the plot ends
			// up with the editor's current element order.
			pageElements.clear();
			Iterator node = allNodes.iterator();

			while (node.hasNext()) {
				PlotItem bb = (PlotItem) node.next();
				pageElements.add(bb.getElement());
				this.getPlot().executeTasksOnElement(bb.getElement(), params);
			}
		}

		return params;
	}

	public Plot getPlot() {
		return this.plot;
	}

	public PlotContainer getContainer() {
		return this.container;
	}

	public ImageDock getImageDock() {
		return this.imageDock;
	}

	public ImageDock2 getImageDock2() {
		return this.imageDock2;
	}

	public DndGlassPane getDndGlassPane() {
		return this.dndGlassPane;
	}

	public UndoManager getCommandManager() {
		return this.commandManager;
	}

	/**
	 * Builds the command from the current elements, selection and hovered element, then runs it
	 * through the UndoManager so the addition goes through the command manager.
	 */
	public void addElements(List<PlotItem> elements, List<BaseEntity> expLeads) {
		NewElementsCommand command = new NewElementsCommand(this, this.getAllElements(), this.getSelectedElements(),
				this.getHoveredElement(), elements, expLeads);
		this.commandManager.execute(command);
	}
}
