/*
 * Provides the zoomable editing canvas of a multi-page plot. For each page it keeps a list of
 * element wrappers, a list of selected wrappers and one current element, and every accessor picks
 * the entry for the plot's current page index. Mouse, key and drag-and-drop handlers turn view
 * pixels into model coordinates by dividing by the zoom and change wrappers live while a drag or
 * resize runs. On release or drop they wrap the result in undoable commands run by the
 * UndoRedoManager. Command and refresh events come back through handleEvent, which drops the
 * z-sorted wrapper cache, clears render and page image caches and refreshes the surrounding
 * panels. Several behaviours read Settings on every call, so changed settings take effect without
 * rebuilding the area.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.edit.AddElements;
import com.bridanor.foreui.command.edit.CancelEditingCommand;
import com.bridanor.foreui.command.edit.CopyCommand;
import com.bridanor.foreui.command.edit.CutCommand;
import com.bridanor.foreui.command.edit.EditControlPointCommand;
import com.bridanor.foreui.command.edit.ExtractEmbeddedCommand;
import com.bridanor.foreui.command.edit.MoveCommand;
import com.bridanor.foreui.command.edit.NewElementCommand;
import com.bridanor.foreui.command.edit.PasteHereCommand;
import com.bridanor.foreui.command.edit.PasteCommand;
import com.bridanor.foreui.command.edit.PlotEditCommand;
import com.bridanor.foreui.command.edit.ResizeCommand;
import com.bridanor.foreui.command.edit.SelectCommand;
import com.bridanor.foreui.command.edit.StartEditingCommand;
import com.bridanor.foreui.command.edit.StopEditingCommand;
import com.bridanor.foreui.command.edit.ThumbnailCache;
import com.bridanor.foreui.command.edit.group.EditGroupCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.command.document.SwitchPageCommand;
import com.bridanor.foreui.command.image.AddImageCommand;
import com.bridanor.foreui.command.imagesource.AddImageSource;
import com.bridanor.foreui.command.imagesource.ChangeImageSource;
import com.bridanor.foreui.command.layer.LayerAdjustDown;
import com.bridanor.foreui.command.layer.MoveLayerToTop;
import com.bridanor.foreui.command.layer.MoveToBottomCommand;
import com.bridanor.foreui.command.layer.MoveUpCommand;
import com.bridanor.foreui.command.note.NoteEditCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.InteractiveElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.data.sitemap.Root;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.event.AppEvent;
import com.bridanor.foreui.event.AppEventListener;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.EnhancementEvent;
import com.bridanor.foreui.event.OutlineUpdateEvent;
import com.bridanor.foreui.event.PagesChangedEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.event.RefreshCommand;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.diagnose.BehaviorDiagnoser;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.CustomElementSource;
import com.bridanor.foreui.widget.dnd.DndGlassPane;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.preview.EnhancePreview;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.ElementChooser;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.keyboard.GlobalKeyBinder;
import com.bridanor.foreui.widget.plot_area.editor.BaseElementEditor;
import com.bridanor.foreui.widget.plot_view.PlotLayerPane;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.quickdefine.QuickDefineBase;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;
import com.bridanor.foreui.widget.tree.BehaviorFilterModel;
import com.bridanor.foreui.widget.tree.EntityTree;
import java.awt.AWTException;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.Action;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import lombok.Getter;
import lombok.Setter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Only the constructor taking a PlotLayerPane registers the listeners and creates the per-page
 * lists, command manager, panels, actions, autosave thread and blink task. The other two
 * constructors only set the plot and leave layerPane and the page lists null, so the editing
 * methods, setZoom and setPlot need an area made by that constructor.
 */
public class PlotArea extends JLayeredPane implements MouseListener, MouseMotionListener,MouseWheelListener, 
AppEventListener, DropTargetListener, KeyListener
{
    private static final long serialVersionUID = 1L;
    private static final Log log = LogFactory.getLog(PlotArea.class);
    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
    /**
     * Sentinel kept in floatPages for a page with no current element, because the list slots are
     * overwritten with set and never hold null. getCurrentElement compares against it by identity
     * and returns null instead. It is one static instance shared by every page and every area, so
     * any change to its state would show on all of them.
     */
    public static final ElementWrapper EMPTY_WRAPPER = new ElementWrapper(new ImageBox(), null);
    public static final int COORD_LIMIT_LOW = 32000;
    public static final int COORD_LIMIT_MID = 32500;
    public static final int COORD_LIMIT_HIGH = 32600;
    public static final int COORD_LIMIT_MAX = 32767;
    private static final Color TRANSLUCENT_BLUE = new Color(0, 135, 255, 80);
    private static final Color BLUE = new Color(0, 135, 255);
    private static final Color GRAY = Color.GRAY;
    private static final Color DARK_GRAY = Color.DARK_GRAY;
    private static final Color LIGHT_GRAY = new Color(210, 210, 210);
    private static final Color TRANSLUCENT_WHITE = new Color(230, 230, 230, 80);
    private static final Color NAVY = new Color(0, 0, 119);
    private static final Color MEDIUM_GRAY = new Color(119, 119, 119);
    private static final Color TRANSLUCENT_GREEN = new Color(0, 119, 0, 30);
    /**
     * One-pixel-on, one-pixel-off stroke used for the outline of wrappers that are not leading.
     */
    private static final Stroke DOTTED_STROKE = new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0F, new float[] { 1.0F, 1.0F }, 0.0F);

    /**
     * The two dashed strokes share a 2-on, 2-off pattern. The shifted one starts its phase two
     * pixels later, so switching between them swaps dashes and gaps. The blink task toggles
     * dashedOutline, and paintWrapperBounds picks one of the two for the leading wrapper, which
     * makes its outline appear to crawl.
     */
    private static final Stroke DASHED_STROKE = new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0F, new float[] { 2.0F, 2.0F }, 0.0F);

    private static final Stroke DASHED_STROKE_SHIFTED = new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0F, new float[] { 2.0F, 2.0F }, 2.0F);

    /**
     * Keys of the map built by getCacheSnapshot and read by restoreCache; both methods must use
     * the same five keys for a snapshot to round-trip.
     */
    private static final String CACHE_PAGES = "CACHE_PAGES";
    private static final String CACHE_PAGE_NAMES = "CACHE_PAGE_NAMES";
    private static final String CACHE_PAGE_VIEWS = "CACHE_PAGE_VIEWS";
    private static final String CACHE_SELECTION_VIEWS = "CACHE_SELECTION_VIEWS";
    private static final String CACHE_SELECTION_LEADS = "CACHE_SELECTION_LEADS";
    private Plot plot;
    /**
     * The three lists below run in parallel, one slot per page, in the same order as the plot's
     * page lists. elementPages holds each page's top-level wrappers, embeddedPages each page's
     * selected wrappers, and floatPages each page's current element or EMPTY_WRAPPER. setPlot,
     * syncPagesWithSiteMap and restoreCache rebuild or reorder all three together; changing only
     * one of them breaks the page index lookup in the accessors.
     */
    private List<List<ElementWrapper>> elementPages;
    private List<List<ElementWrapper>> embeddedPages;
    private List<ElementWrapper> floatPages;
    /**
     * Written by the global AWT mouse listener installed in the constructor, for every mouse event
     * in the application and not only for events on this component.
     */
    private boolean rightButtonPressed;
    /**
     * Set by a press outside the selection without Shift or Ctrl. The next drag event then reruns
     * release and press handling so the element under the pointer is selected and picked up;
     * handleMouseReleased clears the flag again, so this happens once per drag.
     */
    private boolean dragging;
    private int resizeStartX;
    private int resizeStartY;
    private boolean resizing;
    /**
     * While moving, mouseDragged ignores drag events that come less than 300 ms after this time.
     */
    public long lastClickTime = -1L;
    private boolean pageLoaded;
    private int autoScrollStep;
    /**
     * Distance in model units within which snapToGuides and snapToGuidesStrict pull an edge or
     * centre onto a guide; the constructor replaces this default with the settings value.
     */
    private int snapThreshold = 5;
    /**
     * Gap kept beside each element edge. Guides are also placed this far outside and inside every
     * edge, both when painting and when snapping.
     */
    private int keepDistance = 10;
    /**
     * Set by handleMouseReleased when it handles a press event that selected an element; the
     * branch that drills into a clicked container runs only while it is false.
     */
    private boolean selectedOnPress = false;
    private BaseElementEditor editor = null;
    /**
     * Editor description of the inline edit in progress. stopEditing and cancelEditing act only
     * while it and pendingElement are both set, and they clear both afterwards.
     */
    private InlineEditorInfo inlineEditorInfo = null;
    private CategoryPanel categoryPanel;
    private ImageDockPanel imageDockPanel;
    private UndoRedoManager commandManager;
    private WrappedAction cutAction;
    private WrappedAction copyAction;
    private WrappedAction pasteAction;
    private WrappedAction deleteAction;
    private WrappedAction selectAllAction;
    private PlotLayerPane layerPane;
    private DndGlassPane glassPane;
    /**
     * Zoom factor from model units to view pixels; event coordinates are divided by it and overlay
     * coordinates multiplied by it.
     */
    private double currentZoom;
    /**
     * Kept equal to 1 / currentZoom by setZoom. paintChildren and paintWrapperBounds scale the
     * graphics by it to undo an earlier scale by currentZoom.
     */
    private double inverseZoom;
    private boolean snapToGrid = true;
    private boolean dirty;
    private BehaviorFilterModel behaviorFilterModel;

    /**
     * Builds an area around an existing plot without any editing machinery. layerPane and the page
     * lists stay null, so isUpdateEnabled returns false and the page accessors return null or
     * empty results.
     */
    public PlotArea(Plot data)
    {
        plot = data;
    }

    public PlotArea(String lnfName) {
        plot = new Plot();
        plot.setLnfName(lnfName);
    }


    /**
     * The order of steps matters. layerPane must be set before setZoom, which reads the scroll
     * pane through it. At that point plot is still null and the page lists are missing, so setZoom
     * finds no current element and centres on the empty selection bounds. setPlot has to be called
     * afterwards, before the area can paint or handle input, since both dereference plot.
     */
    public PlotArea(PlotLayerPane pageView)
    {
        layerPane = pageView;
        commandManager = new UndoRedoManager(this);
        categoryPanel = new CategoryPanel(this);
        imageDockPanel = new ImageDockPanel(this);
        glassPane = new DndGlassPane();

        // The cast picks the ElementWrapper overload; passing null only clears embeddedSelection.
        selectEmbeddedElement((ElementWrapper)null);

        setFocusable(true);
        setOpaque(true);
        addMouseListener(this);
        addMouseMotionListener(this);
        addMouseWheelListener(this);
        addKeyListener(this);
        commandManager.addStateListener(this);

        pageLoaded = false;
        autoScrollStep = 30;

        // The first call changes currentZoom from 0 to 1, so the scroll-position branch in setZoom
        // runs if the editor already has a scroll pane.
        setZoom(1.0D);



        elementPages = new ArrayList<>();
        embeddedPages = new ArrayList<>();
        floatPages = new ArrayList<>();

        // Creating the DropTarget registers this area as its own drop listener. dragEnter,
        // dragOver, dragExit and drop below then receive drags from other components and from
        // outside the application.
        new DropTarget(this, this);
        // These listeners are added to the shared default DragSource, so they run for every drag
        // started anywhere in the application, and updateDragCursor has to handle transfers that
        // carry no image data.
        DragSource dragSource = DragSource.getDefaultDragSource();
        dragSource.addDragSourceMotionListener(new DragSourceAdapter()
        {
            public void dragMouseMoved(DragSourceDragEvent dsde)
            {
                updateDragCursor(dsde);
            }
        });
        dragSource.addDragSourceListener(new DragSourceAdapter()
        {
            public void dragOver(DragSourceDragEvent dsde)
            {
                updateDragCursor(dsde);
            }
        });
        // The actions take their names and hotkeys from the resource bundle and do not depend on
        // the settings read below.
        initActions();
        // These locals shadow the snapThreshold and keepDistance fields, which are set through the
        // setters.
        // Integer.parseInt throws NumberFormatException if a setting is missing or not an integer.
        int snapThreshold = Integer.parseInt(Settings.getProperties().getProperty(Settings.SNAP_THRESHOLD));
        int keepDistance = Integer.parseInt(Settings.getProperties().getProperty(Settings.KEEP_DISTANCE));
        int minSize = Integer.parseInt(Settings.getProperties().getProperty(Settings.GRID_SIZE));
        setSnapThreshold(snapThreshold);
        setKeepDistance(keepDistance);
        // setMinElementSize raises any grid size below 16 to 16, so the grid used for snapping can
        // differ from the stored setting.
        setMinElementSize(minSize);
        resetInteractionState();
        // Each area built with this constructor starts its own autosave thread, which loops until
        // it is interrupted.
        startAutoSave();
        // Remembers whether the last mouse event came from the right button
        Toolkit.getDefaultToolkit().addAWTEventListener(new java.awt.event.AWTEventListener()
        {
            public void eventDispatched(java.awt.AWTEvent event)
            {
                if ((event instanceof MouseEvent)) {
                    MouseEvent me = (MouseEvent)event;
                    rightButtonPressed = ((me.getButton() == MouseEvent.BUTTON3));
                }
            }
        }, java.awt.AWTEvent.MOUSE_EVENT_MASK);

        // Makes the current element blink while several elements are selected
        ThreadUtil.scheduleTaskForLoop(new Runnable()
        {
            public void run() {
                // Only a multi-selection blinks; with a single selected element dashedOutline
                // stays as it is. The repaint covers just the current element's zoomed bounds
                // grown by one pixel on each side, which is where paintWrapperBounds draws the
                // outline.
                ElementWrapper wrapper = PlotArea.this.getCurrentElement();
                if (wrapper != null)
                    if (PlotArea.this.getSelectedWrappers().size() > 1) {
                        dashedOutline = (!PlotArea.this.dashedOutline);
                        PlotArea.this.repaint(new Rectangle((int)(wrapper.getX() * currentZoom - 1.0D), (int)(wrapper.getY() * currentZoom - 1.0D), (int)(wrapper.getWidth() * currentZoom + 2.0D), (int)(wrapper.getHeight() * currentZoom + 2.0D)));
                    }
            }
        }
        , 500, -1);
    }

    public boolean isSnapToGrid() {
        return snapToGrid;
    }

    public void setSnapToGrid(boolean snapToGrid) {
        this.snapToGrid = snapToGrid;
    }

    /**
     * Changes the zoom. When the editor has a scroll pane and the zoom really changes, it scrolls
     * so the same model point stays in the middle of the view. Without a current element that
     * point is the plot centre on any axis where the whole plot fit at the old zoom, else the old
     * view centre; with one, it is the selection centre. Keeping model x 500 at zoom 2, with an
     * inner view width of 800 and a left margin of 20, gives a scroll value of 1000 - 400 + 20 =
     * 620.
     */
    public void setZoom(double zoom)
    {
        // Set before anything else, so a zoom of 0 would make inverseZoom infinite; callers must
        // pass a positive zoom.
        inverseZoom = (1.0D / zoom);
        // While an inline editor is open the area is read only, and changing the zoom cancels the
        // edit rather than leaving the editor at the old scale.
        if (isReadOnly())
            cancelEditing();
        JScrollPane pane = layerPane.getEditor().getScrollPane();

        if ((pane != null) && (zoom != currentZoom)) {
            // The viewport rectangle is in view pixels and includes the page view margins, so the
            // margins are removed to get the part that shows the plot itself.
            Rectangle innerBounds = pane.getViewport().getViewRect();
            innerBounds.x -= getPageView().getLeftMargin();
            innerBounds.y -= getPageView().getTopMargin();
            innerBounds.width -= getPageView().getLeftMargin() + getPageView().getRightMargin();
            innerBounds.height -= getPageView().getTopMargin() + getPageView().getBottomMargin();

            // Point of the plot to keep in the middle of the view after zooming
            int originalX;
            int originalY;

            if ((getCurrentElement() == null) && (plot != null)) {
                if (innerBounds.width > plot.getWidth() * currentZoom) {
                    originalX = plot.getWidth() / 2;
                } else {
                    originalX = (int)(innerBounds.getCenterX() / currentZoom);
                }
                if (innerBounds.height > plot.getHeight() * currentZoom) {
                    originalY = plot.getHeight() / 2;
                } else {
                    originalY = (int)(innerBounds.getCenterY() / currentZoom);
                }
            } else {
                Rectangle selectionBounds = getVisibleBounds();
                originalX = (int)selectionBounds.getCenterX();
                originalY = (int)selectionBounds.getCenterY();
            }
            JScrollBar hScrollBar = pane.getHorizontalScrollBar();
            JScrollBar vScrollBar = pane.getVerticalScrollBar();
            int targetX = (int)(originalX * zoom) - innerBounds.width / 2 + getPageView().getLeftMargin();
            int targetY = (int)(originalY * zoom) - innerBounds.height / 2 + getPageView().getTopMargin();
            // The scroll values are applied on the event thread after this method has finished, so
            // by then the layer pane bounds have been updated for the new zoom.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    hScrollBar.setValue(targetX);
                    vScrollBar.setValue(targetY);
                }
            });
        }
        // The cached paint order is dropped, and the layer pane is resized, revalidated and
        // repainted for the new zoom.
        currentZoom = zoom;
        clearWrapperCache();
        layerPane.updateBounds();
        layerPane.revalidate();
        layerPane.repaint();
    }

    public double getZoom()
    {
        return currentZoom;
    }

    public BaseElementEditor getEditor() {
        return editor;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Binds the wrapper to this area and makes it the selected, current and leading wrapper, but
     * does not add it to the page's element list. selectElement logs a warning when the plot does
     * not know the element's id.
     */
    public void addWrapper(ElementWrapper wrapper) {
        wrapper.setPlotArea(this);
        selectElement(wrapper);
        clearWrapperCache();
    }

    /**
     * Per-page entry of getFloatPages for a page with no current element.
     */
    public static final ElementWrapper DEFAULT_PAGE_VIEW_STATE = EMPTY_WRAPPER;

    /**
     * Updates reach the screen only for an area shown in a page view; the PlotArea(Plot) and
     * PlotArea(String) constructors leave layerPane null.
     */
    public boolean isUpdateEnabled() {
        return layerPane != null;
    }

    /**
     * Drops the sorted wrapper list so the next paint rebuilds it from the page lists, then
     * repaints.
     */
    public void refreshPlot() {
        clearWrapperCache();
        repaint();
    }

    /**
     * Clears the resize, band selection and embed-target state at the start of every press.
     * controlMode is left alone and is cleared only in mouseReleased.
     */
    private void resetInteractionState() {
        resizing = false;
        isBandSelecting = false;
        dragBounds = null;
    }

	/**
	 * Sets the drag cursor while an image from the image list is dragged over the area. The screen
	 * position becomes component pixels, then model units by dividing by the zoom. An image
	 * element counts when it reports an image key at the point relative to its own origin, and a
	 * container counts when any nested image element does. The import cursor marks a valid target;
	 * otherwise the default move-drop cursor is shown.
	 */
	private void updateDragCursor(DragSourceDragEvent dsde) {
		if (dsde.getDragSourceContext().getTransferable().isDataFlavorSupported(ImageDataList.INFO_IMAGE_DATA)) {
			boolean valid = false;
			Point p = dsde.getLocation();
			SwingUtilities.convertPointFromScreen(p, this);
			p.x = (int) (p.x / currentZoom);
			p.y = (int) (p.y / currentZoom);
			String[] imgKey = new String[1];
			// the drop is valid if an image, directly or inside a container, lies under the cursor
			for (ElementWrapper wrapper : getElementWrappers()) {
				if (wrapper.getElement() instanceof ImageElement) {
					String key = ((ImageElement) wrapper.getElement()).getImageKeyAtLocation(p.x - wrapper.getX(),
							p.y - wrapper.getY());
					if (key != null) {
						valid = true;
						break;
					}
				} else if (wrapper.getElement() instanceof ContainerElement) {
					// findImageKeyElementAt compares the point with each child's own x and y, so
					// plot coordinates are passed here rather than coordinates relative to the
					// wrapper.
					BaseElement img = findImageKeyElementAt((ContainerElement) wrapper.getElement(), p.x, p.y, imgKey);
					if (img != null) {
						valid = true;
						break;
					}
				}
			}
			Cursor cursor = valid ? GlobalEnv.getCursor("import_cursor.gif", new Point(4, 13))
					: DragSource.DefaultMoveDrop;
			dsde.getDragSourceContext().setCursor(cursor);
			glassPane.setCursor(cursor);
			this.setCursor(cursor);
		} else {
			// Transfers of any other kind get the move-drop cursor on the drag source and the
			// glass pane; this component's own cursor is left unchanged.
			dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
			glassPane.setCursor(DragSource.DefaultMoveDrop);
		}
	}

	public void rebuildBehaviorTree() {
		// Builds a fresh filter model over the plot's behaviour root and fills its tree from that
		// root, replacing the previous model.
		behaviorFilterModel = new BehaviorFilterModel(plot.getBehaviorRoot());
		EntityTree.buildTree(plot.getBehaviorRoot(), (DefaultMutableTreeNode) behaviorFilterModel.getRoot(), behaviorFilterModel);
	}

	/**
	 * Replaces the plot and rebuilds all per-page state from it: one list of new wrappers per page
	 * with null elements skipped, an empty selection list, and EMPTY_WRAPPER as current element. A
	 * null plot is ignored and leaves everything as it was. Wrappers made earlier for the old plot
	 * are no longer reached through the page accessors. layerPane must be set, so this works only
	 * on an area built with a PlotLayerPane.
	 */
	public void setPlot(Plot plot) {
		if (plot != null) {
			this.plot = plot;
			rebuildBehaviorTree();
			elementPages.clear();
			embeddedPages.clear();
			floatPages.clear();
			for (List<BaseElement> elementList : this.plot.getAllElementsInPages()) {
				List<ElementWrapper> wrapperList = new ArrayList<ElementWrapper>();
				for (BaseElement be : elementList) {
					if (be != null)
						wrapperList.add(new ElementWrapper(be, this));
				}
				this.elementPages.add(wrapperList);
				this.embeddedPages.add(new ArrayList<>());
				this.floatPages.add(EMPTY_WRAPPER);
			}
			this.setBackground(this.plot.getBgColor());
			layerPane.updateBounds();
			layerPane.revalidate();
		}
	}

	/**
	 * Writes each page's element list in the plot back from that page's wrapper list, so the plot
	 * ends up in the wrappers' order. It then runs the plot's element tasks on every element, all
	 * collecting into one result map. The map starts with a "noteRef" entry holding an empty set
	 * of strings for the tasks to fill. The loop assumes elementPages has at least as many pages
	 * as the plot, in the same order.
	 */
	public Map<String, Object> runTasksOnElements() {
		Map<String, Object> results = new HashMap<String, Object>();
		results.put("noteRef", new HashSet<String>());
		int pageCount = plot.getPagesCount();
		for (int i = 0; i < pageCount; i++) {
			List<BaseElement> elems = plot.getAllElementsInPages().get(i);
			List<ElementWrapper> wraps = getElementPages().get(i);
			// The plot's list is cleared and refilled in place, so anyone holding that list sees
			// the new contents.
			elems.clear();
			for (ElementWrapper ew : wraps) {
				elems.add(ew.getElement());
				getPlot().executeTasksOnElement(ew.getElement(), results);
			}
		}
		return results;
	}

	public Plot getPlot() {
		return plot;
	}

	public PlotLayerPane getPageView() {
		return layerPane;
	}

	public CategoryPanel getCategoryPanel() {
		return categoryPanel;
	}

	public ImageDockPanel getImageDockPanel() {
		return imageDockPanel;
	}

	public DndGlassPane getGlassPane() {
		return glassPane;
	}

	public UndoRedoManager getCommandQueue() {
		return commandManager;
	}

	/**
	 * Adds new elements through a NewElementCommand built from the current page's element list,
	 * selection and current element, so the addition can be undone; behaviorEntities may be null
	 * when no behaviour comes with the elements.
	 */
	public void submitCommand(List<ElementWrapper> newWrappers, List<BaseEntity> behaviorEntities) {
		NewElementCommand nec = new NewElementCommand(this, getElementWrappers(), getSelectedWrappers(), getCurrentElement(),
				newWrappers, behaviorEntities);
		commandManager.execute(nec);
	}

    /**
     * Start time of the current run of repeated keyboard moves. computeMoveOffset sets it only
     * while it is -1 and never resets it, so the step stays large until something sets it back to
     * -1.
     */
    public long repeatStartMillis = -1L;

    private WrappedAction undoAction;
    private WrappedAction redoAction;
    private WrappedAction selectNextAction;
    private WrappedAction selectPrevAction;
    private WrappedAction selectNoneAction;
    private WrappedAction nextPageAction;
    private WrappedAction prevPageAction;

    /**
     * Builds the shared edit, selection and page actions. Each action reads the current page's
     * lists when it runs rather than when it is built, so the same action works after page
     * switches. The selection actions compare the before and after lists and run no command when
     * nothing would change, which keeps empty steps out of the undo history.
     */
    private void initActions()
    {
        undoAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                commandManager.undo();
            }
        };
        undoAction.setName(resourceBundle.getString("command.undo"));
        undoAction.setSmallIcon(GlobalEnv.getImageIcon("undo16.png"));
        // The menu shortcut mask is the platform's menu accelerator, Command on macOS and Ctrl
        // elsewhere, so one definition covers both.
        undoAction.setHotkey(KeyStroke.getKeyStroke(
                KeyEvent.VK_Z,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
        ));

        redoAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                commandManager.redo();
            }
        };
        redoAction.setName(resourceBundle.getString("command.redo"));
        redoAction.setSmallIcon(GlobalEnv.getImageIcon("redo16.png"));
        if (PatchUtil.isRunningOnMac())
        {
            // On Mac, redo is Shift + menu shortcut + Z
            redoAction.setHotkey(KeyStroke.getKeyStroke(
                    KeyEvent.VK_Z,
                    InputEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
            ));
        }
        else
        {
            redoAction.setHotkey(KeyStroke.getKeyStroke(
                    KeyEvent.VK_Y,
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
            ));
        }

        cutAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Cut and copy need a current element; with nothing selected their shortcuts do
                // nothing.
                if (getCurrentElement() != null)
                {
                    CutCommand command = new CutCommand(
                            com.bridanor.foreui.widget.plot_area.PlotArea.this,
                            getElementWrappers(),
                            getSelectedWrappers(),
                            getCurrentElement()
                    );
                    commandManager.execute(command);
                }
            }
        };
        cutAction.setName(resourceBundle.getString("command.edit.cut"));
        cutAction.setSmallIcon(GlobalEnv.getImageIcon("cut.png"));
        cutAction.setHotkey(KeyStroke.getKeyStroke(
                KeyEvent.VK_X,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
        ));

        copyAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (getCurrentElement() != null)
                {
                    UndoableCommand copy = new CopyCommand(com.bridanor.foreui.widget.plot_area.PlotArea.this).createCommand(
                            getElementWrappers(), getSelectedWrappers(), getCurrentElement(), null
                    );
                    commandManager.execute(copy);
                }
            }
        };
        copyAction.setName(resourceBundle.getString("command.edit.copy"));
        copyAction.setSmallIcon(GlobalEnv.getImageIcon("copy.png"));
        copyAction.setHotkey(KeyStroke.getKeyStroke(
                KeyEvent.VK_C,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
        ));

        pasteAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // PasteCommand.createCommand may return null, which the check below treats as
                // nothing to paste.
                UndoableCommand paste = new PasteCommand(com.bridanor.foreui.widget.plot_area.PlotArea.this).createCommand(
                        getElementWrappers(), getSelectedWrappers(), getCurrentElement(), null
                );
                if (paste != null)
                {
                    commandManager.execute(paste);
                }
            }
        };
        pasteAction.setName(resourceBundle.getString("command.edit.paste"));
        pasteAction.setSmallIcon(GlobalEnv.getImageIcon("paste.png"));
        pasteAction.setHotkey(KeyStroke.getKeyStroke(
                KeyEvent.VK_V,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
        ));

        deleteAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The delete action builds its command without testing for a current element, so
                // PlotEditCommand receives the current element as it is, possibly null.
                PlotEditCommand plotEdit = new PlotEditCommand(
                        com.bridanor.foreui.widget.plot_area.PlotArea.this,
                        getElementWrappers(),
                        getSelectedWrappers(),
                        getCurrentElement());
                commandManager.execute(plotEdit);
            }
        };
        deleteAction.setName(resourceBundle.getString("command.edit.delete"));
        deleteAction.setSmallIcon(GlobalEnv.getImageIcon("delete.png"));
        // macOS keyboards send Backspace for the key labelled Delete, so that key is bound there
        // instead of the forward Delete key.
        if (PatchUtil.isRunningOnMac())
        {
            deleteAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
        }
        else
        {
            deleteAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        }

        selectAllAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                List<ElementWrapper> before = new ArrayList<>();
                before.addAll(getSelectedWrappers());
                List<ElementWrapper> after = new ArrayList<>();
                after.addAll(getElementWrappers());
                // List equality is order-sensitive, so a selection that already holds every
                // element in another order still records a select-all step.
                if (!after.equals(before))
                {
                    SelectCommand select = new SelectCommand(
                            com.bridanor.foreui.widget.plot_area.PlotArea.this,
                            before,
                            after
                    );
                    commandManager.execute(select);
                }
            }
        };
        selectAllAction.setName(resourceBundle.getString("command.edit.select.all"));
        selectAllAction.setSmallIcon(GlobalEnv.getImageIcon("select_all.png"));
        selectAllAction.setHotkey(KeyStroke.getKeyStroke(
                KeyEvent.VK_A,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
        ));

        selectNextAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                ElementWrapper target = null;
                if (getCurrentElement() == null)
                {
                    // No current element, then select the 1st in the plot:
                    if (getElementWrappers().size() > 0)
                    {
                        target = getElementWrappers().get(0);
                    }
                }
                else
                {
                    // Steps to the next element in page order and wraps around: with three
                    // elements and the current one at index 2, index 3 becomes 0. A current
                    // element missing from the list gives indexOf -1, so index 0 is chosen.
                    int index = getElementWrappers().indexOf(getCurrentElement()) + 1;
                    if (index >= getElementWrappers().size())
                    {
                        index = 0;
                    }
                    target = getElementWrappers().get(index);
                }
                if (target != null)
                {
                    List<ElementWrapper> before = new ArrayList<>();
                    before.addAll(getSelectedWrappers());
                    List<ElementWrapper> after = new ArrayList<>();
                    after.add(target);
                    if (!after.equals(before))
                    {
                        SelectCommand select = new SelectCommand(
                                com.bridanor.foreui.widget.plot_area.PlotArea.this, before, after
                        );
                        commandManager.execute(select);
                    }
                }
            }
        };
        selectNextAction.setName(resourceBundle.getString("command.edit.select.next"));
        selectNextAction.setSmallIcon(GlobalEnv.getImageIcon("select_next.png"));
        selectNextAction.setHotkey(KeyStroke.getKeyStroke(
                KeyEvent.VK_RIGHT,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
        ));

        selectPrevAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                ElementWrapper target = null;
                if (getCurrentElement() == null)
                {
                    // No current element, then select the last in the plot:
                    if (getElementWrappers().size() > 0)
                    {
                        target = getElementWrappers().get(getElementWrappers().size() - 1);
                    }
                }
                else
                {
                    // Mirror of the next action: index 0 minus 1 wraps to the last element, and a
                    // current element missing from the list gives -2, which also wraps to the
                    // last.
                    int index = getElementWrappers().indexOf(getCurrentElement()) - 1;
                    if (index < 0)
                    {
                        index = getElementWrappers().size() - 1;
                    }
                    target = getElementWrappers().get(index);
                }
                if (target != null)
                {
                    List<ElementWrapper> before = new ArrayList<>();
                    before.addAll(getSelectedWrappers());
                    List<ElementWrapper> after = new ArrayList<>();
                    after.add(target);
                    if (!after.equals(before))
                    {
                        SelectCommand select = new SelectCommand(
                                com.bridanor.foreui.widget.plot_area.PlotArea.this, before, after
                        );
                        commandManager.execute(select);
                    }
                }
            }
        };
        selectPrevAction.setName(resourceBundle.getString("command.edit.select.prev"));
        selectPrevAction.setSmallIcon(GlobalEnv.getImageIcon("select_prev.png"));
        selectPrevAction.setHotkey(KeyStroke.getKeyStroke(
                KeyEvent.VK_LEFT,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
        ));

        selectNoneAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                List<ElementWrapper> before = new ArrayList<>();
                before.addAll(getSelectedWrappers());
                List<ElementWrapper> after = new ArrayList<>();
                // Before is compared with an empty list, so no command runs when nothing is
                // selected.
                if (!after.equals(before))
                {
                    SelectCommand select = new SelectCommand(
                            com.bridanor.foreui.widget.plot_area.PlotArea.this, before, after
                    );
                    commandManager.execute(select);
                }
            }
        };
        selectNoneAction.setName(resourceBundle.getString("command.edit.select.none"));
        selectNoneAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));

        nextPageAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The page count comes from the plot's page lists, and switching goes through
                // SwitchPageCommand so it can be undone; on the last page the action does nothing.
                int pageCount = plot.getAllElementsInPages().size();
                int curPageIndex = plot.getCurPageIndex();
                if (curPageIndex < pageCount - 1)
                {
                    SwitchPageCommand pageCommand = new SwitchPageCommand(
                            com.bridanor.foreui.widget.plot_area.PlotArea.this, curPageIndex + 1
                    );
                    commandManager.execute(pageCommand);
                }
            }
        };
        nextPageAction.setName(resourceBundle.getString("command.doc.switch.page.next"));
        nextPageAction.setSmallIcon(GlobalEnv.getImageIcon("page_next.png"));
        nextPageAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));

        prevPageAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                int curPageIndex = plot.getCurPageIndex();
                if (curPageIndex > 0)
                {
                    SwitchPageCommand pageCommand = new SwitchPageCommand(
                            com.bridanor.foreui.widget.plot_area.PlotArea.this, curPageIndex - 1
                    );
                    commandManager.execute(pageCommand);
                }
            }
        };
        prevPageAction.setName(resourceBundle.getString("command.doc.switch.page.prev"));
        prevPageAction.setSmallIcon(GlobalEnv.getImageIcon("page_prev.png"));
        prevPageAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
    }

    public WrappedAction getUndoAction()
    {
        return undoAction;
    }

    public WrappedAction getRedoAction()
    {
        return redoAction;
    }

    public Action getCutAction()
    {
        return cutAction;
    }

    public Action getCopyAction()
    {
        return copyAction;
    }

    public Action getPasteAction()
    {
        return pasteAction;
    }

    public Action getDeleteAction()
    {
        return deleteAction;
    }

    public WrappedAction getSelectNoneAction()
    {
        return selectNoneAction;
    }

    public Action getSelectAllAction()
    {
        return selectAllAction;
    }

    public Action getSelectNextAction()
    {
        return selectNextAction;
    }

    public Action getSelectPrevAction()
    {
        return selectPrevAction;
    }

    public WrappedAction getNextPageAction()
    {
        return nextPageAction;
    }

    public WrappedAction getPrevPageAction()
    {
        return prevPageAction;
    }

    /**
     * Returns the keyboard step for a move. A major move uses the configured major offset. A minor
     * move grows with the time since repeatStartMillis: 1, 2, 4, 8 and finally 16 units in
     * half-second bands, each multiplied by the grid size when auto snap is on. With a grid of 16,
     * holding an arrow key for 1.2 s moves 64 units per step.
     */
    private int computeMoveOffset(boolean isMajor)
    {
        if (isMajor)
        {
            return Settings.getInt(Settings.MOVE_MAJOR_OFFSET);
        }
        else
        {
            // The step grows with the time elapsed since repeatStartMillis
            long now = System.currentTimeMillis();
            if (repeatStartMillis == -1)
            {
                repeatStartMillis = now;
            }
            long elapsedMillis = now - repeatStartMillis;
            int multiplier = isAutoSnap() ? getMinElementSize() : 1;
            if (elapsedMillis < 500)
            {
                return 1 * multiplier;
            }
            else if (elapsedMillis < 1000)
            {
                return 2 * multiplier;
            }
            else if (elapsedMillis < 1500)
            {
                return 4 * multiplier;
            }
            else if (elapsedMillis < 2000)
            {
                return 8 * multiplier;
            }
            else
            {
                return 16 * multiplier;
            }
        }
    }

    /**
     * Moves the selection by a delta as one undoable MoveCommand. Inside an embedding container
     * the delta is first clamped so the selection cannot pass the container's left or top edge,
     * nor its right or bottom edge unless the container can grow. For a container spanning x 100
     * to 300 and a selection spanning 250 to 290, deltaX is capped at 10; for a selection starting
     * at 105, it cannot go below -5.
     */
    private void moveSelectedElements(int deltaX, int deltaY)
    {
        Rectangle selectionVisibleBounds = getVisibleBounds();
        Rectangle embeddedContainerVisibleBounds = new Rectangle();
        ContainerElement embeddedContainer = findEmbeddedContainer(embeddedContainerVisibleBounds);
        if (embeddedContainer != null)
        {
            // We have an embedded container, test if it can be expanded
            if (!embeddedContainer.canExpandEmbeddableBounds())
            {
                // Container can not be expanded, so ensure the selection stays inside the embedded container
                if (deltaX > embeddedContainerVisibleBounds.x + embeddedContainerVisibleBounds.width
                        - selectionVisibleBounds.x - selectionVisibleBounds.width)
                {
                    deltaX = embeddedContainerVisibleBounds.x + embeddedContainerVisibleBounds.width
                             - selectionVisibleBounds.x - selectionVisibleBounds.width;
                }
                if (deltaY > embeddedContainerVisibleBounds.y + embeddedContainerVisibleBounds.height
                        - selectionVisibleBounds.y - selectionVisibleBounds.height)
                {
                    deltaY = embeddedContainerVisibleBounds.y + embeddedContainerVisibleBounds.height
                             - selectionVisibleBounds.y - selectionVisibleBounds.height;
                }
            }
            if (deltaX < embeddedContainerVisibleBounds.x - selectionVisibleBounds.x)
            {
                deltaX = embeddedContainerVisibleBounds.x - selectionVisibleBounds.x;
            }
            if (deltaY < embeddedContainerVisibleBounds.y - selectionVisibleBounds.y)
            {
                deltaY = embeddedContainerVisibleBounds.y - selectionVisibleBounds.y;
            }
        }

        List<BaseElement> beforeMove = new ArrayList<>();
        List<BaseElement> afterMove = new ArrayList<>();
        boolean moved = false;
        try
        {
            for (ElementWrapper wrapper : getSelectedWrappers())
            {
                // Two clones are taken per wrapper: the first records the state before the move,
                // the second is moved and becomes the state after. The live element changes only
                // when the command runs.
                BaseElement backup = wrapper.getElement().clone();
                beforeMove.add(backup);
                BaseElement moving = backup.clone();
                // Elements that cannot move still get an entry in both lists, unchanged, so the
                // lists stay aligned with getSelectedWrappers by index.
                if (!moving.canNotMove())
                {
                    moving.moveX(moving.getX() + deltaX);
                    moving.moveY(moving.getY() + deltaY);
                    if (deltaX != 0 || deltaY != 0)
                    {
                        moved = true;
                    }
                }
                afterMove.add(moving);
            }
        }
        catch (CloneNotSupportedException e)
        {
            log.error(e.getMessage(), e);
        }
        // No command is recorded for a zero delta or a selection of fixed elements. A clone
        // failure is logged and ends the loop early.
        if (moved)
        {
            MoveCommand move = new MoveCommand(getSelectedWrappers(), beforeMove, afterMove);
            commandManager.execute(move);
            // Z-order is adjusted after the move, so an element moved wholly inside or around
            // another is restacked; autoAdjustZOrder checks its setting itself.
            autoAdjustZOrder();
        }
    }
    public Rectangle getVisibleBounds()
    {
        return getSelectionBounds(false);
    }

    /**
     * Returns the union of the selected wrappers' bounds in model units. An empty selection gives
     * (-100, -100, 0, 0), an empty rectangle off the canvas, so isEmpty checks skip the handles
     * and guides. Edges are tracked inclusively: wrappers at (10, 10, 20, 20) and (40, 5, 10, 10)
     * give minX 10, minY 5, maxX 49 and maxY 29, so the result is (10, 5, 40, 25).
     */
    public Rectangle getSelectionBounds(boolean withMargin) {
        if (getSelectedWrappers() == null || getSelectedWrappers().size() == 0) {
            return new Rectangle(-100, -100, 0, 0);
        }
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (ElementWrapper wrapper : getSelectedWrappers()) {
            if (wrapper.getX() < minX) {
                minX = wrapper.getX();
            }
            if (wrapper.getY() < minY) {
                minY = wrapper.getY();
            }
            if ((wrapper.getX() + wrapper.getWidth() - 1) > maxX) {
                maxX = wrapper.getX() + wrapper.getWidth() - 1;
            }
            if ((wrapper.getY() + wrapper.getHeight() - 1) > maxY) {
                maxY = wrapper.getY() + wrapper.getHeight() - 1;
            }
        }
        if (withMargin) {
            // The margin variant grows each side by 3 units, the band in which the resize handles
            // are grabbed; mousePressed uses it to decide whether a press lands on the selection.
            return new Rectangle(minX - 3, minY - 3, (maxX - minX + 1) + 6, maxY - minY + 1 + 6);
        } else {
            return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
        }
    }

    /**
     * True for an empty selection, and otherwise only when every selected element is resizable. A
     * single fixed-size element disables both mouse moves and resizing.
     */
    private boolean allResizable() {
        if (getSelectedWrappers() == null || getSelectedWrappers().size() == 0) {
            return true;
        }
        for (ElementWrapper wrapper : getSelectedWrappers()) {
            if (!wrapper.getElement().isResizable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Caps an upward move. With auto snap the step becomes the distance back to the previous grid
     * line: a selection at y 37 with a grid of 16 moves 5, while one already on a line (y 32)
     * keeps the requested distance. Unless elements may leave the plot, no movable wrapper may
     * pass y 0, so a wrapper at y 3 limits the move to 3. Wrappers that cannot move do not limit
     * it.
     */
    private int constrainUp(int distance) {
        int maxUp = distance;
        if (isAutoSnap()) {
            maxUp = getVisibleBounds().y % getMinElementSize();
            if (maxUp == 0) {
                maxUp = distance;
            }
        }
        boolean canMoveOutOfBounds = Settings.getBoolean(Settings.MOVE_ELEMENT_OUT_OF_BOUNDS);
        for (ElementWrapper wrapper : getSelectedWrappers()) {
            if (!wrapper.getElement().canNotMove()) {
                if (!canMoveOutOfBounds) {
                    if (wrapper.getY() < maxUp) {
                        maxUp = wrapper.getY();
                    }
                }
            }

        }
        return maxUp;
    }


    private int constrainDown(int distance) {
        int maxDown = distance;
        if (isAutoSnap()) {
            Rectangle visibleArea = getVisibleBounds();
            // The bottom edge y + height is exclusive, so the step reaches the next grid line
            // below it: a bottom at 50 with a grid of 16 gives 16 - 2 = 14, and a bottom already
            // on a line gives a full 16.
            maxDown = getMinElementSize() - (visibleArea.y + visibleArea.height) % getMinElementSize();
        }
        boolean canMoveOutOfBounds = Settings.getBoolean(Settings.MOVE_ELEMENT_OUT_OF_BOUNDS);
        for (ElementWrapper wrapper : getSelectedWrappers()) {
            if (!wrapper.getElement().canNotMove()) {
                // Without permission to leave the plot, the room left below each movable wrapper
                // caps the move.
                int max = canMoveOutOfBounds ? maxDown : (plot.getHeight() - wrapper.getY() - wrapper.getHeight());
                if (max < maxDown) {
                    maxDown = max;
                }
            }
        }
        return maxDown;
    }


    /**
     * Left counterpart of constrainUp, working on x and the plot's left edge.
     */
    private int constrainLeft(int distance) {
        int max = distance;
        if (isAutoSnap()) {
            max = getVisibleBounds().x % getMinElementSize();
            if (max == 0) {
                max = distance;
            }
        }
        boolean canMoveOutOfBounds = Settings.getBoolean(Settings.MOVE_ELEMENT_OUT_OF_BOUNDS);
        for (ElementWrapper wrapper : getSelectedWrappers()) {
            if (!wrapper.getElement().canNotMove()) {
                if (!canMoveOutOfBounds) {
                    if (wrapper.getX() < max) {
                        max = wrapper.getX();
                    }
                }
            }
        }
        return max;
    }


    /**
     * Right counterpart of constrainDown, working on the exclusive right edge x + width and the
     * plot width.
     */
    private int constrainRight(int distance) {
        int max = distance;
        if (isAutoSnap()) {
            Rectangle visibleArea = getVisibleBounds();
            max = getMinElementSize() - (visibleArea.x + visibleArea.width) % getMinElementSize();
        }
        boolean canMoveOutOfBounds = Settings.getBoolean(Settings.MOVE_ELEMENT_OUT_OF_BOUNDS);
        for (ElementWrapper wrapper : getSelectedWrappers()) {
            if (!wrapper.getElement().canNotMove()) {
                int rightMost = canMoveOutOfBounds ? max : (plot.getWidth() - wrapper.getX() - wrapper.getWidth());
                if (rightMost < max) {
                    max = rightMost;
                }
            }
        }
        return max;
    }


    /**
     * Arrow key moves, with Alt choosing the major step. A constrained distance of zero or less
     * means the selection is already at its limit, and no command runs.
     */
    public void moveUp(boolean isAltPressed) {
        int distance = computeMoveOffset(isAltPressed);
        distance = constrainUp(distance);
        if (distance > 0) {
            moveSelectedElements(0, -1 * distance);
        }
    }

    public void moveDown(boolean isAltPressed) {
        int distance = computeMoveOffset(isAltPressed);
        distance = constrainDown(distance);
        if (distance > 0) {
            moveSelectedElements(0, distance);
        }
    }

    public void moveLeft(boolean isAltPressed) {
        int distance = computeMoveOffset(isAltPressed);
        distance = constrainLeft(distance);
        if (distance > 0) {
            moveSelectedElements(-1 * distance, 0);
        }
    }


    public void moveRight(boolean isAltPressed) {
        int distance = computeMoveOffset(isAltPressed);
        distance = constrainRight(distance);
        if (distance > 0) {
            moveSelectedElements(distance, 0);
        }
    }


    // Classifies a point: 0 outside the outer rectangle, 1 inside the selection,
    // 2-9 the border regions between the selection and the outer rectangle.
    private int getRegion(Rectangle outerBounds, Rectangle innerBounds, Point point) {
        // The inner rectangle is tested before the bands, so a point inside the selection is
        // always 1. The codes are 2 top, 3 left, 4 bottom and 5 right, then the corners 6
        // top-left, 7 top-right, 8 bottom-left and 9 bottom-right. mousePressed and mouseMoved map
        // them to the same edge or corner.
        if (!outerBounds.contains(point)) {
            return 0;
        } else if (innerBounds.contains(point)) {
            return 1;
        } else if (point.x >= innerBounds.x && point.x < innerBounds.x + innerBounds.width && point.y >= outerBounds.y && point.y < innerBounds.y) {
            return 2;
        } else if (point.x >= outerBounds.x && point.x < innerBounds.x && point.y >= innerBounds.y && point.y < innerBounds.y + innerBounds.height) {
            return 3;
        } else if (point.x >= innerBounds.x && point.x < innerBounds.x + innerBounds.width && point.y > innerBounds.y + innerBounds.height - 1 && point.y < outerBounds.y + outerBounds.height) {
            return 4;
        } else if (point.x > innerBounds.x + innerBounds.width - 1 && point.x < outerBounds.x + outerBounds.width && point.y >= innerBounds.y && point.y < innerBounds.y + innerBounds.height) {
            return 5;
        } else if (point.x >= outerBounds.x && point.x < innerBounds.x && point.y >= outerBounds.y && point.y < innerBounds.y) {
            return 6;
        } else if (point.x > innerBounds.x + innerBounds.width - 1 && point.x < outerBounds.x + outerBounds.width && point.y >= outerBounds.y && point.y < innerBounds.y) {
            return 7;
        } else if (point.x >= outerBounds.x && point.x < innerBounds.x && point.y > innerBounds.y + innerBounds.height - 1 && point.y < outerBounds.y + outerBounds.height) {
            return 8;
        } else if (point.x > innerBounds.x + innerBounds.width - 1 && point.x < outerBounds.x + outerBounds.width && point.y > innerBounds.y + innerBounds.height - 1 && point.y < outerBounds.y + outerBounds.height) {
            return 9;
        } else {
            log.error("Unknow Region Found");
            return -1;
        }
    }


    /**
     * Paints the plot's background image, the master page overlay and the snap grid beneath the
     * elements; the elements and overlays come later in paintChildren.
     */
    @Override
    protected void paintComponent(Graphics grphcs) {
        super.paintComponent(grphcs);
        Graphics2D g2D = (Graphics2D) grphcs;
        Image bgImage = plot.getCurrentBgImage();

        if (bgImage != null) {
            int tiledStyle = plot.getTileBgImage();
            int halign = plot.getAlignHorizontal();
            int valign = plot.getAlignVertical();
            // Tile style 1 repeats horizontally, 2 vertically and 3 both ways; any other value
            // draws one copy.
            boolean tiledHorizontally = ((tiledStyle == 1) || (tiledStyle == 3));
            boolean tiledVertically = ((tiledStyle == 2) || (tiledStyle == 3));
            int bgImageWidth = bgImage.getWidth(this);
            int bgImageHeight = bgImage.getHeight(this);
            int plotWidth = plot.getWidth();
            int plotHeight = plot.getHeight();
            // An alignment of -1 starts at the top or left, 1 at the bottom or right, anything
            // else centres. A centred tiling gets one extra copy so both edges stay covered. A
            // plot 500 wide with an image 120 wide needs ceil(4.17) = 5 copies, plus one when
            // centred: 720 pixels starting at (500 - 720) / 2 = -110. Right-aligned, the 5 copies
            // start at 500 - 600 = -100.
            int copies_down = tiledVertically ? ((int) java.lang.Math.ceil(plotHeight / (double) bgImageHeight) + ((valign == 0) ? 1 : 0)) : 1;
            int copies_across = tiledHorizontally ? ((int) java.lang.Math.ceil(plotWidth / (double) bgImageWidth) + ((halign == 0) ? 1 : 0)) : 1;
            int start_x = (int) (currentZoom * ((halign == -1) ? 0
                    : (halign == 1) ? (plotWidth - (copies_across * bgImageWidth))
                    : (plotWidth - (copies_across * bgImageWidth)) / 2));
            int start_y = (int) (currentZoom * ((valign == -1) ? 0
                    : (valign == 1) ? (plotHeight - (copies_down * bgImageHeight))
                    : (plotHeight - (copies_down * bgImageHeight)) / 2));
            int imageWidthZoomed = (int) (bgImageWidth * currentZoom);
            int imageHeightZoomed = (int) (bgImageHeight * currentZoom);

            // Start positions and tile sizes are both zoomed, so drawImage scales every tile to
            // its zoomed size.
            for (int i = 0; i < copies_down; i++) {
                for (int j = 0; j < copies_across; j++) {
                    grphcs.drawImage(bgImage, start_x + (j * imageWidthZoomed), start_y + (i * imageHeightZoomed), imageWidthZoomed, imageHeightZoomed, this);
                }
            }

        }

        // Each entry of the plot's page list is a Page, and the current page index selects the one
        // shown.
        Page curPage = (Page) (getPlot().getAllElementsInPages().get(getPlot().getCurPageIndex()));

        if (curPage.getMasterPageId() != null) {
            Page masterPage = getPlot().getPageById(curPage.getMasterPageId());
            if (masterPage != null) {
                Composite oldcomposite = g2D.getComposite();
                // The master opacity setting is a percentage, so 40 paints the master page's
                // cached images at alpha 0.4, stretched to the zoomed plot size.
                g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Float.parseFloat(Settings.getProperties().getProperty(Settings.MASTER_OPACITY)) / 100.0f));
                for (Image image : plot.getPageCachedImages(masterPage)) {
                    g2D.drawImage(image, 0, 0, (int) (plot.getWidth() * currentZoom), (int) (plot.getHeight() * currentZoom), null);
                }
                g2D.setComposite(oldcomposite);
            }
        }
        Color prev = grphcs.getColor();
        // With auto snap on, one pixel is drawn at every grid point; a zero-length line is a
        // common way to set a single pixel with Graphics.
        if (isAutoSnap()) {
            grphcs.setColor(Color.BLACK);
            for (int i = 0; i < plot.getWidth(); i += getMinElementSize()) {
                for (int j = 0; j < plot.getHeight(); j += getMinElementSize()) {
                    int x = ((int) (i * currentZoom));
                    int y = (int) (j * currentZoom);
                    grphcs.drawLine(x, y, x, y);
                }
            }
        }
        grphcs.setColor(prev);
    }

	/**
	 * True while the selection is being dragged to move it. handleMousePressed sets it on a press
	 * inside the selection, and mouseReleased clears it and records the move.
	 */
	@Setter
	@Getter
	private boolean controlMode;

	// time of the last action in milliseconds; guides are painted once it is 300 ms old
	@Getter
	@Setter
	private long lastActionMillis;
	// -1 / 0 / 1: side of the selection the size label is drawn on, per axis
	@Getter
	@Setter
	private int resizeDirX;
	@Getter
	@Setter
	private int resizeDirY;
	/**
	 * True while an inline editor is open. Editing overlays, tooltips and focus requests are
	 * suppressed then, and zoom changes cancel the edit.
	 */
	@Getter
	@Setter
	private boolean readOnly = false;
	// band selection rectangle filled over the canvas
	@Getter
	@Setter
	private Rectangle dragBounds = null;
	@Getter
	@Setter
	private boolean isBandSelecting;

	/**
	 * Paints every visible element through its wrapper (all forced unlocked so they fill), then overlays
	 * editor chrome: band selection, size label, alignment guides, resize handles and control points.
	 */
	@Override
	protected void paintChildren(Graphics g) {
		final long t = System.currentTimeMillis();
		final Color oc = g.getColor();
		// Paint all contents at current dpi
		Graphics2D g2d = (Graphics2D) g;
		ImageUtil.enableAntiAlias(g2d);
		// Elements are painted in model coordinates on graphics scaled by the zoom, so each
		// wrapper paints at its own model position and size.
		g2d.scale(currentZoom, currentZoom);
		// Use quality rendering when zoomed out below 100%
		final Object originalRenderingHint = g2d.getRenderingHint(RenderingHints.KEY_RENDERING);
		// Quality rendering is chosen only when the zoom is below 1 by more than 1e-5, so at
		// exactly 100% and above the default hint is used.
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
				(1 - currentZoom) > 1.0E-5 ? RenderingHints.VALUE_RENDER_QUALITY : RenderingHints.VALUE_RENDER_DEFAULT);

		// Ids of the elements targeted by non-page selectors
		final Set overlayIds = new HashSet();
		// Collects the element ids of every selector that is not a page selector; only those
		// elements get the action indicator image.
		for (final BaseEntity behaviorEntity : plot.getBehaviorRoot().getChildEntities()) {
			if (behaviorEntity instanceof Selector) {
				Selector selector = (Selector) behaviorEntity;
				if (!selector.isPageSelector()) {
					overlayIds.addAll(selector.getIdList());
				}
			}
		}

		// Paint each visible child through its wrapper
		final List<ElementWrapper> wrappers = buildWrapperList();
		// Computed once here from getSelectedWrappers, so the size label and handles below use the
		// bounds as they were at the start of this paint.
		final Rectangle selection = getVisibleBounds();
		for (final ElementWrapper wrapper : wrappers) {
			if (wrapper.isExcluded()) {
				continue;
			}
			// ignore the real locked status to make sure all contents are filled
			final boolean locked = wrapper.getElement().isLocked();
			wrapper.getElement().setLocked(false);
			wrapper.paintComponent(g);
			wrapper.getElement().setLocked(locked);

			// Outlines are drawn between elements in paint order, so an element painted later can
			// cover the outline of one below it.
			if (!readOnly) {
				paintWrapperBounds(g, wrapper);
			}

			// Add action overlay if not in control mode
			if (!controlMode && !resizing) {
				// paintActionIndicators runs while the graphics are still scaled, which is why it
				// passes a zoom of 1 to the element's indicator bounds.
				paintActionIndicators(g, wrapper.getElement(), overlayIds);
			}
		}

		// Fill the band select rectangle if there is one
		if (dragBounds != null) {
			// dragBounds is in model units and is filled before the graphics are unscaled, so the
			// transform zooms it.
			g.setColor(TRANSLUCENT_BLUE);
			g.fillRect(dragBounds.x, dragBounds.y, dragBounds.width, dragBounds.height);
		}

		// Back to unscaled painting
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, originalRenderingHint);
		// Undoes the zoom applied above, so every overlay after this point paints in device pixels
		// and must multiply model coordinates by zoom itself. This holds only while inverseZoom
		// is the reciprocal of zoom.
		g2d.scale(inverseZoom, inverseZoom);
		ImageUtil.disableAntiAlias(g2d);
		// Overlay highlight wrapper in band selecting
		if (isBandSelecting) {
			// local rectangle
			final Rectangle bandRect = getBandBounds();
			// underlying elements
			for (final ElementWrapper wrapper : getElementWrappers()) {
				// Only wrappers lying wholly inside the band get the dashed preview, the same rule
				// mouseReleased uses to select them.
				if (bandRect.contains(wrapper.getBounds())) {
					paintDashedBounds(g, wrapper, Color.LIGHT_GRAY);
				}
			}
			// overlapping rect
			final Rectangle overlay = new Rectangle((int) (bandRect.x * currentZoom), (int) (bandRect.y * currentZoom),
					(int) (bandRect.width * currentZoom), (int) (bandRect.height * currentZoom));
			g.setColor(TRANSLUCENT_WHITE);
			g.fillRect(overlay.x, overlay.y, overlay.width, overlay.height);
			g.setColor(Color.GRAY);
			g.drawRect(overlay.x, overlay.y, overlay.width, overlay.height);
		}

		// Draw the size label for resizing
		if (resizing) {
			// The label shows the selection size in model units, not in screen pixels.
			final String label = selection.width + " X " + selection.height;
			final FontMetrics metrics = this.getFontMetrics(g.getFont());
			final int strWidth = metrics.stringWidth(label);
			// XOR mode keeps the label readable over any background; paint mode is restored right
			// after drawing.
			g.setXORMode(Color.WHITE);
			int x = (int) (selection.x * currentZoom + (selection.width * currentZoom - strWidth) / 2);
			int y = (int) (selection.y * currentZoom + (selection.height * currentZoom + metrics.getHeight()) / 2);
			// The label moves beside the edge being dragged: above the selection for a top edge,
			// left of it for a left edge, and so on, clamped to stay inside this component. For a
			// top edge at zoomed y 10 and a font 15 pixels high, y 5 is raised to 15 so the text
			// is not cut off.
			if (resizeDirY == -1) {
				y = (int) (selection.y * currentZoom) - 5;
				if (y < metrics.getHeight()) {
					y = metrics.getHeight();
				}
			}
			if (resizeDirX == -1) {
				x = (int) (selection.x * currentZoom) - strWidth - 5;
				if (x < 0) {
					x = 0;
				}
			}
			if (resizeDirY == 1) {
				y = (int) ((selection.y + selection.height) * currentZoom) + 4 + metrics.getHeight();
				if (y > this.getHeight()) {
					y = this.getHeight();
				}
			}
			if (resizeDirX == 1) {
				x = (int) ((selection.x + selection.width) * currentZoom) + 4;
				if (x > this.getWidth() - strWidth) {
					x = this.getWidth() - strWidth;
				}
			}
			g.drawString(label, x, y);
			g.setPaintMode();
		}

		// Paint alignment guides in auto-fit mode once the last action is 300 ms old; skipped in read only mode
		if (isAutoFit() && !readOnly && System.currentTimeMillis() - lastActionMillis >= 300) {
			// The 300 ms check happens only when painting, so the guides appear on a later repaint
			// rather than through a timer.
			paintGuides(g);
		}

		// Add resize handles around the selection if there is one
		if (!selection.isEmpty() && !readOnly) {
			// Handles are blue for an embedded selection and gray for top-level elements, drawn in
			// device pixels after the unscale above.
			if (getCurrentElement().getElement().isEmbeddedElement()) {
				paintResizeHandles(g, BLUE, selection);
			} else {
				paintResizeHandles(g, GRAY, selection);
			}
		}

		// Paint rumple
		if (plot.isRumple()) {
			// The rumple image is copied into a translucent image compatible with the device and
			// used as a texture over the whole clip, at an alpha of the plot's rumple weight
			// divided by 100.
			Image rumpleBackground = GlobalEnv.getImageIcon("rumple.png").getImage();

			Graphics2D rumpleGraphics = (Graphics2D) g.create();
			BufferedImage image = rumpleGraphics.getDeviceConfiguration()
					.createCompatibleImage(rumpleBackground.getWidth(null), rumpleBackground.getHeight(null),
							BufferedImage.TRANSLUCENT);

			Graphics2D rumpleBufferImg = image.createGraphics();
			rumpleBufferImg.drawImage(rumpleBackground, 0, 0, null);

			TexturePaint p = new TexturePaint(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
			rumpleGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, plot.getRumpleWeight() / 100f));
			rumpleGraphics.setPaint(p);
			rumpleGraphics.fill(rumpleGraphics.getClip());
		}

		// Draw the control points of the current element
		final ElementWrapper currentWrapper = getCurrentElement();
		// Control points are painted from the proxy so they follow a drag live; they are hidden
		// while moving or resizing.
		if (!resizing && !controlMode) {
			if (currentWrapper != null) {
				final BaseElement element = getCurrentElement().getProxy();
				for (final ControlPoint controlPoint : element.getControlPoints()) {
					controlPoint.paint(g, element.getX(), element.getY(), currentZoom);
				}
			}
		}

		g.setColor(oc);
		log.debug("Rendered the area with " + (System.currentTimeMillis() - t) + " ms");
	}

	/**
	 * Draws dashed alignment guides where the selection's edges or center line up with another visible
	 * element, and tints the span where they fall within the snap distance of it.
	 *
	 * @param g the graphics to paint onto
	 */
	private void paintGuides(final Graphics g) {
		// Every comparison below is in zoomed device pixels. The selection and the guide positions
		// are both multiplied by the zoom and truncated before testing for equality, so lines
		// appear only where truncation lands on the same pixel.
		final java.awt.Color oc = g.getColor();
		final Graphics2D g2d = (Graphics2D) g;
		final Stroke os = g2d.getStroke();
		g2d.setStroke(
				new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{10, 5}, 0));
		final Rectangle selection = getVisibleBounds();
		selection.x = (int) (selection.x * currentZoom);
		selection.y = (int) (selection.y * currentZoom);
		selection.width = (int) (selection.width * currentZoom);
		selection.height = (int) (selection.height * currentZoom);

		if (controlMode && !selection.isEmpty()) {
			// The three selection lines compared on each axis: left, centre and right, and top,
			// middle and bottom.
			final int[] cenX = {selection.x, selection.x + selection.width / 2, selection.x + selection.width};
			final int[] cenY = {selection.y, selection.y + selection.height / 2, selection.y + selection.height};

			for (final ElementWrapper wrapper : getElementWrappers()) {
				if (wrapper.isExcluded()) {
					continue;
				}
				if (getSelectedWrappers().contains(wrapper)) {
					continue;
				}
				// Seven guide positions per axis for each visible, unselected wrapper: its two
				// edges and centre, then keepDistance outside and inside each edge, in the same
				// order snapToGuides uses.
				final int[] guideX = {wrapper.getMinX(), wrapper.getMidX(), wrapper.getMaxX(),
						(wrapper.getMinX() - keepDistance), (wrapper.getMinX() + keepDistance),
						(wrapper.getMaxX() - keepDistance), (wrapper.getMaxX() + keepDistance)};
				final int[] guideY = {wrapper.getMinY(), wrapper.getMidY(), wrapper.getMaxY(),
						(wrapper.getMinY() - keepDistance), (wrapper.getMinY() + keepDistance),
						(wrapper.getMaxY() - keepDistance), (wrapper.getMaxY() + keepDistance)};

				// Scale to the zoomed coordinates of the selection
				for (int l = 0; l < guideX.length; l++) {
					guideX[l] = (int) (guideX[l] * currentZoom);
					guideY[l] = (int) (guideY[l] * currentZoom);
				}

				// Check guide alignment
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 7; j++) {
						if (j <= 2) {  //Exact alignment with the element's border or middle: draw a line
							g.setColor(MEDIUM_GRAY);
							// An exact hit on an edge or centre of another element draws a line
							// across the whole component.
							if (cenX[i] == guideX[j]) {
								g.drawLine(cenX[i], 0, cenX[i], this.getHeight());
							}
							if (cenY[i] == guideY[j]) {
								g.drawLine(0, cenY[i], this.getWidth(), cenY[i]);
							}
						} else {  //Alignment within the snap distance: tint the span
							g.setColor(TRANSLUCENT_GREEN);
							// Snap indexes 3 and 4 pair with index 0, and 5 and 6 with index 2, so
							// the tint runs from the selection line to that exact edge. With guideX
							// 100, snap 10 and zoom 1, a selection edge at 90 tints 90 to 100, 11
							// pixels wide including both ends.
							int n = j > 4 ? 2 : 0;
							if (cenX[i] == guideX[j]) {
								int min = Math.min(cenX[i], guideX[n]);
								g.fillRect(min, 0, Math.max(cenX[i], guideX[n]) - min + 1, this.getHeight());
							}
							if (cenY[i] == guideY[j]) {
								int min = Math.min(cenY[i], guideY[n]);
								int max = Math.max(cenY[i], guideY[n]);
								g.fillRect(0, min, this.getWidth(), max - min + 1);
							}
						}
					}
				}
			}

			// Paint overall area center guide
			int x = this.getWidth() / 2;
			// The centre guide uses this component's centre in pixels and is drawn in navy when an
			// edge or the middle of the selection falls exactly on it.
			int y = this.getHeight() / 2;
			g.setColor(NAVY);
			for (int i = 0; i < 3; i++) {
				if (cenX[i] == x) {
					g.drawLine(cenX[i], 0, cenX[i], this.getHeight());
				}
				if (cenY[i] == y) {
					g.drawLine(0, cenY[i], this.getWidth(), cenY[i]);
				}
			}
		}

		// While resizing, only the selection edges are compared, against six guides per axis
		// without the centre. The index pairing below changes accordingly: 2 and 3 pair with edge
		// 0, and 4 and 5 with edge 1.
		if (resizing && !selection.isEmpty()) {
			final int[] cenX = {selection.x, selection.x + selection.width};
			final int[] cenY = {selection.y, selection.y + selection.height};

			//paint guide
			g.setColor(Color.GRAY);
			for (final ElementWrapper wrapper : getElementWrappers()) {
				if (wrapper.isExcluded()) {
					continue;
				}
				if (getSelectedWrappers().contains(wrapper)) {
					continue;
				}
				final int[] guideX = {wrapper.getMinX(), wrapper.getMaxX(),
						(wrapper.getMinX() - keepDistance), (wrapper.getMinX() + keepDistance),
						(wrapper.getMaxX() - keepDistance), (wrapper.getMaxX() + keepDistance)};
				final int[] guideY = {wrapper.getMinY(), wrapper.getMaxY(),
						(wrapper.getMinY() - keepDistance), (wrapper.getMinY() + keepDistance),
						(wrapper.getMaxY() - keepDistance), (wrapper.getMaxY() + keepDistance)};

				// Scale to the zoomed coordinates of the selection
				for (int l = 0; l < guideX.length; l++) {
					guideX[l] = (int) (guideX[l] * currentZoom);
					guideY[l] = (int) (guideY[l] * currentZoom);
				}

				// Check guide alignment
				for (int i = 0; i < 2; i++) {
					for (int j = 0; j < 6; j++) {
						if (j <= 1) {  //Exact alignment with the element's border: draw a line
							g.setColor(MEDIUM_GRAY);
							if (cenX[i] == guideX[j]) {
								g.drawLine(cenX[i], 0, cenX[i], this.getHeight());
							}
							if (cenY[i] == guideY[j]) {
								g.drawLine(0, cenY[i], this.getWidth(), cenY[i]);
							}
						} else {  //Alignment within the snap distance: tint the span
							g.setColor(TRANSLUCENT_GREEN);
							// At zoom 1 with keepDistance 10 and guideX [100, 300, 90, 110, 290,
							// 310], a selection edge at 310 matches index 5, pairs with index 1 at
							// 300, and tints x 300 to 310.
							int n = j > 3 ? 1 : 0;
							if (cenX[i] == guideX[j]) {
								int min = Math.min(cenX[i], guideX[n]);
								g.fillRect(min, 0, Math.max(cenX[i], guideX[n]) - min + 1, this.getHeight());
							}
							if (cenY[i] == guideY[j]) {
								int min = Math.min(cenY[i], guideY[n]);
								int max = Math.max(cenY[i], guideY[n]);
								g.fillRect(0, min, this.getWidth(), max - min + 1);
							}
						}
					}
				}
			}

			// Paint overall area center guide
			int x = this.getWidth() / 2;
			int y = this.getHeight() / 2;
			g.setColor(NAVY);
			for (int i = 0; i < 2; i++) {
				if (cenX[i] == x) {
					g.drawLine(cenX[i], 0, cenX[i], this.getHeight());
				}
				if (cenY[i] == y) {
					g.drawLine(0, cenY[i], this.getWidth(), cenY[i]);
				}
			}
		}
		// Stroke and colour are restored so later overlays in paintChildren are unaffected.
		g2d.setStroke(os);
		g.setColor(oc);
	}

    // endregion

    // region UI Data Members

    private boolean dashedOutline;

    // corners of the rubber-band selection
    private int bandStartX, bandEndX, bandStartY, bandEndY;

    /**
     * Wrapper marked by selectEmbeddedElement(ElementWrapper). handleMouseReleased reads it to set
     * selectedOnPress and then clears it, and selectElementAt clears it when no child is hit.
     */
    private ElementWrapper embeddedSelection;

    // endregion

    // region Graphic Methods

    private Rectangle getBandBounds() {
        // Turns the band corners, which are kept in model units with the start set on press and
        // the end on each drag, into a rectangle for any drag direction: start (50, 40) and end
        // (10, 70) give (10, 40, 40, 30).
        int startX = 0;
        int endX = 0;
        int startY = 0;
        int endY = 0;

        if (bandStartX < bandEndX) {
            startX = bandStartX;
            endX = bandEndX;
        } else {
            startX = bandEndX;
            endX = bandStartX;
        }

        if (bandStartY < bandEndY) {
            startY = bandStartY;
            endY = bandEndY;
        } else {
            startY = bandEndY;
            endY = bandStartY;
        }

        return new Rectangle(startX, startY, endX - startX, endY - startY);
    }

    private void paintWrapperBounds(Graphics graphics, ElementWrapper wrapper) {
        // Draws one wrapper's outline one device pixel outside its zoomed bounds, plus a lock
        // glyph for locked elements; invisible wrappers are skipped.
        if (!wrapper.isVisible()) {
            return;
        }
        Color pcolor = graphics.getColor();
        Graphics2D g2 = (Graphics2D) graphics;
        // Cancels the zoom in the graphics transform so the outline below is drawn one device
        // pixel wide, with coordinates multiplied by zoom by hand instead. The final scale(zoom)
        // restores the transform only while inverseZoom is 1 / zoom.
        g2.scale(inverseZoom, inverseZoom);
        Stroke pstroke = g2.getStroke();

        // The leading wrapper gets a dark dashed outline whose phase blinks; other wrappers get a
        // light dotted one. Embedded wrappers are blue in both cases.
        if (wrapper.isLeading()) {
            graphics.setColor(wrapper.isEmbedded() ? BLUE : DARK_GRAY);
            g2.setStroke(dashedOutline ? PlotArea.DASHED_STROKE : PlotArea.DASHED_STROKE_SHIFTED);
        } else {
            graphics.setColor(wrapper.isEmbedded() ? BLUE : LIGHT_GRAY);
            g2.setStroke(PlotArea.DOTTED_STROKE);
        }

        int x = (int) (wrapper.getX() * currentZoom);
        int y = (int) (wrapper.getY() * currentZoom);

        graphics.drawRect(x - 1, y - 1, (int) (wrapper.getWidth() * currentZoom) + 1, (int) (wrapper.getHeight() * currentZoom) + 1);

        g2.setStroke(pstroke);
        graphics.setColor(pcolor);

        // paint locked symbol
        if (wrapper.getElement().isLocked()) {
            // The glyph is drawn in XOR at fixed pixel offsets from the outline's corner, so it
            // keeps the same size at any zoom.
            final int hShift = 4;
            final int vShift = 3;
            graphics.setXORMode(Color.GRAY);
            graphics.drawLine(x + 2 + hShift, y + vShift, x + 4 + hShift, y + vShift);
            graphics.drawLine(x + 1 + hShift, y + 1 + vShift, x + 1 + hShift, y + 3 + vShift);
            graphics.drawLine(x + 5 + hShift, y + 1 + vShift, x + 5 + hShift, y + 3 + vShift);
            graphics.drawLine(x + 4, y + 4 + vShift, x + 6 + hShift, y + 4 + vShift);
            graphics.fillRect(x + 4, y + 5 + vShift, 3, 3);
            graphics.fillRect(x + 4 + hShift, y + 5 + vShift, 3, 3);
            graphics.drawLine(x + 4, y + 8 + vShift, x + 6 + hShift, y + 8 + vShift);
            graphics.setPaintMode();
        }

        // Restores the zoom scale the caller was painting with; the caller relies on the transform
        // being unchanged after this method.
        g2.scale(currentZoom, currentZoom);
    }

    private void paintActionIndicators(Graphics graphics, BaseElement owner, Set<String> elementIds) {
        // Starts the recursion at a zoom of 1 because the caller's graphics are already scaled by
        // the real zoom.
        paintActionIndicatorsRecursive(graphics, owner, 1.0d, elementIds);
    }

    private void paintActionIndicatorsRecursive(Graphics graphics,
                                                BaseElement element,
                                                double currentZoom,
                                                Set<String> elementIds) {

        // The setting is checked on every call, so turning it off hides the indicators on the next
        // paint.
        if (!Settings.getBoolean(Settings.ACTION_FLAG_ON_PLOT))
            return;

        // A child is visited only if its container shows it and its own id is among the selector
        // targets. Deeper descendants therefore get an indicator only when each container on the
        // path carries one too.
        if (element instanceof ContainerElement) {
            for (BaseElement child : ((ContainerElement) element).getEmbeddedElements()) {
                if (!child.isHiddenByContainer() && elementIds.contains(child.safeGetId())) {
                    paintActionIndicatorsRecursive(graphics, child, currentZoom, elementIds);
                }
            }
        }
        if (elementIds.contains(element.safeGetId())) {
            // The parameter named currentZoom shadows the field, so the indicator bounds are asked
            // for at the scale passed in.
            Rectangle bounds = element.getActionIndicatorBounds(currentZoom);
            graphics.drawImage(GlobalEnv.getImageIcon("action_indicator.png").getImage(), bounds.x, bounds.y, null);
        }
    }

    private void paintDashedBounds(Graphics graphics, ElementWrapper wrapper, Color color) {
        Color pcolor = graphics.getColor();
        graphics.setColor(color);
        Graphics2D g2 = (Graphics2D) graphics;
        Stroke pstroke = g2.getStroke();
        // A new stroke with the same pattern as DOTTED_STROKE is built on each call.
        g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[]{1.0f, 1.0f}, 0.0f));

        graphics.drawRect((int) (wrapper.getX() * currentZoom) - 1, (int) (wrapper.getY() * currentZoom) - 1, (int) (wrapper.getWidth() * currentZoom) + 1, (int) (wrapper.getHeight() * currentZoom) + 1);

        g2.setStroke(pstroke);
        graphics.setColor(pcolor);
    }

    private void paintResizeHandles(Graphics graphics, Color color, Rectangle bounds) {
        Color pcolor = graphics.getColor();
        graphics.setColor(color);

        // The frame sits one pixel outside the zoomed selection. Each corner gets a 6-by-6 white
        // square centred on the frame corner and outlined in the given colour.
        Rectangle rect = new Rectangle((int) (bounds.x * currentZoom) - 1, (int) (bounds.y * currentZoom) - 1, (int) (bounds.width * currentZoom) + 2, (int) (bounds.height * currentZoom) + 2);
        graphics.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);

        graphics.setColor(Color.WHITE);
        graphics.fillRect(rect.x - 3, rect.y - 3, 6, 6);
        graphics.fillRect(rect.x + rect.width - 1 - 3, rect.y - 3, 6, 6);
        graphics.fillRect(rect.x - 3, rect.y + rect.height - 1 - 3, 6, 6);
        graphics.fillRect(rect.x + rect.width - 1 - 3, rect.y + rect.height - 1 - 3, 6, 6);

        graphics.setColor(color);
        graphics.drawRect(rect.x - 3, rect.y - 3, 6, 6);
        graphics.drawRect(rect.x + rect.width - 1 - 3, rect.y - 3, 6, 6);
        graphics.drawRect(rect.x - 3, rect.y + rect.height - 1 - 3, 6, 6);
        graphics.drawRect(rect.x + rect.width - 1 - 3, rect.y + rect.height - 1 - 3, 6, 6);

        graphics.setColor(pcolor);
    }

    // endregion

    public void clearSelection() {
        // Clears the selected and leading flags on the selected wrappers and then on every wrapper
        // of the page, so no wrapper keeps a flag. It then empties the stored selection list in
        // place and sets the current element to none.
        for (ElementWrapper wrapper : getSelectedWrappers()) {
            wrapper.setSelected(false);
            wrapper.setLeading(false);
        }
        getSelectedWrappers().clear();
        setCurrentElement(null);

        for (ElementWrapper wrapper : getElementWrappers()) {
            wrapper.setSelected(false);
            wrapper.setLeading(false);
        }
        clearWrapperCache();
    }

    @Deprecated
    public void resetSelection() {
        // Also clears the marks left by selectEmbeddedElement(ElementWrapper) before clearing the
        // page selection.
        if (embeddedSelection != null) {
            embeddedSelection.setSelected(false);
            embeddedSelection.setLeading(false);
            embeddedSelection = null;
        }
        clearSelection();
    }

    public void selectElement(ElementWrapper wrapper) {

        // Adds a top-level wrapper to the selection and makes it current and the only leading
        // wrapper. All selected wrappers must share one container token, so a wrapper from another
        // container clears the selection first. A wrapper already selected is not added twice.
        // Missing ids and embedded wrappers are only logged, not refused.
        if (plot.getElementById(wrapper.getElement().safeGetId()) == null) {
            log.warn("Selecting an element that has no id...");
        }
        if (wrapper.isEmbedded()) {
            log.warn("Selecting an embedded element in newSelectElement()");
        }

        // clear selection if the two wrappers haven't the same parent container
        String containerToken = wrapper.getElement().getContainerToken();
        boolean rootsTheSame = true;
        for (ElementWrapper wr : getSelectedWrappers()) {
            if (!wr.getElement().getContainerToken().equals(containerToken)) {
                rootsTheSame = false;
                break;
            }
        }
        if (!rootsTheSame)
            clearSelection();

        // regular selection mode
        if (!getSelectedWrappers().contains(wrapper)) {
            getSelectedWrappers().add(wrapper);
        }
        setCurrentElement(wrapper);
        wrapper.setSelected(true);

        // Leading is cleared on every wrapper of the page, so only this wrapper leads among them
        // afterwards.
        for (ElementWrapper wr : getElementWrappers()) {
            wr.setLeading(false);
        }
        wrapper.setLeading(true);
    }

    public void deselectElement(ElementWrapper wrapper) {
        // After the removal, the most recently added remaining wrapper becomes current and
        // leading; with nothing left, the current element becomes none.
        getSelectedWrappers().remove(wrapper);
        if (getCurrentElement() == wrapper) {
            setCurrentElement(getSelectedWrappers().size() > 0 ? getSelectedWrappers().get(getSelectedWrappers().size() - 1) : null);
            if (getCurrentElement() != null) {
                getCurrentElement().setLeading(true);
            }
        }
        wrapper.setSelected(false);
        wrapper.setLeading(false);
    }

    /**
     * Marks the wrapper whose container is being edited; null clears the mark. resetSelection
     * takes the marks off again.
     */
    public void selectEmbeddedElement(ElementWrapper wrapper) {
        // Only marks the wrapper as selected and leading; it is not added to the selection list
        // and the current element stays as it was.
        embeddedSelection = wrapper;
        if (wrapper != null) {
            wrapper.setSelected(true);
            wrapper.setLeading(true);
        }
    }

    public void selectEmbeddedElement(BaseElement component) {

        // Selects an element that lives inside a container. A new wrapper is made on each call,
        // and any top-level wrapper of the page with the same id is removed from the page list so
        // the element is not listed twice. Like selectElement, it first clears the selection when
        // the container tokens differ, then makes the new wrapper current and the only leading
        // one.
        if (!component.isEmbeddedElement()) {
            log.error("newSelectEmbeddedElement(): the element is not an embedded element.");
            return;
        }
        ElementWrapper wrapper = new ElementWrapper(component, this);

        // clear selection if the two wrappers haven't the same parent container
        String containerToken = component.getContainerToken();
        boolean rootsTheSame = true;
        for (ElementWrapper wr : getSelectedWrappers()) {
            if (!wr.getElement().getContainerToken().equals(containerToken)) {
                rootsTheSame = false;
                break;
            }
        }
        if (!rootsTheSame)
            clearSelection();

        removeWrappersById(component.safeGetId());

        if (!getSelectedWrappers().contains(wrapper))
            getSelectedWrappers().add(wrapper);

        if (getCurrentElement() != null)
            getCurrentElement().setLeading(false);

        setCurrentElement(wrapper);
        wrapper.setSelected(true);

        for (ElementWrapper wr : getElementWrappers())
            wr.setLeading(false);
        wrapper.setLeading(true);
    }

    /**
     * Returns the keep distance: guides also stand this far either side of each element edge.
     *
     * @return the keep distance
     */
    public int getKeepDistance() {
        return keepDistance;
    }

    public void setKeepDistance(int keepDistance) {
        this.keepDistance = keepDistance;
    }

    /**
     * Auto fit turns on guide snapping and guide painting; isAutoFit reports false while copyMode
     * is set.
     */
    private boolean autoFit = true;
    /**
     * Wrapper being edited inline, set by startEditing and cleared by stopEditing or cancelEditing
     * after their commands run.
     */
    private ElementWrapper pendingElement = null;
    /**
     * Group wrapper whose member is edited inline, or null when the edited element is top-level. A
     * double click sets it, and finishEditing reads it to choose how to auto-size.
     */
    private ElementWrapper parentWrapper = null;

    /**
     * @return the snap threshold
     */
    public int getSnapThreshold() {
        return snapThreshold;
    }

    /**
     * @param snapThreshold the snap threshold to set
     */
    public void setSnapThreshold(int snapThreshold) {
        this.snapThreshold = snapThreshold;
    }

    /**
     * Grid size for auto snap and keyboard steps; setMinElementSize keeps it at 16 or more, so a
     * setting of 10 gives 16.
     */
    private int minElementSize;

    public int getMinElementSize() {
        return minElementSize;
    }

    public void setMinElementSize(int size) {
        if (size < 16) {
            this.minElementSize = 16;
        } else {
            this.minElementSize = size;
        }
    }

    private boolean autoSnap;
    /**
     * While set, isAutoSnap and isAutoFit both report false, so elements follow the mouse exactly;
     * mouseReleased clears it.
     */
    private boolean copyMode;

    public boolean isAutoSnap() {
        if (copyMode) {
            return false;
        }
        return autoSnap;
    }

    public void setAutoSnap(boolean autoSnap) {
        this.autoSnap = autoSnap;
    }

    public boolean isAutoFit() {
        if (copyMode) {
            return false;
        }
        return autoFit;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    public void endEditing() {
        // Removes the editor component and restores the normal editing state without any
        // auto-sizing or interactive adjustment. readOnly is cleared first so the requestFocus at
        // the end is not ignored.
        readOnly = false;
        setSnapToGrid(true);
        getPageView().remove(editor);
        getPageView().updateBounds();
        categoryPanel.setVisible(true);
        repaint();
        requestFocus();
    }

    public void finishEditing() {
        // Leaves inline editing and applies the automatic resize setting. A top-level element is
        // auto-sized on its proxy, and a ResizeCommand is recorded only if it grew in width or
        // height; otherwise the proxy is reset, so a shrink is dropped. For a group member, the
        // group is cloned and the member replaced by an auto-sized copy when that copy is larger.
        // The group is then rebuilt and the change recorded as an EditGroupCommand.
        readOnly = false;
        setSnapToGrid(true);
        getPageView().updateBounds();
        categoryPanel.setVisible(true);
        boolean autoResizeElements = Settings.getBoolean(Settings.AUTO_RESIZE_ELEMENT);
        ElementWrapper wrapper = editor.getEditingElement();
        // This branch runs only without a parent group; a member edited through a double click on
        // a group goes through the branch below instead.
        if (autoResizeElements && wrapper != null && this.parentWrapper == null && wrapper.getProxy().isAutoSizable()) {
            wrapper.getProxy().autoSize();
            List<BaseElement> oldValues = new ArrayList<BaseElement>();
            List<BaseElement> newValues = new ArrayList<BaseElement>();
            boolean resize = false;
            try {
                BaseElement oldElement = wrapper.getElement().clone();
                oldValues.add(oldElement);
                BaseElement newElement = wrapper.getProxy().clone();
                newValues.add(newElement);
                if (oldElement.getWidth() < newElement.getWidth() || oldElement.getHeight() < newElement.getHeight()) {
                    resize = true;
                }
            } catch (CloneNotSupportedException e) {
                log.error(e.getMessage(), e);
            }

            if (resize) {
                List<ElementWrapper> wrappers = new ArrayList<ElementWrapper>();
                wrappers.add(wrapper);
                ResizeCommand command = new ResizeCommand(wrappers, oldValues, newValues);
                commandManager.execute(command);
            } else {
                wrapper.resetProxy();
            }
        }
        if (autoResizeElements && parentWrapper != null) {
            try {
                Group oldGroup = (Group) parentWrapper.getElement();
                Group newGroup = (Group) parentWrapper.getElement().clone();
                // The member is found by identity in the group's member list, so the edited
                // wrapper must hold the same member object the group holds.
                int index = ((Group) this.parentWrapper.getElement()).getMembers().indexOf(wrapper.getElement());
                BaseElement newEmbeddedElement = wrapper.getElement().clone();
                BaseElement oldEmbeddedElement = wrapper.getElement().clone();
                BaseElement member = oldEmbeddedElement;
                if (newEmbeddedElement.isAutoSizable()) {
                    newEmbeddedElement.autoSize();
                    // the auto-sized member is only taken when it grows
                    if (newEmbeddedElement.getWidth() > oldEmbeddedElement.getWidth() || newEmbeddedElement.getHeight() > oldEmbeddedElement.getHeight()) {
                        member = newEmbeddedElement;
                    }
                }
                newGroup.getMembers().set(index, member);
                newGroup.remakeGroup();
                EditGroupCommand command = new EditGroupCommand(parentWrapper, oldGroup, newGroup);
                commandManager.execute(command);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        // Interactive elements adjust themselves after an edit, and the update hook is called.
        if (wrapper.getElement() instanceof InteractiveElement) {
            ((InteractiveElement) wrapper.getElement()).adjustElement(null);
            onElementUpdated(wrapper.getElement());
        }
        requestFocus();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void stopEditing() {
        // Ends the inline edit by executing a StopEditingCommand and refreshing the main frame's
        // actions. Without an open editor, editor info or pending element it does nothing.
        if (isReadOnly() && inlineEditorInfo != null) {
            if (pendingElement != null) {
                getEditor().beforeStopEditing();
                StopEditingCommand control = new StopEditingCommand(this, pendingElement, inlineEditorInfo, getEditor());
                commandManager.execute(control);
                MainApp.mainFrame.updateActions();
                inlineEditorInfo = null;
                pendingElement = null;
            }
        }
    }

    public void cancelEditing() {
        // Like stopEditing, but executes a CancelEditingCommand after letting the editor prepare
        // for cancellation.
        if (isReadOnly() && inlineEditorInfo != null) {
            if (pendingElement != null) {
                getEditor().beforeCancelEditing();
                CancelEditingCommand control = new CancelEditingCommand(this, pendingElement, inlineEditorInfo, getEditor());
                commandManager.execute(control);
                MainApp.mainFrame.updateActions();
                inlineEditorInfo = null;
                pendingElement = null;
            }
        }
    }

    public void startEditing(ElementWrapper wrapper, InlineEditorInfo info) {
        // Both values are stored before the command runs, since stopEditing and cancelEditing
        // later act only while both are set.
        pendingElement = wrapper;
        inlineEditorInfo = info;
        StartEditingCommand command = new StartEditingCommand(PlotArea.this, pendingElement, inlineEditorInfo);
        commandManager.execute(command);
        MainApp.mainFrame.updateActions();
    }

    private BaseElement findTopElementAt(ContainerElement container, int x, int y) {
        // Returns the smallest element under a model point that has an inline editor at that
        // point, searching nested containers as well. A member of area 5000 and a nested member of
        // area 200 both under the point give the nested one. Areas are compared as longs, and on a
        // tie the first one found is kept.
        BaseElement topElement = null;
        long minArea = Long.MAX_VALUE;
        Rectangle2D.Double rect;
        for (BaseElement elt : container.getEmbeddedElements()) {
            rect = new Rectangle2D.Double(elt.getX(), elt.getY(),
                    elt.getWidth(), elt.getHeight());
            if (rect.contains(x, y)) {
                if (null != elt.getInlineEditorInfo((int) (x - elt.getX()), (int) (y - elt.getY()))) {
                    long area = (long) (elt.getWidth() * elt.getHeight());
                    if (area < minArea) {
                        minArea = area;
                        topElement = elt;
                    }
                }
                // Containers are searched whether or not they have an editor themselves, so an
                // editable child can win inside a container that has none.
                if (elt instanceof ContainerElement) {
                    BaseElement subTopElement = findTopElementAt((ContainerElement) elt, x, y);
                    if (subTopElement != null) {
                        long area = (long) (subTopElement.getWidth() * subTopElement.getHeight());
                        if (area < minArea) {
                            minArea = area;
                            topElement = subTopElement;
                        }
                    }
                }
            }
        }
        return topElement;
    }

    private BaseElement findImageKeyElementAt(ContainerElement container, int x, int y, String[] keyToSet) {
        // Returns the first image element in the container tree whose image key at the point is
        // not null, searching nested containers before checking the element itself. The point is
        // in plot coordinates, and each child is tested against its own bounds. The key goes into
        // keyToSet[0] only when the array is given and the key is not empty.
        Rectangle2D.Double rect;
        for (BaseElement element : container.getEmbeddedElements()) {
            if (element instanceof ContainerElement) {
                BaseElement ret = findImageKeyElementAt((ContainerElement) element, x, y, keyToSet);
                if (ret != null) {
                    return ret;
                }
            }
            if (!(element instanceof ImageElement)) {
                continue;
            }
            ImageElement tmp = (ImageElement) element;
            rect = new Rectangle2D.Double(element.getX(), element.getY(),
                    element.getWidth(), element.getHeight());
            if (rect.contains(x, y)) {
                String key = tmp.getImageKeyAtLocation((int) (x - element.getX()), (int) (y - element.getY()));
                if (key != null) {
                    if (keyToSet != null && key.length() > 0) {
                        keyToSet[0] = key;
                    }
                    return element;
                }
            }
        }
        return null;
    }

    public void autoAdjustZOrder() {
        // Restacks the selection when it overlaps another element fully. First each selected
        // wrapper lying wholly inside an element above it is mapped to that element, and the
        // selection is moved up. Only when no such case exists are elements lying wholly inside a
        // selected wrapper and below it searched, and the selection moved down. A selected button
        // at z 1 inside a panel at z 3 maps the button to the panel and goes through
        // MoveUpCommand.
        if (!Boolean.parseBoolean(Settings.getProperties().getProperty(Settings.AUTO_ADJUST_Z))) {
            return;
        }
        ElementWrapper current = getCurrentElement();
        // An embedded current element is left alone; restacking applies to top-level elements
        // only.
        if (current != null && current.getElement().isEmbeddedElement()) {
            return;
        }
        // for each selected element, find the highest element above it that contains it
        Map<ElementWrapper, ElementWrapper> groups = new HashMap<ElementWrapper, ElementWrapper>();
        for (ElementWrapper wrapper : getElementWrappers()) {
            if (getSelectedWrappers().contains(wrapper)) {
                continue;
            }
            for (ElementWrapper group : getSelectedWrappers()) {
                if (wrapper.getBounds().contains(group.getBounds())) {
                    // A wrapper counts as above the selected one when its layer is higher, or when
                    // the layers are equal and it comes later in getElementWrappers().
                    if (wrapper.getZ() > group.getZ() || (wrapper.getZ() == group.getZ() && getElementWrappers().indexOf(wrapper) > getElementWrappers().indexOf(group))) {
                        ElementWrapper currentMax = groups.get(group);
                        // For each selected wrapper, the containing element with the highest z is
                        // kept; with equal z values the first one found stays.
                        if (currentMax == null || currentMax.getZ() < wrapper.getZ()) {
                            groups.put(group, wrapper);
                        }
                    }
                }
            }
        }
        if (groups.size() > 0) {
            // When createIfChanged returns null, the fallback moves every mapped selected wrapper
            // to the top layer through MoveLayerToTop.
            UndoableCommand command = MoveUpCommand.createIfChanged(groups);
            if (command == null) {
                List<ElementWrapper> inGroups = new ArrayList<ElementWrapper>();
                inGroups.addAll(groups.keySet());
                command = new MoveLayerToTop().createCommand(getElementWrappers(), inGroups, null, null);
            }
            if (command != null) {
                commandManager.execute(command);
            }
            return;
        }
        // otherwise, for each selected element, find the lowest element below it that it contains
        for (ElementWrapper wrapper : getElementWrappers()) {
            if (getSelectedWrappers().contains(wrapper)) {
                continue;
            }
            for (ElementWrapper group : getSelectedWrappers()) {
                if (group.getBounds().contains(wrapper.getBounds())) {
                    // Mirror of the upward test: a contained element is below when its layer is
                    // lower, or when the layers are equal and it comes earlier in
                    // getElementWrappers().
                    if (wrapper.getZ() < group.getZ() || (wrapper.getZ() == group.getZ() && getElementWrappers().indexOf(wrapper) < getElementWrappers().indexOf(group))) {
                        // The map is still empty here, since the upward pass returned whenever it
                        // found something.
                        ElementWrapper currentMin = groups.get(group);
                        if (currentMin == null || currentMin.getZ() > wrapper.getZ()) {
                            groups.put(group, wrapper);
                        }
                    }
                }
            }
        }
        if (groups.size() > 0) {
            UndoableCommand command = LayerAdjustDown.createIfChanged(groups);
            if (command == null) {
                List<ElementWrapper> inGroups = new ArrayList<ElementWrapper>();
                inGroups.addAll(groups.keySet());
                command = new MoveToBottomCommand().createCommand(getElementWrappers(), inGroups, null, null);
            }
            if (command != null) {
                commandManager.execute(command);
            }
        }
    }
   /**
    * Model position where a move drag started, snapped to the grid with auto snap;
    * shift-constrained dragging compares the current pointer position against it.
    */
   private int dragStartX;
   private int dragStartY;
   /**
    * Selection bounds in model units when a resize began. resizeSelection scales from this fixed
    * rectangle on every drag event, not from the previous event's result.
    */
   private Rectangle resizeBounds;
   /**
    * anchorX and anchorY are 1 when the origin moves with the dragged edge, that is when a left or
    * top edge is grabbed, and 0 when the origin stays.
    */
   private int anchorX;
   private int anchorY;
   /**
    * Model position at which the last drag step was applied on each axis. A step blocked by a
    * limit leaves it unchanged, so the blocked travel is kept for later events.
    */
   private int lastDragX;
   private int lastDragY;

   private void handleMousePressed(MouseEvent event) {
      // Classifies a press against the selection and starts a move or a resize. The selection is
      // converted to device pixels and given a 3-pixel band on each side. The inner area starts a
      // move, the bands start a resize from the matching edge or corner, and anything else does
      // nothing.
      int scaledX = (int)(event.getX() / this.currentZoom);
      int scaledY = (int)(event.getY() / this.currentZoom);
      Rectangle selectionBounds = this.getVisibleBounds();
      selectionBounds.x = (int)(selectionBounds.x * this.currentZoom);
      selectionBounds.y = (int)(selectionBounds.y * this.currentZoom);
      selectionBounds.width = (int)(selectionBounds.width * this.currentZoom);
      selectionBounds.height = (int)(selectionBounds.height * this.currentZoom);
      Rectangle innerBounds = selectionBounds;
      // A selection 6 pixels or smaller on either side keeps its full area as the inner rectangle,
      // so it can still be moved and its resize bands lie wholly outside it.
      if (selectionBounds.width > 6 && selectionBounds.height > 6) {
         innerBounds = new Rectangle(selectionBounds.x + 3, selectionBounds.y + 3, selectionBounds.width - 6, selectionBounds.height - 6);
      }

      Rectangle outerBounds = new Rectangle(selectionBounds.x - 3, selectionBounds.y - 3, selectionBounds.width + 6, selectionBounds.height + 6);
      int dragRegion = this.getRegion(outerBounds, innerBounds, event.getPoint());
      // A move starts only when every selected element is resizable.
      if (dragRegion == 1) {
         if (this.allResizable()) {
            this.controlMode = true;
            this.dragStartX = scaledX;
            this.dragStartY = scaledY;
            if (this.isAutoSnap()) {
               // Integer division snaps the start down to the grid: 37 with a grid of 16 becomes
               // 32.
               this.dragStartX = this.dragStartX / this.getMinElementSize() * this.getMinElementSize();
               this.dragStartY = this.dragStartY / this.getMinElementSize() * this.getMinElementSize();
            }
            this.lastDragX = this.dragStartX;
            this.lastDragY = this.dragStartY;
         }
      } else if (dragRegion != -1 && dragRegion != 0) {
         // Direction and anchor factors for the grabbed handle
         switch(dragRegion) {
         case 2:
            this.resizeDirX = 0;
            this.resizeDirY = -1;
            this.anchorX = 0;
            this.anchorY = 1;
            break;
         case 3:
            this.resizeDirX = -1;
            this.resizeDirY = 0;
            this.anchorX = 1;
            this.anchorY = 0;
            break;
         case 4:
            this.resizeDirX = 0;
            this.resizeDirY = 1;
            this.anchorX = 0;
            this.anchorY = 0;
            break;
         case 5:
            this.resizeDirX = 1;
            this.resizeDirY = 0;
            this.anchorX = 0;
            this.anchorY = 0;
            break;
         case 6:
            this.resizeDirX = -1;
            this.resizeDirY = -1;
            this.anchorX = 1;
            this.anchorY = 1;
            break;
         case 7:
            this.resizeDirX = 1;
            this.resizeDirY = -1;
            this.anchorX = 0;
            this.anchorY = 1;
            break;
         case 8:
            this.resizeDirX = -1;
            this.resizeDirY = 1;
            this.anchorX = 1;
            this.anchorY = 0;
            break;
         case 9:
            this.resizeDirX = 1;
            this.resizeDirY = 1;
            this.anchorX = 0;
            this.anchorY = 0;
            break;
         default:
            break;
         }

         // Both moves and resizes are measured from the press point in model units; resizeBounds
         // is taken now so every later drag event scales from the same rectangle.
         this.resizing = true;
         this.resizeStartX = scaledX;
         this.resizeStartY = scaledY;
         this.resizeBounds = this.getVisibleBounds();
      }
   }

   private Rectangle getEmbeddedBounds(ContainerElement container) {
      // Returns the union of the container's client rectangle with those of all its descendants,
      // recursing into nested containers, so a child outside its container's client area still
      // passes the hit test in selectElementAt.
      Rectangle rect = ((BaseElement)container).getClientRect();
      rect = new Rectangle(rect);

      for(BaseElement element : container.getEmbeddedElements()) {
         Rectangle rc = new Rectangle();
         Rectangle r = element instanceof ContainerElement ? this.getEmbeddedBounds((ContainerElement)element) : element.getClientRect();
         // Rectangle2D.union writes into its third argument, which then becomes the running union.
         Rectangle2D.union(rect, r, rc);
         rect = rc;
      }

      return rect;
   }

   private boolean selectElementAt(MouseEvent e, ContainerElement container) {
      // On macOS META_DOWN_MASK (the Command key) adds to the selection. Elsewhere Ctrl does.
      boolean addMode = PatchUtil.isRunningOnMac() ? (e.getModifiersEx() & InputEvent.META_DOWN_MASK) == InputEvent.META_DOWN_MASK : e.isControlDown();
      // Shift toggles, and the add key, Command on macOS and Ctrl elsewhere, has the same effect
      // in this method.
      boolean toggleMode = e.isShiftDown();
      List<ElementWrapper> prevSelection = new ArrayList<ElementWrapper>();
      prevSelection.addAll(this.getSelectedWrappers());
      List<BaseElement> embedded = container.getEmbeddedElements();
      // A copy is sorted so the container's own list keeps its order; children are visited in the
      // reverse of the comparator's order, and the first match wins.
      List<BaseElement> elements = new ArrayList<BaseElement>(embedded);
      BaseElement.ElementComparator comp = new BaseElement.ElementComparator(embedded);
      Collections.sort(elements, comp);
      Collections.reverse(elements);
      List<BaseElement> matches = new ArrayList<BaseElement>();
      Rectangle parentBounds = this.getEmbeddedBounds(container);

      for(BaseElement element : elements) {
         Rectangle2D bounds = new Rectangle();
         // Each child's actual bounds are clipped to the container tree's bounds before the hit
         // test, which uses the event point divided by the zoom.
         Rectangle2D.intersect(parentBounds, element.getActualBounds(), bounds);
         if (!element.isExcluded() && !element.isHiddenByContainer()
               && bounds.getBounds().contains(e.getX() / this.currentZoom, e.getY() / this.currentZoom)) {
            matches.add(element);
         }
      }

      if (matches.size() > 0) {
         BaseElement element = matches.get(0);
         // A hit container is searched first, so the deepest child under the point wins; only if
         // nothing inside it is hit is the container's child itself selected.
         if (element instanceof ContainerElement && this.selectElementAt(e, (ContainerElement)element)) {
            return true;
         }

         // A plain click replaces the selection with this child. With Shift or the add key, a
         // top-level wrapper with the same id is deselected; otherwise the child is added as an
         // embedded selection.
         if (!addMode && !toggleMode) {
            this.clearSelection();
            this.selectEmbeddedElement(element);
         } else {
            ElementWrapper wrapper = this.findWrapperById(element);
            if (wrapper != null) {
               this.deselectElement(wrapper);
            } else {
               this.selectEmbeddedElement(element);
            }
         }

         List<ElementWrapper> currentSelection = new ArrayList<ElementWrapper>();
         currentSelection.addAll(this.getSelectedWrappers());
         // The selection change is recorded as an undoable SelectCommand only when the list really
         // changed.
         if (!currentSelection.equals(prevSelection)) {
            SelectCommand command = new SelectCommand(this, prevSelection, currentSelection);
            this.commandManager.execute(command);
         }

         this.lastActionMillis = System.currentTimeMillis();
         return true;
      }

      // Nothing was hit, so the embedded mark is dropped and the caller carries on with its own
      // selection logic.
      this.embeddedSelection = null;
      return false;
   }

   private void handleMouseReleased(MouseEvent e) {
      // Shared selection logic for single clicks and for the first drag after a press outside the
      // selection. Unlocked wrappers are tried topmost first, each with a hit box grown by 3
      // device pixels, and the first hit decides. A plain event selects it, keeping the rest of
      // the selection when it is already selected so a multi-selection can be dragged. With Shift
      // or the add key, a press event is skipped and a click toggles the wrapper.
      boolean addMode = PatchUtil.isRunningOnMac() ? (e.getModifiersEx() & InputEvent.META_DOWN_MASK) == InputEvent.META_DOWN_MASK : e.isControlDown();
      boolean toggleMode = e.isShiftDown();
      boolean elementSelected = false;
      ElementWrapper current = this.getCurrentElement();
      List<ElementWrapper> prevSelection = new ArrayList<ElementWrapper>();
      prevSelection.addAll(this.getSelectedWrappers());
      boolean containerSelected = false;
      // When the selection holds an embedded wrapper, a click on any container drills into it, not
      // only a click on a selected one.
      if (prevSelection.size() > 0) {
         containerSelected = prevSelection.get(0).isEmbedded();
      }

      List<ElementWrapper> wrappers = new ArrayList<ElementWrapper>();
      wrappers.addAll(this.getElementWrappers());
      ElementWrapper.ZOrderComparator comp = new ElementWrapper.ZOrderComparator(wrappers);
      Collections.sort(wrappers, comp);
      Collections.reverse(wrappers);

      for(ElementWrapper wrapper : wrappers) {
         if (wrapper.getElement().isLocked()) {
            continue;
         }

         // The bounds are scaled by the zoom to match the event point, which is in view pixels.
         Rectangle bounds = wrapper.scaledBounds(this.currentZoom);
         Rectangle outerRect = new Rectangle(bounds.x - 3, bounds.y - 3, bounds.width + 6, bounds.height + 6);
         if (!outerRect.contains(e.getPoint())) {
            continue;
         }

         // A single click on a selected container, or on any container while an embedded element
         // is selected, drills into its children.
         if ((containerSelected || wrapper.isSelected()) && wrapper.getElement() instanceof ContainerElement
               && e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 1 && !this.selectedOnPress
               && this.selectElementAt(e, (ContainerElement)wrapper.getElement())) {
            return;
         }

         // Reset on every hit, so only a hit handled by the plain branch below can set it again.
         this.selectedOnPress = false;
         if (!addMode && !toggleMode) {
            // Clicking an element already in the selection keeps the others selected, which lets a
            // multi-selection be dragged by any of its members.
            if (!wrapper.isSelected()) {
               this.clearSelection();
            }

            if (wrapper.isEmbedded()) {
               this.selectEmbeddedElement(wrapper.getElement());
            } else {
               this.selectElement(wrapper);
            }

            // The flag is set only on a press, and only when the embedded
            // selection's container chain up to this element has no resized member.
            this.selectedOnPress = e.getID() == MouseEvent.MOUSE_PRESSED && (this.embeddedSelection == null || !this.isAncestorResized(this.embeddedSelection.getElement(), wrapper.getElement()));
            elementSelected = true;
            break;
         }

         // With a modifier held, a press event is skipped and the toggle waits for the click that
         // follows.
         if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            continue;
         }

         if (wrapper.isSelected()) {
            this.deselectElement(wrapper);
         } else {
            if (wrapper.isEmbedded()) {
               this.selectEmbeddedElement(wrapper.getElement());
            } else {
               this.selectElement(wrapper);
            }

            elementSelected = true;
         }
         break;
      }

      // A plain event on empty space clears the selection, unless it falls within 3 model units of
      // the current selection bounds, where the resize handles are.
      if (!addMode && !toggleMode && !elementSelected) {
         int scaledX = (int)(e.getX() / this.currentZoom);
         int scaledY = (int)(e.getY() / this.currentZoom);
         Rectangle selectionBounds = this.getVisibleBounds();
         Rectangle outerBounds = new Rectangle(selectionBounds.x - 3, selectionBounds.y - 3, selectionBounds.width + 6, selectionBounds.height + 6);
         if (!outerBounds.contains(new Point(scaledX, scaledY))) {
            this.clearSelection();
            this.selectedOnPress = e.getID() == MouseEvent.MOUSE_PRESSED;
         }
      }

      List<ElementWrapper> currentSelection = new ArrayList<ElementWrapper>();
      currentSelection.addAll(this.getSelectedWrappers());
      if (!currentSelection.equals(prevSelection)) {
         SelectCommand command = new SelectCommand(this, prevSelection, currentSelection);
         this.commandManager.execute(command);
      } else if (this.getCurrentElement() != current) {
         // Making a different wrapper current within the same selection is not recorded as a
         // command, but the other panels still need refreshing.
         this.handleEvent(new RefreshEvent());
      }

      // The event time is recorded so paintChildren waits 300 ms before showing guides.
      this.lastActionMillis = System.currentTimeMillis();
      this.embeddedSelection = null;
      this.dragging = false;
   }

   private boolean isAncestorResized(BaseElement element, BaseElement container) {
      // Walks up the container chain from element to the given container. On reaching the direct
      // child of that container, the result is true if that child's rectangle differs from the
      // container's rectangle. A null element, or a container that is not a ContainerElement,
      // gives false.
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
      // Finds the tip of the inline editor under a model point, trying group members before the
      // element itself so a member's tip wins over the group's. The point passed to each element
      // is made relative to its own origin.
      java.awt.geom.Rectangle2D.Double elementBounds = new java.awt.geom.Rectangle2D.Double(element.getX(), element.getY(), element.getWidth(), element.getHeight());
      if (elementBounds.contains(p)) {
         if (element instanceof Group) {
            for(BaseElement member : ((Group)element).getMembers()) {
               String inlineEditorTip = this.findInlineEditorTip(member, p);
               if (inlineEditorTip != null) {
                  return inlineEditorTip;
               }
            }
         }

         InlineEditorInfo inlineEditorInfo = element.getInlineEditorInfo((int)((double)p.x - element.getX()), (int)((double)p.y - element.getY()));
         if (inlineEditorInfo != null) {
            return inlineEditorInfo.getEditorTip();
         }
      }

      return null;
   }
    
    /**
     * Update cursor and tooltip when mouse moves over the plot area.
     */
    @Override
    public void mouseMoved(MouseEvent ev) {

        // While an inline editor is open the cursor and tooltip are cleared so they do not
        // interfere with the editor.
        if (readOnly) {
            setCursor(null);
            setToolTipText(null);
            return;
        }
        
        // Take keyboard focus while the window has a focus owner
        if (SwingUtilities.getWindowAncestor(this).getFocusOwner() != null) {
            requestFocus();
        }

        ElementWrapper current = getCurrentElement();
        if (current != null) {
            BaseElement element = current.getElement();

            // Control point bounds are relative to the element. They are scaled, then offset by
            // the element's zoomed position less half the point size plus one. mousePressed uses
            // the same formula, so hover and press agree on what counts as a hit.
            for (ControlPoint cp : element.getControlPoints()) {
                Rectangle bounds = cp.getBounds();

                double cx = element.getX() * currentZoom - Math.floor(bounds.width / 2) + 1.0;
                double cy = element.getY() * currentZoom - Math.floor(bounds.height / 2) + 1.0;
                bounds.x = (int) (bounds.x * currentZoom);
                bounds.y = (int) (bounds.y * currentZoom);
                bounds.x = (int) (bounds.x + cx);
                bounds.y = (int) (bounds.y + cy);
                if (bounds.contains(ev.getPoint())) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                    return;
                }
            }
        }

        // 事件坐标除以缩放比例得到模型坐标
        int modelX = (int) (ev.getX() / currentZoom);
        int modelY = (int) (ev.getY() / currentZoom);

        // The default cursor is set first; the region branches below override it.
        updateCursor();

        // The tooltip is assembled as HTML: an inline editor tip if any, then a text for the
        // region under the cursor, then the context menu hint.
        boolean showTip = false;
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");

        // Hovering over any element shows the tip; the first inline editor tip found is added
        for (ElementWrapper w : getElementWrappers()) {
            if (w.getBounds().contains(ev.getPoint())) {
                showTip = true;
            }
            // The model point is used to look up inline editor tips, and the first element that
            // gives one ends the search.
            String desc = findInlineEditorTip(w.getElement(), new Point(modelX, modelY));
            if (desc != null) {
                sb.append(desc);
                sb.append("<br>");
                break;
            }
        }

        // Calculate invisible border area for resize handles
        Rectangle bounds = getVisibleBounds();
        // Compound assignment multiplies and truncates each field to int, turning the selection
        // into device pixels for the region test.
        bounds.x *= currentZoom;
        bounds.y *= currentZoom;
        bounds.width *= currentZoom;
        bounds.height *= currentZoom;
        Rectangle innerBounds = bounds;
        if (bounds.width > 6 && bounds.height > 6) {
            innerBounds = new Rectangle(
                    bounds.x + 3,
                    bounds.y + 3,
                    bounds.width - 6,
                    bounds.height - 6);
        }
        Rectangle outerBounds = new Rectangle(
                bounds.x - 3,
                bounds.y - 3,
                bounds.width + 6,
                bounds.height + 6);
        
        // When the selection contains an element that is not resizable, no band offers a resize,
        // and only the inner area shows the no-move cursor.
        if (allResizable()) {
            // Region codes: 1 = move, 2..5 = borders, 6..9 = corners
            int region = getRegion(outerBounds, innerBounds, ev.getPoint());
            switch (region) {
            case 1:
                if (allResizable()) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                    sb.append(resourceBundle.getString("plotarea.tooltip.move"));
                } else {
                    setCursor(GlobalEnv.getCursor("nomove.gif", 
                            new Point(15, 15)));
                    sb.append(resourceBundle.getString("plotarea.tooltip.nomove"));
                }
                showTip = true;
                break;
            case 2:
                setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.resize.border"));
                showTip = true;
                break;
            case 3:
                setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.resize.border"));
                showTip = true;
                break;
            case 4:
                setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.resize.border"));
                showTip = true;
                break;
            case 5:
                setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.resize.border"));
                showTip = true;
                break;
            case 6:
                setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.resize.corner"));
                showTip = true;
                break;
            case 7:
                setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.resize.corner"));
                showTip = true;
                break;
            case 8:
                setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.resize.corner"));
                showTip = true;
                break;
            case 9:
                setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.resize.corner"));
                showTip = true;
                break;
            // Outside the selection, the select hint is added only if the pointer is over some
            // element; the macOS text names that platform's modifier key.
            default:
                if (showTip) {
                    if (PatchUtil.isRunningOnMac()) {
                        sb.append(resourceBundle.getString("plotarea.tooltip.select.mac"));
                    } else {
                        sb.append(resourceBundle.getString("plotarea.tooltip.select"));
                    }
                }
            }
        } else if (innerBounds.contains(ev.getPoint())) {
            if (allResizable()) {
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.move"));
            } else {
                setCursor(GlobalEnv.getCursor("nomove.gif", 
                        new Point(15, 15)));
                sb.append(resourceBundle.getString("plotarea.tooltip.nomove"));
            }
            showTip = true;
        } else {
            showTip = false;
        }

        sb.append("<br>");
        sb.append(resourceBundle.getString("plotarea.tooltip.context.menu"));
        sb.append("</html>");
        
        // The tooltip is shown only when tips are enabled in the main frame and the current
        // element is not embedded; setting null removes it.
        if (MainApp.mainFrame.isTooltipEnabled() 
                && showTip && (getCurrentElement() == null 
                || !getCurrentElement().getElement().isEmbeddedElement())) {
            setToolTipText(sb.toString());
        } else {
            setToolTipText(null);
        }
    }
    
    @Override
    public void mouseClicked(MouseEvent ev) {
        
        // Editing interactive element according to element behavior
        if (!readOnly && getCurrentElement() != null
                && getCurrentElement().getElement() 
                instanceof InteractiveElement) {
            // An interactive current element receives a plain left click first, so it can change
            // its own state before the selection logic runs.
            if (ev.getClickCount() == 1 
                    && ev.getButton() == MouseEvent.BUTTON1) {
                ((InteractiveElement) getCurrentElement().getElement())
                        .onMouseClicked(ev);
                onElementUpdated(getCurrentElement().getElement());
            }
        }
        
        // On macOS, a click with any button other than the left one inside the selection skips the
        // selection logic, so a right click there opens the menu on the existing selection.
        // Elsewhere every single click goes through the selection logic.
        if (ev.getClickCount() == 1 && 
                (!PatchUtil.isRunningOnMac() 
                || ev.getButton() == MouseEvent.BUTTON1 
                || !getVisibleBounds().contains(ev.getPoint()))) {
            handleMouseReleased(ev);
        }
        boolean ctrlDown;
        // On macOS a Ctrl-click opens the context menu, as the platform does for a right click.
        if (PatchUtil.isRunningOnMac()) {
            ctrlDown = ev.isControlDown();
        } else {
            ctrlDown = false;
        }
        // The context menu is built fresh on each right click, in groups separated by separators:
        // undo and redo, inline editors, note, quick defines, customisation, clipboard, delete,
        // extract, then the fixed selection and page entries.
        if (ev.getClickCount() == 1 && 
                (ev.getButton() == MouseEvent.BUTTON3 || ctrlDown)) {
            JPopupMenu menu = new JPopupMenu();
            
            // Undo/Redo are always first
            boolean sep = false;
            // The undo and redo entries take the description of the command they would reverse or
            // replay.
            if (commandManager.canUndo()) {
                undoAction.setName(commandManager.getUndoDescription());
                menu.add(undoAction);
                sep = true;
            }
            if (commandManager.canRedo()) {
                redoAction.setName(commandManager.getRedoDescription());
                menu.add(redoAction);
                sep = true;
            }
            if (sep) { menu.addSeparator(); }
            
            // Next are the inline editor items
            sep = false;
            if (getCurrentElement() != null) {
                // Offered only when the element has an inline editor at the clicked offset from
                // its origin.
                InlineEditorInfo iei = getCurrentElement().getElement()
                        .getInlineEditorInfo(
                            ev.getX() - getCurrentElement().getX(),
                            ev.getY() - getCurrentElement().getY());
                if (iei != null) {
                    JMenuItem editMenuItem = new JMenuItem(
                            iei.getEditorDescription());
                    editMenuItem.setIcon(GlobalEnv.getImageIcon("edit.png"));
                    editMenuItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent ev) {
                            startEditing(getCurrentElement(), iei);
                        }
                    });
                    menu.add(editMenuItem);
                    sep = true;
                }
            }

            if (sep) { menu.addSeparator(); }
            
            if (getCurrentElement() != null) {
                // The resource text holds the placeholder __elem__, which is replaced by the
                // element's id prefix.
                JMenuItem noteMenuItem = new JMenuItem(resourceBundle.getString("context.menu.note").replaceFirst("__elem__", getCurrentElement().getElement().getIdPrefix()));
                noteMenuItem.setIcon(GlobalEnv.getImageIcon("note.png"));
                noteMenuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        UndoableCommand command = new NoteEditCommand()
                                .createCommand(getElementWrappers(), getSelectedWrappers(), 
                                        getCurrentElement(), null);
                        if (command != null) {
                            commandManager.execute(command);
                        }
                    }
                });
                menu.add(noteMenuItem);
                sep = true;
            }
            if (sep) { menu.addSeparator(); }
            sep = false;
            
            // Quick define entries
            List<QuickDefineBase> quickDefineElements = 
                    MainApp.mainFrame.getBehaviorPanel().getQuickDefines();
            // The main frame shows its tool window before each entry executes.
            if (quickDefineElements.size() > 0) {
                sep = true;
                for (final QuickDefineBase entry : quickDefineElements) {
                    JMenuItem item = new JMenuItem(entry.getTitle());
                    item.setIcon(entry.getIcon());
                    item.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent ev) {
                            MainApp.mainFrame.showBehaviorWindow();
                            entry.execute();
                        }
                    });
                    menu.add(item);
                }
            }
            
            if (sep) { menu.addSeparator(); }
            sep = false;
            
            // Adding to the customisation list is offered only for top-level elements.
            if (getCurrentElement() != null 
                    && !getCurrentElement().getElement().isEmbeddedElement()) {
                
                JMenuItem importMenuItem = new JMenuItem(
                        resourceBundle.getString("context.menu.add.to.customization"));
                importMenuItem.setIcon(GlobalEnv.getImageIcon("elem_add.png"));
                importMenuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        FceManager.getInstance().addFromSelection();
                    }
                });
                menu.add(importMenuItem);
                sep = true;
            }

            if (sep) { menu.addSeparator(); }
            sep = false;

            if (getCurrentElement() != null) {
                menu.add(cutAction);
                menu.add(copyAction);
                sep = true;
            }
            
            if (ElementClipboard.getInstance().hasContent()) {
                menu.add(pasteAction);
                // The paste-here command is created when the menu opens, with the click position
                // in view pixels. It is executed later only if the item is chosen, and the same
                // command object runs each time.
                final UndoableCommand command = 
                        new PasteHereCommand(this, getElementWrappers(), 
                                getSelectedWrappers(), getCurrentElement(), 
                                ev.getX(), ev.getY());
                JMenuItem commandMenuItem = new JMenuItem(command.getDescription());
                commandMenuItem.setIcon(GlobalEnv.getImageIcon("paste.png"));
                commandMenuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        commandManager.execute(command);
                    }
                });
                menu.add(commandMenuItem);
                sep = true;
            }
            
            if (sep) { menu.addSeparator(); }
            sep = false;
            
            if (getCurrentElement() != null) {
                menu.add(deleteAction);
                sep = true;
            }
            
            if (sep) { menu.addSeparator(); }
            sep = false;
            
            // Extraction is offered for embedded elements whose container is not a Group.
            if (getCurrentElement() != null 
                    && getCurrentElement().getElement().isEmbeddedElement() 
                    && !(getCurrentElement().getElement().getContainer()
                    instanceof Group)) {
                JMenuItem extractMenuItem = 
                        new JMenuItem(resourceBundle.getString("command.edit.extract"));
                extractMenuItem.setIcon(GlobalEnv.getImageIcon("extract.png"));
                extractMenuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        ExtractEmbeddedCommand command = 
                                new ExtractEmbeddedCommand(
                                        PlotArea.this,
                                        getElementWrappers(),
                                        getSelectedWrappers(), 
                                        getCurrentElement());
                        getCommandQueue().execute(command);
                    }
                });
                menu.add(extractMenuItem);
                sep = true;
            }

            if (sep) { menu.addSeparator(); }
            sep = false;

            // The selection and page entries are always present, even with no current element.
            menu.add(selectNextAction);
            menu.add(selectAllAction);
            menu.add(selectPrevAction);

            menu.addSeparator();

            menu.add(nextPageAction);
            menu.add(prevPageAction);

            menu.show(this, ev.getX(), ev.getY());
        }
        
        // A double left click starts inline editing at the clicked point. On a group, the smallest
        // member with an editor under the point is edited through a temporary wrapper tied to the
        // group wrapper. On any other element, its own editor at the point is used. Nothing starts
        // when there is no editor there.
        if (!readOnly && getCurrentElement() != null
                && ev.getClickCount() == 2
                && ev.getButton() == MouseEvent.BUTTON1) {
            
            // 事件坐标除以缩放比例得到模型坐标
            int modelX = (int) (ev.getX() / currentZoom);
            int modelY = (int) (ev.getY() / currentZoom);

            // parentWrapper is set to the group wrapper even when no child is found at the
            // point.
            if (getCurrentElement().getElement() instanceof Group) {
                // Support editing of embedded elements
                parentWrapper = getCurrentElement();

                Group group = (Group) getCurrentElement().getElement();
                BaseElement element = findTopElementAt(group,
                        modelX, modelY);
                
                if (element != null) {
                    // Use MODEL coordinates for InlineEditorInfo
                    InlineEditorInfo iei =
                            element.getInlineEditorInfo(
                                    (int) (modelX - element.getX()),
                                    (int) (modelY - element.getY()));
                    if (iei != null) {
                        ElementWrapper wrapper = new ElementWrapper(element, this);
                        // The temporary wrapper is linked to the group wrapper under the client
                        // property "SynchroElement", the same link drop sets up for group members.
                        wrapper.putClientProperty("SynchroElement", getCurrentElement());
                        startEditing(wrapper, iei);
                    }
                }
            } else {

                // A top-level edit clears the parent, so finishEditing auto-sizes the element
                // itself.
                parentWrapper = null;
                
                // The offset is made relative to the current element's position in model units.
                InlineEditorInfo iei =
                        getCurrentElement().getElement().getInlineEditorInfo(
                                modelX - getCurrentElement().getX(),
                                modelY - getCurrentElement().getY());
                if (iei != null) {
                    startEditing(getCurrentElement(), iei);
                }
            }
        }
        
        // 动作指示旗帜
        if (Settings.getBoolean(Settings.ACTION_FLAG_ON_PLOT) 
                && !readOnly && getCurrentElement() != null 
                && ev.getClickCount() == 1
                && ev.getButton() == MouseEvent.BUTTON1) {
        }
    }

    @Override
    public void mouseEntered(MouseEvent ev) {
        
    }

    @Override
    public void mouseExited(MouseEvent ev) {

    }



    /**
     * Wrappers pasted from an element source on press; kept for the duration of the drag and
     * dropped on release.
     */
    private List<ElementWrapper> dragContext;
    /**
     * Control point being dragged. While it is set, drag and release events go to the point
     * instead of moving or selecting.
     */
    private ControlPoint draggedControlPoint;
    /**
     * Shared between mouse dragging and drag-and-drop. True means the category panel was visible
     * and has been hidden, and must be shown again at the end.
     */
    private boolean categoryPanelHidden = false;

    @Override
    public void mousePressed(MouseEvent e) {
        // Every press starts from a clean interaction state with no control point.
        resetInteractionState();
        draggedControlPoint = null;
        ElementWrapper element = getCurrentElement();
        if (null != element) {
            // Control points are tested on the proxy, the copy that follows a drag; a hit takes
            // the press and nothing else happens.
            BaseElement baseElem = element.getProxy();
            // Hit-test the control points in zoomed view coordinates
            for (ControlPoint cp : baseElem.getControlPoints()) {
                Rectangle cpRect = cp.getBounds();
                double elemLeft, elemTop;

                elemLeft = baseElem.getX() * currentZoom - Math.floor(cpRect.width / 2) + 1;
                elemTop = baseElem.getY() * currentZoom - Math.floor(cpRect.height / 2) + 1;

                cpRect.x *= currentZoom;
                cpRect.y *= currentZoom;
                cpRect.x = (int) (cpRect.x + elemLeft);
                cpRect.y = (int) (cpRect.y + elemTop);

                if (cpRect.contains(e.getPoint())) {
                    draggedControlPoint = cp;
                    return;
                }
            }
        }

        // While an element source is held for placement, normal selection and resize detection are
        // skipped.
        if (null == MainApp.mainFrame.elementSource) {
            handleMousePressed(e);
        }

        // Tested in model units with the 3-unit margin, so a press on a handle still counts as
        // inside the selection.
        boolean inbounds = getSelectionBounds(true).contains(e.getX() / currentZoom, e.getY() / currentZoom);
        if (!controlMode && !resizing) {
            // A right press drops any held element source.
            if (e.getButton() == MouseEvent.BUTTON3) {
                if (null != MainApp.mainFrame.elementSource)
                    MainApp.mainFrame.elementSource.cancelAnyElementSourceHolding();
            }

            Rectangle expandedViewBounds = new Rectangle(0, 2, getWidth(), getHeight() + 2);
            if (MainApp.mainFrame.elementSource != null && expandedViewBounds.contains(e.getPoint())) {
                // With a held element source, a press inside the view pastes its elements at the
                // press point and switches straight into resizing from the bottom-right corner, so
                // dragging sets the size of the new elements. Ctrl or copyMode asks for embedding
                // into a container.
                dragContext = pasteElementsFromSource(MainApp.mainFrame.elementSource, e.getPoint(),
                                copyMode || e.isControlDown());
                resizing = true;

                resizeBounds = getVisibleBounds();

                // The resize starts from the pasted selection's bottom-right corner in model
                // units, with the origin fixed.
                resizeStartX = resizeBounds.x + resizeBounds.width;
                resizeStartY = resizeBounds.y + resizeBounds.height;
                resizeDirX = 1;
                resizeDirY = 1;
                anchorX = 0;
                anchorY = 0;

                // Move the cursor to the bottom-right corner of the pasted elements
                try {
                    // Robot moves the pointer onto that corner so the drag resizes from where the
                    // pointer now is; when Robot cannot be created, the pointer stays where it
                    // was.
                    Robot robot = new Robot();
                    Point cursorp = new Point((int) ((resizeBounds.x + resizeBounds.width) * currentZoom),
                            (int) ((resizeBounds.y + resizeBounds.height) * currentZoom));
                    SwingUtilities.convertPointToScreen(cursorp, this);
                    robot.mouseMove(cursorp.x, cursorp.y);
                } catch (final AWTException e1) {
                }
            } else if (!inbounds || e.isShiftDown() || e.isControlDown()) {
                // Band selection starts for presses outside the selection or with Shift or Ctrl
                // held; the band corners are in model units.
                isBandSelecting = true;
                bandStartX = (int) (e.getX() / currentZoom);
                bandStartY = (int) (e.getY() / currentZoom);
                bandEndX = bandStartX;
                bandEndY = bandStartY;
            }
        } else {
            if (null != MainApp.mainFrame.elementSource) {
                MainApp.mainFrame.elementSource.cancelAnyElementSourceHolding();
            }
        }

        // A press outside the selection without modifiers makes the first drag event reselect
        // under the pointer.
        dragging = !inbounds && !e.isShiftDown() && !e.isControlDown();
        repaint();
    }

    private ContainerElement findEmbeddingContainer(Group group, BaseElement[] last) {
        // Climbs through nested groups to the first container that is not a group and returns it.
        // last[0] receives the outermost group on the way, the one directly inside that container.
        // A group that is not embedded gives null.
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
        // A control point drag ends on the proxy and is recorded only if the points changed. The
        // early return skips all other release handling, and the point is cleared on the next
        // press.
        if (null != draggedControlPoint) {
            ElementWrapper element = getCurrentElement();
            if (null != element) {
                element.getProxy().stopDraggingControlPoint(draggedControlPoint);

                if (element.isControlPointsChanged()) {
                    EditControlPointCommand cmd = new EditControlPointCommand(element);
                    commandManager.execute(cmd);
                }

                return;
            }

            draggedControlPoint = null;
        }

        // Copy mode lasts only for one press-release cycle.
        copyMode = false;

        // Focus is requested so keyboard moves work after a mouse action; requestFocus does
        // nothing while read only.
        requestFocus();

        // A category panel hidden by the drag is shown again on release.
        if (categoryPanelHidden) {
            categoryPanelHidden = false;
            categoryPanel.setVisible(true);
        }

        dragContext = null;

        if (controlMode) {
            controlMode = false;
            // Read before the move is recorded, so the embedding test below uses the state at
            // release time.
            boolean embedMode = getCurrentElement().isEmbedded();
            List<BaseElement> startBounds = new ArrayList<BaseElement>();
            List<BaseElement> endBounds = new ArrayList<BaseElement>();
            BaseElement original, cloned;

            boolean moved = false;
            try {
                // Each wrapper's element and proxy are cloned and compared, and a difference in x
                // or y counts as a move.
                for (ElementWrapper element : getSelectedWrappers()) {
                    original = element.getElement().clone();
                    startBounds.add(original);
                    cloned = element.getProxy().clone();
                    endBounds.add(cloned);

                    if (!moved && (original.getX() != cloned.getX() || original.getY() != cloned.getY())) {
                        moved = true;
                    }
                }
            } catch (CloneNotSupportedException e1) {
                log.error(e1.getMessage(), e1);
            }

            if (moved) {
                MoveCommand cmd = new MoveCommand(getSelectedWrappers(), startBounds, endBounds);
                commandManager.execute(cmd);

                // Z-order is adjusted only for left-button moves.
                if (e.getButton() == MouseEvent.BUTTON1) {
                    autoAdjustZOrder();
                }
            }

            // A move that ends with the right button or with Ctrl held tries to embed the current
            // element into the topmost unselected container that can take the selection's bounds,
            // or into a nested container found in it.
            if (e.getButton() == MouseEvent.BUTTON3 || e.isControlDown()) {
                ElementWrapper element = getCurrentElement();
                // Embedding is attempted only when the current wrapper was embedded at release
                // start and its element is not an embedded element itself.
                if (element.getElement().isEmbeddedElement() || !embedMode) {
                    ; // do nothing
                } else {
                    Rectangle mouseBounds = getVisibleBounds();
                    // A Group sized to the selection represents the dragged elements when asking
                    // containers whether they can embed them.
                    Group mouseArea = new Group();
                    mouseArea.moveX(mouseBounds.getX());
                    mouseArea.moveY(mouseBounds.getY());
                    mouseArea.changeWidth(mouseBounds.getWidth());
                    mouseArea.changeHeight(mouseBounds.getHeight());

                    List<ElementWrapper> wrappers = new ArrayList<ElementWrapper>();
                    wrappers.addAll(getElementWrappers());
                    Comparator<ElementWrapper> comparator = Collections
                                    .reverseOrder(new ElementWrapper.ZOrderComparator(getElementWrappers()));
                    Collections.sort(wrappers, comparator);
                    for (ElementWrapper wrapper : wrappers) {
                        if (!getSelectedWrappers().contains(wrapper)
                                        && wrapper.getElement() instanceof ContainerElement) {
                            ContainerElement container = (ContainerElement) wrapper.getElement();
                            // Containers lying inside the selection are skipped, so an element is
                            // never embedded into its own descendant.
                            if (container.canEmbedElement(mouseArea, null)) {
                                if (!isInEmbeddedPages(wrapper.getElement())) {
                                    applyEmbedding(element, wrapper);
                                    break;
                                }
                            } else {
                                // The static types, a ContainerElement and a Group, select the
                                // overload taking a ContainerElement and a BaseElement, which
                                // searches nested containers for one that can embed the area.
                                ContainerElement embedding = findEmbeddingContainer(container, mouseArea);
                                if (null != embedding) {
                                    if (!isInEmbeddedPages((BaseElement) embedding)) {
                                        applyEmbedding(element, new ElementWrapper((BaseElement) embedding, this));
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
        } else if (resizing) {
            resizing = false;
            // A finished resize is recorded as one ResizeCommand from the state before the press
            // to the final state.
            recordElementChange();
        } else if (isBandSelecting) {
            isBandSelecting = false;
            Rectangle rect = getBandBounds();
            boolean ctrlDown;

            // On macOS the Ctrl state comes from the global key binder rather than from the event.
            if (PatchUtil.isRunningOnMac())
                ctrlDown = GlobalKeyBinder.getInstance().isKeyDown(GlobalKeyBinder.defaultKey);
            else
                ctrlDown = e.isControlDown();

            boolean shiftDown = e.isShiftDown();

            List<ElementWrapper> startSelected = new ArrayList<ElementWrapper>();
            startSelected.addAll(getSelectedWrappers());

            // Unlocked wrappers lying wholly inside the band are affected. With Ctrl or Shift each
            // one toggles, otherwise each one is added, so the existing selection stays unless
            // selectElement clears it for a different container.
            for (ElementWrapper wrapper : getElementWrappers()) {
                if (!wrapper.getElement().isLocked()) {
                    if (rect.contains(wrapper.getBounds())) {
                        if (ctrlDown || shiftDown) {
                            if (wrapper.isSelected()) {
                                deselectElement(wrapper);
                            } else {
                                selectElement(wrapper);
                            }
                        } else {
                            selectElement(wrapper);
                        }
                    }
                }
            }

            List<ElementWrapper> endSelected = new ArrayList<ElementWrapper>();
            endSelected.addAll(getSelectedWrappers());

            // The band's changes are recorded as a single SelectCommand.
            if (!endSelected.equals(startSelected)) {
                SelectCommand cmd = new SelectCommand(this, startSelected, endSelected);
                commandManager.execute(cmd);
            }
        }

        repaint();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // A dragged control point follows the pointer in model units. The repaint covers the
        // element's bounds grown by 5 units on each side and zoomed, so the point can stray a
        // little outside; elements without bounds repaint the whole area.
        if (draggedControlPoint != null) {
            ElementWrapper elementWrapper = getCurrentElement();
            if (elementWrapper == null) {
                draggedControlPoint = null;
            } else {
                elementWrapper.getProxy().onDraggingControlPoint(draggedControlPoint, (int) (e.getX() / currentZoom), (int) (e.getY() / currentZoom));
                if (elementWrapper.isNoBounds()) {
                    this.repaint();
                } else {
                    Rectangle bounds = elementWrapper.getBounds();
                    bounds.x -= 5;
                    bounds.y -= 5;
                    bounds.width += 10;
                    bounds.height += 10;
                    bounds.x = (int) (bounds.x * currentZoom);
                    bounds.y = (int) (bounds.y * currentZoom);
                    bounds.width = (int) (bounds.width * currentZoom);
                    bounds.height = (int) (bounds.height * currentZoom);
                    this.repaint(bounds);
                }

                return;
            }
        }

        if (dragging) {
            // Release then press handling selects the element under the pointer and, when the
            // pointer lies inside the new selection, starts a move on this same drag.
            if (MainApp.mainFrame.elementSource == null) {
                handleMouseReleased(e);
                handleMousePressed(e);
            }

            // Band selection continues only while no move or resize has started and the pointer is
            // outside the selection or a modifier is held.
            isBandSelecting = !controlMode && !resizing && (!getSelectionBounds(true).contains(e.getX() / currentZoom, e.getY() / currentZoom) || e.isShiftDown() || e.isControlDown());
        }

        // While moving, drags within 300 ms of the last click are ignored, so a quick click does
        // not nudge the selection.
        if (System.currentTimeMillis() - lastClickTime < 300L && controlMode) {
            return;
        }

        // The category panel is hidden once per drag, and categoryPanelHidden records that it was
        // showing.
        if (!categoryPanelHidden) {
            categoryPanelHidden = categoryPanel.isVisible();
            if (categoryPanelHidden) {
                categoryPanel.setVisible(false);
            }
        }

        int mouseX = (int) (e.getX() / currentZoom);
        int mouseY = (int) (e.getY() / currentZoom);

        if (isAutoSnap()) {
            // Integer division snaps the pointer down to the grid, so the selection moves in whole
            // grid steps.
            mouseX = mouseX / getMinElementSize() * getMinElementSize();
            mouseY = mouseY / getMinElementSize() * getMinElementSize();
        }

        if (controlMode) {
            // Deltas come from the last position where a step was applied, not from the previous
            // event, so travel blocked by a limit is kept until it can be applied.
            int dx = mouseX - lastDragX;
            int dy = mouseY - lastDragY;
            if (e.isShiftDown()) {
                // With Shift held the move is locked to the axis with the larger total travel from
                // the drag start: 30 units right and 10 down moves only horizontally.
                if (Math.abs(mouseX - dragStartX) > Math.abs(mouseY - dragStartY)) {
                    dy = 0;
                } else {
                    dx = 0;
                }
            }

            if (dx < 0) {
                // Each direction uses the same limits as keyboard moves, which with auto snap can
                // change the step so it reaches the next grid line.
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
                // The guide snap offset is added after the limits, so a guide can pull the
                // selection a few units past a grid step.
                point = snapToGuides(bounds.x + dx, bounds.y + dy, bounds.width, bounds.height, true);
                dx += point.x;
                dy += point.y;
            }

            Rectangle selectionBounds = getVisibleBounds();
            Rectangle bounds = new Rectangle();
            // Inside an embedding container the delta is clamped as in moveSelectedElements.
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
                // The last drag position changes only on an axis where the selection actually
                // moved.
                if (newX != wrapper.getX()) {
                    lastDragX = mouseX;
                }

                if (newY != wrapper.getY()) {
                    lastDragY = mouseY;
                }

                // Wrappers whose proxy cannot move stay where they are while the others follow the
                // pointer.
                if (!wrapper.getProxy().canNotMove()) {
                    wrapper.setLocation(newX, newY);
                }
            }

            dragBounds = null;
            // This branch also runs while the right button is held.
            if (e.isControlDown() || (e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) == MouseEvent.BUTTON3_DOWN_MASK) {
                refreshEmbedBounds();
            } else {
                dragBounds = null;
            }
        } else if (resizing) {
            // Shift keeps the aspect ratio during a corner resize.
            resizeSelection(mouseX, mouseY, e.isShiftDown());
        } else if (isBandSelecting) {
            // The band end follows the pointer without grid snapping.
            bandEndX = (int) (e.getX() / currentZoom);
            bandEndY = (int) (e.getY() / currentZoom);
        }

        this.repaint();
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent event) {
        // Ctrl with the wheel zooms in for upward rotation and out otherwise. Plain wheel events
        // go to the parent, so the enclosing scroll pane scrolls as usual.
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
        // Resizes the selection from the rectangle captured at press time to follow the pointer at
        // x, y in model units. The delta is clamped to the plot and to any embedding container,
        // snapped to guides and grid, kept in proportion when asked, and limited to sizes every
        // selected element accepts. Each wrapper then gets its size and its offset from the
        // selection origin scaled. Nothing is recorded here; recordElementChange does that on
        // release.
        int dx = x - resizeStartX;
        int dy = y - resizeStartY;
        Rectangle bounds = resizeBounds;
        // Keep the selection inside the plot unless elements may leave it
        if (!Settings.getBoolean(Settings.MOVE_ELEMENT_OUT_OF_BOUNDS)) {
            if (dx < 0) {
                // resizeDirX and resizeDirY multiply the change applied to width and height. anchorX and
                // anchorY multiply the shift of the origin.
                if (bounds.x + dx * anchorX < 0) {
                    dx = -bounds.x;
                }
            } else if (dx > 0 && bounds.x + bounds.width + dx * resizeDirX > this.plot.getWidth()) {
                // A right or bottom edge dragged past the plot stops at it: x 700 and width 50 in
                // a plot 800 wide allow dx up to 50.
                dx = this.plot.getWidth() - bounds.x - bounds.width;
            }

            if (dy < 0) {
                if (bounds.y + dy * anchorY < 0) {
                    dy = -bounds.y;
                }
            } else if (dy > 0 && bounds.y + bounds.height + dy * resizeDirY > this.plot.getHeight()) {
                dy = this.plot.getHeight() - bounds.y - bounds.height;
            }
        }

        Rectangle containerBounds = new Rectangle();
        // Left and top edges may not pass the container's client area; right and bottom edges may
        // pass it only when the container can grow.
        ContainerElement container = this.findEmbeddedContainer(containerBounds);
        if (container != null) {
            if (dx < 0) {
                if (bounds.x + dx * anchorX < containerBounds.x) {
                    dx = containerBounds.x - bounds.x;
                }
            } else if (dx > 0 && !container.canExpandEmbeddableBounds() && bounds.x + bounds.width + dx * resizeDirX > containerBounds.x + containerBounds.width) {
                dx = containerBounds.x + containerBounds.width - bounds.x - bounds.width;
            }

            if (dy < 0) {
                if (bounds.y + dy * anchorY < containerBounds.y) {
                    dy = containerBounds.y - bounds.y;
                }
            } else if (dy > 0 && !container.canExpandEmbeddableBounds() && bounds.y + bounds.height + dy * resizeDirY > containerBounds.y + containerBounds.height) {
                dy = containerBounds.y + containerBounds.height - bounds.y - bounds.height;
            }
        }

        // Example: x=10, width=100, dx=20, resizeDirX=-1, anchorX=1 gives width 80 and x 30. The left
        // edge moves and the right edge stays put.
        int newWidth = (int) ((double) bounds.width + (double) dx * resizeDirX);
        int newHeight = (int) ((double) bounds.height + (double) dy * resizeDirY);
        int newX = bounds.x + (bounds.width - newWidth) * anchorX;
        int newY = bounds.y + (bounds.height - newHeight) * anchorY;
        // The guide snap adjusts the deltas and both sizes are recomputed from them, while newX
        // and newY keep their values from before the snap.
        if (isAutoFit()) {
            Point snap = snapToGuidesStrict(newX, newY, newWidth, newHeight);
            dx += snap.x;
            dy += snap.y;
            newWidth = (int) ((double) bounds.width + (double) dx * resizeDirX);
            newHeight = (int) ((double) bounds.height + (double) dy * resizeDirY);
        }

        if (isAutoSnap()) {
            if (resizeDirX > 0) {
                if (dx < 0) {
                    // Snaps the moving edge to the grid. Growing a right edge that would end at 55
                    // with a grid of 16 gives width + 16 - 7, ending at 64; shrinking it gives
                    // width - 7, ending at 48. Left and top edges use newX and newY instead.
                    newWidth -= (newX + newWidth) % getMinElementSize();
                } else if (dx > 0) {
                    newWidth = newWidth + getMinElementSize() - (newX + newWidth) % getMinElementSize();
                }
            } else if (resizeDirX < 0) {
                if (dx < 0) {
                    newWidth += newX % getMinElementSize();
                } else if (dx > 0) {
                    newWidth = newWidth - getMinElementSize() + newX % getMinElementSize();
                }
            }

            if (resizeDirY > 0) {
                if (dy < 0) {
                    newHeight -= (newY + newHeight) % getMinElementSize();
                } else if (dy > 0) {
                    newHeight = newHeight + getMinElementSize() - (newY + newHeight) % getMinElementSize();
                }
            } else if (resizeDirY < 0) {
                if (dy < 0) {
                    newHeight += newY % getMinElementSize();
                } else if (dy > 0) {
                    newHeight = newHeight - getMinElementSize() + newY % getMinElementSize();
                }
            }
        }

        // Scales are relative to the size at press time.
        double scaleX = (double) newWidth / bounds.getWidth();
        double scaleY = (double) newHeight / bounds.getHeight();
        // Proportional resizing applies only to corner handles, and the larger scale wins, so 100
        // by 50 dragged to 150 by 60 gives scale 1.5 and height 75.
        if (keepAspect && resizeDirX * resizeDirY != 0) {
            if (Math.abs(scaleX) > Math.abs(scaleY)) {
                scaleY = scaleX;
                newHeight = (int) (scaleX * bounds.getHeight());
            } else {
                scaleX = scaleY;
                newWidth = (int) (scaleY * bounds.getWidth());
            }
        }

        // When shrinking, the limit starts at 0 and takes the largest minimum any element needs;
        // when growing, it starts at 10000 and takes the smallest maximum.
        int limitWidth = scaleX < 1.0D ? 0 : 10000;
        int limitHeight = scaleY < 1.0D ? 0 : 10000;
        boolean widthLimited = false;
        boolean heightLimited = false;

        // Narrow the new size to what every selected element accepts
        for (ElementWrapper wrapper : getSelectedWrappers()) {
            // A nonzero dimension from clampedSize is the size the element accepts. It is converted
            // back to selection units; for example, a selection 200 wide holding a 50-wide element
            // that accepts 40 is limited to 160.
            Dimension size = wrapper.clampedSize(wrapper.getElement().getWidth() * scaleX, wrapper.getElement().getHeight() * scaleY);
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

        // When any element limited a dimension, that dimension and its scale are replaced by the
        // limit.
        if (widthLimited) {
            newWidth = limitWidth;
            scaleX = (double) limitWidth / bounds.getWidth();
        }

        if (heightLimited) {
            newHeight = limitHeight;
            scaleY = (double) limitHeight / bounds.getHeight();
        }

        List changed = new ArrayList<>();

        for (ElementWrapper wrapper : getSelectedWrappers()) {
            // Each wrapper gets its element's size times the scale, so scaling always starts from
            // the sizes before the resize.
            wrapper.resize(wrapper.getElement().getWidth() * scaleX, wrapper.getElement().getHeight() * scaleY);
            if (!wrapper.getProxy().canNotMove()) {
                double originX = bounds.getX();
                double originY = bounds.getY();
                // Grabbing a left or top edge moves the origin so the opposite edge stays fixed.
                // For a selection at x 100 with width 200 scaled by 0.5 from the right edge, an
                // element at x 150 ends at 100 + 50 x 0.5 = 125.
                if (resizeDirX == -1) {
                    originX = bounds.getX() + (double) bounds.width - (double) newWidth;
                }

                if (resizeDirY == -1) {
                    originY = bounds.getY() + (double) bounds.height - (double) newHeight;
                }

                wrapper.moveTo((wrapper.getElement().getX() - bounds.getX()) * scaleX + originX, (wrapper.getElement().getY() - bounds.getY()) * scaleY + originY);
            }

            changed.add(wrapper.getElement());
        }

        // Render caches of the resized elements are dropped so they repaint at their new size.
        this.getPlot().clearRenderCacheForElements(changed);

    }

    private void recordElementChange() {
        // Clones each selected element and its proxy to capture the sizes before and after a mouse
        // resize, and records them as a ResizeCommand if any size changed; a change of position
        // alone records nothing.
        List originals = new ArrayList<>();
        List edited = new ArrayList<>();
        boolean sizeChanged = false;

        try {
            for (ElementWrapper wrapper : getSelectedWrappers()) {
                BaseElement original = wrapper.getElement().clone();
                originals.add(original);
                BaseElement editedElement = wrapper.getProxy().clone();
                edited.add(editedElement);
                if (!sizeChanged && (original.getWidth() != editedElement.getWidth() || original.getHeight() != editedElement.getHeight())) {
                    sizeChanged = true;
                }
            }
        } catch (CloneNotSupportedException e) {
            log.error(e.getMessage(), e);
        }

        // An undo step is recorded only when some element changed its size
        if (sizeChanged) {
            ResizeCommand command = new ResizeCommand(this.getSelectedWrappers(), originals, edited);
            this.commandManager.execute(command);
        }

    }


    /**
     * To find the bounds in this area where the dragging objects may be embedded at a point.
     *
     * @param pos
     *            the dragging position.
     * @param dragObjs
     *            the dragging objects.
     */
    private void findEmbedBounds(Point pos, ElementWrapper[] dragObjs) {
        // Sets dragBounds to the embeddable area of the topmost container that can take the
        // dragged samples at the given position, stopping at the first match. The overlay then
        // shows where a copy drop would embed. A Group the size of the samples' union, placed at
        // the position, represents them.
        if ((dragObjs == null) || !(dragObjs.length > 0)) {
            return;
        }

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

        // Edges are tracked inclusively as in getSelectionBounds, then converted back to width and
        // height.
        Rectangle bounds = new Rectangle(x0, y0, x1 - x0 + 1, y1 - y0 + 1);

        Group group = new Group();
        group.moveX(pos.x);
        group.moveY(pos.y);
        group.changeWidth(bounds.getWidth());
        group.changeHeight(bounds.getHeight());

        List<ElementWrapper> list = new ArrayList<ElementWrapper>();
        list.addAll(getElementWrappers());
        // elements are sorted as z_order if contained.
        Collections.sort(list, Collections.reverseOrder(new ElementWrapper.ZOrderComparator(
                getElementWrappers())));

        for (ElementWrapper o : list) {
                if (o.getElement() instanceof ContainerElement) {
                    ContainerElement con = (ContainerElement) o.getElement();

                    // A container that cannot embed the group is searched for a nested container
                    // that can.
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
        // Sets dragBounds to the area where the current selection would be embedded, shown while
        // Ctrl or the right button is held during a move. Selected wrappers and containers inside
        // the selection are skipped. With an embedded current element, or none, dragBounds is left
        // as it is.
        ElementWrapper current = getCurrentElement();

        if ((current == null) || current.getElement().isEmbeddedElement()) {
            return;
        }

        Rectangle bounds = getVisibleBounds();
        Group group = new Group();
        group.moveX(bounds.getX());
        group.moveY(bounds.getY());
        group.changeWidth(bounds.getWidth());
        group.changeHeight(bounds.getHeight());

        List<ElementWrapper> list = new ArrayList<ElementWrapper>();
        list.addAll(getElementWrappers());
        Collections.sort(list, Collections.reverseOrder(new ElementWrapper.ZOrderComparator(
                getElementWrappers())));

        for (ElementWrapper wrapper : list) {
            if (getSelectedWrappers().contains(wrapper)) {
                continue;
            }

            if (wrapper.getElement() instanceof ContainerElement) {
                ContainerElement con = (ContainerElement) wrapper.getElement();

                if (con.canEmbedElement(group, null)) {
                    if (!isInEmbeddedPages(wrapper.getElement())) {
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
     * @param element
     *            the object to be judged.
     *
     * @return <tt>true</tt> if is.
     */
    private boolean isInEmbeddedPages(BaseElement element) {
        // True when any selected element has the given element among its embedded elements, so
        // embedding the selection into it would put an element inside its own descendant.
        Iterator<ElementWrapper> ite = getSelectedWrappers().iterator();

        while (ite.hasNext()) {
            ElementWrapper o = ite.next();

            if (o.getElement().containsEmbeddedElement(element)) {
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
     * @param element
     *            the embedded object.
     *
     * @return the container found, or null if none.
     */
    private ContainerElement findEmbeddingContainer(ContainerElement con,
            BaseElement element) {
        // Depth first: a nested container that can embed the element is preferred over its parent,
        // and containers hidden by their parent are skipped along with their children.
        Iterator<BaseElement> ite = con.getEmbeddedElements().iterator();

        while (ite.hasNext()) {
            BaseElement o = ite.next();

            if ((o.isHiddenByContainer()) || !(o instanceof ContainerElement)) {
                continue;
            }

            ContainerElement c = (ContainerElement) o;

            ContainerElement sub = findEmbeddingContainer(c, element);

            if (sub != null) {
                return sub;
            }

            if (c.canEmbedElement(element, null)) {
                return c;
            }
        }

        return null;
    }
    /**
     * To apply command of adding elements into a container.
     *
     * @param embedded
     *            the element to be embedded.
     * @param container
     *            the container.
     */
    private void applyEmbedding(ElementWrapper embedded,
            ElementWrapper container) {

        // Embeds through an undoable AddElements command and clears the overlay. With automatic
        // resize on and an auto-sizable container, a separate ResizeCommand grows the container to
        // fit, recorded only when the auto-sized clone is wider or taller. A clone failure skips
        // that resize.
        commandManager.execute(new AddElements(this,
                getElementWrappers(), getSelectedWrappers(), embedded, container));

        dragBounds = null;

        // for embed operation auto resize

        if (Settings.getBoolean(Settings.AUTO_RESIZE_ELEMENT)) {
            BaseElement element = container.getElement();

            if (!element.isAutoSizable()) {
                return;
            }

            try {
                BaseElement eleClone = element.clone();

                eleClone.autoSize();

                if ((eleClone.getWidth() > element.getWidth())
                        || (eleClone.getHeight() > element.getHeight())) {
                    AbstractElementCommand cmd = new ResizeCommand(Collections.singletonList(container),
                            Collections.singletonList(element.clone()),
                                    Collections.singletonList(eleClone));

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
        // True for an empty selection, or when at least one selected element can move.
        if ((getSelectedWrappers() == null)
                || (getSelectedWrappers().size() == 0)) {
            return true;
        }

        Iterator<ElementWrapper> ite = getSelectedWrappers().iterator();

        while (ite.hasNext()) {
            ElementWrapper o = ite.next();

            if (!o.getElement().canNotMove()) {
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
    public java.util.List<ElementWrapper> getElementWrappers() {
        // Returns the live list of the current page, so adding or removing wrappers changes the
        // page itself; null when the page lists are missing or too short.
        if ((elementPages == null) || (elementPages.size() == 0)) {
            return null;
        }

        if (elementPages.size() <= plot.getCurPageIndex()) {
            return null;
        }

        return elementPages.get(plot.getCurPageIndex());
    }

    /**
     * To retrive embeddable list of elements in the specified page.
     *
     * @return elements list.
     */
    public java.util.List<ElementWrapper> getSelectedWrappers() {
        // Unlike getElementWrappers, this never returns null. When the page has no slot it returns
        // a new empty list, so adding to it changes nothing stored.
        if ((embeddedPages == null) || (embeddedPages.size() == 0)) {
            return new ArrayList<ElementWrapper>();
        }

        if (embeddedPages.size() <= plot.getCurPageIndex()) {
            return new ArrayList<ElementWrapper>();
        }

        // The selection list of the current page, returned live, so selectElement and
        // clearSelection change it in place.
        return embeddedPages.get(plot.getCurPageIndex());
    }

    /**
     * To retrieve float/unset element in curent page.
     *
     * @return element not null; null if no element.
     */
    public ElementWrapper getCurrentElement() {
        // Returns the current page's current element, or null when there is none or the page lists
        // are missing or too short.
        if ((floatPages == null) || (floatPages.size() == 0)) {
            return null;
        }

        if (floatPages.size() <= plot.getCurPageIndex()) {
            return null;
        }

        ElementWrapper o = floatPages.get(plot.getCurPageIndex());

        // Page slots hold EMPTY_WRAPPER instead of null; it is turned back into null here.
        return (o == EMPTY_WRAPPER) ? null : o;
    }

    /**
     * To set float/unset element in curent page.
     *
     * @param wrapper
     *            null if no element.
     */
    public void setCurrentElement(ElementWrapper wrapper) {
        // Does nothing when the page lists are empty. Otherwise the current page index must be
        // within the list, or set throws IndexOutOfBoundsException.
        if ((floatPages != null) && (floatPages.size() > 0)) {
            floatPages.set(plot.getCurPageIndex(),
                    (wrapper == null) ? EMPTY_WRAPPER : wrapper);
        }
    }

    /**
     * To retrive the cache of the pages.
     *
     * @return element pages list.
     */
    public java.util.List<java.util.List<ElementWrapper>> getElementPages() {
        // The outer list is returned live; syncPagesWithSiteMap and restoreCache rewrite it in
        // place.
        return elementPages;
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

	private void moveElement(ElementWrapper ew) {
		// Snaps a new wrapper's location down to the grid and, unless elements may leave the plot,
		// clamps it inside the plot, then writes the same position to the wrapper and its element.
		// With a grid of 16, x 37 becomes 32; with a plot 800 wide and a wrapper 100 wide, x
		// cannot exceed 700. A wrapper wider than the plot ends at a negative x, since the right
		// clamp runs last.
		Point p = ew.getLocation();
		if (isAutoSnap()) {
			p.x = (p.x / getMinElementSize()) * getMinElementSize();
			p.y = (p.y / getMinElementSize()) * getMinElementSize();
		}
		if (!Settings.getBoolean(Settings.MOVE_ELEMENT_OUT_OF_BOUNDS)) {
			int rightX = plot.getWidth() - ew.getWidth();
			int rightY = plot.getHeight() - ew.getHeight();
			if (p.x < 0)
				p.x = 0;
			if (p.x > rightX)
				p.x = rightX;
			if (p.y < 0)
				p.y = 0;
			if (p.y > rightY)
				p.y = rightY;
		}

		ew.setLocation(p);
		// The element gets the snapped and clamped position, the same one the wrapper was given.
		ew.getElement().moveX(p.x);
		ew.getElement().moveY(p.y);
	}

	private void updateCursor() {
		// The crosshair cursor shows that an element source is held for placement.
		if (MainApp.mainFrame.elementSource == null) {
			setCursor(Cursor.getDefaultCursor());
		} else {
			setCursor(GlobalEnv.getCursor("crosshair.gif",
					new Point(16, 16)));
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Pressing Ctrl during a move shows the embed target at once, without waiting for the next
		// mouse event.
		updateCursor();
		if (controlMode) {
			if (e.isControlDown() || (e.getModifiersEx() & KeyEvent.BUTTON3_DOWN_MASK) == KeyEvent.BUTTON3_DOWN_MASK) {
				refreshEmbedBounds();
				repaint();
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		updateCursor();
		if (controlMode) {
			// Releasing Ctrl with no right button held hides the embed target.
			if (!e.isControlDown() && (e.getModifiersEx() & KeyEvent.BUTTON3_DOWN_MASK) != KeyEvent.BUTTON3_DOWN_MASK) {
				dragBounds = null;
				repaint();
			}
		}
	}

	@Override
	public void handleEvent(AppEvent event) {
		// Reacts to application events. After a command, the category panel is updated and the
		// wrapper and render caches are cleared. The element selector is told about element
		// commands, the main frame is notified on the event thread, and the cached images of the
		// current page and its master are cleared before the page list reloads. Other events
		// refresh the selection views, all page images, resources, enhancement previews, the
		// outline or the behaviour diagnoser.
		if (event instanceof CommandEvent) {
			// The category panel is updated before the wrapper cache is cleared.
			categoryPanel.applyToOtherItems(getElementWrappers(), getSelectedWrappers(), this
					.getCurrentElement());
			this.clearWrapperCache();
			final CommandEvent changeEvent = (CommandEvent) event;
			// A CommandEvent may carry no command, and then no render cache is cleared.
			if (changeEvent.getCommand() != null)
				getPlot().clearRenderCacheForElements(changeEvent.getCommand().getAffectedElements());
			// An element command copies its snapshots into the elements, so the element list takes their new children.
			if (changeEvent.getCommand() instanceof AbstractElementCommand)
				MainApp.mainFrame.getElementSelectorPanel().updatePageElements(getPlot().getCurPageIndex(), changeEvent.getCommand().getAffectedElements());
			repaint();
			// The main frame is notified later, so it sees the state after this handler has
			// finished.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (MainApp.mainFrame != null) {
						MainApp.mainFrame
								.elementsChanged(PlotArea.this, changeEvent.getCommand());
					}
				}
			});
			Page curP=(Page) getPlot().getAllElementsInPages().get(getPlot().getCurPageIndex());
			if(curP!=null){
				curP.clearPageCachedImage();
				if(curP.getMasterPageId()!=null){
					Page masterP=getPlot().getPageById(curP.getMasterPageId());
					if(masterP!=null)
						masterP.clearPageCachedImage();
				}
			}
			
			MainApp.mainFrame.getPageList().reload();
		} else if (event instanceof RefreshEvent) {
			categoryPanel.rebuild(1);
			clearWrapperCache();
			repaint();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (MainApp.mainFrame != null) {
						MainApp.mainFrame.selectionUpdated(PlotArea.this);
					}
				}
			});
			// The element chooser is shown with the current page's selection and current element.
			ElementChooser.showWithElements(
					getSelectedWrappers(),
					this.getCurrentElement());
			MainApp.mainFrame.getElementSelectorPanel().refresh();
		} else if (event instanceof PagesChangedEvent) {
			clearWrapperCache();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (MainApp.mainFrame != null) {
						MainApp.mainFrame.pagesChanged();
					}
				}
			});
			
			// A change to the page structure clears the cached image of every page.
			int pages=getPlot().getPagesCount();
			for(int i=0;i<pages;i++){
				((Page) getPlot().getAllElementsInPages().get(i)).clearPageCachedImage();
			}
		} else if (event instanceof ResourcesChangedEvent) {
			this.clearWrapperCache();
			
			// Changed resources make all cached thumbnails stale, so they are cleared before the
			// image dock repaints.
			ThumbnailCache.clearAll();
			getImageDockPanel().repaint();
			
			MainApp.mainFrame.getElementSelectorPanel().refresh();
		} else if (event instanceof RefreshCommand) {
			this.clearWrapperCache();
		} else if (event instanceof EnhancementEvent) {
			EnhancePreview.getInstance().repaint();
		} else if (event instanceof OutlineUpdateEvent) {
			MainApp.mainFrame.getElementSelectorPanel().refresh();
		} else if (event instanceof PlotAreaEvent) {
			BehaviorDiagnoser.getInstance().restart(getPlot());
		}
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		// Remembers whether the category panel was showing so that dragExit can restore it.
		categoryPanelHidden = categoryPanel.isVisible();
		// The glass pane carrying the drag preview is shown while a drag is over the area.
		categoryPanel.setVisible(false);
		glassPane.setVisible(true);
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		// The category panel is shown again only if it was visible when the drag entered.
		if (categoryPanelHidden) {
			categoryPanelHidden = false;
			categoryPanel.setVisible(true);
		}
		// drop calls this method with null in its finally block, and nothing here reads the event.
		glassPane.setVisible(false);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void dragOver(DropTargetDragEvent dtde) {
		// File lists are accepted when any file has the project file suffix or a readable image
		// format; otherwise the drag is rejected. They never get a preview, so the method returns
		// here.
		if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			try {
				boolean isExternalImage = false;
				boolean isProjectFile = false;
				List fileList = (List) dtde.getTransferable().getTransferData(
						DataFlavor.javaFileListFlavor);
				if (fileList!=null) {
					for (File f : (List<File>) fileList) {
						if (f.getName().toLowerCase().endsWith(".4ui")) {
							isProjectFile = true;
							break;
						}
						// Files are checked in order, and the first project file or readable image
						// ends the loop.
						if (!ImageUtil.isReadableFormat(FileUtil
								.getExtension(f))) {
							continue;
						}
						isExternalImage = true;
						break;
					}
					// only project files and readable images may be dropped
					if (!isExternalImage && !isProjectFile) {
						dtde.rejectDrag();
					}
				}
				return;
			} catch (Exception exception) {
				log.error(exception.getMessage(), exception);
				return;
			}
		}
		try {
			boolean sampleFromSource = dtde
					.getTransferable()
					.isDataFlavorSupported(
							BaseElementSource.INFO_ELEMENT_SOURCE);
			// The preview is built once per drag, on the first dragOver while the glass pane has
			// no sample.
			if (glassPane.getSampleElement() == null) {
				if (sampleFromSource) {
					BaseElementSource source = (BaseElementSource) dtde
							.getTransferable().getTransferData(
									BaseElementSource.INFO_ELEMENT_SOURCE);
					ElementWrapper[] wrappers = source.getSampleElements();
					if (source instanceof CustomElementSource) {
						// A custom source is looked up again by id, and that instance supplies the
						// samples.
						CustomElementSource ces = CustomElementSource.getInstanceById(((CustomElementSource) source).getId());
						wrappers = ces.getSampleElements();
					}
					glassPane.setSampleElement(wrappers, currentZoom);
				} else if (dtde.getTransferable().isDataFlavorSupported(
						ImageDataList.INFO_IMAGE_DATA)) {
					ImageDataList.ImageDataInfo imdi = (ImageDataList.ImageDataInfo) dtde
							.getTransferable().getTransferData(
									ImageDataList.INFO_IMAGE_DATA);
					// A dragged image becomes a temporary ImageBox sized to its image, used only
					// as the preview.
					ImageBox ib = new ImageBox();
					ib.setOwnerPlot(plot);
					ib.setImgId(imdi.getSelImgId());
					ib.autoSize();
					ElementWrapper ew = new ElementWrapper(ib, this);
					glassPane.setSampleElement(new ElementWrapper[] { ew },
							currentZoom);
				}
			}
			if (sampleFromSource) {
				dragBounds = null;
				// The embed target is shown only for copy drops, the same condition under which
				// drop embeds.
				if (copyMode || dtde.getDropAction() == DnDConstants.ACTION_COPY) {
					findEmbedBounds(dtde.getLocation(), glassPane
							.getSampleElement());
				}
				repaint();
			}
		} catch (Exception exception1) {
			log.error(exception1.getMessage(), exception1);
		}
		Point p = dtde.getLocation();
		if (glassPane.getSampleElement() != null) {
			Rectangle bounds = glassPane.getSampleBounds();
			// The preview is placed at the drag point, adjusted by guide snapping or otherwise
			// grid snapping, and offset by the page view's margins.
			if (isAutoFit()) {
				Point pos = snapToGuides(bounds.x + p.x, bounds.y + p.y,
						bounds.width, bounds.height, false);
				p.x += pos.x;
				p.y += pos.y;
			} else if (isAutoSnap()) {
				p.x = (p.x / getMinElementSize()) * getMinElementSize();
				p.y = (p.y / getMinElementSize()) * getMinElementSize();
			}
			glassPane.setBounds(p.x + layerPane.getLeftMargin(), 
					p.y + layerPane.getTopMargin(),
					bounds.width, bounds.height);
			glassPane.repaint();
		}
	}

	// Copies the images used by the given elements into this plot under new
	// image ids and moves the elements over to this plot.
	public void copyElements(BaseElement[] elements) {
		// Collects the image ids used by all elements and takes the first element's plot as the
		// source of every image. Each id gets the next free id here, and its file is copied under
		// the new id with a lowercase extension through an undoable AddImageCommand. Any exception
		// is logged and stops the rest, including the remap, so elements may keep their old ids.
		Set<Integer> originalImageIds = new HashSet<Integer>();
		Plot sourcePlot = null;
		for(BaseElement element : elements) {
			if(sourcePlot == null) {
				sourcePlot = element.getOwnerPlot();
			}
			originalImageIds.addAll(ImageDockPanel.collectImageIds(element));
		}
		Map<Integer,Integer> remap = new HashMap<Integer,Integer>();
		try { 
			for(Integer id : originalImageIds) {
				int nextId = getImageDockPanel().nextFreeImageId();
				ImageData data = sourcePlot.getImages().get(id);
				ImageData newData = data.clone();
				newData.setId(nextId);
				File file = new File(GlobalEnv.getPlotResourceFolderPath(sourcePlot), data.getFile());
				// The new file name is the new id plus the original extension, so id 7 with a PNG
				// file gives "7.png".
				newData.setFile(nextId + "." + FileUtil.getExtension(file).toLowerCase());
				File newFile = new File(GlobalEnv.getPlotResourceFolderPath(getPlot()), newData.getFile());
				AddImageCommand aic = new AddImageCommand(file.toURL(), newFile.getAbsolutePath(), getImageDockPanel(), newData);
				this.commandManager.execute(aic);
				remap.put(id, nextId);
			}
			for(BaseElement element : elements) {
				// Elements are moved to this plot and their image ids rewritten only after all
				// images were copied.
				element.setOwnerPlot(getPlot());	
				ImageDockPanel.remapImageIds(element, remap);
			}
		} catch(Exception ex) {
			log.error(ex.getMessage(), ex);
		}
	}

    @Override
    public void drop(DropTargetDropEvent e) {
        try {
            // Every drop is accepted as a copy before its data is read; failures are caught below
            // and turned into a rejected drop.
            e.acceptDrop(DnDConstants.ACTION_COPY);
            if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                java.awt.Point startPoint = e.getLocation();

                // Collect current selection for undo selection
                List<ElementWrapper> source = new ArrayList<ElementWrapper>();
                source.addAll(getSelectedWrappers());
                List<ElementWrapper> list = new ArrayList<ElementWrapper>();

                // Process dropping external files
                List<File> files = (List<File>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);

                List<String> opened_files = new ArrayList<String>();

                // Project files are collected and opened together after the loop; each image file
                // becomes a new ImageBox at the drop point with its image loaded from the file.
                for (File file : files) {
                    if (file.getName().toLowerCase().endsWith(".4ui")) {
                        opened_files.add(file.getAbsolutePath());
                    } else if (ImageUtil.isReadableFormat(FileUtil.getExtension(file))) {
                        ImageBox imageBox = new ImageBox();

                        ElementWrapper elementWrapper = new ElementWrapper(imageBox, this);
                        // The drop point is divided by the zoom to get model units and added to
                        // the wrapper's own position.
                        elementWrapper.moveTo(startPoint.x / currentZoom + elementWrapper.getX(), startPoint.y / currentZoom
                                + elementWrapper.getY());
                        moveElement(elementWrapper);

                        List<ElementWrapper> listItems = new ArrayList<ElementWrapper>();
                        listItems.add(elementWrapper);
                        // The element is added before its image is set, so the image assignment is
                        // a separate undo step.
                        submitCommand(listItems, null);

                        // The id is cleared after the element is added; setting the image source
                        // and sizing follow.
                        imageBox.setId(null);
                        list.add(elementWrapper);

                        AddImageSource command = new AddImageSource(this, elementWrapper, "image", file.toURL(), null);
                        commandManager.execute(command);
                        // The box is sized to its image, and the wrapper is updated from the
                        // element so the new size shows.
                        imageBox.autoSize();

                        elementWrapper.updateFromElement(imageBox);
                    }
                }

                MainApp.mainFrame.openFiles(opened_files);

                // All dropped images are selected together in one undoable step.
                if (list.size() > 0) {
                    SelectCommand command = new SelectCommand(this, source, list);
                    commandManager.execute(command);
                }
            } else if (e.getTransferable().isDataFlavorSupported(BaseElementSource.INFO_ELEMENT_SOURCE)) {
                pasteElementsFromSource((BaseElementSource) e.getTransferable().getTransferData(
                        BaseElementSource.INFO_ELEMENT_SOURCE), e.getLocation(), copyMode || e.getDropAction() == DnDConstants.ACTION_COPY);
            } else if (e.getTransferable().isDataFlavorSupported(ImageDataList.INFO_IMAGE_DATA)) {
                ImageDataList.ImageDataInfo imageDataInfo = (ImageDataList.ImageDataInfo) e.getTransferable()
                        .getTransferData(ImageDataList.INFO_IMAGE_DATA);

                boolean found = false;

                // Drop coordinates are converted to model units for hit testing.
                int x = (int) (e.getLocation().getX() / currentZoom);
                int y = (int) (e.getLocation().getY() / currentZoom);
                Point dropPoint = new Point(x, y);

                boolean autoResize = Settings.getBoolean(Settings.AUTO_RESIZE_ELEMENT);

                // Wrappers are tried in page order, not by z-order, and the first one with a
                // matching image slot takes the image; the label lets the inner branches leave the
                // whole loop.
                elements: for (ElementWrapper wrapper : getElementWrappers()) {
                    if (wrapper.getBounds().contains(dropPoint)) {
                        if (wrapper.getElement() instanceof ImageElement) {
                            ImageElement imageElement = ((ImageElement) wrapper.getElement());
                            String imageKey = imageElement.getImageKeyAtLocation(dropPoint.x - wrapper.getX(), dropPoint.y
                                    - wrapper.getY());
                            // An image element without an image slot at this point is skipped, and
                            // the search goes on with the next wrapper.
                            if (imageKey == null)
                                continue;

                            ChangeImageSource command = new ChangeImageSource(wrapper, imageKey, imageDataInfo.getSelImgId(),
                                    null);
                            commandManager.execute(command);

                            // Growing to fit the new image is a separate ResizeCommand, made only
                            // when the auto-sized clone is larger.
                            if (autoResize && wrapper.getElement().isAutoSizable()) {
                                BaseElement autoSized=wrapper.getElement().clone();
                                autoSized.autoSize();

                                if (autoSized.getWidth() > wrapper.getElement().getWidth() || autoSized.getHeight() > wrapper.getElement().getHeight()) {
                                    AbstractElementCommand resizeCommand = new ResizeCommand(Collections.singletonList(wrapper),
                                            Collections.singletonList(wrapper.getElement().clone()), Collections.singletonList(autoSized));
                                    commandManager.execute(resizeCommand);
                                }
                            }

                            found = true;
                            break elements;
                        } else if (wrapper.getElement() instanceof Group) {
                            // Change the image of the group member under the drop point and record the group edit
                            String[] target=new String[1];
                            BaseElement element = findImageKeyElementAt((Group) wrapper.getElement(), dropPoint.x, dropPoint.y, target);
                            if (!(element instanceof ImageElement))
                                continue;

                            // A temporary wrapper linked to the group wrapper receives the image
                            // change; the group edit is then recorded on the group wrapper itself.
                            ElementWrapper temp = new ElementWrapper(element, this);
                            temp.putClientProperty("SynchroElement", wrapper);

                            String imageKey = target[0];

                            ChangeImageSource command = new ChangeImageSource(temp, imageKey, imageDataInfo.getSelImgId(), null);
                            commandManager.execute(command);

                            try {
                                Group oldGroup = ((Group) wrapper.getElement());
                                // The member is found by identity in the old group, and its slot
                                // in the cloned group gets a clone, auto-sized when that makes it
                                // larger.
                                Group newGroup = (Group) ((Group) wrapper.getElement()).clone();

                                int elemPosition = ((Group) wrapper.getElement()).getMembers().indexOf(element);
                                BaseElement newElement = element.clone();

                                // This clone becomes the auto-sized candidate and replaces
                                // newElement only when it is larger.
                                BaseElement autoSized=element.clone();

                                if(autoResize && autoSized.isAutoSizable()){
                                    autoSized.autoSize();

                                    if (autoSized.getWidth() > newElement.getWidth() || autoSized.getHeight() > newElement.getHeight()) {
                                        newElement = autoSized;
                                    }
                                }


                                newGroup.getMembers().set(elemPosition, newElement);
                                newGroup.remakeGroup();

                                EditGroupCommand command2 = new EditGroupCommand(wrapper, oldGroup, newGroup);
                                commandManager.execute(command2);
                            } catch (CloneNotSupportedException ex) {
                                log.error(ex.getMessage(), ex);
                            }
                            found = true;
                            break elements;
                        }
                    }
                }

                // Create imageBox if not found
                if (!found) {
                    // A drop on no image slot creates a new ImageBox at the drop point, sized to
                    // its image, then snapped and clamped by moveElement.
                    ImageBox imageBox = new ImageBox();
                    imageBox.setOwnerPlot(plot);

                    imageBox.setImgId(imageDataInfo.getSelImgId());
                    imageBox.autoSize();

                    ElementWrapper elementWrapper = new ElementWrapper(imageBox, this);
                    elementWrapper.setLocation(dropPoint);
                    moveElement(elementWrapper);

                    List<ElementWrapper> list = new ArrayList<ElementWrapper>();
                    list.add(elementWrapper);
                    submitCommand(list, null);
                }
            }
            // The finally block clears the overlay, hides the preview and restores the category
            // panel whether the drop succeeded or not.
            e.dropComplete(true);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            e.rejectDrop();
        } finally {
            dragBounds = null;
            glassPane.setVisible(false);
            dragExit(null);

            requestFocus();
        }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    private java.util.List<ElementWrapper> pasteElementsFromSource(BaseElementSource source, Point p, boolean embedInContainer) {
        // Creates new elements from an element source and places them at the view point p, in
        // undoable steps. Images are copied into this plot, ids are remapped, and references and
        // behaviour ids rewritten. The elements are then snapped and added, and optionally
        // embedded into a container and restacked. Returns the new wrappers.
        if ((source instanceof CustomElementSource)) {
            source = CustomElementSource.getInstanceById(((CustomElementSource) source).getId());
        }

        // The behaviour entities travel with the elements and are added by the same
        // NewElementCommand.
        BaseElement[] elements = source.createNewElements();
        java.util.List behavior = source.getBehavior();

        source.addTagsBeforeAdding(elements);
        source.tweakElementBeforeAdding(elements);

        // 拷贝涉及到的所有元素
        copyElements(elements);

        java.util.List<ElementWrapper> oldWrappers = new java.util.ArrayList<>();
        oldWrappers.addAll(getSelectedWrappers());
        java.util.List<ElementWrapper> wrappers = new java.util.ArrayList<>();

        // 临时将元素添加到绘图平面，以便收集Id映射
        plot.clearTemporaryElements();
        // The elements are added to the plot as temporary elements only while ids are collected,
        // then removed again.
        for (BaseElement element : elements) {
            plot.addTemporaryElement(element);
        }

        // 需要重新编排Id
        BaseElement.CLONE_ID_MAP.clear();
        // CLONE_ID_MAP is a static map shared by all elements, so it is cleared before collecting
        // and after use, and nothing else may fill it in between.
        for (BaseElement element : elements) {
            element.setOwnerPlot(this.plot);
            element.collectIdMapping(true);
        }
        plot.clearTemporaryElements();

        for (BaseElement element : elements) {
            // References inside the new elements, including those in nested containers, are
            // pointed at the new ids.
            remapReference(element, BaseElement.CLONE_ID_MAP, true);
        }

        //更新Id
        BaseEntity.updateIdsFromLongest(behavior, BaseElement.CLONE_ID_MAP);
        BaseElement.CLONE_ID_MAP.clear();

        // 自动对齐时，将放置位置吸附到参考线
        if (isAutoFit()) {
            // Guide snapping uses the preview's bounds shifted by the drop point.
            java.awt.Rectangle r = this.glassPane.getSampleBounds();

            Point snap = snapToGuides(r.x + p.x, r.y + p.y, r.width, r.height, false);
            p.x += snap.x;
            p.y += snap.y;
        }

        // 构建ElementWrapper
        for (BaseElement element : elements) {
            ElementWrapper wrapper = new ElementWrapper(element, this);
            //将拖动元素移动到对应的位置
            wrapper.moveTo((p.x / currentZoom + wrapper.getX()), (p.y / currentZoom + wrapper.getY()));

            // moveElement snaps to the grid and clamps inside the plot, so the final position can
            // differ from the drop point.
            moveElement(wrapper);
            wrappers.add(wrapper);
        }

        // 提交命令
        submitCommand(wrappers, behavior);

        // A single new element is not reselected here; several are selected together.
        if (elements.length > 1) {
            // 将这些新的元素标识为选中对象
            SelectCommand com = new SelectCommand(this, oldWrappers, wrappers);
            this.commandManager.execute(com);
        }

        // Embedding uses the bounds of the new selection, with the current element as the element
        // to embed. Containers are tried from the top, skipping the current element and containers
        // already inside the selection.
        if (embedInContainer) {
            Rectangle rtt = getVisibleBounds();
            Group group = new Group();
            group.moveX(rtt.getX());
            group.moveY(rtt.getY());
            group.changeWidth(rtt.getWidth());
            group.changeHeight(rtt.getHeight());

            ElementWrapper parent = getCurrentElement();

            java.util.List<ElementWrapper> all = new ArrayList<>();
            all.addAll(getElementWrappers());
            java.util.Collections.sort(all, java.util.Collections.reverseOrder(new ElementWrapper.ZOrderComparator(getElementWrappers())));

            for (ElementWrapper w : all) {
                if (parent == w || 
                        !(w.getElement() instanceof ContainerElement)) {
                    continue;
                }
                ContainerElement ce = (ContainerElement) w.getElement();
                if (ce.canEmbedElement(group, null)) {
                    if (!isInEmbeddedPages(w.getElement())) {
                        applyEmbedding(parent, w);
                        break;
                    }
                } else {
                    ContainerElement container = findEmbeddingContainer(ce, group);
                    if ((container != null) && 
                            (!isInEmbeddedPages((BaseElement) container))) {
                        applyEmbedding(parent, new ElementWrapper((BaseElement) container, this));
                        break;
                    }
                }
            }
        }

        // Restacking runs whether or not embedding happened; it checks its own setting.
        autoAdjustZOrder();

        if (source.startEditingAfterElementCreation()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ElementWrapper wrapper = PlotArea.this.getCurrentElement();
                    // Inline editing starts later on the event thread, so the commands above and
                    // their UI updates finish first; it needs a current element.
                    PlotArea.this.startEditing(wrapper, wrapper.getElement().getInlineEditorInfo());
                }
            });
        }

        requestFocus();

        return wrappers;
    }

    /**
     * Returns the offset that moves a box of the given size onto the nearest guide. A match must
     * be strictly closer than snapThreshold on each axis, otherwise that axis stays 0. For example,
     * with snapThreshold 5, leftA 97 and a guide at 100, deltaX is 3. When skipSelected is true, selected wrappers
     * are ignored.
     */
    private Point snapToGuides(int leftA, int topA, int widthB, int heightB, boolean skipSelected) {
        int deltaX = 0;
        int deltaY = 0;
        // The minimums start at the threshold, so only candidates strictly closer than the
        // threshold count. A later candidate replaces an earlier one only when strictly closer, so
        // on a tie the first found stays.
        int minDeltaX = this.snapThreshold;
        int minDeltaY = this.snapThreshold;
        int hWidth = widthB / 2;
        int hHeight = heightB / 2;
        // Box lines checked on each axis: left, centre and right, and top, middle and bottom.
        int[] a = {leftA, leftA + hWidth, leftA + widthB};
        int[] b = {topA, topA + hHeight, topA + heightB};
        for (ElementWrapper wrapper : getElementWrappers()) {
            if ((wrapper.isExcluded()) || 
                    ((skipSelected) && 
                    (getSelectedWrappers().contains(wrapper)))) {
                continue;
            }

            int left = wrapper.getMinX();
            int right = wrapper.getMaxX();
            int top = wrapper.getMinY();
            int bottom = wrapper.getMaxY();
            int cx = wrapper.getMidX();
            int cy = wrapper.getMidY();
            // The candidates are each edge, the centre, and points keepDistance either side of
            // each edge. They are compared against the box's left, centre and right.
            int[] l = {left, cx, right, left - this.keepDistance, left + this.keepDistance, right - this.keepDistance, right + this.keepDistance};
            int[] m = {top, cy, bottom, top - this.keepDistance, top + this.keepDistance, bottom - this.keepDistance, bottom + this.keepDistance};
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 7; j++) {
                    int delta = Math.abs(a[i] - l[j]);
                    if (delta < minDeltaX) {
                        minDeltaX = delta;
                        deltaX = l[j] - a[i];
                    }
                    delta = Math.abs(b[i] - m[j]);
                    if (delta < minDeltaY) {
                        minDeltaY = delta;
                        deltaY = m[j] - b[i];
                    }
                }
            }
        }

        // This component's centre is a guide too, tested after all elements, so it wins only when
        // strictly closer.
        int vCenter = getWidth() / 2;
        int hCenter = getHeight() / 2;
        for (int k = 0; k < 3; k++) {
            int delta = Math.abs(a[k] - vCenter);
            if (delta < minDeltaX) {
                minDeltaX = delta;
                deltaX = vCenter - a[k];
            }
            delta = Math.abs(b[k] - hCenter);
            if (delta < minDeltaY) {
                minDeltaY = delta;
                deltaY = hCenter - b[k];
            }
        }
        return new Point(deltaX, deltaY);
    }

    /**
     * This variant matches edges only and always ignores selected wrappers. An offset of 0 is
     * never taken, so an edge already on a guide can still be pulled to another guide within
     * snapThreshold.
     */
    private Point snapToGuidesStrict(int leftA, int topA, int widthB, int heightB) {
        int deltaX = 0;
        int deltaY = 0;
        int minDeltaX = this.snapThreshold;
        int minDeltaY = this.snapThreshold;
        // Only the two edges of the box are checked on each axis.
        int[] a = {leftA, leftA + widthB};
        int[] b = {topA, topA + heightB};
        for (ElementWrapper wrapper : getElementWrappers()) {
            if ((wrapper.isExcluded()) || 
                    (getSelectedWrappers().contains(wrapper))) {
                continue;
            }

            int left = wrapper.getMinX();
            int right = wrapper.getMaxX();
            int top = wrapper.getMinY();
            int bottom = wrapper.getMaxY();

            int[] l = {left, right, left - this.keepDistance, left + this.keepDistance, right - this.keepDistance, right + this.keepDistance};
            int[] m = {top, bottom, top - this.keepDistance, top + this.keepDistance, bottom - this.keepDistance, bottom + this.keepDistance};
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 6; j++) {
                    int delta = Math.abs(a[i] - l[j]);
                    if ((delta != 0) && (delta < minDeltaX)) {
                        minDeltaX = delta;
                        deltaX = l[j] - a[i];
                    }
                    delta = Math.abs(b[i] - m[j]);
                    if ((delta != 0) && (delta < minDeltaY)) {
                        minDeltaY = delta;
                        deltaY = m[j] - b[i];
                    }
                }
            }
        }

        int vCenter = getWidth() / 2;
        int hCenter = getHeight() / 2;
        for (int k = 0; k < 2; k++) {
            int delta = Math.abs(a[k] - vCenter);
            if ((delta != 0) && (delta < minDeltaX)) {
                minDeltaX = delta;
                deltaX = vCenter - a[k];
            }
            delta = Math.abs(b[k] - hCenter);
            if ((delta != 0) && (delta < minDeltaY)) {
                minDeltaY = delta;
                deltaY = hCenter - b[k];
            }
        }
        return new Point(deltaX, deltaY);
    }

    public void syncPagesWithSiteMap() {
        // Reorders the plot's pages and page names, and this area's three page lists, to match the
        // site map's page order, so all five lists keep the same index for each page. Pages the
        // site map does not list are left out of every list.
        Root root = this.plot.getSiteMapRoot();

        java.util.List newPages = new java.util.ArrayList<>();
        java.util.List newPageNames = new java.util.ArrayList<>();
        java.util.List newViews = new java.util.ArrayList<>();
        java.util.List newPageEmbeddedPages = new java.util.ArrayList<>();
        java.util.List newPageRootWrappers = new java.util.ArrayList<>();

        for (String pageId : root.getOrderedPageIds()) {
            int index = this.plot.getPageIndexById(pageId);
            newPages.add(this.plot.getAllElementsInPages().get(index));
            newPageNames.add(this.plot.getPageNames().get(index));
            newViews.add(getElementPages().get(index));
            newPageEmbeddedPages.add(getEmbeddedPages().get(index));
            newPageRootWrappers.add(getFloatPages().get(index));
        }

        // The lists are cleared and refilled in place, so references held elsewhere see the new
        // order.
        this.plot.getAllElementsInPages().clear();
        this.plot.getAllElementsInPages().addAll(newPages);
        this.plot.getPageNames().clear();
        this.plot.getPageNames().addAll(newPageNames);

        getElementPages().clear();
        getElementPages().addAll(newViews);
        getEmbeddedPages().clear();
        getEmbeddedPages().addAll(newPageEmbeddedPages);
        getFloatPages().clear();
        getFloatPages().addAll(newPageRootWrappers);
    }

    public Map<String, java.lang.Object> getCacheSnapshot() {
        // Copies the outer page lists so restoreCache can later put the page order and per-page
        // state back. The inner lists, wrappers and elements are shared, not copied.
        Map cache = new HashMap<>();
        java.util.List oldPages = new java.util.ArrayList<>();
        java.util.List oldPageNames = new java.util.ArrayList<>();
        java.util.List oldViews = new java.util.ArrayList<>();
        java.util.List oldPageEmbeddedPages = new java.util.ArrayList<>();
        java.util.List oldPageRootWrappers = new java.util.ArrayList<>();

        oldPages.addAll(this.plot.getAllElementsInPages());
        oldPageNames.addAll(this.plot.getPageNames());
        oldViews.addAll(getElementPages());
        oldPageEmbeddedPages.addAll(getEmbeddedPages());
        oldPageRootWrappers.addAll(getFloatPages());

        cache.put(CACHE_PAGES, oldPages);
        cache.put(CACHE_PAGE_NAMES, oldPageNames);
        cache.put(CACHE_PAGE_VIEWS, oldViews);
        cache.put(CACHE_SELECTION_VIEWS, oldPageEmbeddedPages);
        cache.put(CACHE_SELECTION_LEADS, oldPageRootWrappers);

        return cache;
    }

	// 缓存 wrapper, 根据 ZOrder 排序
	private List<ElementWrapper> wrapperCache;

	public void restoreCache(Map<String, java.lang.Object> cache) {
		// Restores the five lists saved by getCacheSnapshot in place, so the map must come from a
		// snapshot with all keys present.
		List<List<BaseElement>> pages = (List<List<BaseElement>>) cache
				.get(CACHE_PAGES);
		List<String> pageNames = (List<String>) cache.get(CACHE_PAGE_NAMES);
		List<List<ElementWrapper>> pageViews = (List<List<ElementWrapper>>) cache
				.get(CACHE_PAGE_VIEWS);
		List<List<ElementWrapper>> selectionViews = (List<List<ElementWrapper>>) cache
				.get(CACHE_SELECTION_VIEWS);
		List<ElementWrapper> selectionLeads = (List<ElementWrapper>) cache
				.get(CACHE_SELECTION_LEADS);

		plot.getAllElementsInPages().clear();
		plot.getAllElementsInPages().addAll(pages);

		plot.getPageNames().clear();
		plot.getPageNames().addAll(pageNames);

		getElementPages().clear();
		getElementPages().addAll(pageViews);

		getEmbeddedPages().clear();
		getEmbeddedPages().addAll(selectionViews);

		getFloatPages().clear();
		getFloatPages().addAll(selectionLeads);
	}

	/**
	 * Hook called after an element changes through interaction or editing; it does nothing here.
	 */
	public void onElementUpdated(BaseElement element) {
	}

	/**
	 * 根据 VO 的变化更新对应的 Wrapper, 这里不做 barrier 检查, if <code>element</code> is
	 * an embedded element, its top element is passed to onElementUpdated instead.
	 */
	public void remakeElementWrapper(BaseElement element) {
		// Rebuilds the wrapper of a top-level element in place, copying element, proxy and bounds
		// from a freshly built wrapper, so references to the old wrapper stay valid. An embedded
		// element is not rebuilt; its top container goes to onElementUpdated instead. All pages
		// are searched by identity, and a miss is logged.
		if (element == null) {
			return;
		}
		if (element.isEmbeddedElement()) {
			onElementUpdated((BaseElement) element.getTopContainer());
			return;
		}
		for (List<ElementWrapper> page : getElementPages()) {
			int size = page.size();
			for (int i = 0; i < size; i++) {
				ElementWrapper eachWrapper = page.get(i);
				if (eachWrapper.getElement() == element) {
					element.updateEmbeddedElementsPosition();
					ElementWrapper newWrapper = new ElementWrapper(element,
							this);
					eachWrapper.setElement(newWrapper.getElement());
					eachWrapper.setProxy(newWrapper.getProxy());
					eachWrapper.setBounds(newWrapper.getBounds());
					return;
				}
			}
		}
		log.warn("remakeElementWrapper: try to remake wrapper for '"
				+ element.safeGetId() + "' but failed.");
	}

	/** Found the wrapper binding to the Element, otherwise, create a new one; */
	public ElementWrapper getOrCreateWrapper(BaseElement element) {
		// Searches every page by identity; a new wrapper made here is not added to any page.
		for (List<ElementWrapper> page : getElementPages()) {
			int size = page.size();
			for (int i = 0; i < size; i++) {
				ElementWrapper eachWrapper = page.get(i);
				if (eachWrapper.getElement() == element) {
					return eachWrapper;
				}
			}
		}
		return new ElementWrapper(element, this);
	}

	/** Found the wrapper binding to the Element, otherwise, return null; */
	public ElementWrapper findWrapper(BaseElement element) {
		// An embedded element resolves to the wrapper of its top container; the search covers all
		// pages by identity and gives null on a miss.
		if (element.isEmbeddedElement()) {
			return findWrapper((BaseElement) element.getTopContainer());
		} else {
			for (List<ElementWrapper> page : getElementPages()) {
				int size = page.size();
				for (int i = 0; i < size; i++) {
					ElementWrapper eachWrapper = page.get(i);
					if (eachWrapper.getElement() == element) {
						return eachWrapper;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 按设置的间隔自动存档.
	 */
	private void startAutoSave() {
		// Loops on a daemon thread so it does not keep the program alive. Each round sleeps for
		// the configured number of seconds, read again every time. It then saves when autosave is
		// on, the plot has a file, that file is not itself an autosave, and there are changes
		// since the last save.
		new Thread() {
			@Override
			public synchronized void start() {
				setDaemon(true);
				super.start();
			};

			@Override
			public void run() {
				try {
					while (true) {
						Thread.sleep(Settings.getInt(Settings.AUTO_SAVE_INTERVAL) * 1000);
						if (Settings.getBoolean(Settings.AUTO_SAVE)) {
							String currentPlotPath = PlotStorage
									.getPlotPath(getPlot());
							// 打开的自己存的档，没必要再保存一次
							if (currentPlotPath != null
									&& !currentPlotPath
											.endsWith("_autosaved.4ui")
									&& !getCommandQueue().isCleanSinceSave()) {
								File parentPath = new File(currentPlotPath)
										.getParentFile();
								// The autosave goes beside the plot file, under its base name with
								// the autosave suffix.
								File autoSave = new File(parentPath, FileUtil
										.getBaseName(new File(currentPlotPath))
										+ "_autosaved.4ui");
								if (PlotStorage.savePlotFile(plot, autoSave,
										true, false)) {
									log.info("Auto saved file "
											+ autoSave.getName());
								}
							}
						}
					}
				} catch (InterruptedException e) {
					// ignored;
				}
			};
		}.start();
	}

	/**
	 * Clear the wrapper cache.
	 */
	public void clearWrapperCache() {
		// Must be called whenever the wrappers or their order change, since buildWrapperList
		// reuses the cached list until then.
		wrapperCache = null;
	}

	/** All wrappers can be seen */
	private List<ElementWrapper> buildWrapperList() {
		// Builds the paint order: the page's top-level wrappers sorted by z-order. When a
		// top-level wrapper is flagged embedded, its container's children are gathered, reusing
		// existing wrappers, then sorted and inserted right after the container's wrapper so they
		// paint above it. Only the first such wrapper's container is handled.
		if (wrapperCache == null) {
			wrapperCache = new ArrayList<ElementWrapper>();
			// put top elements
			wrapperCache.addAll(getElementWrappers());

			List<ElementWrapper> sceneWrappers = new ArrayList<ElementWrapper>();
			ContainerElement scene = null;
			List<ElementWrapper> embeddedWrappers = new ArrayList<ElementWrapper>();
			List<ElementWrapper> topWrappers = getElementWrappers();
			// add all elements which need to displayed.
			sceneWrappers.addAll(topWrappers);
			for (ElementWrapper eachWrapper : topWrappers) {
				// 当前元素为子元素时就不需要判断.
				if (!eachWrapper.isEmbedded()) {
					continue;
				} else {
					scene = eachWrapper.getElement().getContainer();
					// put children above the parent
					for (BaseElement embedded : scene.getEmbeddedElements()) {
						// 找到已经有的 wrapper
						ElementWrapper gotWrapper = null;
						// Existing wrappers are reused for children, so flags such as selected and
						// leading stay on the painted object.
						for (ElementWrapper eachGotWrapper : topWrappers) {
							if (eachGotWrapper.getElement() == embedded) {
								gotWrapper = eachGotWrapper;
								break;
							}
						}
						if (gotWrapper != null) {
							embeddedWrappers.add(gotWrapper);
							continue;
						}
						ElementWrapper wrapper = new ElementWrapper(embedded,
								this);
						sceneWrappers.add(wrapper);
						embeddedWrappers.add(wrapper);
					}
					break;
				}
			}
			Collections.sort(sceneWrappers, new ElementWrapper.ZOrderComparator(
					embeddedWrappers));
			Collections.sort(wrapperCache, new ElementWrapper.ZOrderComparator(wrapperCache));
			if (scene != null) {
				// If the container has no wrapper, indexOf gives -1 and the children are inserted
				// at the start of the list.
				int containerIndex = wrapperCache
						.indexOf(findWrapper((BaseElement) scene));
				wrapperCache.addAll(containerIndex + 1, sceneWrappers);
			}
		}
		return wrapperCache;
	}

	public BehaviorFilterModel getBehaviorFilterModel() {
		return behaviorFilterModel;
	}

	/** 返回列表中第一个指定 id 的元素 */
	public ElementWrapper findWrapperById(BaseElement element) {
		// Compares by id, so the first wrapper in getElementWrappers order wins.
		for (ElementWrapper eachGotWrapper : getElementWrappers()) {
			if (eachGotWrapper.getElement().safeGetId().equals(element.safeGetId()))
				return eachGotWrapper;
		}
		return null;
	}

	public boolean containsElementId(String elementId) {
		// Checks only the current page's top-level wrappers.
		for (ElementWrapper eachGotWrapper : getElementWrappers()) {
			if (eachGotWrapper.getElement().safeGetId().equals(elementId))
				return true;
		}
		return false;
	}

	private void removeWrappersById(String elementId) {
		// Matches are collected first and removed afterwards, since removing during the loop would
		// break the iteration.
		List<ElementWrapper> matches = new ArrayList<ElementWrapper>();
		for (ElementWrapper eachGotWrapper : getElementWrappers()) {
			if (eachGotWrapper.getElement().safeGetId().equals(elementId)) {
				matches.add(eachGotWrapper);
			}
		}
		getElementWrappers().removeAll(matches);
	}

	public boolean isElementIdVisible(String elementId) {
		// Returns true for a top-level wrapper with the id. At the first embedded wrapper it
		// checks the children of that wrapper's container and then stops, ignoring the wrappers
		// after it.
		for (ElementWrapper eachGotWrapper : getElementWrappers()) {
			if (!eachGotWrapper.isEmbedded()) {
				if (eachGotWrapper.getElement().safeGetId().equals(elementId)) {
					return true;
				}
				continue;
			}
			for (BaseElement embed : eachGotWrapper.getElement().getContainer()
					.getEmbeddedElements()) {
				if (embed.safeGetId().equals(elementId)) {
					return true;
				}
			}
			break;
		}
		return false;
	}

    /**
     * Finds the container that embeds the first matching element. When a rectangle is
     * given, it receives the client area of that container minus its padding.
     */
    public ContainerElement findEmbeddedContainer(Rectangle rect) {
        // The container comes from the first selected wrapper in page order. Only a Group
        // container is processed further: an embedded group is followed up to the first container
        // that is not a group, and a group that is not embedded gives null. A container of any
        // other type is returned as is, and rect is left unchanged.
        ContainerElement container=null;

        for (ElementWrapper element : getElementWrappers()) {
            if (element.isSelected()) {
                container = element.getElement().getContainer();
                break;
            }
        }

        if (container != null && container instanceof Group) {
            Group group = (Group) container;

            if (!group.isEmbeddedElement())
                return null;

            BaseElement contained[] = new BaseElement[1];

            container = findEmbeddingContainer(group, contained);

            if (container != null && rect != null) {
                BaseElement elem = (BaseElement) container;

                // The client area is the one the container gives for the outermost group on the
                // path, less padding. A client area at (100, 50, 300, 200) with padding 10 left
                // and right and 5 top and bottom gives (110, 55, 280, 190).
                Rectangle clientRect = elem.getClientRectByEmbeddedElement(contained[0]);

                int paddingLeft=0, paddingTop=0, paddingRight=0, paddingBottom=0;

                if (elem instanceof PaddedElement) {
                    PaddedElement pe = (PaddedElement) elem;
                    paddingLeft = pe.getPaddingLeft();
                    paddingTop = pe.getPaddingTop();
                    paddingRight = pe.getPaddingRight();
                    paddingBottom = pe.getPaddingBottom();
                }

                clientRect.x += paddingLeft;
                clientRect.y += paddingTop;
                clientRect.width -= paddingLeft+paddingRight;
                clientRect.height -= paddingTop+paddingBottom;
                rect.setBounds(clientRect);
            }

        }

        return container;
    }

    /**
     * Replaces the referenced element ids of all references according to the given
     * old-id to new-id map.
     */
    public void remapReferences(Map<String, String> refMap) {
        // Rewrites reference ids on both the element and the proxy of every top-level wrapper on
        // all pages, and on their direct embedded children. Deeper descendants are not visited,
        // since remapEmbedded is false.
        List<List<ElementWrapper>> elementPages = getElementPages();
        for (List<ElementWrapper> elementList : elementPages) {
            for (ElementWrapper ew : elementList) {
                remapReference(ew.getProxy(), refMap, false);
                remapReference(ew.getElement(), refMap, false);

                if (ew.getElement() instanceof ContainerElement) {
                    ContainerElement container = (ContainerElement) ew.getElement();
                    for (BaseElement embedded : container.getEmbeddedElements()) {
                        remapReference(embedded, refMap, false);
                    }
                }
            }
        }
    }

    private void remapReference(BaseElement element, Map<String, String> refMap, boolean remapEmbedded) {
        // Only Reference elements change, and only when their id has an entry in the map; with
        // remapEmbedded true, containers are searched recursively.
        if (element instanceof Reference) {
            Reference reference = (Reference) element;

            String oldId = reference.getRefElemId();

            if (oldId != null) {
                String newId = refMap.get(oldId);
                if (newId != null) {
                    reference.setRefElemId(newId);
                }
            }
        } else {
            if (remapEmbedded && element instanceof ContainerElement) {
                ContainerElement container = (ContainerElement) element;
                List<BaseElement> embedded = container.getEmbeddedElements();
                for (BaseElement ce : embedded) {
                    remapReference(ce, refMap, remapEmbedded);
                }
            }
        }
    }

    @Override
    public void requestFocus() {
        // Ignored while an inline editor is open, so focus stays in the editor.
        if (!isReadOnly())
            super.requestFocus();
    }

    public void setReadOnly(boolean editorActive) {
        // The flag mirrors whether an inline editor is active.
        this.readOnly = editorActive;
    }

    public void setEditor(BaseElementEditor newEditor) {
        editor = newEditor;
    }

    public void setPendingElement(ElementWrapper element) {
        pendingElement = element;
    }

    public void setEditorInfo(InlineEditorInfo inlineEditorInfo) {
        this.inlineEditorInfo = inlineEditorInfo;
    }

    /**
     * Puts a clone of the given embedded element into the wrapper of its top container
     * and refreshes that wrapper's bounds.
     */
    public void placeEmbeddedClone(BaseElement elem) {
        // Does nothing for null or top-level elements.
        if (elem == null || !elem.isEmbeddedElement())
            return;

        BaseElement topContainer, topClone;

        // Embedded positions are updated before cloning, so the clone carries the current
        // positions.
        elem.updateEmbeddedElementsPosition();

        topClone = null;
        try {
            topClone = elem.clone();
        } catch (CloneNotSupportedException ex) {
            log.error(ex.getMessage(), ex);
        }
        if (topClone == null)
            return;

        topContainer = (BaseElement) elem.getTopContainer();

        List<List<ElementWrapper>> elementPages = getElementPages();
        for (List<ElementWrapper> elementList : elementPages) {
            int sz = elementList.size();
            for (int i=0; i<sz; i++) {
                ElementWrapper ew = elementList.get(i);

                BaseElement bElem = ew.getElement();

                if (bElem == topContainer) {
                    // The clone replaces every child with the same id inside the top container's
                    // proxy, at any depth.
                    replaceChildById(ew.getProxy(), topClone);

                    // Bounds are taken from a new wrapper of the top container, so the existing
                    // wrapper matches the container's current size.
                    Rectangle r = new ElementWrapper(topContainer, this).getBounds();
                    ew.setBounds(r);
                    return;
                }
            }
        }
    }

    // Replaces every embedded element, at any depth, whose id matches the child's id.
    private void replaceChildById(BaseElement parent, BaseElement child) {
        if (parent instanceof ContainerElement) {
            List<BaseElement> children = ((ContainerElement) parent).getEmbeddedElements();
            int sz = children.size();
            for (int i=0; i<sz; i++) {
                BaseElement check = children.get(i);

                if (check.safeGetId().equals(child.safeGetId()))
                    children.set(i, child);

                // The recursion goes into the original child at this slot even when it was just
                // replaced, since check still holds it.
                if (check instanceof ContainerElement) {
                    replaceChildById(check, child);
                }
            }
        }
    }
}
