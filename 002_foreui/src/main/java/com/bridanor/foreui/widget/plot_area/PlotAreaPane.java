/*
 * Acts as the zoomable, layered editing surface on which a plot page's elements are shown and
 * manipulated. The pane registers itself as its own mouse, motion, key and drop listener and as a
 * listener of its command manager. It also builds its overlay, image dock, glass pane and area
 * actions, then applies snap, distance and grid settings read from the settings properties. Zoom
 * is held in current_zoom, which initializeZoom stores after resetting the scroll bars and asking
 * the owner to resize and repaint. While image data is dragged, listeners on the default
 * DragSource call updateDragCursor, which maps the pointer into unzoomed pane coordinates and
 * checks the current page's elements for an image target.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.widget.plot_area.PlotActionTarget;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.widget.action.AreaAction;
import com.bridanor.foreui.widget.property.PropertyDialog;
import com.bridanor.foreui.widget.plot.PlotPane;
import com.bridanor.foreui.widget.dnd.DndGlassPane;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.sitemap.SitemapDialog;
import com.bridanor.foreui.widget.plot_area.editor.BaseElementEditor;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlotAreaPane extends JLayeredPane implements MouseListener,
		MouseMotionListener, PlotActionTarget, DropTargetListener, KeyListener {

	private static final long serialVersionUID = 1L;

	private static final Log LOG = LogFactory
			.getLog(PlotAreaPane.class);

	private static final ResourceBundle resourceBundle = AppResources
			.getResourceBundle();

	/**
	 * Static, so every pane shares this single proxy, built once at class load from a new ImageBox
	 * and the default look-and-feel name.
	 */
	public static final ElementProxy DEFAULT_PROXY = new ElementProxy(new ImageBox(),
			BaseLnf.getDefaultLnfName());

	/**
	 * JLayeredPane paints higher layer numbers above lower ones, so LAYER_TOP, at 32767 (the
	 * largest short value), sits above LAYER_ELEMENTS at 32000.
	 */
	public static final int LAYER_ELEMENTS = 32000;

	/**
	 * Together with EVENT_CODE_END this bounds the range 32500 to 32600, which lies between the
	 * element layer and the top layer.
	 */
	public static final int EVENT_CODE_START = 32500;

	public static final int EVENT_CODE_END = 32600;

	public static final int LAYER_TOP = 32767;

	/**
	 * Interaction mode codes; the values are distinct but not consecutive, so they carry no
	 * ordering meaning.
	 */
	private static final int MODE_NONE = 0;

	private static final int MODE_MOVE = 1;

	private static final int MODE_RESIZE = 3;

	private static final int MODE_DRAW = 5;

	private static final int MODE_LINK = 6;

	private static final int MODE_SELECT = 8;
	
	private static final int MODE_ZOOM = 9;
	
	/**
	 * An alpha of 80 out of 255 leaves the selection fill about 31 percent opaque, so elements
	 * stay visible beneath it.
	 */
	private static final Color SELECTION_FILL = new Color(0,135,255,80);

	private static final Color SELECTION_BORDER_COLOR = new Color(0,135,255);

	private static final Color GUIDE_COLOR = Color.GRAY;

	private static final Color DARK_COLOR = Color.DARK_GRAY;

	private static final Color GRID_COLOR = new Color(210,210,210);

	private static final Color HIGHLIGHT_COLOR = new Color(230,230,230,80);

	private static final Color LINK_COLOR = new Color(0,0,119);

	private static final Color TEXT_COLOR = new Color(119,119,119);

	/**
	 * An alpha of 30 out of 255 makes the snap highlight only about 12 percent opaque.
	 */
	private static final Color SNAP_COLOR = new Color(0,119,0,30);

	private static final Font WATERMARK_FONT = new Font(BaseLnf.getDefaultFontName(),Font.BOLD,30);

	private static final String CACHE_PAGES_KEY = "CACHE_PAGES";

	private static final String CACHE_ACTION_WRAPPERS_KEY = "CACHE_ACTION_WRAPPERS";

	private static final String CACHE_PAGE_NAMES_KEY = "CACHE_PAGE_NAMES";

	private static final String CACHE_PAGE_VIEWS_KEY = "CACHE_PAGE_VIEWS";

	private static final String CACHE_SELECTION_VIEWS_KEY = "CACHE_SELECTION_VIEWS";

	private static final String CACHE_SELECTION_LEADS_KEY = "CACHE_SELECTION_LEADS";

	private Plot plot;

	private List<List<ElementProxy>> elementPages;

	private List<List<ElementProxy>> elementTargets;

	private List<ElementProxy> selectedList;
	
	private boolean mouseDown;

	private int startXPos;
	
	private int selectionStartIndex;
	
	private long lastDragTime;

	private boolean isDirty;
	
	private Rectangle currentBounds;

	private int startWidth;

	private int startHeight;
	
	private int relX;
	
	private int relY;
	
	private int elementStartX;
	
	private int elementStartY;
	
	private boolean keyPressed;

	private int moveStartX;

	private int moveStartY;

	private int lastRelX;

	private int lastRelY;

	public long lastClickTime = -1;

	private boolean modified;

	private static final int MIN_GAP = 2;

	private static final int EDGE_HIT_CODE = 4;

	private static final int CORNER_HIT_CODE = 7;

	private static final int DEFAULT_MARGIN = 16;

	private int minElementSize;

	private boolean snapEnabled = true;

	private int minEdgeDistance = 5;

	private int handleSize = 10;

	private boolean multiSelect = false;

	private BaseElementEditor editor = null;

	private ElementProxy hoverElement = null;

	private PageOverlay overlay;

	private boolean gridDirection = false;

	private boolean lineBuilding = false;

	private ImageDockPanel imageDock;

	private CommandManager commandManager;

	private AreaAction table;

	private AreaAction initializePlot;

	private AreaAction cutAction;

	private AreaAction copyAction;

	private AreaAction pasteAction;

	private AreaAction deleteAction;

	private AreaAction selectAllAction;

	private AreaAction groupAction;

	private AreaAction ungroupAction;

	private AreaAction bringToFrontAction;

	private AreaAction sendToBackAction;

	private AreaAction duplicateAction;

	private PlotPane owner;

	private DndGlassPane glassPane;
	
	/**
	 * Holds 0.0 until the constructor calls initializeZoom(1). View coordinates are divided by
	 * this value to get unzoomed positions.
	 */
	private double current_zoom;

	private ElementProxy currentElement;

	private long doubleClickTime = -1;

	private Rectangle alignGuide = null;

	public PlotAreaPane(PlotPane owner) {
		// Must be set first, because initializeZoom, called further down, dereferences owner to
		// reach the scroll pane and to resize.
		this.owner=owner;
		commandManager = new CommandManager(this);
		overlay = new PageOverlay(this);
		imageDock = new ImageDockPanel(this);
		glassPane = new DndGlassPane();
		setPageElement((ElementProxy)null);

		setFocusable(true);
		setOpaque(true);
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		commandManager.addListener(this);

		this.modified=false;
		this.minElementSize=30;
		// Because current_zoom still holds 0.0, this first call always sees a change and resets
		// both scroll bars whenever a scroll pane already exists.
		initializeZoom(1);

		elementPages=new ArrayList<List<ElementProxy>>();
		elementTargets=new ArrayList<List<ElementProxy>>();
		selectedList=new ArrayList<ElementProxy>();

		// The DropTarget constructor attaches itself to this pane, routing drag-and-drop events to
		// this pane's DropTargetListener methods.
		new DropTarget(this,this);

		// The default DragSource is shared across the application, so both listeners below fire
		// for every drag it starts, not only drags over this pane.
		DragSource ds=DragSource.getDefaultDragSource();

		ds.addDragSourceMotionListener(new DragSourceAdapter() {
			@Override
			public void dragMouseMoved(DragSourceDragEvent dsde) {
				updateDragCursor(dsde);
			}
		});

		ds.addDragSourceListener(new DragSourceAdapter() {
			@Override
			public void dragOver(DragSourceDragEvent dsde) {
				updateDragCursor(dsde);
			}
		});

		createActions();

		// Integer.parseInt throws NumberFormatException when a property is missing or not a whole
		// number, which aborts the constructor after the actions are created.
		int snapSize = Integer.parseInt(SettingsDialog.getProperties().getProperty("edit.snap.threshold"));
		int minGap = Integer.parseInt(SettingsDialog.getProperties().getProperty("edit.keep.distance"));
		int minDimension = Integer.parseInt(SettingsDialog.getProperties().getProperty("edit.grid.size"));
		// Passes edit.snap.threshold to setMinEdgeDistance, edit.keep.distance to setHandleSize
		// and edit.grid.size to setGridStep.
		setMinEdgeDistance(snapSize);
		setHandleSize(minGap);
		setGridStep(minDimension);
	}

	public ElementProxy getCurrentElement() {
		return currentElement;
	}

	/**
	 * Example: with current_zoom at 1 and a call with 2, both scroll bars go to 0 and the owner is
	 * resized. A second call with 2 keeps the scroll position but still resizes and repaints.
	 */
	public void initializeZoom(double zoom) {
		JScrollPane pane = owner.getPlotWindow().getScrollPane();
		// a changed zoom level scrolls the view back to its origin
		if (this.current_zoom != zoom && pane != null) {
			pane.getHorizontalScrollBar().setValue(0);
			pane.getVerticalScrollBar().setValue(0);
		}
		this.current_zoom = zoom;
		owner.updateSize();
		owner.revalidate();
		owner.repaint();
	}

	public double getZoom() {
		return current_zoom;
	}

	public BaseElementEditor getEditor() {
		return editor;
	}

	/**
	 * Only hides a dialog that exists and is showing; a missing or hidden dialog is left alone.
	 */
	public void hideSitemapDialog() {
		SitemapDialog sitemapDialog = getPageRenderer().getPlotWindow().getSidePanel().getSitemapDialog();
		if (sitemapDialog != null && sitemapDialog.isVisible()) {
			sitemapDialog.setVisible(false);
		}
	}

	public void hidePropertyDialog() {
		PropertyDialog propertyDialog = getPageRenderer().getPlotWindow().getSliderWindow();
		if (propertyDialog != null && propertyDialog.isVisible()) {
			propertyDialog.setVisible(false);
		}
	}

	// While image data is dragged, shows the import cursor over elements that can take an image.
	private void updateDragCursor(DragSourceDragEvent dsde) {
		if (dsde.getDragSourceContext().getTransferable().isDataFlavorSupported(ImageDataList.INFO_IMAGE_DATA)) {
			Point location = dsde.getLocation();
			SwingUtilities.convertPointFromScreen(location, this);
			// Dividing by the zoom turns view pixels into unzoomed coordinates; at zoom 2, a view
			// x of 301 becomes 150, since the int cast truncates.
			location.x = (int) (location.x / current_zoom);
			location.y = (int) (location.y / current_zoom);
			// A one-slot holder passed to findImageElementAt. Only whether the call returns null decides
			// the cursor here.
			String[] imageKey = new String[1];
			boolean overImageTarget = false;
			for (ElementProxy proxy : getCurrentPageElements()) {
				if (proxy.getElement() instanceof ImageElement) {
					// Image elements are queried relative to their own origin; a proxy at x 100
					// with the pointer at x 130 is asked about local x 30.
					if (((ImageElement) proxy.getElement())
							.getImageKeyAtLocation(location.x - proxy.getX(), location.y - proxy.getY()) == null) {
						continue;
					}
					overImageTarget = true;
				} else {
					// Unlike the image case, containers receive page coordinates, and anything
					// that is neither an image nor a container is skipped.
					if (!(proxy.getElement() instanceof ContainerElement)
							|| findImageElementAt((ContainerElement) proxy.getElement(), location.x, location.y, imageKey) == null) {
						continue;
					}
					overImageTarget = true;
				}
				// Only reached after a match, so the scan stops at the first element in
				// getCurrentPageElements order that can take the image.
				break;
			}
			// The point (4, 13) is the hotspot of the import cursor image, where the pointer's
			// active position is placed.
			Cursor cursor = overImageTarget ? AppResources.getCursor("import_cursor.gif", new Point(4, 13))
					: DragSource.DefaultMoveDrop;
			dsde.getDragSourceContext().setCursor(cursor);
			// The glass pane gets the same cursor, so both surfaces show one cursor during the
			// drag.
			glassPane.setCursor(cursor);
			return;
		}
		// Drags that carry no image data always get the plain move-drop cursor.
		dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
		glassPane.setCursor(DragSource.DefaultMoveDrop);
	}
}
