package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.event.StateListener;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.plot_view.PlotLayerPane;
import com.bridanor.foreui.widget.dnd.DndGlassPane;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.editor.BaseElementEditor;
import com.bridanor.foreui.widget.tree.BehaviorFilterModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLayeredPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlotArea extends JLayeredPane implements MouseListener, MouseMotionListener,MouseWheelListener, 
StateListener, DropTargetListener, KeyListener
{
    private static final long serialVersionUID = 1L;
    private static final Log log = LogFactory.getLog(PlotArea.class);
    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
    /**
     * A single static instance shared by every PlotArea.
     */
    public static final ElementWrapper EMPTY_WRAPPER = new ElementWrapper(new ImageBox(), null);
    public static final int COORD_LIMIT_LOW = 32000;
    public static final int COORD_LIMIT_MID = 32500;
    public static final int COORD_LIMIT_HIGH = 32600;
    /**
     * Equals Short.MAX_VALUE.
     */
    public static final int COORD_LIMIT_MAX = 32767;
    private static final int OPERATION_NONE = 0;
    private static final int OPERATION_SELECTING = 1;
    private static final int OPERATION_MOVING = 2;
    private static final int OPERATION_RESIZING = 3;
    private static final int OPERATION_DRAGGING_POINT = 4;
    private static final int OPERATION_CREATING = 5;
    private static final int OPERATION_PANNING = 6;
    private static final int OPERATION_ZOOMING = 7;
    private static final int OPERATION_LINKING = 8;
    private static final int OPERATION_EDITING = 9;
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
     * Cap 0 and join 2 are BasicStroke.CAP_BUTT and JOIN_BEVEL.
     */
    private static final Stroke DOTTED_STROKE = new BasicStroke(1.0F, 0, 2, 0.0F, new float[] { 1.0F, 1.0F }, 0.0F);

    private static final Stroke DASHED_STROKE = new BasicStroke(1.0F, 0, 2, 1.0F, new float[] { 2.0F, 2.0F }, 0.0F);

    /**
     * A phase of 2 on a 2-on/2-off pattern starts in the gap, so these dashes fill the gaps left
     * by DASHED_STROKE.
     */
    private static final Stroke DASHED_STROKE_SHIFTED = new BasicStroke(1.0F, 0, 2, 1.0F, new float[] { 2.0F, 2.0F }, 2.0F);

    private boolean blinkState;
    private static final String CACHE_PAGES = "CACHE_PAGES";
    private static final String CACHE_PAGE_NAMES = "CACHE_PAGE_NAMES";
    private static final String CACHE_PAGE_VIEWS = "CACHE_PAGE_VIEWS";
    private static final String CACHE_SELECTION_VIEWS = "CACHE_SELECTION_VIEWS";
    private static final String CACHE_SELECTION_LEADS = "CACHE_SELECTION_LEADS";
    private Plot plot;
    private List<List<ElementWrapper>> elementLists;
    private List<List<ElementWrapper>> embeddedPages;
    private List<ElementWrapper> floatPages;
    private boolean cacheValid;
    private int mousePressX;
    private int mousePressY;
    private int mouseLastX;
    private int mouseLastY;
    private long mousePressTime;
    private boolean rightButtonPressed;
    private boolean dragging;
    private boolean selecting;
    private Rectangle selectionRect;
    private int dragOffsetX;
    private int dragOffsetY;
    private int resizeStartX;
    private int resizeStartY;
    private int resizeStartWidth;
    private int resizeStartHeight;
    private boolean resizing;
    private int originalX;
    private int originalY;
    private int originalWidth;
    private int originalHeight;
    public long lastClickTime = -1L;
    private boolean pageLoaded;
    private static final int HANDLE_AREA_SIZE = 16;
    private int autoScrollStep;
    private boolean showHandles = true;
    private int margin = 5;
    private int tolerance = 10;
    private boolean gridVisible = false;
    private BaseElementEditor editor = null;
    private InlineEditorInfo inlineEditorInfo = null;
    private ElementWrapper hoveredElement = null;
    private ElementWrapper pressedElement = null;
    private CategoryPanel categoryPanel;
    private boolean dragEntered = false;
    private boolean dropAccepted = false;
    private ImageDockPanel imageDockPanel;
    private CommandManager commandManager;
    private WrappedAction cutAction;
    private WrappedAction copyAction;
    private WrappedAction pasteAction;
    private WrappedAction deleteAction;
    private WrappedAction selectAllAction;
    private WrappedAction bringToFrontAction;
    private WrappedAction sendToBackAction;
    private WrappedAction bringForwardAction;
    private WrappedAction sendBackwardAction;
    private WrappedAction groupAction;
    private WrappedAction ungroupAction;
    private WrappedAction duplicateAction;
    private PlotLayerPane layerPane;
    private DndGlassPane glassPane;
    private double currentZoom;
    private double inverseZoom;
    private ElementWrapper draggedElement;
    private Rectangle dirtyRegion = null;
    private boolean repaintPending = false;
    private boolean snapToGrid = true;
    private boolean dirty;
    private List<ElementWrapper> copiedElements;
    private List<ElementWrapper> movedElements;
    private BehaviorFilterModel behaviorFilterModel;
    private ControlPoint controlPoint;

    /**
     * Only the PlotLayerPane constructor creates the lists, listeners and actions. This one stores
     * the plot only, and layerPane stays null.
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
     * plot stays null here, which setZoom allows for by centring on getVisibleBounds().
     */
    public PlotArea(PlotLayerPane pageView)
    {
        layerPane = pageView;
        commandManager = new CommandManager(this);
        categoryPanel = new CategoryPanel(this);
        imageDockPanel = new ImageDockPanel(this);
        glassPane = new DndGlassPane();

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

        setZoom(1.0D);



        elementLists = new ArrayList<>();
        embeddedPages = new ArrayList<>();
        floatPages = new ArrayList<>();

        // The DropTarget constructor attaches itself to this component, so the instance needs no
        // field.
        new DropTarget(this, this);
        // The default DragSource is JVM-wide, so these listeners see every drag started through
        // it, not only drags from this area.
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
        initActions();
        // These locals shadow the margin and tolerance fields, which are set through the setters.
        // Integer.parseInt throws NumberFormatException if a setting is missing or not an integer.
        int margin = Integer.parseInt(Settings.getInstance().getProperty("edit.snap.threshold"));
        int tolerance = Integer.parseInt(Settings.getInstance().getProperty("edit.keep.distance"));
        int minSize = Integer.parseInt(Settings.getInstance().getProperty("edit.grid.size"));
        setMargin(margin);
        setTolerance(tolerance);
        setMinElementSize(minSize);
        initInteraction();
        // Remembers whether the last mouse event came from the right button
        Toolkit.getDefaultToolkit().addAWTEventListener(new java.awt.event.AWTEventListener()
        {
            public void eventDispatched(java.awt.AWTEvent event)
            {
                if ((event instanceof MouseEvent)) {
                    MouseEvent me = (MouseEvent)event;
                    rightButtonPressed = ((me.getButton() == 3));
                }
            }
        }, 16L);

        // Makes the current element blink while several elements are selected
        ThreadUtil.scheduleTaskForLoop(new Runnable()
        {
            public void run() {
                ElementWrapper wrapper = PlotArea.this.getCurrentElement();
                if (wrapper != null)
                    if (PlotArea.this.getSelectedElements().size() > 1) {
                        blinkState = (!PlotArea.this.blinkState);
                        // Repaints only the current element's zoomed box, widened by one pixel on
                        // each side. For example, an element at (10,20) sized 30x40 at zoom 2
                        // gives (19,39,62,82).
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

    public void setZoom(double zoom)
    {
        // A zoom of 0 makes this Infinity rather than throwing, because the division is in double.
        inverseZoom = (1.0D / zoom);
        // An open editor is cancelled rather than carried over to the new scale.
        if (isEditing())
            cancelEditing();
        JScrollPane pane = layerPane.getEditorPanel().getScrollPane();

        // The scroll position is only recomputed when the zoom actually changes. The cache clear
        // and relayout at the end run on every call.
        if ((pane != null) && (zoom != currentZoom)) {
            Rectangle innerBounds = pane.getViewport().getViewRect();
            // Moves the viewport rectangle from component pixels into page coordinates by removing
            // the page margins.
            innerBounds.x -= getPageView().getLeftMargin();
            innerBounds.y -= getPageView().getTopMargin();
            innerBounds.width -= getPageView().getLeftMargin() + getPageView().getRightMargin();
            innerBounds.height -= getPageView().getTopMargin() + getPageView().getBottomMargin();

            // Point of the plot to keep in the middle of the view after zooming
            int originalX;
            int originalY;

            // With no current element, each axis is centred on the plot's middle when the view is
            // wider or taller than the plot. Otherwise it keeps the current view centre.
            if ((getCurrentElement() == null) && (plot != null)) {
                if (innerBounds.width > plot.getWidth()) {
                    originalX = plot.getWidth() / 2;
                } else {
                    originalX = (int)(innerBounds.getCenterX() / currentZoom);
                }
                if (innerBounds.height > plot.getHeight()) {
                    originalY = plot.getHeight() / 2;
                } else {
                    originalY = (int)(innerBounds.getCenterY() / currentZoom);
                }
            } else {
                // With a current element, or when plot is null, the view is centred on
                // getVisibleBounds() instead.
                Rectangle selectionBounds = getVisibleBounds();
                originalX = (int)selectionBounds.getCenterX();
                originalY = (int)selectionBounds.getCenterY();
            }
            JScrollBar hScrollBar = pane.getHorizontalScrollBar();
            JScrollBar vScrollBar = pane.getVerticalScrollBar();
            // Takes the plot point to the new scale and subtracts half the view, so the point
            // lands in the middle. For example, point 300 at zoom 1.5 with a view 800 wide and a
            // left margin of 20 gives 450 - 400 + 20 = 70.
            int targetX = (int)(originalX * zoom) - innerBounds.width / 2 + getPageView().getLeftMargin();
            int targetY = (int)(originalY * zoom) - innerBounds.height / 2 + getPageView().getTopMargin();
            // Deferred until the current event is handled. setValue clamps to the scrollbar's
            // present range, which only grows once the new bounds below are laid out.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    hScrollBar.setValue(targetX);
                    vScrollBar.setValue(targetY);
                }
            });
        }
        // currentZoom must only be updated after the centring block above. That block converts the
        // view centre to plot units with the old zoom and back to pixels with the new one.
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

}
