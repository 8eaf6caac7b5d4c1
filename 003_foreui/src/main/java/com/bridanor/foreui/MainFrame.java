package com.bridanor.foreui;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.LookAndFeelColors;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.anchor.PageNavDescriptor;
import com.bridanor.foreui.widget.anchor.PlotConfigAnchor;
import com.bridanor.foreui.widget.anchor.ThemeSelectorAnchor;
import com.bridanor.foreui.widget.anchor.ZoomDescriptor;
import com.bridanor.foreui.widget.mouse.GlobalMouseHub;
import com.bridanor.foreui.widget.tools.MemoryUsagePanel;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.sitemap.SitemapPanel;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.tree.BehaviorPane;
import com.bridanor.foreui.widget.store.CartBadgeIcon;
import com.bridanor.foreui.widget.filter.SearchPanel;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.ElementSourcePane;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.forms.settings.MiscSettingsPanel;
import com.bridanor.foreui.widget.forms.BackgroundPanel;
import com.bridanor.foreui.widget.login.LoginPanel;
import com.bridanor.foreui.widget.selector.ElementSelectorPanel;
import com.bridanor.foreui.widget.property_view.GlobalPropertyPanel;
import com.bridanor.foreui.widget.property_view.SystemPropertyPanel;
import com.bridanor.foreui.gen.GeneratorContext;
import com.bridanor.foreui.gen.GeneratorListener;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.forms.ExportImageDialog;
import com.bridanor.foreui.widget.forms.PlotImportDialog;
import com.bridanor.foreui.widget.forms.SlideShowDialog;
import com.bridanor.foreui.widget.image.PlotThumbnail;
import com.bridanor.foreui.widget.keyboard.GlobalKeyBinder;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.store.StoreFrame;
import com.bridanor.foreui.widget.tree.EntityTree;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.forms.AboutDialog;
import com.bridanor.foreui.widget.enhance.ActionMenuItem;
import com.bridanor.foreui.widget.enhance.ToolBarButton;
import com.bridanor.foreui.widget.enhance.scroll.ScrollPanel;
import com.bridanor.foreui.widget.plot_view.PlotPane;
import com.bridanor.foreui.widget.plot_view.PlotLayerPane;
import com.bridanor.foreui.widget.enhance.BottomButton;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.image.ImageLibraryMenu;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.UndoRedoStateListener;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;
import com.bridanor.foreui.widget.forms.PageSelectionDialog;
import com.bridanor.foreui.widget.forms.ElementChooser;
import com.bridanor.foreui.widget.plot_view.PlotConfigDialog;
import com.bridanor.foreui.command.edit.group.GroupCommand;
import com.bridanor.foreui.command.edit.group.UngroupCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.widget.plot_area.color_picker.ColorButton;
import com.bridanor.foreui.widget.enhance.HtmlPane;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.forms.ProgressWindow;
import com.bridanor.foreui.widget.integration.IntegrationCondition;
import com.bridanor.foreui.widget.integration.IntegrationTask;
import com.bridanor.foreui.widget.integration.PathPlaceholder;
import com.bridanor.foreui.util.XmlUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.HeadlessException;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.CheckboxMenuItem;
import java.awt.MenuBar;
import java.awt.MenuShortcut;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.awt.Component;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Random;
import java.awt.event.InputEvent;
import java.util.regex.Pattern;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.ButtonGroup;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.JPopupMenu;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JSeparator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.noos.xing.mydoggy.DockableManagerListener;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.ToolWindowBar;
import org.noos.xing.mydoggy.ToolWindowManagerListener;
import org.noos.xing.mydoggy.event.DockableManagerEvent;
import org.noos.xing.mydoggy.event.ToolWindowManagerEvent;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;
import org.noos.xing.mydoggy.plaf.ui.ResourceManager;
import org.noos.xing.mydoggy.DockedTypeDescriptor;
import org.noos.xing.mydoggy.FloatingLiveTypeDescriptor;
import org.noos.xing.mydoggy.FloatingTypeDescriptor;
import org.noos.xing.mydoggy.ToolWindowType;
import org.noos.xing.mydoggy.ToolWindowManager;

/**
 * Main application window.
 */
public class MainFrame extends JFrame {

    private static final long serialVersionUID = 1L;
    private static final Log LOG = LogFactory.getLog(MainFrame.class);

    /**
     * Fetched once, when the class is initialized, and shared by all instances. Every menu label,
     * tooltip, file type description and dialog message in this class is looked up from it by key.
     */
    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

    /**
     * Length of the left and right tool window bars. It is 24 when LookAndFeelColors.isBridaNor()
     * holds, otherwise 30 on macOS and 24 on every other system. Evaluated once, at class
     * initialization, and applied again by loadLayout.
     */
    private static final int barLength = LookAndFeelColors.isBridaNor() ? 24 : PatchUtil.isRunningOnMac() ? 30 : 24;
    /**
     * Static, so getActiveSourcePane works without a frame reference. createElementsWindow assigns
     * it to the single pane it builds, and that same object is also the first entry of
     * sourcePanes, superPanes and secondarySourcePanes.
     */
    private static ElementSourcePane activeSourcePane;
    /**
     * Every element source pane. updateSourcePaneScrollSizes and refreshElementSources walk this
     * list. It stays null until createElementsWindow runs, so neither method may be called before
     * then.
     */
    private List<ElementSourcePane> sourcePanes;
    private List<ElementSourcePane> secondarySourcePanes;
    /**
     * Element source that currently holds a pick. It is set from outside this class. The Escape
     * binding on PlotPane releases its hold, repaints it and clears this field; only when it is
     * already null does Escape fall back to clearing the selection.
     */
    public BaseElementSource elementSource;
    /**
     * Preferred toolbar size recorded when the toolbar was built or restyled. The frame's resize
     * listener compares its width with the visible strip to decide whether the toolbar stretches
     * or scrolls.
     */
    private Dimension toolBarSize;
    private JToolBar toolBar;
    /**
     * One tab per open plot. Each tab component contains a PlotArea, which findPlotArea locates.
     * The tab index is the only key used here to reach a plot by position.
     */
    private ClosableTabbedPane plotTabs;
    // Menu items and buttons
    private JButton undoButton;
    /**
     * Swing submenu listing recent .4ui files. It is built only with the Swing menu bar; with the
     * native menu, nativeRecentPlotsMenu takes its place.
     */
    private JMenu recentPlotsMenu;
    private JMenuItem cutMenuItem;
    private JMenuItem pasteItem;
    private JMenuItem copyMenuItem;
    private JMenuItem snapNoneMenuItem;
    private JMenuItem snapGridMenuItem;
    /**
     * updateUndoRedoItems replaces the text of these two items with the command descriptions, so
     * both must exist before any plot becomes current. Each menu builder assigns them.
     */
    private JMenuItem undoMenuItem;
    private JMenuItem redoMenuItem;
    private JMenuItem deleteMenuItem;
    /**
     * Sources shown in the elements window, copied from the main source pane in
     * createElementsWindow. onThemeChanged passes the current plot's look-and-feel name to each
     * one.
     */
    private List<BaseElementSource> elementSources;
    /**
     * The WrappedAction fields are built in initActions and shared by menus, toolbar buttons,
     * welcome-page links and key bindings. Enabling or disabling one action changes every Swing
     * control bound to it; the AWT items of the native menu are synced by updatePlotActions
     * instead.
     */
    private WrappedAction exportPdfAction;
    private WrappedAction openAction;
    private WrappedAction pasteAction;
    private WrappedAction zoomOutAction;
    private WrappedAction zoomInAction;
    private WrappedAction zoom100Action;
    private WrappedAction zoom200Action;
    private WrappedAction zoom300Action;
    private WrappedAction zoom400Action;
    private WrappedAction quitAction;
    private WrappedAction storeAction;
    private WrappedAction newAction;
    private WrappedAction saveAllAction;
    private WrappedAction saveAsAction;
    private WrappedAction undoAction;
    private WrappedAction redoAction;
    private WrappedAction cutAction;
    private WrappedAction deleteAction;
    private WrappedAction defineBehaviorAction;
    private WrappedAction exportImageAction;
    private WrappedAction simulateAction;
    private WrappedAction slideShowAction;
    /**
     * Tool windows and their panels are registered during initComponents. Side windows belong to
     * toolWindowManager, and the behavior and pages windows belong to bottomWindowManager.
     */
    private ToolWindow elementsWindow;
    private ElementSelectorPanel elementSelectorPanel;
    private ToolWindow outlineWindow;
    private SearchPanel searchPanel;
    private ToolWindow searchWindow;
    private BackgroundPanel imagePanel;
    private ToolWindow imageWindow;
    private MemoryUsagePanel memoryUsagePanel;
    private ToolWindow toolsWindow;
    private SystemPropertyPanel systemPropertyPanel;
    private ToolWindow systemPropsWindow;
    private GlobalPropertyPanel customPropertyPanel;
    private ToolWindow customPropsWindow;
    private LoginPanel connectPanel;
    private ToolWindow connectWindow;
    /**
     * The theme selector, page navigator, zoom and plot settings descriptors sit on the bottom bar
     * of bottomWindowManager. They follow the current plot through setPlotArea in refreshPlotView.
     */
    private ThemeSelectorAnchor themeSelector;
    private PageNavDescriptor pageNavigator;
    private SitemapPanel sitemapPanel;
    private BehaviorPane behaviorPanel;
    private ToolWindow behaviorWindow;
    private ZoomDescriptor zoomDescriptor;
    private PlotConfigAnchor plotConfigAnchor;
    /**
     * Files added through registerTempFile. The JVM shutdown hook deletes each one when the
     * process ends.
     */
    private List<File> tempFiles;
    private boolean tooltipEnabled;
    /**
     * Outer docking manager, added to the frame's center. It holds the left and right tool
     * windows, and it also hosts the floating message windows made by createFloatingWindow.
     */
    private MyDoggyToolWindowManager toolWindowManager;
    /**
     * Inner docking manager, placed inside the outer one's content. It holds the plot tabs as its
     * "MainView" content and owns the bottom bar with the pages and behavior windows and the
     * descriptors.
     */
    private MyDoggyToolWindowManager bottomWindowManager;
    /**
     * Plot area of the selected tab, or null when no tab is shown. It is written on the event
     * thread by the tab change listener, by onTabClosed and by the tab-adding runnable in
     * createPlotTab.
     */
    private PlotArea currentPlotArea;
    /**
     * Guards initialPlot. The macOS open-file handlers set it under this lock and call notifyAll
     * while MainApp.launching holds, and initPlotTabs reads it under the same lock.
     */
    private Object lock = new Object();
    /**
     * welcomeContainer is the centered welcome page. mainContainer is the parent that plotTabs is
     * added to inside bottomWindowManager; the two components are swapped in and out of it under
     * the constraint "0, 0".
     */
    private Container welcomeContainer;
    private Container mainContainer;
    /**
     * Rebuilt each time the welcome page is shown, with links to at most ten recent files that
     * still exist.
     */
    private JPanel recentFilesPanel;
    /**
     * Set after the first resize to a width other than 1000, so the saved layout is loaded exactly
     * once, after the frame has left its packed size.
     */
    private boolean sizeAdjusted = false;
    /**
     * Created by a field initializer, so it exists before initActions gives it to storeAction as
     * the large icon. A background task in buildWelcomePanel sets its count of new store items.
     */
    private CartBadgeIcon cartBadgeIcon = new CartBadgeIcon();
    /**
     * AWT items of the native macOS menu, keyed by their action. AWT items are not bound to Swing
     * actions, so updatePlotActions copies each action's enabled state onto its item. The map
     * stays empty with the Swing menu bar.
     */
    private Map<AbstractAction, MenuItem> actionItems = new HashMap<AbstractAction, MenuItem>();
    /**
     * Callbacks disposed on every tab change. The list is copied before disposing, so a callback
     * may remove itself while being disposed.
     */
    private List<Callback> stateListeners = new ArrayList<Callback>();
	private WrappedAction importAction;
	private WrappedAction saveAction;
	private WrappedAction exportHtml5Action;
	private WrappedAction closeAction;
	private WrappedAction copyAction;
	private WrappedAction snapNoneAction;
	private WrappedAction snapElementAction;
	private WrappedAction snapGridAction;
	private WrappedAction settingsAction;
	private WrappedAction zoom50Action;

	/**
	 * Runnable set by startUpdater or restartApplication and run by quitAction just before the JVM
	 * exits. quitAction sets it back to null when the user cancels closing a tab, so a later quit
	 * does not run it.
	 */
	private Runnable shutdownHook;

    /**
     * AWT recent-plots menu. It is non-null only after initMenus, and updateRecentPlotsMenu fills
     * it in preference to recentPlotsMenu whenever it is set.
     */
    private Menu nativeRecentPlotsMenu;
    private JMenuItem defineBehaviorMenuItem;

    private JMenuItem snapElementMenuItem;
    /**
     * Together with sourcePanes and secondarySourcePanes, created in createElementsWindow, where
     * each list starts with the main source pane as its only entry.
     */
    private List<ElementSourcePane> superPanes;

    /**
     * Toolbar radio buttons for the three snap modes. updateViewModeItems keeps them and the
     * matching radio menu items in step with the current plot's flags.
     */
    private JRadioButton snapNoneRadio;
    private JRadioButton snapElementRadio;
    private JRadioButton snapGridRadio;
    /**
     * Bottom tool window showing the site map. Its title is the page navigator's label and is set
     * again whenever pages or the current plot change.
     */
    private ToolWindow pagesWindow;

    // the first plot to draw
    private Plot initialPlot;

    /**
     * Enabled by selectionUpdated only while the current plot has a current element; it is
     * disabled at the start of every selection update.
     */
    private JButton addFromSelectionButton;
	private JButton redoButton;

    // 重启时待运行的程序
    // 是否已处于关闭中
    private boolean closing;

    /**
     * Stores the plot to show first and builds the whole window. p may be null; initPlotTabs then
     * either shows the welcome page or opens a new default plot.
     */
    public MainFrame(Plot p) throws HeadlessException {

        // Sets the grid color for tables created under the installed look and feel. It is placed
        // in the defaults before any component is built, so the tables made later read it.
        UIManager.getLookAndFeelDefaults().put("Table.gridColor", new Color(220, 220, 220));
        LOG.debug("Fix settings if needed...");

        // Read once at construction; the settings dialog changes it through setShowTooltip.
        tooltipEnabled = Settings.getBoolean("edit.show.tooltip");

        // initialPlot must be set before initComponents, because initPlotTabs reads it to decide
        // what the first tab shows.
        initialPlot = p;
        setTitle(getAppTitle());
        setIconImage(GlobalEnv.getImageIcon("foreui48.png").getImage());
        elementSources = new ArrayList<BaseElementSource>();
        LOG.debug("Initializing GUI components...");
        initComponents();
        // An empty mouse listener on the glass pane makes the glass pane take mouse events
        // whenever it is made visible, so clicks do not reach the components beneath it.
        getGlassPane().addMouseListener(new MouseAdapter() {
        });
        // Tooltips stay up for 15 seconds before the shared manager dismisses them.
        ToolTipManager.sharedInstance().setDismissDelay(15000);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // The close button goes through the same exit action that getQuitAction returns,
                // so both paths end the same way.
                quitAction.actionPerformed(new ActionEvent(MainFrame.this, ActionEvent.ACTION_PERFORMED, null));
            }
        });

        // Toggle the tooltip manager off and on again to re-initialize tooltips
        GlobalMouseHub.getInstance().addHandler(MouseEvent.MOUSE_EXITED, 0, 0, 0,
                new Runnable() {
                    public void run() {
                        // The enabled flag is read first, so the toggle restores whatever state
                        // tooltips had instead of forcing them on.
                        boolean enabled = ToolTipManager.sharedInstance().isEnabled();
                        ToolTipManager.sharedInstance().setEnabled(false);
                        ToolTipManager.sharedInstance().setEnabled(enabled);
                    }
                });

        // Created only after initComponents returns, so registerTempFile may not be called during
        // component setup.
        tempFiles = new ArrayList<File>();
        // Add a shutdown hook to the JVM
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                // Runs when the JVM ends, including through System.exit in quitAction. It releases
                // the storage of every open plot except FCE plots, then calls FceManager.clearup
                // and unloads all UI themes.
                int iPlotCount = plotTabs.getTabCount();
                for (int iPlot = 0; iPlot < iPlotCount; iPlot++) {
                    Plot plot = getPlotAt(iPlot).getPlot();
                    if (!FceManager.isFcePlot(plot)) {
                        PlotStorage.release(plot);
                    }
                }

                FceManager.clearup();
                UITheme.unloadAllThemes();

                // The result of delete is ignored, so a file that cannot be deleted is left behind
                // without notice.
                for (Iterator<File> iterator = tempFiles.iterator(); iterator.hasNext(); ) {
                    File file = iterator.next();
                    file.delete();
                }
                // Shuts down the connect panel's translation tab, then clears MainApp.instancePoll
                // and interrupts and stops the polling thread when one exists.
                connectPanel.getTranslationTab().shutdown();
                MainApp.instancePoll = false;
                if (MainApp.pollingThread != null) {
                    MainApp.pollingThread.interrupt();
                    MainApp.pollingThread.stop();
                }
            }
        });

        // Queued so that focus is requested after construction has finished. With no tab yet the
        // current plot area is null and nothing happens.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                PlotArea plotArea = getCurrentPlotArea();
                if (plotArea != null) {
                    plotArea.requestFocus();
                }
            }
        });
        // Proxy settings are applied before checkForUpdates starts its network query.
        MiscSettingsPanel.applyProxySettings();
        // false: the check stays silent when the running version is current, and speaks only about
        // newer versions or a failed check.
        checkForUpdates(false);
        // Starts a daemon thread unless the reminder has been turned off in settings.
        scheduleSubscriptionReminder();
        if (PlotStorage.isLoading())
        LOG.debug("Finishing GUI initialization...");
    }

    /**
     * Registers a temporary file, which is deleted upon exit.
     *
     * @param file
     */
    public void registerTempFile(File file) {
        // The file is only recorded here; deletion happens in the JVM shutdown hook registered by
        // the constructor.
        tempFiles.add(file);
    }

    public boolean isTooltipEnabled() {
        return tooltipEnabled;
    }

    /**
     * Only stores the flag. Nothing here changes ToolTipManager, so code that shows tooltips reads
     * the flag through isTooltipEnabled.
     */
    public void setShowTooltip(boolean showTooltip) {
        tooltipEnabled = showTooltip;
    }

    /**
     * Repaints every open plot, so changed display settings show at once.
     */
    public void updatePlots() {
        for (int iPlot = 0; iPlot < plotTabs.getTabCount(); iPlot++) {
            getPlotAt(iPlot).repaint();
        }
    }

    public List<BaseElementSource> getElementSources() {
        return elementSources;
    }

    /**
     * Fixed title that the constructor gives the frame.
     */
    public String getAppTitle() {
        return "Sketchpad Studio";
    }

    public ElementSelectorPanel getElementSelectorPanel() {
        return elementSelectorPanel;
    }

    /**
     * startUpdater and restartApplication fire this action after setting shutdownHook, so their
     * command starts only if every tab agrees to close.
     */
    public WrappedAction getQuitAction() {
        return quitAction;
    }

    /**
     * Applies the margin to every open tab. With no tabs this does nothing. Unlike
     * setGridSize, it does not repaint.
     */
    public void setSnapThreshold(int margin) {
        int iPlot, iPlotCount;
        PlotArea ePlot;

        iPlotCount = plotTabs.getTabCount();
        for (iPlot = 0; iPlot < iPlotCount; iPlot++) {
            ePlot = getPlotAt(iPlot);
            ePlot.setSnapThreshold(margin);
        }
    }

    /**
     * Like setSnapThreshold, this applies the value to every open tab without repainting. Tabs
     * opened later do not receive it from here.
     */
    public void setKeepDistance(int tolerance) {
        int iPlot, iPlotCount;
        PlotArea ePlot;

        iPlotCount = plotTabs.getTabCount();
        for (iPlot = 0; iPlot < iPlotCount; iPlot++) {
            ePlot = getPlotAt(iPlot);
            ePlot.setKeepDistance(tolerance);
        }
    }

    /**
     * Passes the value to setMinElementSize on every open plot and repaints each one, so the
     * change shows at once. With no tabs it does nothing.
     */
    public void setGridSize(int minElementSize) {
        int iPlot, iPlotCount;
        PlotArea ePlot;

        iPlotCount = plotTabs.getTabCount();
        for (iPlot = 0; iPlot < iPlotCount; iPlot++) {
            ePlot = getPlotAt(iPlot);
            ePlot.setMinElementSize(minElementSize);
            ePlot.repaint();
        }
    }

    /**
     * Lays out two nested MyDoggy managers. The outer one (toolWindowManager) fills the frame and
     * keeps only its left and right bars. The inner one (bottomWindowManager) sits in the outer
     * one's "CenterView" content and keeps only its bottom bar.
     */
    private void initComponents() {
        // BorderLayout lets the docking manager take CENTER while buildToolBar later places the
        // toolbar strip in NORTH.
        setLayout(new BorderLayout());

        LOG.debug("Initialize docking framwork...");

        // Title bar length for MyDoggy tool windows. It is put into UIManager before the first
        // manager is created.
        UIManager.put("ToolWindowTitleBarUI.length", 25);

        toolWindowManager = new MyDoggyToolWindowManager();
        // MyDoggy's tool window preview is turned off on this manager; the inner manager does the
        // same below.
        toolWindowManager.getToolWindowManagerDescriptor().setPreviewEnabled(false);

        ResourceManager resourceManager = toolWindowManager.getResourceManager();
        toolWindowManager.getToolWindowBar(ToolWindowAnchor.LEFT).setLength(barLength);
        toolWindowManager.getToolWindowBar(ToolWindowAnchor.RIGHT).setLength(barLength);

        // The outer manager fills the frame's center. Everything except the toolbar strip lives
        // inside it.
        add(toolWindowManager, BorderLayout.CENTER);

        bottomWindowManager = new MyDoggyToolWindowManager();
        bottomWindowManager.addDockableManagerListener(new DockableManagerListener() {
            public void dockableAdded(DockableManagerEvent event) {
            }

            public void dockableRemoved(DockableManagerEvent event) {
            }
        });
        bottomWindowManager.addToolWindowManagerListener(new ToolWindowManagerListener() {
            public void toolWindowGroupAdded(ToolWindowManagerEvent event) {
            }

            public void toolWindowGroupRemoved(ToolWindowManagerEvent event) {
            }

            public void toolWindowRegistered(ToolWindowManagerEvent event) {
            }

            public void toolWindowUnregistered(ToolWindowManagerEvent event) {
            }
        });
        bottomWindowManager.getToolWindowManagerDescriptor().setPreviewEnabled(false);
        // The bottom bar is 30 long. It carries the pages and behavior windows and the theme,
        // zoom, page navigator and plot settings descriptors.
        bottomWindowManager.getToolWindowBar(ToolWindowAnchor.BOTTOM).setLength(30);
        // The inner manager is wrapped in a panel and added as the outer manager's content
        // "CenterView", so the side bars frame both the plot tabs and the bottom bar.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(bottomWindowManager, BorderLayout.CENTER);
        toolWindowManager.getContentManager().addContent("CenterView", "Center View", null, panel, "");

        // Title bar and anchor colors. Each value passes a fixed color through a LookAndFeelColors
        // helper, and the helper's result is the color stored in MyDoggy's resource manager.
        resourceManager.putColor("ToolWindowTitleBarUI.background.active.start",
                LookAndFeelColors.orGray180(new Color(206, 177, 153)));
        resourceManager.putColor("ToolWindowTitleBarUI.background.active.end",
                LookAndFeelColors.orGray140(new Color(166, 138, 107)));
        resourceManager.putColor("ToolWindowTitleBarUI.background.inactive.start",
                LookAndFeelColors.orGray200(new Color(198, 184, 173)));
        resourceManager.putColor("ToolWindowTitleBarUI.background.inactive.end",
                LookAndFeelColors.orGray150(new Color(160, 146, 133)));
        resourceManager.putColor("ToolWindowRepresentativeAnchorUI.background.active.start",
                LookAndFeelColors.orWhite(new Color(243, 218, 183)));
        resourceManager.putColor("ToolWindowRepresentativeAnchorUI.background.active.end",
                LookAndFeelColors.orLightGray(new Color(196, 150, 76)));
        resourceManager.putColor("ToolWindowRepresentativeAnchorUI.background.inactive",
                LookAndFeelColors.orWhite(new Color(227, 216, 202)));
        resourceManager.putColor("ToolWindowRepresentativeAnchorUI.border.mouseIn", LookAndFeelColors.orStandardGray(new Color(109, 82, 39)));
        resourceManager.putColor("ToolWindowRepresentativeAnchorUI.border.mouseOut", LookAndFeelColors.orStandardGray(new Color(158, 147, 132)));
        resourceManager.putProperty("drag.toolwindow.asTab", "false");

        // The left and right bars get a divider of 5 and a length of 25 here, after the barLength
        // set above. loadLayout sets barLength again when it restores a saved layout.
        ToolWindowBar bar = toolWindowManager.getToolWindowBar(ToolWindowAnchor.LEFT);
        bar.setDividerSize(5);
        bar.setLength(25);
        bar = toolWindowManager.getToolWindowBar(ToolWindowAnchor.RIGHT);
        bar.setDividerSize(5);
        bar.setLength(25);
        toolWindowManager.getBar(ToolWindowAnchor.TOP).getContainer().setVisible(false);
        toolWindowManager.getBar(ToolWindowAnchor.BOTTOM).getContainer().setVisible(false);
        bottomWindowManager.getBar(ToolWindowAnchor.TOP).getContainer().setVisible(false);
        bottomWindowManager.getBar(ToolWindowAnchor.LEFT).getContainer().setVisible(false);
        bottomWindowManager.getBar(ToolWindowAnchor.RIGHT).getContainer().setVisible(false);
        bar = bottomWindowManager.getToolWindowBar(ToolWindowAnchor.BOTTOM);
        bar.setDividerSize(5);
        bar.setLength(30);

        UIManager.put("ToolWindowRepresentativeAnchorUI", "com.bridanor.foreui.widget.A.F");

        addWindowFocusListener(new WindowFocusListener() {

            public void windowGainedFocus(WindowEvent e) {
            }

            public void windowLostFocus(WindowEvent e) {
                // A floating tool window is any window, other than this frame, that holds a tool
                // window's component.
                for (ToolWindow toolWindow : toolWindowManager.getToolWindows()) {
                    // When the frame loses focus, always-on-top is switched off for each tool
                    // window that lives in a separate window, so those windows no longer stay
                    // above other applications.
                    Window window = SwingUtilities.getWindowAncestor(toolWindow.getComponent());
                    if (window != null && window != MainFrame.this) window.setAlwaysOnTop(false);
                }
                for (ToolWindow toolWindow : bottomWindowManager.getToolWindows()) {
                    Window window = SwingUtilities.getWindowAncestor(toolWindow.getComponent());
                    if (window != null && window != MainFrame.this) window.setAlwaysOnTop(false);
                }
            }
        });

        LOG.debug("Initialize menu bar...");
        // Actions are built first, because the menu bar, the welcome page links and the toolbar
        // buttons all bind to the action fields created there.
        initActions();
        // On macOS in native mode the AWT MenuBar from initMenus is used; everywhere else the
        // Swing JMenuBar from createMenuBar.
        if (PatchUtil.isRunningOnMac() && GlobalEnv.isNativeMode()) {
            initMenus();
        } else {
            createMenuBar();
        }
        LOG.debug("Initialize welcome page...");
        // The welcome page must be built before initPlotTabs, which may show it at once; building
        // it also needs newAction, openAction and storeAction.
        welcomeContainer = buildWelcomePanel();
        LOG.debug("Initialize tool bar...");
        buildToolBar();
        LOG.debug("Initialize search pane...");
        createSearchWindow();
        LOG.debug("Initialize outline pane...");
        registerOutlineWindow();
        LOG.debug("Initialize image library...");
        createImageWindow();
        LOG.debug("Initialize connect pane...");
        registerConnectWindow();
        LOG.debug("Initialize system property pane...");
        registerSystemPropsWindow();
        LOG.debug("Initialize custom property pane...");
        registerCustomPropsWindow();
        LOG.debug("Initialize tool pane...");
        registerToolsWindow();
        LOG.debug("Initialize plot settings tool...");
        registerPlotConfigAnchor();
        LOG.debug("Initialize zoom tool...");
        registerZoomWindow();
        LOG.debug("Initialize UI theme...");
        initThemeSelector();
        LOG.debug("Initialize behavior pane...");
        // registerBehaviorWindow runs before registerShortcuts, which reads
        // behaviorPanel.getTree() while binding, and before initPlotTabs, whose refreshPlotView
        // calls setPlot on the behavior panel.
        registerBehaviorWindow();
        LOG.debug("Initialize page management...");
        registerPagesWindow();
        LOG.debug("Initialize plot tabs view...");
        // initPlotTabs comes after the welcome page, toolbar and almost all tool windows, because
        // showWelcomeIfEnabled calls refreshPlotView, which touches the snap controls and nearly
        // every panel. elementSources is still empty then, so onThemeChanged has no source to
        // update.
        initPlotTabs();
        LOG.debug("Initialize element sources...");
        // Built after the plot tabs. It creates the three pane lists and fills elementSources from
        // the main pane.
        createElementsWindow();
        LOG.debug("Initialize hot keys...");
        // Shortcuts are registered last, once behaviorPanel and the cut, copy and paste actions
        // exist.
        registerShortcuts();
        LOG.debug("Initialize snap system...");
        // Sets the initial state of the snap controls. With no current plot they are all disabled
        // and "none" is selected.
        updateViewModeItems();
        LOG.debug("Packing GUI...");
        // The frame is packed at 1000 by 750 and then maximized. The resize listener below treats
        // the first width other than 1000 as the real size and loads the saved layout then.
        setPreferredSize(new Dimension(1000, 750));
        pack();
        setMinimumSize(new Dimension(800, 600));
        PatchUtil.lockInMinSize(this);
        // On macOS the frame is sized to the screen's usable bounds on the event thread instead of
        // being maximized through setExtendedState. isWindowMaximized compares with these same
        // bounds when the layout is saved.
        if (PatchUtil.isRunningOnMac()) {
            final GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    MainFrame.this.setMaximizedBounds(env.getMaximumWindowBounds());
                    MainFrame.this.setBounds(env.getMaximumWindowBounds());
                    MainFrame.this.setLocation(0, 0);
                }
            });
        } else {
            setExtendedState(Frame.MAXIMIZED_BOTH);
        }
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // Runs once. Example: the packed width 1000 becomes 1920 when maximized, so the
                // layout load is queued for after this event and the flag stops later resizes from
                // loading it again. A resize that keeps the width at 1000 does not load it.
                if (!sizeAdjusted && MainFrame.this.getWidth() != 1000) {
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            loadLayout(null);
                        }
                    });
                    sizeAdjusted = true;
                }
            }
        });
        // Refocus the active plot whenever the window is activated or restored
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                focusActivePlot();
            }

            public void windowDeiconified(WindowEvent e) {
                focusActivePlot();
            }
        });
        // Update plot action states:
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updatePlotActions();
            }
        });
    }

	/**
	 * Builds every toolbar and menu action. The handlers read behaviorPanel, zoomDescriptor,
	 * plotTabs and shutdownHook only when they fire, so those fields may be assigned after this
	 * runs. cartBadgeIcon is a field initializer, so it is already set when this runs.
	 */
	private void initActions() {

		newAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// A null plot makes createPlotTab build a new default plot, on a background thread
				// because addPlotTab asks for async.
				MainFrame.this.addPlotTab(null);
			}
		};
		newAction.setSmallIcon(GlobalEnv.getImageIcon("new24.png"));
		newAction.setLargeIcon(GlobalEnv.getImageIcon("new.png"));
		newAction.setName(resourceBundle.getString("main.frame.action.new"));

		importAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// The dialog opens only when a plot is current; no plot is passed to it here.
				PlotArea area = MainFrame.this.getCurrentPlotArea();
				if (area != null) {
					new PlotImportDialog().setVisible(true);
				}
			}
		};
		importAction.setSmallIcon(GlobalEnv.getImageIcon("import24.png"));
		importAction.setLargeIcon(GlobalEnv.getImageIcon("import32.png"));
		importAction.setName(resourceBundle.getString("main.frame.action.import"));

		openAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				SmartFileChooser chooser = new SmartFileChooser(GlobalEnv.getUserPlotPath());

				// A stored width and height of -1 leave the chooser at its default size; any other
				// pair becomes its preferred size.
				int w = Settings.getInt("window.width.open.dialog");
				int h = Settings.getInt("window.height.open.dialog");
				if (w != -1 && h != -1) {
					chooser.setPreferredSize(new Dimension(w, h));
				}
				// The id "Plot.IO" is shared with savePlotAs, createPlotTab and the recent-file
				// lists, which read the chooser's recent files under the same id.
				chooser.setId("Plot.IO");
				chooser.setMultiSelectionEnabled(false); // no multi-selection
				chooser.setFileSelectionMode(SmartFileChooser.FILES_ONLY);
				chooser.setFileFilter(new FileFilter() {

					@Override
					public boolean accept(File f) {
						if (f.isDirectory()) {
							return true;
						}
						// Directories are accepted so the user can navigate; files are accepted
						// only with the extension 4ui, case ignored.
						return FileUtil.getExtension(f).equalsIgnoreCase("4ui");
					}

					@Override
					public String getDescription() {
						return resourceBundle.getString("main.frame.foreui.filetype");
					}
				});
				// The accessory shows a 200 by 200 thumbnail of the file selected in the chooser.
				chooser.setAccessory(new PlotThumbnail(chooser, new Dimension(200, 200)));
				// showOpenDialog blocks until the dialog closes. openPlotFile then selects the tab
				// if the plot is already open, or loads it on a worker thread.
				if (chooser.showOpenDialog(MainApp.mainFrame) == SmartFileChooser.APPROVE_OPTION) {
					MainFrame.this.openPlotFile(chooser.getSelectedFile().getAbsolutePath());
				}
				// The chooser's size is stored on every close, approved or cancelled, and read
				// back the next time this action opens it.
				Settings.getProperties()
					.put("window.width.open.dialog", String.valueOf(chooser.getWidth()));
				Settings.getProperties().put("window.height.open.dialog", String.valueOf(chooser.getHeight()));
				Settings.saveSettingsFile();
			}
		};
		openAction.setSmallIcon(GlobalEnv.getImageIcon("load24.png"));
		openAction.setLargeIcon(GlobalEnv.getImageIcon("load.png"));
		openAction.setName(resourceBundle.getString("main.frame.action.load"));

		saveAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				final PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					// An open in-place edit is finished first, on the event thread, so its value
					// is written.
					plotArea.stopEditing();
					// make sure to run on non-EDT thread.
					ThreadUtil.invokeInNonEDT(new Runnable() {

						@Override
						public void run() {

							// A plot never saved goes through savePlotAs, whose own write marks it
							// saved.
							boolean named = PlotStorage.getPlotPath(plotArea.getPlot()) != null;
							if (MainFrame.this.savePlot(plotArea) && named) {
								plotArea.getCommandQueue().markSaved();
								MainFrame.this.refreshPlotTab(plotArea);
							}
						}
					});
				}
			}
		};
		saveAction.setSmallIcon(GlobalEnv.getImageIcon("save24.png"));
		saveAction.setLargeIcon(GlobalEnv.getImageIcon("save.png"));
		saveAction.setName(resourceBundle.getString("main.frame.action.save"));

		saveAsAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				final PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					// An open in-place edit is finished and pending element tasks run before the
					// save-as dialog, so their results are part of what gets written.
					plotArea.stopEditing();
					plotArea.runTasksOnElements();
					// savePlotAs runs on the event thread here, so it returns as soon as the write
					// is queued, and the write itself marks the plot saved.
					MainFrame.this.savePlotAs(plotArea);
				}
			}
		};
		saveAsAction.setSmallIcon(GlobalEnv.getImageIcon("save_as24.png"));
		saveAsAction.setLargeIcon(GlobalEnv.getImageIcon("save_as.png"));
		saveAsAction.setName(resourceBundle.getString("main.frame.action.save.as"));

		saveAllAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				Runnable runnable = new Runnable() {

					@Override
					public void run() {

						// The tab count is read once. Plots are saved in tab order, and a plot
						// that has never been saved opens its own save-as dialog.
						int tabCount = plotTabs.getTabCount();

						for (int i = 0; i < tabCount; i++) {
							final PlotArea plotArea = MainFrame.this.getPlotAt(i);
							if (plotArea != null) {
								plotArea.runTasksOnElements();
								// named is read before savePlot. A plot written through savePlotAs
								// is marked saved inside savePlotAs, so only plots that already
								// had a path are marked here.
								boolean named = PlotStorage.getPlotPath(plotArea.getPlot()) != null;
								if (MainFrame.this.savePlot(plotArea) && named) {
									plotArea.getCommandQueue().markSaved();
									MainFrame.this.refreshPlotTab(plotArea);
								}
							}
						}
					}
				};
				// An in-place edit open in any tab is finished first, on the event thread, so its
				// value is written.
				for (int i = 0; i < plotTabs.getTabCount(); i++) {
					if (MainFrame.this.getPlotAt(i) != null) {
						MainFrame.this.getPlotAt(i).stopEditing();
					}
				}
				// Because runnable runs off the event thread, savePlotAs reached from it returns
				// whether its write actually succeeded.
				ThreadUtil.invokeInNonEDT(runnable);
			}
		};
		saveAllAction.setSmallIcon(GlobalEnv.getImageIcon("save_all24.png"));
		saveAllAction.setLargeIcon(GlobalEnv.getImageIcon("save_all.png"));
		saveAllAction.setName(resourceBundle.getString("main.frame.action.save.all"));

		exportImageAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea area = MainFrame.this.getCurrentPlotArea();
				if (area != null) {
					new ExportImageDialog().setVisible(true);
				}
			}
		};
		exportImageAction.setSmallIcon(GlobalEnv.getImageIcon("export24.png"));
		exportImageAction.setLargeIcon(GlobalEnv.getImageIcon("export.png"));
		exportImageAction.setName(resourceBundle.getString("main.frame.action.export"));

		exportPdfAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// PDF export is available only in native mode. Otherwise a warning is shown and
				// the action ends.
				if (!GlobalEnv.isNativeMode()) {
					JOptionPane.showMessageDialog(MainFrame.this,
						resourceBundle.getString("pdf.export.native.only.message"),
						resourceBundle.getString("pdf.export.native.only.title"),
						JOptionPane.WARNING_MESSAGE);
					return;
				}

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();

				if (plotArea != null) {
					final Plot plot = plotArea.getPlot();

					SmartFileChooser chooser = new SmartFileChooser();

					chooser.setId("Plot.Export.PDF");
					chooser.setMultiSelectionEnabled(false); // no multi-selection
					chooser.setFileSelectionMode(SmartFileChooser.FILES_ONLY);
					chooser.setFileFilter(new FileFilter() {

						@Override
						public boolean accept(File f) {
							if (f.isDirectory()) {
								return true;
							}
							return FileUtil.getExtension(f).equalsIgnoreCase("pdf");
						}

						@Override
						public String getDescription() {
							return resourceBundle.getString("main.frame.pdf.filetype");
						}
					});

					if (chooser.showSaveDialog(MainApp.mainFrame) == SmartFileChooser.APPROVE_OPTION) {
						File f = chooser.getSelectedFile();

						// .pdf is appended only when the chosen name has no extension and the PDF
						// filter is still selected. Example: report becomes report.pdf, while
						// report.txt is kept as it is.
						if (FileUtil.getExtension(f).length() == 0
								&& chooser.getFileFilter()
									.getDescription()
									.equals(MainFrame.resourceBundle.getString("main.frame.pdf.filetype"))) {
							f = new File(f.getAbsolutePath() + ".pdf");
						}
						// result starts at YES_OPTION, so the overwrite prompt appears only for an
						// existing regular file; a new name goes straight to the write.
						int result = JOptionPane.YES_OPTION;
						if (f.exists() && f.isFile()) {
							// Matcher.quoteReplacement keeps any $ or backslash in the file name
							// from being read as a group reference by replaceFirst.
							result = JOptionPane.showConfirmDialog(
								MainFrame.this,
								resourceBundle.getString(
									"main.frame.action.save.overwrite.message")
									.replaceFirst("__file__", Matcher.quoteReplacement(f.getName())),
								resourceBundle.getString("main.frame.action.save.overwrite.title"),
								JOptionPane.YES_NO_OPTION);
						}
						if (result == JOptionPane.YES_OPTION) {
							final File targetFile = f;
							ThreadUtil.invokeInNonEDT(new Runnable() {

								@Override
								public void run() {

									// The license check runs on the worker thread before writing.
									// An expired trial shows the activation prompt and nothing is
									// written.
									if (LicenseManager.isTrialExpired()) {
										LicenseManager.showActivationPrompt();
										return;
									}

									// A null error message means the write succeeded; any other
									// value is placed into the failure message in place of
									// __errMsg__.
									String errMsg = PlotStorage.savePlotReportingError(plot, targetFile);
									if (errMsg == null) {
										JOptionPane.showMessageDialog(
											MainFrame.this,
											resourceBundle.getString("main.frame.action.exportpdf.ok.message"),
											resourceBundle.getString("main.frame.action.exportpdf.ok.title"),
											JOptionPane.INFORMATION_MESSAGE);
									} else {
										JOptionPane.showMessageDialog(
											MainFrame.this,
											resourceBundle.getString("main.frame.action.exportpdf.ko.message")
												.replaceFirst("__errMsg__", Matcher.quoteReplacement(errMsg)),
											resourceBundle.getString("main.frame.action.exportpdf.ko.title"),
											JOptionPane.ERROR_MESSAGE);
									}
								}
							});
						}
					}
				}
			}
		};
		exportPdfAction.setSmallIcon(GlobalEnv.getImageIcon("export_pdf24.png"));
		exportPdfAction.setLargeIcon(GlobalEnv.getImageIcon("export_pdf.png"));
		exportPdfAction.setName(resourceBundle.getString("main.frame.action.exportpdf"));

		exportHtml5Action = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();

				if (plotArea != null) {
					final SmartFileChooser chooser = new SmartFileChooser();

					chooser.setId("Export.HTML5");
					chooser.setFileSelectionMode(SmartFileChooser.DIRECTORIES_ONLY);
					chooser.setMultiSelectionEnabled(false); // no multi-selection
					chooser.setDialogTitle(MainFrame.resourceBundle.getString(
						"main.frame.action.exporthtml5.dir.chooser.title"));

					if (SmartFileChooser.APPROVE_OPTION == chooser.showSaveDialog(MainApp.mainFrame)) {

						int result = JOptionPane.YES_OPTION;
						// The directory counts as non-empty when it exists and lists at least one
						// entry. list() returns null for a path that is not a directory, and that
						// case is treated as empty.
						if (chooser.getSelectedFile().exists()
								&& chooser.getSelectedFile().list() != null
								&& chooser.getSelectedFile().list().length > 0) {
							// The three buttons map to YES, NO and CANCEL. Yes prepares the
							// images, scripts and styles subfolders before exporting, no exports
							// into the directory as it is, and cancel or closing the dialog skips
							// the export.
							result = JOptionPane.showOptionDialog(
								MainApp.mainFrame,
								resourceBundle.getString("main.frame.action.exporthtml5.dir.existed")
									.replaceFirst("__dir__", Matcher.quoteReplacement(chooser.getSelectedFile().getName())),
								resourceBundle.getString("global.title.confirm"),
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null,
								new Object[] {
										resourceBundle.getString(
											"main.frame.action.exporthtml5.dir.existed.yes"),
										resourceBundle.getString(
											"main.frame.action.exporthtml5.dir.existed.no"),
										resourceBundle.getString(
											"main.frame.action.exporthtml5.dir.existed.cancel") },
								null);
						}
						// Handle result

						if (result == JOptionPane.YES_OPTION) {
							// The three subfolders are created only in the yes case, before the
							// export directory itself is checked below.
							FileUtil.ensureDirectory(new File(chooser.getSelectedFile(), "images"));

							FileUtil.ensureDirectory(new File(chooser.getSelectedFile(), "scripts"));

							FileUtil.ensureDirectory(new File(chooser.getSelectedFile(), "styles"));
						}

						// An empty or missing directory keeps result at YES. mkdirs is tried only
						// for a missing directory; when creating it fails, or when the directory
						// cannot be written, an error dialog is shown and no export runs.
						if (result == JOptionPane.YES_OPTION || result == JOptionPane.NO_OPTION) {
							if (!chooser.getSelectedFile().exists()
									&& !chooser.getSelectedFile().mkdirs()) {
								JOptionPane.showMessageDialog(
									MainApp.mainFrame,
									resourceBundle.getString(
										"main.frame.action.exporthtml5.dir.create.failed")
										.replaceAll(
											"__dir__",
											Matcher.quoteReplacement(chooser.getSelectedFile().getAbsolutePath())),
									MainFrame.resourceBundle.getString(
										"main.frame.action.exporthtml5.ko.title"),
									JOptionPane.ERROR_MESSAGE);
							} else if (chooser.getSelectedFile().canWrite()) {
								final HTML5Generator t = new HTML5Generator(
									plotArea.getPlot(),
									chooser.getSelectedFile().getAbsolutePath());

								// Export mode is turned on for this generator; simulateAction
								// builds its generator without it.
								t.setExportMode(true);
								// onError shows the message of the context's last exception, and
								// onFinish shows the success dialog. Page and start callbacks do
								// nothing.
								t.addGeneratorListener(new GeneratorListener() {

									@Override
									public void onError(GeneratorContext context) {
										JOptionPane.showMessageDialog(
											MainApp.mainFrame,
											MainFrame.resourceBundle.getString(
												"main.frame.action.exporthtml5.ko.message")
												.replaceFirst(
													"__errMsg__",
													Matcher.quoteReplacement(context.getLastException().getMessage())),
											MainFrame.resourceBundle.getString(
												"main.frame.action.exporthtml5.ko.title"),
											JOptionPane.INFORMATION_MESSAGE);
									}

									@Override
									public void onFinish(GeneratorContext context) {
										JOptionPane.showMessageDialog(
											MainApp.mainFrame,
											MainFrame.resourceBundle.getString(
												"main.frame.action.exporthtml5.ok.message"),
											MainFrame.resourceBundle.getString(
												"main.frame.action.exporthtml5.ok.title"),
											JOptionPane.INFORMATION_MESSAGE);
									}

									@Override
									public void onProcessPage(GeneratorContext context) {}

									@Override
									public void onStart(GeneratorContext context) {}
								});

								// The generator runs on a worker thread, so the event thread stays
								// free while pages are written.
								ThreadUtil.invokeInNonEDT(new Runnable() {

									@Override
									public void run() {

										t.run();
									}
								});
							} else {
								JOptionPane.showMessageDialog(
									MainApp.mainFrame,
									resourceBundle.getString("global.directory.not.writable")
										.replaceAll(
											"__dir__",
											Matcher.quoteReplacement(chooser.getSelectedFile().getAbsolutePath())),
									MainFrame.resourceBundle.getString(
										"main.frame.action.exporthtml5.ko.title"),
									JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
			}
		};
		exportHtml5Action.setSmallIcon(GlobalEnv.getImageIcon("export_html5_24.png"));
		exportHtml5Action.setLargeIcon(GlobalEnv.getImageIcon("export_html5.png"));
		exportHtml5Action.setName(resourceBundle.getString("main.frame.action.exporthtml5"));

		closeAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// With no tab selected the index is -1 and nothing is closed.
				if (MainFrame.this.plotTabs.getSelectedIndex() != -1) {
					MainFrame.this.plotTabs.closeTab(MainFrame.this.plotTabs.getSelectedIndex());
				}
			}
		};
		closeAction.setSmallIcon(GlobalEnv.getImageIcon("close24.png"));
		closeAction.setName(resourceBundle.getString("main.frame.action.close"));

		quitAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// The dock layout and window bounds are saved first, even if a tab later cancels
				// the quit.
				MainFrame.this.saveLayout(null);

				// A frame that is not active is set back to NORMAL state, so an iconified frame is
				// on screen before any save prompt appears.
				if (!MainFrame.this.isActive()) {
					MainFrame.this.setState(NORMAL);
				}

				// Tab confirmation runs off the event thread. Each confirmCloseTab may show a
				// dialog and save the plot.
				ThreadUtil.invokeInNonEDT(new Runnable() {

					@Override
					public void run() {

						int tabCount = MainFrame.this.plotTabs.getTabCount();
						boolean hasMore = false;
						// check in order
						for (int i = 0; i < tabCount; i++) {
							// Stops at the first tab the user cancels or whose save fails. Tabs
							// before it may already have been saved, but none is closed.
							if (!confirmCloseTab(i)) {
								hasMore = true;
								break;
							}
						}
						if (!hasMore) {
							// hide the tools window before exit
							MainFrame.this.toolsWindow.setVisible(false);

							if (MainFrame.this.shutdownHook != null) {
								// run the shutdown hook
								(MainFrame.this.shutdownHook).run();
							}

							try{
								// The exit runs on the event thread through invokeAndWait.
								// System.exit then starts the JVM shutdown hook from the
								// constructor, which releases plots and deletes temp files.
								// Exceptions from invokeAndWait are ignored.
								SwingUtilities.invokeAndWait(new Runnable() {

									@Override
									public void run() {
										if (MainApp.pollingThread != null) {
											MainApp.pollingThread.stop();
										}
										System.exit(0);
									}
								});
							} catch(Exception ex){
	
							}
						} else {
							// cancel exit procedure
							shutdownHook = null;
						}
					}
				});
			}
		};
		quitAction.setSmallIcon(GlobalEnv.getImageIcon("quit24.png"));
		quitAction.setLargeIcon(GlobalEnv.getImageIcon("quit.png"));
		quitAction.setName(resourceBundle.getString("main.frame.action.quit"));

		undoAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					// Delegates to the plot area's own undo action, then refreshes the enabled
					// state and labels of undo and redo.
					plotArea.getUndoAction().actionPerformed(e);
					MainFrame.this.updateUndoRedoItems();
				}
			}
		};
		undoAction.setSmallIcon(GlobalEnv.getImageIcon("undo24.png"));
		undoAction.setLargeIcon(GlobalEnv.getImageIcon("undo.png"));
		undoAction.setName(resourceBundle.getString("main.frame.action.undo"));

		redoAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					plotArea.getRedoAction().actionPerformed(e);
					MainFrame.this.updateUndoRedoItems();
				}
			}
		};
		redoAction.setSmallIcon(GlobalEnv.getImageIcon("redo24.png"));
		redoAction.setLargeIcon(GlobalEnv.getImageIcon("redo.png"));
		redoAction.setName(resourceBundle.getString("main.frame.action.redo"));

		cutAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;
			// Reset on each call and set when a target handled the event; shouldConsumeEvent
			// reports it afterwards. Copy and paste keep their own flag in the same way.
			private boolean consumed;

			@Override
			public void actionPerformed(ActionEvent e) {
				consumed = false;
				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				// The plot area acts only when it has focus and is not read-only. Separately, when
				// focus is inside the behavior tree, the tree refreshes its action states and runs
				// its own cut.
				if (plotArea != null && plotArea.hasFocus() && !plotArea.isReadOnly()) {
					plotArea.getCutAction().actionPerformed(e);
					consumed = true;
				}
				MainFrame.this.updateActions();

				// behaviorPanel is checked for null here because this action can be created and
				// reached before registerBehaviorWindow assigns it.
				if (behaviorPanel != null && GlobalKeyBinder.isFocusWithin(behaviorPanel.getTree())) {
					EntityTree tree = behaviorPanel.getTree();
					tree.updateActionStates();
					tree.getCutAction().actionPerformed(e);
					consumed = true;
				}
			}

			@Override
			public boolean shouldConsumeEvent() {
				return consumed;
			}
		};
		cutAction.setSmallIcon(GlobalEnv.getImageIcon("cut24.png"));
		cutAction.setName(resourceBundle.getString("main.frame.action.cut"));

		copyAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;
			private boolean consumed;

			@Override
			public void actionPerformed(ActionEvent e) {
				consumed = false;
				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null && plotArea.hasFocus() && !plotArea.isReadOnly()) {
					plotArea.getCopyAction().actionPerformed(e);
					consumed = true;
				}

				if (behaviorPanel != null && GlobalKeyBinder.isFocusWithin(behaviorPanel.getTree())) {
					EntityTree tree = behaviorPanel.getTree();
					tree.updateActionStates();
					tree.getCopyAction().actionPerformed(e);
					consumed = true;
				}

				MainFrame.this.updateActions();
			}

			@Override
			public boolean shouldConsumeEvent() {
				return consumed;
			}
		};
		copyAction.setSmallIcon(GlobalEnv.getImageIcon("copy24.png"));
		copyAction.setName(resourceBundle.getString("main.frame.action.copy"));

		pasteAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;
			private boolean consumed;

			@Override
			public void actionPerformed(ActionEvent e) {
				consumed = false;
				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null && plotArea.hasFocus() && !plotArea.isReadOnly()) {
					plotArea.getPasteAction().actionPerformed(e);
					consumed = true;
				}

				if (behaviorPanel != null && GlobalKeyBinder.isFocusWithin(behaviorPanel.getTree())) {
					EntityTree tree = behaviorPanel.getTree();
					tree.updateActionStates();
					tree.getPasteAction().actionPerformed(e);
					consumed = true;
				}
			}

			@Override
			public boolean shouldConsumeEvent() {
				return consumed;
			}
		};
		pasteAction.setSmallIcon(GlobalEnv.getImageIcon("paste24.png"));
		pasteAction.setName(resourceBundle.getString("main.frame.action.paste"));

		deleteAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					// behaviorPanel is read without a null check, so this action relies on
					// registerBehaviorWindow having run. When the behavior tree has focus its
					// remove button is clicked instead of deleting plot elements.
					if (behaviorPanel.getTree().hasFocus()) {
						behaviorPanel.getRemoveButton().doClick();
					} else if (!plotArea.isReadOnly()) {
						plotArea.getDeleteAction().actionPerformed(e);
					}
				}
			}
		};
		deleteAction.setSmallIcon(GlobalEnv.getImageIcon("delete24.png"));
		deleteAction.setName(resourceBundle.getString("main.frame.action.delete"));

		snapNoneAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					// The three snap modes map onto two flags: none clears both, element sets only
					// autoFit, grid sets only autoSnap. updateViewModeItems reads autoFit first,
					// so a plot with both flags set would show as element mode.
					plotArea.setAutoSnap(false);
					plotArea.setAutoFit(false);
					plotArea.repaint();
				}
				MainFrame.this.updateViewModeItems();
			}
		};
		snapNoneAction.setName(resourceBundle.getString("main.frame.action.snap.none"));

		snapElementAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					plotArea.setAutoSnap(false);
					plotArea.setAutoFit(true);
					plotArea.repaint();
				}
				MainFrame.this.updateViewModeItems();
			}
		};
		snapElementAction.setName(resourceBundle.getString("main.frame.action.snap.element"));

		snapGridAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					plotArea.setAutoSnap(true);
					plotArea.setAutoFit(false);
					plotArea.repaint();
				}
				MainFrame.this.updateViewModeItems();
			}
		};
		snapGridAction.setName(resourceBundle.getString("main.frame.action.snap.grid"));

		slideShowAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					// The slide show dialog receives the current plot and is shown at once.
					new SlideShowDialog(plotArea.getPlot()).setVisible(true);
				}
			}
		};
		slideShowAction.setSmallIcon(GlobalEnv.getImageIcon("slide_show24.png"));
		slideShowAction.setLargeIcon(GlobalEnv.getImageIcon("slide_show.png"));
		slideShowAction.setName(resourceBundle.getString("main.frame.action.slide.show"));

		simulateAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				final PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					// The plot is repainted first; the generator is built in a later event-thread
					// turn and then run on a worker thread.
					plotArea.repaint();
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							final HTML5Generator t = new HTML5Generator(plotArea.getPlot());
							ThreadUtil.invokeInNonEDT(new Runnable() {

								@Override
								public void run() {

									t.run();
								}
							});
						}
					});
				}
			}
		};
		simulateAction.setSmallIcon(GlobalEnv.getImageIcon("simulate_run24.png"));
		simulateAction.setLargeIcon(GlobalEnv.getImageIcon("simulate_run.png"));
		simulateAction.setName(resourceBundle.getString("main.frame.action.simulate"));

		settingsAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// A new Settings dialog is created on every call.
				new Settings().setVisible(true);
			}
		};
		settingsAction.setSmallIcon(GlobalEnv.getImageIcon("settings.png"));
		settingsAction.setName(resourceBundle.getString("main.frame.action.settings"));

		defineBehaviorAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					// Shows the behavior window first. The tree is then searched for an entry
					// matching the ids; when none matches, the page selector or the element
					// selector is opened.
					showBehaviorWindow();

					Plot plot = plotArea.getPlot();
					List<ElementWrapper> selectedElements = plotArea.getSelectedWrappers();
					// ids gets either the one id of the current page, when no element is selected,
					// or the id of every selected element, in selection order.
					List<String> ids = new ArrayList<String>();

					if (selectedElements.size() == 0) {
						// Page scope.
						ids.add(plot.getPageIdByIndex(plot.getCurPageIndex()));
						if (!behaviorPanel.getTree().selectFirstMatch(true, ids)) {
							behaviorPanel.openPageSelector();
						}
					} else {
						// Element scope
						for (ElementWrapper wrapper : selectedElements) {
							ids.add(wrapper.getElement().safeGetId());
						}
						if (!behaviorPanel.getTree().selectFirstMatch(false, ids)) {
							behaviorPanel.openElementSelector();
						}
					}
				}
			}
		};
		defineBehaviorAction.setSmallIcon(GlobalEnv.getImageIcon("define_action24.png"));
		defineBehaviorAction.setName(resourceBundle.getString("main.frame.action.behavior"));

		zoomInAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				if (MainFrame.this.getCurrentPlotArea() != null) {
					// The zoom actions do nothing without a current plot. zoomDescriptor is read
					// when the action fires, after registerZoomWindow has set it.
					zoomDescriptor.zoomIn();
				}
			}
		};
		zoomInAction.setSmallIcon(GlobalEnv.getImageIcon("zoom_in.png"));
		zoomInAction.setName(resourceBundle.getString("main.frame.action.zoom.in"));

		zoomOutAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				if (MainFrame.this.getCurrentPlotArea() != null) {
					zoomDescriptor.zoomOut();
				}
			}
		};
		zoomOutAction.setSmallIcon(GlobalEnv.getImageIcon("zoom_out.png"));
		zoomOutAction.setName(resourceBundle.getString("main.frame.action.zoom.out"));

		zoom50Action = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				if (MainFrame.this.getCurrentPlotArea() != null) {
					// zoomTo takes a scale factor: 0.5 here for 50 percent, and 1.0, 2.0, 3.0 and
					// 4.0 in the actions below for 100 to 400 percent.
					zoomDescriptor.zoomTo(0.5);
				}
			}
		};
		zoom50Action.setSmallIcon(GlobalEnv.getImageIcon("zoom_50.png"));
		zoom50Action.setName(resourceBundle.getString("main.frame.action.zoom.50"));

		zoom100Action = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				if (MainFrame.this.getCurrentPlotArea() != null) {
					zoomDescriptor.zoomTo(1.0);
				}
			}
		};
		zoom100Action.setSmallIcon(GlobalEnv.getImageIcon("zoom_100.png"));
		zoom100Action.setName(resourceBundle.getString("main.frame.action.zoom.100"));

		zoom200Action = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				if (MainFrame.this.getCurrentPlotArea() != null) {
					zoomDescriptor.zoomTo(2.0);
				}
			}
		};
		zoom200Action.setSmallIcon(GlobalEnv.getImageIcon("zoom_200.png"));
		zoom200Action.setName(resourceBundle.getString("main.frame.action.zoom.200"));

		zoom300Action = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				if (MainFrame.this.getCurrentPlotArea() != null) {
					zoomDescriptor.zoomTo(3.0);
				}
			}
		};
		zoom300Action.setSmallIcon(GlobalEnv.getImageIcon("zoom_300.png"));
		zoom300Action.setName(resourceBundle.getString("main.frame.action.zoom.300"));

		zoom400Action = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				if (MainFrame.this.getCurrentPlotArea() != null) {
					zoomDescriptor.zoomTo(4.0);
				}
			}
		};
		zoom400Action.setSmallIcon(GlobalEnv.getImageIcon("zoom_400.png"));
		zoom400Action.setName(resourceBundle.getString("main.frame.action.zoom.400"));

		storeAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the store window; the Advanced and Help menus and the welcome page link
				// reach the same call through this action.
				StoreFrame.showStore();
			}
		};
		storeAction.setSmallIcon(GlobalEnv.getImageIcon("store24.png"));
		// The large icon is the shared badge icon, whose count the welcome page task updates.
		storeAction.setLargeIcon(cartBadgeIcon);
		storeAction.setName(resourceBundle.getString("main.frame.action.store"));
	}

    public void showBehaviorWindow() {
        // The window is activated only when it is not already active, so an active window is left
        // as it is.
        if (!behaviorWindow.isActive()) {
            behaviorWindow.setActive(true);
        }
    }

    @SuppressWarnings("unchecked")
    public void updateRecentPlotsMenu() {
       List recentFileList = SmartFileChooser.getRecentFileList("Plot.IO");
        // A null list gives a count of 0, and the menu is disabled and left empty. The count
        // includes entries that are not .4ui files, so a list of a.4ui and b.fce enables the menu
        // but adds only one item.
        int i = recentFileList == null ? 0 : recentFileList.size();

        // When the native Mac menu built nativeRecentPlotsMenu, the entries go into it as AWT
        // MenuItems; otherwise they go into the Swing recentPlotsMenu. The two branches build the
        // same entries, so a change to one belongs in the other too.
        if (nativeRecentPlotsMenu != null) {
            nativeRecentPlotsMenu.setEnabled(i > 0);
            nativeRecentPlotsMenu.removeAll();

            if (recentFileList != null) {
               for(final String path : (List<String>) recentFileList){
                    if (path.toLowerCase().endsWith(".4ui")) {
                        MenuItem menuItem = new MenuItem(path);
                        menuItem.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent evt) {
                                // Each item keeps its own path. openPlotFile selects the tab when
                                // that plot is already open instead of loading it again.
                                openPlotFile(path);
                            }
                        });
                        nativeRecentPlotsMenu.add(menuItem);
                    }
                }

            }
        } else {
            recentPlotsMenu.setEnabled(i > 0);
            recentPlotsMenu.removeAll();

            if (recentFileList != null) {
               for(final String path : (List<String>) recentFileList){
                    if (path.toLowerCase().endsWith(".4ui")) {
                        JMenuItem menuItem = new JMenuItem(path);
                        menuItem.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent evt) {
                                openPlotFile(path);
                            }
                        });
                        recentPlotsMenu.add(menuItem);
                    }
                }

            }
        }
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    private void createMenuBar() {
        GlobalKeyBinder keyBinder = GlobalKeyBinder.getInstance();
        final JMenuBar menuBar = new JMenuBar();
        // A left-aligned FlowLayout with no vertical gap replaces the menu bar's default layout.
        menuBar.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        this.setJMenuBar(menuBar);


        JMenu fileMenu = new JMenu(resourceBundle.getString("main.frame.menu.file"));
        menuBar.add(fileMenu);

        JMenuItem newItem = new JMenuItem(newAction);
        // Each shortcut is both a menu accelerator and a GlobalKeyBinder binding with null as its
        // third argument, the form registerShortcuts also uses for the tool window toggles.
        // getMenuShortcutKeyMask is Command on macOS and Ctrl elsewhere.
        newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, newAction);
        fileMenu.add(newItem);

        JMenuItem openItem = new JMenuItem(openAction);
        openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, openAction);
        fileMenu.add(openItem);

        recentPlotsMenu = new JMenu(resourceBundle.getString("main.frame.menu.file.recent.plots"));
        recentPlotsMenu.setIcon(GlobalEnv.getImageIcon("history24.png"));

        // recentPlotsMenu must be assigned above before this call, because the Swing branch of
        // updateRecentPlotsMenu clears and fills that field. The call also gives the submenu its
        // first entries and enabled state.
        updateRecentPlotsMenu();

        fileMenu.add(recentPlotsMenu);
        fileMenu.addSeparator();

        JMenuItem saveItem = new JMenuItem(saveAction);
        saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, saveAction);
        fileMenu.add(saveItem);

        JMenuItem saveAsItem = new JMenuItem(saveAsAction);
        saveAsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK));
        // Save As is the menu key plus Shift plus S; Save uses the same letter without Shift.
        keyBinder.addBinding(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK, null, saveAsAction);
        fileMenu.add(saveAsItem);

        fileMenu.add(new JMenuItem(saveAllAction));
        fileMenu.addSeparator();
        fileMenu.add(new JMenuItem(importAction));
        fileMenu.addSeparator();

        fileMenu.add(new JMenuItem(exportImageAction));
        fileMenu.add(new JMenuItem(exportPdfAction));
        fileMenu.add(new JMenuItem(exportHtml5Action));
        fileMenu.addSeparator();

        JMenuItem closeItem = new JMenuItem(closeAction);
        closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, closeAction);
        fileMenu.add(closeItem);
        fileMenu.addSeparator();

        JMenuItem exitItem = new JMenuItem(quitAction);
        exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, quitAction);
        fileMenu.add(exitItem);

        JMenu editMenu =  new JMenu(resourceBundle.getString("main.frame.menu.edit"));
        menuBar.add(editMenu);


        undoMenuItem = new JMenuItem(undoAction);
        undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, undoAction);
        editMenu.add(undoMenuItem);

        redoMenuItem = new JMenuItem(redoAction);
        redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, redoAction);
        editMenu.add(redoMenuItem);
        editMenu.addSeparator();


        cutMenuItem = new JMenuItem(cutAction);
        cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding( KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, cutAction);
        editMenu.add(cutMenuItem);

        copyMenuItem = new JMenuItem(copyAction);
        copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, copyAction);
        editMenu.add(copyMenuItem);

        pasteItem = new JMenuItem(pasteAction);
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, pasteAction);
        editMenu.add(pasteItem);

        // Delete has only an accelerator here, not a GlobalKeyBinder binding; registerShortcuts
        // binds Backspace and Delete separately for plot areas and the behavior tree. macOS uses
        // Backspace, other systems Delete.
        deleteMenuItem = new JMenuItem(deleteAction);

	    if (com.bridanor.foreui.util.PatchUtil.isRunningOnMac()) {
		    deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
	    } else {
		    deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
	    }

        editMenu.add(deleteMenuItem);
        editMenu.addSeparator();

        defineBehaviorMenuItem = new JMenuItem(defineBehaviorAction);
        defineBehaviorMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, defineBehaviorAction);
        editMenu.add(defineBehaviorMenuItem);

        editMenu.addSeparator();

        JMenu zoomTool = new JMenu(resourceBundle.getString("main.frame.menu.edit.zoom"));
        zoomTool.setIcon(GlobalEnv.getImageIcon("scale24.png"));
        editMenu.add(zoomTool);
        editMenu.addSeparator();

        JMenuItem zoomInItem = new JMenuItem(zoomInAction);
        zoomInItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_EQUALS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, zoomInAction);
        zoomTool.add(zoomInItem);

        JMenuItem zoomOutItem = new JMenuItem(zoomOutAction);
        zoomOutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_MINUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, zoomOutAction);
        zoomTool.add(zoomOutItem);


        zoomTool.addSeparator();

        JMenuItem zoom50Item = new JMenuItem(zoom50Action);
        // Digit keys map to zoom levels: 1 gives 100, 2 gives 200, up to 4 giving 400, and 5
        // gives 50. The 50 item is listed first in the submenu, but its key stays 5.
        zoom50Item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_5, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, zoom50Action);
        zoomTool.add(zoom50Item);


        JMenuItem zoom100Item = new JMenuItem(zoom100Action);
        zoom100Item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_1, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, zoom100Action);
        zoomTool.add(zoom100Item);

        JMenuItem zoom200Item = new JMenuItem(zoom200Action);
        zoom200Item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_2, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, zoom200Action);
        zoomTool.add(zoom200Item);

        JMenuItem zoom300Item = new JMenuItem(zoom300Action);
        zoom300Item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_3, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, zoom300Action);
        zoomTool.add(zoom300Item);

        JMenuItem zoom400Item = new JMenuItem(zoom400Action);
        zoom400Item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_4, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, zoom400Action);
        zoomTool.add(zoom400Item);


        // The three radio items share one ButtonGroup with each other but not with the toolbar
        // radios; updateViewModeItems selects the right one in both sets.
        ButtonGroup buttonGroup = new ButtonGroup();

        snapNoneMenuItem = new JRadioButtonMenuItem(snapNoneAction);
        buttonGroup.add(snapNoneMenuItem);
        editMenu.add(snapNoneMenuItem);

        snapElementMenuItem = new JRadioButtonMenuItem(snapElementAction);
        buttonGroup.add(snapElementMenuItem);
        editMenu.add(snapElementMenuItem);

        snapGridMenuItem = new JRadioButtonMenuItem(snapGridAction);
        buttonGroup.add(snapGridMenuItem);
        editMenu.add(snapGridMenuItem);


        JMenu prototypeMenu = new JMenu(resourceBundle.getString("main.frame.menu.prototype"));
        menuBar.add(prototypeMenu);

        JMenuItem slideShowItem = new JMenuItem(slideShowAction);
        // Slide show is the menu key plus Shift plus Y, while redo uses Y without Shift.
        slideShowItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, (Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK)));
        keyBinder.addBinding(KeyEvent.VK_Y, (Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK), null, slideShowAction);
        prototypeMenu.add(slideShowItem);

        prototypeMenu.addSeparator();

        JMenuItem simulateItem = new JMenuItem(simulateAction);
        simulateItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, simulateAction);
        prototypeMenu.add(simulateItem);

        JMenu advancedMenu =  new JMenu(resourceBundle.getString("main.frame.menu.advanced"));
        menuBar.add(advancedMenu);
        final JMenuItem settingsItem = new JMenuItem(settingsAction);
        advancedMenu.add(settingsItem);


        advancedMenu.addSeparator();

        final JMenuItem downloadResourceItem = new JMenuItem(resourceBundle.getString("main.frame.menu.advanced.download.resource"));
        downloadResourceItem.setIcon(GlobalEnv.getImageIcon("store24.png"));
        // Forwards to storeAction, so it opens the same store window.
        downloadResourceItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                storeAction.actionPerformed(e);
            }
        });
        advancedMenu.add(downloadResourceItem);

        JMenu helpMenu = new JMenu(resourceBundle.getString("main.frame.menu.help"));
        menuBar.add(helpMenu);

        // Each help item opens a page through UrlAccess; the AboutDialog getter it calls decides
        // which page.
        final JMenuItem documentItem = new JMenuItem(resourceBundle.getString("main.frame.menu.help.document"));
        documentItem.setIcon(GlobalEnv.getImageIcon("document.png"));
        documentItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getForumUrl());
            }
        });
        helpMenu.add(documentItem);

        final JMenuItem gettingStartedItem = new JMenuItem(resourceBundle.getString("main.frame.menu.download.manual"));
        gettingStartedItem.setIcon(GlobalEnv.getImageIcon("manual.png"));
        gettingStartedItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent actionEvent) {
				AboutDialog.visitSupportPage(1);
			}
		});
        helpMenu.add(gettingStartedItem);

        helpMenu.addSeparator();

        final JMenuItem forumItem = new JMenuItem(resourceBundle.getString("main.frame.menu.help.support"));
        forumItem.setIcon(GlobalEnv.getImageIcon("forum.png"));
        forumItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getCheckUpdateUrl());
            }
        });
        helpMenu.add(forumItem);

        final JMenuItem blogItem = new JMenuItem(resourceBundle.getString("main.frame.menu.help.blog"));
        blogItem.setIcon(GlobalEnv.getImageIcon("blog.png"));
        blogItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getDownloadUrl());
            }
        });
        helpMenu.add(blogItem);

        final JMenuItem twitterItem = new JMenuItem(resourceBundle.getString("main.frame.menu.help.twitter"));
        twitterItem.setIcon(GlobalEnv.getImageIcon("twitter.png"));
        twitterItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getHomePageUrl());
            }
        });
        helpMenu.add(twitterItem);


        JMenu aboutMenu = new JMenu(resourceBundle.getString("main.frame.menu.about"));
        menuBar.add(aboutMenu);

        // Label and icon of these two items come from AboutDialog rather than the resource bundle.
        final JMenuItem howToPurchaseItem = new JMenuItem(AboutDialog.getActionLabel());
        howToPurchaseItem.setIcon(AboutDialog.getTitleIcon());
        howToPurchaseItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getHelpUrl());
            }
        });
        aboutMenu.add(howToPurchaseItem);

        final JMenuItem registerItem = new JMenuItem(AboutDialog.getProductName());
        registerItem.setIcon(AboutDialog.getLogoIcon());
        registerItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                LicenseManager.showRegistrationDialog();
            }
        });
        aboutMenu.add(registerItem);

        aboutMenu.addSeparator();

        JMenuItem homeItem = new JMenuItem(resourceBundle.getString("main.frame.menu.about.home"));
        homeItem.setIcon(GlobalEnv.getImageIcon("home.png"));
        homeItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getHomeLinkUrl());
            }
        });
        aboutMenu.add(homeItem);


        JMenuItem newsletterItem = new JMenuItem(resourceBundle.getString("main.frame.menu.about.newsletter"));
        newsletterItem.setIcon(GlobalEnv.getImageIcon("newsletter.png"));
        newsletterItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getUpdateUrl());
            }
        });
        aboutMenu.add(newsletterItem);

        aboutMenu.add(new JMenuItem(storeAction));
        aboutMenu.addSeparator();

        final JMenuItem aboutItem = new JMenuItem(resourceBundle.getString("main.frame.menu.about.foreui"));
        aboutItem.setIcon(GlobalEnv.getImageIcon("foreui24.png"));
        aboutItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                final AboutDialog dialog = new AboutDialog(MainFrame.this);
                // Modal, so the menu handler returns only after the dialog is closed.
                dialog.setModal(true);
                dialog.setLocationRelativeTo(MainFrame.this);
                dialog.setVisible(true);
            }
        });
        aboutMenu.add(aboutItem);

        final JMenuItem checkForUpdateItem = new JMenuItem(resourceBundle.getString("main.frame.menu.about.checkupdate"));
        checkForUpdateItem.setIcon(GlobalEnv.getImageIcon("check_update.png"));
        checkForUpdateItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // true: a dialog reports the result even when the running version is current.
                checkForUpdates(true);
            }
        });
        aboutMenu.add(checkForUpdateItem);


    }

    private MenuItem createMenuItem(final WrappedAction action) {
        // The AWT item is recorded in actionItems, so updatePlotActions can mirror the action's
        // enabled state onto it. A second call for the same action replaces the earlier map entry.
        ActionMenuItem item = new ActionMenuItem(action);
        actionItems.put(action, item);
        return item;
    }

    private CheckboxMenuItem createCheckboxMenuItem(final WrappedAction action) {
        // The label is the action's NAME at creation time and does not follow later changes. The
        // action runs only when the item becomes checked; unchecking it runs nothing.
        final CheckboxMenuItem result = new CheckboxMenuItem(action.getValue(Action.NAME).toString());
        result.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (result.getState()) {
                    action.actionPerformed(new ActionEvent(result, ActionEvent.ACTION_FIRST, null));
                }
            }
        });
        actionItems.put(action, result);
        return result;
    }

    private void initMenus() {
        // Hook into the macOS application menu (About, Preferences, Quit, opening files) via reflection.
        try {
            // The Apple classes are loaded by name, so this code needs no compile-time reference
            // to them. If any lookup or call fails, the error is logged and the AWT menu bar below
            // is still built.
            Class<?> clz=Class.forName("com.apple.eawt.Application");
            Object app=clz.newInstance();
            Class<?> listenerClz=Class.forName("com.apple.eawt.ApplicationListener");
            // A dynamic proxy implements ApplicationListener. invoke dispatches on the method name
            // and returns null for every call.
            Object ol = Proxy.newProxyInstance(this.getClass().getClassLoader(),new Class[]{listenerClz},new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if(method.getName().equals("handleAbout")) {
                        // Marks the about event handled by calling setHandled(true) reflectively;
                        // a failure there is logged and the dialog is still shown.
                        if(args.length>0){
                            Object evt = args[0];
                            try{
                                Method mtd = evt.getClass().getMethod("setHandled",boolean.class);
                                mtd.invoke(evt, true);
                            } catch(Exception ex) {
                                LOG.error(ex.getMessage(), ex);
                            }
                        }
                        AboutDialog dialog = new AboutDialog(MainFrame.this);
                        dialog.setModal(true);
                        dialog.setLocationRelativeTo(MainFrame.this);
                        dialog.setVisible(true);
                    }
                    // Preferences and Quit from the application menu run the same actions as the
                    // Advanced menu's settings item and the window's close button.
                    if(method.getName().equals("handlePreferences")){
                        settingsAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, null));
                    }
                    if(method.getName().equals("handleQuit")){
                        quitAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, null));
                    }
                    if(method.getName().equals("handleOpenFile")){
                        try{
                            Object evt = args[0];
                            Object filename = evt.getClass().getMethod("getFilename").invoke(evt);
                            // During launch the plot is only loaded and handed off through
                            // initialPlot, and no tab is created here. After launch it opens in a
                            // tab as shown below.
                            if(MainApp.launching) {
                                // Sets initialPlot under lock and wakes any thread waiting on
                                // lock, so the plot chosen at launch is seen by initPlotTabs.
                                synchronized (lock) {
                                    initialPlot = PlotStorage.loadPlot(new File(filename.toString()));
                                    lock.notifyAll();
                                }
                            } else {
                                // A file whose plot is already open is not loaded again.
                                if(null == PlotStorage.findPlotByPath(filename.toString()) &&
                                        !showWelcomeIfEnabled()) {
                                    Plot plot = PlotStorage.loadPlot(new File(filename.toString()));
                                    createPlotTab(plot, true);
                                }
                            }
                            // The frame is restored to NORMAL after every open-file request,
                            // whether or not a tab was added.
                            setState(Frame.NORMAL);
                        } catch(Exception ex) {
                            LOG.error(ex.getMessage(), ex);
                        }
                    }
                    return null;
                }
            });
            Method mtd = clz.getMethod("addApplicationListener",listenerClz);
            mtd.invoke(app, ol);
            mtd = clz.getMethod("setEnabledPreferencesMenu",boolean.class);
            mtd.invoke(app, true);

            // A second proxy implements OpenFilesHandler. Only the first file of a request is
            // handled; any further files are ignored.
            Class<?> handleClz = Class.forName("com.apple.eawt.OpenFilesHandler");
            Object oh = Proxy.newProxyInstance(this.getClass().getClassLoader(),new Class[]{handleClz},new InvocationHandler() {
                @Override
                public Object invoke(Object o, Method method, Object[] args) {
                    if(method.getName().equals("openFiles")) {
                        try{
                            Object evt = args[0];
                            List<File> files = (List<File>) evt.getClass().getMethod("getFiles").invoke(evt);
                            // An empty file list changes nothing, not even the frame state.
                            if(files.size() > 0) {
                                File file = new File(files.get(0).getAbsolutePath());
                                if(MainApp.launching) {
                                    synchronized (lock) {
                                        initialPlot = PlotStorage.loadPlot(file);
                                        lock.notifyAll();
                                    }
                                } else {
                                    if(null == PlotStorage.findPlotByPath(file.getAbsolutePath()) &&
                                            !showWelcomeIfEnabled()) {
                                        Plot plot = PlotStorage.loadPlot(file);
                                        createPlotTab(plot, true);
                                    }
                                }
                                setState(Frame.NORMAL);
                            }
                        } catch(Exception ex) {
                            LOG.error(ex.getMessage(), ex);
                        }
                    }
                    return null;
                }
            });
            mtd = clz.getMethod("setOpenFileHandler",handleClz);
            mtd.invoke(app, oh);
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
        }

        // The native menu mirrors createMenuBar with AWT items. MenuShortcut uses the platform
        // menu key, and its boolean argument adds Shift.
        MenuBar menuBar = new MenuBar();
        setMenuBar(menuBar);

        Menu fileMenu = new Menu(resourceBundle.getString("main.frame.menu.file"));
        menuBar.add(fileMenu);

        MenuItem newItem = createMenuItem(newAction);
        newItem.setShortcut(new MenuShortcut(KeyEvent.VK_N));
        fileMenu.add(newItem);

        MenuItem openItem = createMenuItem(openAction);
        openItem.setShortcut(new MenuShortcut(KeyEvent.VK_O));
        fileMenu.add(openItem);

        nativeRecentPlotsMenu = new Menu(resourceBundle.getString("main.frame.menu.file.recent.plots"));
        updateRecentPlotsMenu();
        fileMenu.add(nativeRecentPlotsMenu);
        fileMenu.addSeparator();

        MenuItem quickSaveItem = createMenuItem(saveAction);
        quickSaveItem.setShortcut(new MenuShortcut(KeyEvent.VK_S));
        fileMenu.add(quickSaveItem);

        MenuItem saveItem = createMenuItem(saveAsAction);
        // Menu key plus Shift plus S is Save As, matching the Swing accelerator.
        saveItem.setShortcut(new MenuShortcut(KeyEvent.VK_S, true));
        fileMenu.add(saveItem);
        fileMenu.add(createMenuItem(saveAllAction));
        fileMenu.addSeparator();
        fileMenu.add(createMenuItem(importAction));
        fileMenu.addSeparator();
        fileMenu.add(createMenuItem(exportImageAction));
        fileMenu.add(createMenuItem(exportPdfAction));
        fileMenu.add(createMenuItem(exportHtml5Action));

        fileMenu.addSeparator();
        MenuItem quitItem = createMenuItem(closeAction);
        // Menu key plus W runs closeAction; quitting is left to the application menu's handleQuit.
        quitItem.setShortcut(new MenuShortcut(KeyEvent.VK_W));
        fileMenu.add(quitItem);

        Menu editMenu = new Menu(resourceBundle.getString("main.frame.menu.edit"));
        menuBar.add(editMenu);

        MenuItem undoItem = createMenuItem(undoAction);
        undoItem.setShortcut(new MenuShortcut(KeyEvent.VK_Z));
        editMenu.add(undoItem);
        MenuItem redoItem = createMenuItem(redoAction);
        // Redo is the menu key plus Shift plus Z here, matching the tooltip text built for macOS
        // in updateUndoRedoItems.
        redoItem.setShortcut(new MenuShortcut(KeyEvent.VK_Z, true));
        editMenu.add(redoItem);

        editMenu.addSeparator();
        // The Swing items are still created because updateUndoRedoItems writes undoMenuItem and
        // redoMenuItem. These Swing items are not placed in the AWT menu.
        undoMenuItem = new JMenuItem(undoAction);
        undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        redoMenuItem = new JMenuItem(redoAction);
        redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        cutMenuItem = new JMenuItem(cutAction);
        cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        MenuItem cutItem = createMenuItem(cutAction);
        cutItem.setShortcut(new MenuShortcut(KeyEvent.VK_X));
        editMenu.add(cutItem);

        copyMenuItem = new JMenuItem(copyAction);
        copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        MenuItem copyItem = createMenuItem(copyAction);
        copyItem.setShortcut(new MenuShortcut(KeyEvent.VK_C));
        editMenu.add(copyItem);

        pasteItem = new JMenuItem(pasteAction);
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        MenuItem pasteItem = createMenuItem(pasteAction);
        pasteItem.setShortcut(new MenuShortcut(KeyEvent.VK_V));
        editMenu.add(pasteItem);

        deleteMenuItem = new JMenuItem(deleteAction);
        if(PatchUtil.isRunningOnMac()) {
            deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
        } else {
            deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        }

        MenuItem deleteItem = createMenuItem(deleteAction);
        // initMenus runs only on macOS, so Backspace is the delete shortcut here.
        deleteItem.setShortcut(new MenuShortcut(KeyEvent.VK_BACK_SPACE));
        editMenu.add(deleteItem);

        editMenu.addSeparator();

        defineBehaviorMenuItem = new JMenuItem(defineBehaviorAction);
        defineBehaviorMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        MenuItem defineBehaviorItem = createMenuItem(defineBehaviorAction);
        defineBehaviorItem.setShortcut(new MenuShortcut(KeyEvent.VK_D));
        editMenu.add(defineBehaviorItem);

        editMenu.addSeparator();

        Menu zoomMenu = new Menu(resourceBundle.getString("main.frame.menu.edit.zoom"));
        editMenu.add(zoomMenu);

        editMenu.addSeparator();

        MenuItem zoomInItem = createMenuItem(zoomInAction);
        zoomInItem.setShortcut(new MenuShortcut(KeyEvent.VK_EQUALS));
        zoomMenu.add(zoomInItem);
        MenuItem zoomOutItem = createMenuItem(zoomOutAction);
        zoomOutItem.setShortcut(new MenuShortcut(KeyEvent.VK_MINUS));
        zoomMenu.add(zoomOutItem);
        zoomMenu.addSeparator();

        // Digit keys pick fixed zoom levels: 1 to 4 select zoom100Action through zoom400Action,
        // and 5 selects zoom50Action.
        MenuItem zoom50Item = createMenuItem(zoom50Action);
        zoom50Item.setShortcut(new MenuShortcut(KeyEvent.VK_5));
        zoomMenu.add(zoom50Item);
        MenuItem zoom100Item = createMenuItem(zoom100Action);
        zoom100Item.setShortcut(new MenuShortcut(KeyEvent.VK_1));
        zoomMenu.add(zoom100Item);
        MenuItem zoom200Item = createMenuItem(zoom200Action);
        zoom200Item.setShortcut(new MenuShortcut(KeyEvent.VK_2));
        zoomMenu.add(zoom200Item);
        MenuItem zoom300Item = createMenuItem(zoom300Action);
        zoom300Item.setShortcut(new MenuShortcut(KeyEvent.VK_3));
        zoomMenu.add(zoom300Item);
        MenuItem zoom400Item = createMenuItem(zoom400Action);
        zoom400Item.setShortcut(new MenuShortcut(KeyEvent.VK_4));
        zoomMenu.add(zoom400Item);

        // The radio menu items exist so updateViewModeItems can enable and select them; the snap
        // controls visible in this menu are the three checkboxes below.
        ButtonGroup buttonGroup = new ButtonGroup();
        snapNoneMenuItem = new JRadioButtonMenuItem(snapNoneAction);
        buttonGroup.add(snapNoneMenuItem);
        snapElementMenuItem = new JRadioButtonMenuItem(snapElementAction);
        buttonGroup.add(snapElementMenuItem);

        snapGridMenuItem = new JRadioButtonMenuItem(snapGridAction);
        buttonGroup.add(snapGridMenuItem);

        // Each checkbox runs its action when it becomes checked (see createCheckboxMenuItem), and
        // the listeners below set the other two.
        final CheckboxMenuItem snapNoneCheckbox = createCheckboxMenuItem(snapNoneAction);
        editMenu.add(snapNoneCheckbox);
        final CheckboxMenuItem snapElementCheckbox = createCheckboxMenuItem(snapElementAction);
        editMenu.add(snapElementCheckbox);
        // On AWT checkboxes, setState does not fire item events, so this starts with snapElement
        // checked without running its action. The same holds for the setState calls in the
        // listeners below, so they do not trigger one another.
        snapElementCheckbox.setState(true);
        final CheckboxMenuItem snapGridCheckbox = createCheckboxMenuItem(snapGridAction);
        editMenu.add(snapGridCheckbox);

        // Keep the three checkboxes mutually exclusive.
        snapNoneCheckbox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                // Sets both other checkboxes to the opposite of this one's state.
                snapElementCheckbox.setState(!snapNoneCheckbox.getState());
                snapGridCheckbox.setState(!snapNoneCheckbox.getState());
            }
        });

        snapElementCheckbox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                snapNoneCheckbox.setState(!snapElementCheckbox.getState());
                snapGridCheckbox.setState(!snapElementCheckbox.getState());
            }
        });

        snapGridCheckbox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                snapNoneCheckbox.setState(!snapGridCheckbox.getState());
                snapElementCheckbox.setState(!snapGridCheckbox.getState());
            }
        });

        Menu prototypeMenu = new Menu(resourceBundle.getString("main.frame.menu.prototype"));
        menuBar.add(prototypeMenu);

        MenuItem slideShowItem = createMenuItem(slideShowAction);
        // Menu key plus Shift plus Y, as in the Swing menu.
        slideShowItem.setShortcut(new MenuShortcut(KeyEvent.VK_Y, true));
        prototypeMenu.add(slideShowItem);
        prototypeMenu.addSeparator();

        MenuItem simulateItem = createMenuItem(simulateAction);
        simulateItem.setShortcut(new MenuShortcut(KeyEvent.VK_R));
        prototypeMenu.add(simulateItem);

        Menu advancedMenu = new Menu(resourceBundle.getString("main.frame.menu.advanced"));
        menuBar.add(advancedMenu);

        MenuItem settingsItem = createMenuItem(settingsAction);
        advancedMenu.add(settingsItem);
        advancedMenu.addSeparator();
        // Plain AWT items without an action are not in actionItems, so updatePlotActions never
        // disables them.
        MenuItem downloadResourceItem = new MenuItem(resourceBundle.getString("main.frame.menu.advanced.download.resource"));
        downloadResourceItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                storeAction.actionPerformed(actionEvent);
            }
        });
        advancedMenu.add(downloadResourceItem);
        advancedMenu.addSeparator();
        MenuItem visitItem = new MenuItem(AboutDialog.getActionLabel());
        visitItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                UrlAccess.visitURL(AboutDialog.getHelpUrl());
            }
        });
        advancedMenu.add(visitItem);

        MenuItem activateItem = new MenuItem(AboutDialog.getProductName());
        activateItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                LicenseManager.showRegistrationDialog();
            }
        });
        advancedMenu.add(activateItem);
        advancedMenu.addSeparator();
        MenuItem checkupdateItem = new MenuItem(resourceBundle.getString("main.frame.menu.about.checkupdate"));
        checkupdateItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                checkForUpdates(true);
            }
        });
        advancedMenu.add(checkupdateItem);

        Menu helpMenu = new Menu(resourceBundle.getString("main.frame.menu.help"));
        menuBar.add(helpMenu);
        MenuItem documentItem = new MenuItem(resourceBundle.getString("main.frame.menu.help.document"));
        documentItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                UrlAccess.visitURL(AboutDialog.getForumUrl());
            }
        });
        helpMenu.add(documentItem);
        MenuItem helpDownloadItem = new MenuItem(resourceBundle.getString("main.frame.menu.download.manual"));
        helpDownloadItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                AboutDialog.visitSupportPage(1);
            }
        });
        helpMenu.add(helpDownloadItem);
        helpMenu.addSeparator();

        MenuItem homeItem = new MenuItem(resourceBundle.getString("main.frame.menu.about.home"));
        homeItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                UrlAccess.visitURL(AboutDialog.getHomeLinkUrl());
            }
        });
        helpMenu.add(homeItem);
        MenuItem blogItem = new MenuItem(resourceBundle.getString("main.frame.menu.help.blog"));
        blogItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                UrlAccess.visitURL(AboutDialog.getDownloadUrl());
            }
        });
        helpMenu.add(blogItem);
        MenuItem supportItem = new MenuItem(resourceBundle.getString("main.frame.menu.help.support"));
        supportItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                UrlAccess.visitURL(AboutDialog.getCheckUpdateUrl());
            }
        });
        helpMenu.add(supportItem);
        MenuItem storeItem = new MenuItem(resourceBundle.getString("main.frame.menu.about.store"));
        storeItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                storeAction.actionPerformed(actionEvent);
            }
        });
        helpMenu.add(storeItem);
        MenuItem newsletterItem = new MenuItem(resourceBundle.getString("main.frame.menu.about.newsletter"));
        newsletterItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                UrlAccess.visitURL(AboutDialog.getUpdateUrl());
            }
        });
        helpMenu.add(newsletterItem);
        MenuItem twitterItem = new MenuItem(resourceBundle.getString("main.frame.menu.help.twitter"));
        twitterItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                UrlAccess.visitURL(AboutDialog.getHomePageUrl());
            }
        });
        helpMenu.add(twitterItem);
    }

    /**
     * Applies the small icon and text display settings to the toolbar buttons
     * and adjusts the toolbar height accordingly.
     */
    public void updateToolBarStyle() {
        boolean smallIcon = Settings.getBoolean("display.toolbar.small.icon");
        boolean text = Settings.getBoolean("display.toolbar.text");
        for (int index = 0, len = toolBar.getComponentCount(); index < len; index++) {
            Component component = toolBar.getComponent(index);
            if (component instanceof ToolBarButton) {
                ToolBarButton button = ((ToolBarButton) component);
                button.updateDisplay(smallIcon, text);
            }
        }
        toolBar.revalidate();
        // The toolbar height is 32 with small icons and 42 otherwise; the width stays the
        // preferred width after the buttons were updated.
        if (smallIcon) {
            toolBar.setPreferredSize(new Dimension(toolBar.getPreferredSize().width, 32));
        } else {
            toolBar.setPreferredSize(new Dimension(toolBar.getPreferredSize().width, 42));
        }
        // toolBarSize is refreshed, so the frame's resize listener compares against the new size.
        toolBarSize = toolBar.getPreferredSize();
        ((JComponent) this.getContentPane()).revalidate();
    }

    private void buildToolBar() {
        // Not floatable, with only a bottom line border. The toolbar sits inside a ScrollPanel in
        // the frame's NORTH area, so it can scroll when the frame is narrower than its buttons.
        toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
        final ScrollPanel scrollPanel = new ScrollPanel(toolBar);
        this.add(scrollPanel, BorderLayout.NORTH);
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                scrollPanel.revalidate();
            }

            @Override
            public void componentResized(ComponentEvent e) {
                Insets insets = MainFrame.this.getInsets();
                // The strip is given the frame's inner width, the width minus left and right
                // insets, and keeps its own height. Example: a 1280 wide frame with insets of 8 on
                // each side gives 1264.
                Dimension stripSize = scrollPanel.getPreferredSize();
                scrollPanel.setPreferredSize(new Dimension(MainFrame.this.getWidth() - insets.left - insets.right, stripSize.height));
                Dimension widenedSize = scrollPanel.getPreferredSize();
                // The toolbar's preferred width is the larger of the visible strip and the stored
                // toolbar width. With toolBarSize 800 wide and a 1000 wide strip the toolbar
                // stretches to 1000; with a 600 wide strip it stays 800 and the ScrollPanel
                // scrolls.
                if (MainFrame.this.toolBarSize.width < widenedSize.width) {
                    MainFrame.this.toolBar.setPreferredSize(widenedSize);
                } else {
                    MainFrame.this.toolBar.setPreferredSize(MainFrame.this.toolBarSize);
                }
                scrollPanel.revalidate();
            }
        });
        // Button order: new, open, export image, save, PDF, HTML5, then undo and redo, snap
        // radios, slide show and simulate, with separators between groups.
        ToolBarButton newButton = new ToolBarButton(newAction);
        this.toolBar.add(newButton);
        ToolBarButton openButton = new ToolBarButton(openAction);
        this.toolBar.add(openButton);
        ToolBarButton exportImageButton = new ToolBarButton(exportImageAction);
        this.toolBar.add(exportImageButton);
        ToolBarButton saveButton = new ToolBarButton(saveAction);
        this.toolBar.add(saveButton);
        ToolBarButton exportPdfButton = new ToolBarButton(exportPdfAction);
        this.toolBar.add(exportPdfButton);
        ToolBarButton exportHtml5Button = new ToolBarButton(exportHtml5Action);
        this.toolBar.add(exportHtml5Button);
        this.toolBar.addSeparator();
        this.undoButton = new ToolBarButton(undoAction);
        this.toolBar.add(undoButton);

        this.redoButton = new ToolBarButton(redoAction);
        this.toolBar.add(this.redoButton);
        this.toolBar.addSeparator();
        // Radio buttons are 20 high with small icons and 30 otherwise, chosen once when the
        // toolbar is built; updateToolBarStyle changes only ToolBarButton instances, so it does
        // not resize them.
        int buttonHeight = Settings.getBoolean("display.toolbar.small.icon") ? 20 : 30;
        ButtonGroup layoutButtonGroup = new ButtonGroup();
        JPanel layoutPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        layoutPanel.setOpaque(false);
        this.snapNoneRadio = new JRadioButton(snapNoneAction);
        this.snapNoneRadio.setPreferredSize(new Dimension(snapNoneRadio.getPreferredSize().width, buttonHeight));
        layoutButtonGroup.add(this.snapNoneRadio);
        layoutPanel.add(this.snapNoneRadio);
        this.snapElementRadio = new JRadioButton(snapElementAction);
        this.snapElementRadio.setPreferredSize(new Dimension(snapElementRadio.getPreferredSize().width, buttonHeight));
        layoutButtonGroup.add(this.snapElementRadio);
        layoutPanel.add(this.snapElementRadio);
        this.snapGridRadio = new JRadioButton(snapGridAction);
        this.snapGridRadio.setPreferredSize(new Dimension(snapGridRadio.getPreferredSize().width, buttonHeight));
        layoutButtonGroup.add(this.snapGridRadio);
        layoutPanel.add(this.snapGridRadio);
        // The maximum size is capped at the preferred size, so the toolbar does not stretch the
        // radio panel.
        layoutPanel.setMaximumSize(layoutPanel.getPreferredSize());
        this.toolBar.add(layoutPanel);
        this.toolBar.addSeparator();
        ToolBarButton slideShowButton = new ToolBarButton(slideShowAction);
        this.toolBar.add(slideShowButton);
        this.toolBar.addSeparator();
        ToolBarButton simulateButton = new ToolBarButton(simulateAction);
        this.toolBar.add(simulateButton);
        // 42 is the large-icon height; updateToolBarStyle below switches to 32 when small icons
        // are set.
        this.toolBar.setPreferredSize(new Dimension(this.toolBar.getPreferredSize().width, 42));

        // The resize listener registered above reads toolBarSize.width. This field must therefore
        // be set before the frame gets its first resize event.
        this.toolBarSize = this.toolBar.getPreferredSize();

        // This applies the current icon-size and text flags to the buttons just built, and it sets
        // toolBarSize again.
        updateToolBarStyle();
    }

    public void updateSourcePaneScrollSizes() {
        // The setting is read once and applied to every pane in sourcePanes.
        boolean b = Settings.getBoolean("display.element.source.small.button");
        for (ElementSourcePane sourcePane : sourcePanes) {
            sourcePane.updateScrollableSize(b);
        }
    }

    public static ElementSourcePane getActiveSourcePane() {
        return activeSourcePane;
    }

    public List<ElementSourcePane> getSuperPanes() {
        return superPanes;
    }

    public List<ElementSourcePane> getSourcePanes() {
        return sourcePanes;
    }

    public List<ElementSourcePane> getSecondarySourcePanes() {
        return secondarySourcePanes;
    }

    @Deprecated
    public void placeholder() {
    }

    /**
     * Applies the shared setup of a side tool window: docked 280 long, floating 275 by 600, no id
     * on the title bar in any mode, no popup menu, no animation, and no transparency when
     * floating.
     */
    private void configureNarrowWindow(ToolWindow toolWindow) {
        toolWindow.setAvailable(true);

        DockedTypeDescriptor dockedTypeDescriptor = (DockedTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.DOCKED);
        dockedTypeDescriptor.setIdVisibleOnTitleBar(false);
        dockedTypeDescriptor.setPopupMenuEnabled(false);
        dockedTypeDescriptor.setDockLength(280);
        dockedTypeDescriptor.setAnimating(false);

        FloatingTypeDescriptor floatingTypeDescriptor = (FloatingTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.FLOATING);
        floatingTypeDescriptor.setIdVisibleOnTitleBar(false);
        floatingTypeDescriptor.setSize(275, 600);
        floatingTypeDescriptor.setTransparentMode(false);

        FloatingLiveTypeDescriptor floatingLiveTypeDescriptor = (FloatingLiveTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.FLOATING_LIVE);
        floatingLiveTypeDescriptor.setTransparentMode(false);
        // The listener switches transparency back off whenever the live floating descriptor
        // reports it turned on, so it cannot stay on.
        floatingLiveTypeDescriptor.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Disable transparent mode!!!
                if ("transparentMode".equals(evt.getPropertyName())) {
                    if (Boolean.TRUE.equals(evt.getNewValue())) {
                        Object source = evt.getSource();
                        if (source instanceof FloatingLiveTypeDescriptor) {
                            ((FloatingLiveTypeDescriptor) source).setTransparentMode(false);
                        }
                    }
                }
            }
        });
        toolWindow.getTypeDescriptor(ToolWindowType.FLOATING_LIVE).setIdVisibleOnTitleBar(false);
        toolWindow.getTypeDescriptor(ToolWindowType.FLOATING_FREE).setIdVisibleOnTitleBar(false);
        toolWindow.getTypeDescriptor(ToolWindowType.SLIDING).setIdVisibleOnTitleBar(false);
    }

    /**
     * Same settings as configureNarrowWindow but with a docked length of 400 and a floating size
     * of 600 by 400; used for the bottom windows.
     */
    private void configureWideWindow(ToolWindow toolWindow) {
        toolWindow.setAvailable(true);

        DockedTypeDescriptor dockedTypeDescriptor = (DockedTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.DOCKED);
        dockedTypeDescriptor.setIdVisibleOnTitleBar(false);
        dockedTypeDescriptor.setPopupMenuEnabled(false);
        dockedTypeDescriptor.setDockLength(400);
        dockedTypeDescriptor.setAnimating(false);

        FloatingTypeDescriptor floatingTypeDescriptor = (FloatingTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.FLOATING);
        floatingTypeDescriptor.setIdVisibleOnTitleBar(false);
        floatingTypeDescriptor.setSize(600, 400);
        floatingTypeDescriptor.setTransparentMode(false);

        FloatingLiveTypeDescriptor floatingLiveTypeDescriptor = (FloatingLiveTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.FLOATING_LIVE);
        floatingLiveTypeDescriptor.setTransparentMode(false);
        floatingLiveTypeDescriptor.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Disable transparent mode!!!
                if ("transparentMode".equals(evt.getPropertyName())) {
                    if (Boolean.TRUE.equals(evt.getNewValue())) {
                        Object source = evt.getSource();
                        if (source instanceof FloatingLiveTypeDescriptor) {
                            ((FloatingLiveTypeDescriptor) source).setTransparentMode(false);
                        }
                    }
                }
            }
        });
        toolWindow.getTypeDescriptor(ToolWindowType.FLOATING_LIVE).setIdVisibleOnTitleBar(false);
        toolWindow.getTypeDescriptor(ToolWindowType.FLOATING_FREE).setIdVisibleOnTitleBar(false);
        toolWindow.getTypeDescriptor(ToolWindowType.SLIDING).setIdVisibleOnTitleBar(false);
    }

    private void registerSystemPropsWindow() {
        systemPropertyPanel = new SystemPropertyPanel();
        // Side windows register with toolWindowManager, and bottom windows and descriptors use
        // bottomWindowManager. Each manager must exist before its register methods run.
        systemPropsWindow = toolWindowManager.registerToolWindow(resourceBundle.getString("tool.window.anchor.system.property"),
                resourceBundle.getString("tool.window.title.system.property"), GlobalEnv.getImageIcon("system_prop.png"),
                systemPropertyPanel, ToolWindowAnchor.RIGHT);
        configureNarrowWindow(systemPropsWindow);
    }

    private void registerCustomPropsWindow() {
        customPropertyPanel = new GlobalPropertyPanel();
        customPropsWindow = toolWindowManager.registerToolWindow(resourceBundle.getString("tool.window.anchor.custom.property"),
                resourceBundle.getString("tool.window.title.custom.property"), GlobalEnv.getImageIcon("custom_prop.png"),
                customPropertyPanel, ToolWindowAnchor.RIGHT);
        configureNarrowWindow(customPropsWindow);
    }

    private void registerConnectWindow() {
        connectPanel = new LoginPanel();
        connectWindow = toolWindowManager.registerToolWindow(resourceBundle.getString("tool.window.anchor.connect"),
                resourceBundle.getString("tool.window.title.connect"), GlobalEnv.getImageIcon("connect.png"),
                connectPanel, ToolWindowAnchor.RIGHT);
        // The connect window is wider. Its docked length and floating width are raised to 450
        // after the narrow defaults, so these lines must follow configureNarrowWindow.
        configureNarrowWindow(connectWindow);
        ((DockedTypeDescriptor) connectWindow.getTypeDescriptor(ToolWindowType.DOCKED)).setDockLength(450);
        ((FloatingTypeDescriptor) connectWindow.getTypeDescriptor(ToolWindowType.FLOATING)).setSize(450, 600);
    }

    private void registerOutlineWindow() {
        elementSelectorPanel = new ElementSelectorPanel();
        outlineWindow = toolWindowManager.registerToolWindow(resourceBundle.getString("tool.window.anchor.outline"),
                resourceBundle.getString("tool.window.title.outline"), GlobalEnv.getImageIcon("outline_20.png"),
                elementSelectorPanel, ToolWindowAnchor.LEFT);
        configureNarrowWindow(outlineWindow);
    }

    private void registerToolsWindow() {
        memoryUsagePanel = new MemoryUsagePanel();
        toolsWindow = toolWindowManager.registerToolWindow(resourceBundle.getString("tool.window.anchor.tool"),
                resourceBundle.getString("tool.window.title.tool"), GlobalEnv.getImageIcon("tool_20.png"),
                memoryUsagePanel, ToolWindowAnchor.RIGHT);
        // Docked length 300 overrides the 280 set by configureNarrowWindow.
        configureNarrowWindow(toolsWindow);
        ((DockedTypeDescriptor) toolsWindow.getTypeDescriptor(ToolWindowType.DOCKED)).setDockLength(300);
    }

    private void registerPagesWindow() {
        this.sitemapPanel = new SitemapPanel();
        // On macOS the anchor label gets three trailing spaces and a 24x16 icon is used in place
        // of the default one.
        this.pagesWindow = bottomWindowManager.registerToolWindow(resourceBundle.getString("tool.window.anchor.pages") + (PatchUtil.isRunningOnMac() ? "   " : ""),
                resourceBundle.getString("tool.window.title.pages"), GlobalEnv.getImageIcon(PatchUtil.isRunningOnMac() ? "pages_24x16.png" : "pages.png"),
                this.sitemapPanel, ToolWindowAnchor.BOTTOM);
        // Aggregate mode is turned off for the pages window.
        this.pagesWindow.setAggregateMode(false);
        configureWideWindow(this.pagesWindow);
        // The page navigator is a descriptor on the same bottom bar. The pages window's title is
        // its page label, which refreshPlotView, pagesChanged and elementsChanged set again.
        pageNavigator = new PageNavDescriptor(bottomWindowManager, ToolWindowAnchor.BOTTOM);
        pageNavigator.setAvailable(true);
        pageNavigator.setAnchor(ToolWindowAnchor.BOTTOM, 0);
        this.pagesWindow.setTitle(pageNavigator.getPagesLabel());
    }

    private void initThemeSelector() {
        // Each descriptor is added to the bottom anchor at index 0 and made available right away.
        themeSelector = new ThemeSelectorAnchor(bottomWindowManager, ToolWindowAnchor.BOTTOM);
        themeSelector.setAvailable(true);
        themeSelector.setAnchor(ToolWindowAnchor.BOTTOM, 0);
    }

    private void registerBehaviorWindow() {
        behaviorPanel = new BehaviorPane();
        behaviorWindow = bottomWindowManager.registerToolWindow(resourceBundle.getString("tool.window.anchor.behavior") + (PatchUtil.isRunningOnMac() ? "   " : ""),
                resourceBundle.getString("tool.window.title.behavior"),
                GlobalEnv.getImageIcon(PatchUtil.isRunningOnMac() ? "define_action_24x16.png" : "define_action.png"),
                behaviorPanel, ToolWindowAnchor.BOTTOM);
        configureWideWindow(behaviorWindow);
    }

    private void registerZoomWindow() {
        zoomDescriptor = new ZoomDescriptor(bottomWindowManager, ToolWindowAnchor.BOTTOM);
        zoomDescriptor.setAvailable(true);
        zoomDescriptor.setAnchor(ToolWindowAnchor.BOTTOM, 0);
    }

    private void registerPlotConfigAnchor() {
        plotConfigAnchor = new PlotConfigAnchor(bottomWindowManager, ToolWindowAnchor.BOTTOM);
        plotConfigAnchor.setAvailable(true);
        plotConfigAnchor.setAnchor(ToolWindowAnchor.BOTTOM, 0);
    }

    private void createImageWindow() {
        // Its contents are replaced by refreshPlotView with the current plot's image dock panel.
        imagePanel = new BackgroundPanel();
        imagePanel.setLayout(new BorderLayout());

        // register the tool window
        imageWindow = toolWindowManager.registerToolWindow(resourceBundle.getString("tool.window.anchor.image"),
                resourceBundle.getString("tool.window.title.image"), GlobalEnv.getImageIcon("images_20.png"), imagePanel,
                ToolWindowAnchor.LEFT);

        // memoryUsagePanel must already be assigned before this window's visibility first changes, or
        // the listener throws.
        imageWindow.addPropertyChangeListener("visible", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                memoryUsagePanel.refreshTips();
            }
        });

        configureNarrowWindow(imageWindow);

        // Reading the static field makes the JVM initialize ImageLibraryMenu on a worker thread,
        // off the event thread.
        ThreadUtil.invokeInNonEDT(new Runnable() {
            public void run() {
                ImageLibraryMenu.categoryNames.size();
            }
        });

    }

    private void createSearchWindow() {
        searchPanel = new SearchPanel();

        // register the tool window
        searchWindow = toolWindowManager.registerToolWindow(resourceBundle.getString("tool.window.anchor.search"),
                resourceBundle.getString("tool.window.title.search"), GlobalEnv.getImageIcon("search_20.png"), searchPanel,
                ToolWindowAnchor.LEFT);

        configureNarrowWindow(searchWindow);
    }

    private void createElementsWindow() {
        BackgroundPanel elementsPanel = new BackgroundPanel();

        // register the tool window
        elementsWindow = toolWindowManager.registerToolWindow(resourceBundle.getString("tool.window.anchor.elements"),
                resourceBundle.getString("tool.window.title.elements"), GlobalEnv.getImageIcon("element_20.png"), elementsPanel,
                ToolWindowAnchor.LEFT);

        // Same precondition as the image window: memoryUsagePanel must be set before visibility
        // changes.
        elementsWindow.addPropertyChangeListener("visible", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                memoryUsagePanel.refreshTips();
            }
        });

        configureNarrowWindow(elementsWindow);

        // create the first pane (the main one)
        sourcePanes = new ArrayList<>();
        superPanes = new ArrayList<>();
        secondarySourcePanes = new ArrayList<>();

        // createElementSourcePane(null) builds the main pane. It is stored in all three pane lists
        // and as the static activeSourcePane.
        activeSourcePane = ElementSourcePane.createElementSourcePane(null);
        activeSourcePane.setCategoryName(resourceBundle.getString("element.source.group.all"));

        elementsPanel.add(activeSourcePane, BorderLayout.CENTER);

        sourcePanes.add(activeSourcePane);
        superPanes.add(activeSourcePane);
        secondarySourcePanes.add(activeSourcePane);

        // The FCE list is initialized on a worker thread while the rest of the window is still
        // being built.
        ThreadUtil.invokeInNonEDT(new Runnable() {
            public void run() {
                FceManager.getInstance().initFceList();
            }
        });

        // create the bottom panel with the buttons
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new WrapLayout(FlowLayout.LEFT));
        bottomPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
        // WrapLayout lets the 20 by 20 buttons wrap to more rows when the panel is narrow.
        bottomPanel.setPreferredSize(new Dimension(30, 30));

        Dimension DIM_20x20 = new Dimension(20, 20);

        addFromSelectionButton = new BottomButton(GlobalEnv.getImageIcon("elem_add.png"));
        addFromSelectionButton.setToolTipText(resourceBundle.getString("element.source.group.add.from.selection"));
        addFromSelectionButton.setPreferredSize(DIM_20x20);

        addFromSelectionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FceManager.getInstance().addFromSelection();
            }
        });

        bottomPanel.add(addFromSelectionButton);

        JButton loadFromFileButton = new BottomButton(GlobalEnv.getImageIcon("load_file.png"));
        loadFromFileButton.setToolTipText(resourceBundle.getString("element.source.group.add.from.file"));
        loadFromFileButton.setPreferredSize(DIM_20x20);
        loadFromFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Several .fce and .fcl files may be chosen. Each one is routed by extension on a
                // worker thread, and files with any other extension are skipped.
                final SmartFileChooser fileChooser = new SmartFileChooser(GlobalEnv.getUserCustomizePath());
                fileChooser.setId("Customized.Elements");
                fileChooser.setMultiSelectionEnabled(true);
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fileChooser.setFileFilter(new FileFilter() {
                    public boolean accept(File f) {
                        if (f.isDirectory()) {
                            return true;
                        }

                        String extension = FileUtil.getExtension(f);
                        return extension.equalsIgnoreCase("fce") || extension.equalsIgnoreCase("fcl");
                    }

                    public String getDescription() {
                        return resourceBundle.getString("main.frame.fcefcl.filetype");
                    }
                });

                fileChooser.setAccessory(new PlotThumbnail(fileChooser, new Dimension(200, 200)));
                fileChooser.setDialogTitle(resourceBundle.getString("main.frame.fcefcl.open.title"));

                // The dialog runs on the event thread; only the loading is moved to a worker
                // thread.
                final int result = fileChooser.showOpenDialog(MainApp.mainFrame);

                ThreadUtil.invokeInNonEDT(new Runnable() {
                    public void run() {
                        if (result == SmartFileChooser.APPROVE_OPTION) {
                            File[] selectedFiles = fileChooser.getSelectedFiles();
                            for (File file : selectedFiles) {
                                String ext = FileUtil.getExtension(file).toLowerCase();
                                if ("fce".equals(ext)) {
                                    FceManager.getInstance().loadFromFile(file);
                                } else if ("fcl".equals(ext)) {
                                    FceManager.getInstance().loadElementsFromFclFile(file);
                                }
                            }
                        }
                    }
                });
            }
        });
        bottomPanel.add(loadFromFileButton);

        JButton downloadButton = new BottomButton(GlobalEnv.getImageIcon("download16.png"));
        downloadButton.setToolTipText(resourceBundle.getString("element.source.group.add.download"));
        downloadButton.setPreferredSize(DIM_20x20);
        downloadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                StoreFrame.showStore();
            }
        });
        bottomPanel.add(downloadButton);

        JButton exportSrcGrpButton = new BottomButton(GlobalEnv.getImageIcon("pack.png"));
        exportSrcGrpButton.setToolTipText(resourceBundle.getString("element.source.group.pack"));
        exportSrcGrpButton.setPreferredSize(DIM_20x20);
        exportSrcGrpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Reads the static activeSourcePane when the button is pressed.
                activeSourcePane.exportElementSourcesFromPane();
            }
        });
        bottomPanel.add(exportSrcGrpButton);

        elementsPanel.add(bottomPanel, BorderLayout.SOUTH);

        // addAll copies the main pane's sources as they are now; sources added to the pane later
        // are not copied here.
        elementSources.addAll(activeSourcePane.getElemSrcList());

        elementsWindow.setVisible(true);
    }

    /**
     * Returns whether the tab may close: true when its command queue is clean since the last save,
     * after a successful save, or when the user picks not to save. It returns false on cancel, on
     * a dialog closed without a choice, on a failed save, and for a tab without a PlotArea.
     */
    private boolean confirmCloseTab(int tabIndex) {
        Component comp = plotTabs.getComponentAt(tabIndex);

        if (comp instanceof JComponent) {
            JComponent found = findPlotArea((JComponent) comp);
            if (found instanceof PlotArea) {
                PlotArea plotArea = (PlotArea) found;

                if (plotArea.getCommandQueue().isCleanSinceSave()) {
                    return true;
                } else {
                    // A dirty tab's title starts with * (see elementsChanged), which is stripped
                    // before it is put into the prompt. Example: *Home becomes Home.
                    String title = plotTabs.getTitleAt(tabIndex);
                    if (title.startsWith("*")) {
                        title = title.substring(1);
                    }

                    // Save is the default button; the three options map to YES, NO and CANCEL.
                    int result = JOptionPane.showOptionDialog(MainApp.mainFrame,
                            resourceBundle.getString("main.frame.action.close.not.saved.message")
                            .replaceFirst("__title__", Matcher.quoteReplacement(title)),
                            resourceBundle.getString("main.frame.action.close.not.saved.title"), JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE, null,
                            new String[]{
                                resourceBundle.getString("main.frame.action.close.save"),
                                resourceBundle.getString("main.frame.action.close.nosave"),
                                resourceBundle.getString("global.cancel")
                            },
                            resourceBundle.getString("main.frame.action.close.save"));

                    if (result == JOptionPane.YES_OPTION) {
                        // close with save
                        if (savePlot(plotArea)) {
                            plotArea.getCommandQueue().markSaved();
                            refreshPlotTab(plotArea);
                        } else {
                            return false;
                        }
                        // close now
                        return true;
                    } else {
                        // close now with no save
                        return result == JOptionPane.NO_OPTION;
                    }
                }
            }
        }

        return false;
    }

    /**
     * A daemon thread shows the license status, waits a random 1000 to 1999 ms, then shows the
     * renewal prompt if the trial has expired.
     */
    private void startDelayedInit() {
        new Thread() {
            public void run() {
                LicenseManager.showLicenseStatus();

                // delay it
                try {
                    Thread.sleep(new Random().nextInt(1000) + 1000);
                } catch (InterruptedException e) {
                }

                if (LicenseManager.isTrialExpired()) {
                    LicenseManager.showRenewalPrompt();
                }
            }

            // start is overridden so the thread is always a daemon and does not keep the JVM
            // running.
            public synchronized void start() {
                setDaemon(true);
                super.start();
            }
        }.start();
    }

    /**
     * On macOS the frame keeps the bounds set in initComponents instead of being centered. Every
     * call also starts the delayed license checks, so each call starts one more thread.
     */
    public void setLocationRelativeTo(Component c) {
        // for on Mac
        if (!PatchUtil.isRunningOnMac()) {
            super.setLocationRelativeTo(c);
        }

        startDelayedInit();
    }

    /**
     * this creates the tabs panel
     */
    private void initPlotTabs() {
        plotTabs = new ClosableTabbedPane(new ClosableTabbedPane.TabCloseListener() {
            public boolean canClose(int tabIndex) {
                // check if the plot of the tab may be closed
                boolean canClose = confirmCloseTab(tabIndex);

                if (canClose) {
                    Plot plot = getPlotAt(tabIndex).getPlot();
                    if (!FceManager.isFcePlot(plot)) {
                        PlotStorage.release(plot);
                    }

                    // When the last tab is closing and the welcome page is off, a new empty plot
                    // is added after the close finishes; when the setting is on,
                    // showWelcomeIfEnabled has just shown the page.
                    if (plotTabs.getTabCount() == 1 && !showWelcomeIfEnabled()) {
                        // last tab close, add new empty tab
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                addPlotTab(null);
                            }
                        });
                    }
                }

                return canClose;
            }

            // currentPlotArea is derived again from the newly selected tab. With no tab left the
            // selected component is null, so it becomes null.
            public void onTabClosed(int i) {
                Component comp = plotTabs.getSelectedComponent();

                if (comp instanceof JComponent) {
                    currentPlotArea = (PlotArea) findPlotArea((JComponent) comp);
                } else {
                    currentPlotArea = null;
                }

                PlotArea plotArea = getCurrentPlotArea();

                if (plotArea != null) {
                    // update actions for the new tab
                    updatePlotActions();

                    // set focus to plot
                    plotArea.requestFocus();
                }
            }
        });

        // The work is deferred with invokeLater so it runs after the tab pane has finished
        // switching. Registered callbacks are disposed first, then currentPlotArea follows the
        // selection and refreshPlotView points all panels at it.
        plotTabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        List<Callback> list = new ArrayList<Callback>(stateListeners);
                        for (Callback callback : list) {
                            callback.dispose();
                        }

                        Component comp = plotTabs.getSelectedComponent();
                        if (comp instanceof JComponent) {
                            currentPlotArea = (PlotArea) findPlotArea((JComponent) comp);
                        }

                        // update actions for the new tab
                        updatePlotActions();

                        refreshPlotView();

                        PlotArea plotArea = getCurrentPlotArea();
                        if (plotArea != null) {
                            // set focus to plot
                            plotArea.requestFocus();
                        }
                    }
                });
            }
        });

        if (PatchUtil.isRunningOnMac()) {
            plotTabs.setTooltip(resourceBundle.getString("main.frame.tips.close.current.plot.macos"));
        } else {
            plotTabs.setTooltip(resourceBundle.getString("main.frame.tips.close.current.plot"));
        }
        // plotTabs becomes the inner manager's "MainView" content. Its parent after this call is
        // mainContainer, where showWelcomeIfEnabled and showMainPanel swap it with the welcome
        // page.
        bottomWindowManager.getContentManager().addContent("MainView", "Main View", null, plotTabs, "");

        mainContainer = plotTabs.getParent();

        // set the placement of tabs
        plotTabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);

        // check if a plot is specified to draw
        synchronized (lock) {
            // if is showing the welcome screen
            if (showWelcomeIfEnabled()) {
                // With the welcome page showing and no plot given, no tab is opened. The scheduled
                // task builds a plot pane and plot area around a throwaway plot and then releases
                // that plot.
                if (initialPlot == null) {
                    // prewarm plotarea
                    ThreadUtil.scheduleTask(new Runnable() {
                        public void run() {
                            Plot initialPlot = new Plot(Plot.getPreferredSize());
                            PlotLayerPane plotLayerPane = new PlotLayerPane(new PlotPane(initialPlot), initialPlot);
                            PlotArea plotArea = new PlotArea(plotLayerPane);
                            plotArea.setPlot(initialPlot);

                            PlotStorage.release(initialPlot);
                        }
                    }, 0);
                } else {
                    // each plot opens on its tab
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // createPlotTab with async false builds the pane on the event thread
                            // during this queued run.
                            createPlotTab(initialPlot, false);
                        }
                    });
                }
            } else {
                // each plot opens on its tab
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // With the welcome page off, a null initialPlot makes createPlotTab open a
                        // new default plot.
                        createPlotTab(initialPlot, false);
                    }
                });
            }
        }

        // Dropping .4ui files on the tabs opens them, as on the welcome page.
        installFileDropTarget(plotTabs);
    }

    public int getPlotCount() {
        return plotTabs.getTabCount();
    }

    /**
     * Returns the PlotArea found inside the tab at index, or null when the component is not a
     * JComponent or holds no PlotArea. index must be a valid tab index, or getComponentAt throws.
     */
    public PlotArea getPlotAt(int index) {
        Component comp = plotTabs.getComponentAt(index);

        if (comp instanceof JComponent) {
            return (PlotArea) findPlotArea((JComponent) comp);
        } else {
            return null;
        }
    }

    /**
     * The work area: the plot tabs, over which choosers and dialogs are placed.
     */
    public JComponent getWorkArea() {
        return plotTabs;
    }

    public PlotArea getCurrentPlotArea() {
        return currentPlotArea;
    }

    /**
     * Depth-first search. It returns container itself when it is a PlotArea, otherwise the first
     * PlotArea found among its children in order, descending into each JComponent child before
     * moving on, and null when there is none.
     */
    private JComponent findPlotArea(JComponent container) {
        if (container instanceof PlotArea) {
            return (PlotArea) container;
        }

        for (int i = 0, n = container.getComponentCount(); i < n; i++) {
            Component comp = container.getComponent(i);
            if (comp instanceof PlotArea) {
                return (PlotArea) comp;
            } else if (comp instanceof JComponent) {
                JComponent pa = findPlotArea((JComponent) comp);
                if (pa instanceof PlotArea) {
                    return (PlotArea) pa;
                }
            }
        }

        return null;
    }

    /**
     * With no current plot, every listed action is disabled. newAction, undoAction
     * and redoAction are left as they are.
     */
    private void updatePlotActions() {
        boolean plotActive = getCurrentPlotArea() != null;

        saveAction.setEnabled(plotActive);
        saveAllAction.setEnabled(plotActive);
        saveAsAction.setEnabled(plotActive);
        closeAction.setEnabled(plotActive);
        exportImageAction.setEnabled(plotActive);

        exportPdfAction.setEnabled(plotActive);
        exportHtml5Action.setEnabled(plotActive);

        pasteAction.setEnabled(plotActive);
        slideShowAction.setEnabled(plotActive);

        simulateAction.setEnabled(plotActive);
        defineBehaviorAction.setEnabled(plotActive);
        cutAction.setEnabled(plotActive);

        zoomOutAction.setEnabled(plotActive);
        zoom50Action.setEnabled(plotActive);
        zoom100Action.setEnabled(plotActive);
        zoom200Action.setEnabled(plotActive);

        zoomInAction.setEnabled(plotActive);
        importAction.setEnabled(plotActive);

        // With the native menu, each AWT item copies its action's current enabled state here. With
        // the Swing menu actionItems is empty and this loop does nothing.
        for (AbstractAction action : actionItems.keySet()) {
            MenuItem menuItem = actionItems.get(action);
            menuItem.setEnabled(action.isEnabled());
        }
    }

    /**
     * The local variable shadows the field. With no plot all six controls are disabled and none is
     * selected; otherwise autoFit is checked before autoSnap.
     */
    private void updateViewModeItems() {
        PlotArea currentPlotArea = getCurrentPlotArea();
        boolean plotActive = currentPlotArea != null;

        snapNoneRadio.setEnabled(plotActive);
        snapNoneMenuItem.setEnabled(plotActive);
        snapElementRadio.setEnabled(plotActive);
        snapElementMenuItem.setEnabled(plotActive);
        snapGridRadio.setEnabled(plotActive);
        snapGridMenuItem.setEnabled(plotActive);

        if (!plotActive) {
            snapNoneRadio.setSelected(true);
            snapNoneMenuItem.setSelected(true);
        } else if (currentPlotArea.isAutoFit()) {
            snapElementRadio.setSelected(true);
            snapElementMenuItem.setSelected(true);
        } else if (currentPlotArea.isAutoSnap()) {
            snapGridRadio.setSelected(true);
            snapGridMenuItem.setSelected(true);
        } else {
            snapNoneRadio.setSelected(true);
            snapNoneMenuItem.setSelected(true);
        }
    }

	
	/**
	 * Refresh the Undo and Redo items in the Edit menu
	 */
	public void updateUndoRedoItems() {
		// The menu items show the undo or redo description alone, and the toolbar tooltips add the
		// platform's shortcut text in a dark red font.
		PlotArea plotArea = getCurrentPlotArea();
		if (plotArea != null) {
			UndoRedoManager undoRedo = plotArea.getCommandQueue();
			undoAction.setEnabled(undoRedo.canUndo());
			redoAction.setEnabled(undoRedo.canRedo());

			String undoText = undoRedo.getUndoDescription();
			String redoText = undoRedo.getRedoDescription();

			undoMenuItem.setText(undoText);
			redoMenuItem.setText(redoText);

			// The tooltip texts are fixed strings: Command+Z and Command+Shift+Z on macOS, CTRL+Z
			// and CTRL+Y elsewhere.
			if (PatchUtil.isRunningOnMac()) {
				undoButton.setToolTipText("<html>" + undoText
						+ "&nbsp;&nbsp;&nbsp;<font color=#770000>Command+Z</font></html>");
				redoButton.setToolTipText("<html>" + redoText
						+ "&nbsp;&nbsp;&nbsp;<font color=#770000>Command+Shift+Z</font></html>");
			} else {
				undoButton.setToolTipText("<html>" + undoText
						+ "&nbsp;&nbsp;&nbsp;<font color=#770000>CTRL+Z</font></html>");
				redoButton.setToolTipText("<html>" + redoText
						+ "&nbsp;&nbsp;&nbsp;<font color=#770000>CTRL+Y</font></html>");
			}
		} else {
			// With no plot both actions are disabled and the tooltips are cleared.
			undoAction.setEnabled(false);
			redoAction.setEnabled(false);
			undoButton.setToolTipText(null);
			redoButton.setToolTipText(null);
		}
	}

	/**
	 * Refresh the enabling/disabling of the Edit menu items
	 */
	public void updateActions() {
		// Cut, copy and delete follow whether the plot has a current element. Paste follows only
		// whether the shared ElementClipboard has content, regardless of selection.
		PlotArea plotArea = getCurrentPlotArea();
		if (plotArea != null) {
			ElementClipboard clipboard = ElementClipboard.getInstance();
			boolean elementSelected = plotArea.getCurrentElement() != null;
			cutAction.setEnabled(elementSelected);
			copyAction.setEnabled(elementSelected);
			pasteAction.setEnabled(clipboard.hasContent());
			deleteAction.setEnabled(elementSelected);
		} else {
			cutAction.setEnabled(false);
			copyAction.setEnabled(false);
			pasteAction.setEnabled(false);
			deleteAction.setEnabled(false);
		}
	}
	
	
	/**
	 * Point all panels and tool windows at the currently selected plot
	 */
	private void refreshPlotView() {
		// The four state updates run first; then every panel is pointed at plotArea.
		updateViewModeItems();
		updateUndoRedoItems();
		updateActions();
		updatePlotActions();

		PlotArea plotArea = getCurrentPlotArea();
		if (plotArea != null) {
			memoryUsagePanel.setPlotPanel(plotArea.getCategoryPanel());
			// The plot's resize in the tools panel is deferred to a later event-thread turn.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					memoryUsagePanel.resizePlot();
				}
			});
			memoryUsagePanel.repaint();
			searchPanel.setPlotArea(plotArea);
			searchPanel.clearResults();
		}

		// These panels receive plotArea even when it is null, so each of their setters must accept
		// null.
		customPropertyPanel.setModel(plotArea);
		getElementSelectorPanel().setPlotArea(plotArea);
		themeSelector.setPlotArea(plotArea);
		zoomDescriptor.setPlotArea(plotArea);
		plotConfigAnchor.setPlotArea(plotArea);
		behaviorPanel.setPlot(plotArea);
		pageNavigator.setPlotArea(plotArea);
		sitemapPanel.setPlotArea(plotArea);
		pagesWindow.setTitle(pageNavigator.getPagesLabel());

		// The image panel's contents are replaced with the new plot's image dock panel; with no
		// plot it stays empty.
		imagePanel.removeAll();
		if (plotArea != null)
			imagePanel.add(plotArea.getImageDockPanel(), BorderLayout.CENTER);
		imagePanel.revalidate();
		imagePanel.repaint();

		// Page selection and element chooser dialogs are hidden when the view changes plots.
		PageSelectionDialog.hide();
		ElementChooser.hide();
		onThemeChanged();
	}

	public void onThemeChanged() {
		// Acts only when a tab is selected and its component is itself a PlotPane. Every element
		// source then gets the plot's look-and-feel name, and later, on the event thread, the
		// theme selector shows the plot's theme.
		if (plotTabs.getSelectedIndex() != -1) {
			Component component = plotTabs.getComponentAt(plotTabs.getSelectedIndex());
			if (component instanceof PlotPane) {
				PlotPane plotPane = (PlotPane) component;
				for (BaseElementSource source : elementSources) {
					source.setLnfName(plotPane.getCanvas().getPlot().getLnfName());
				}

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (getCurrentPlotArea() != null)
							themeSelector.setSelectedUITheme(getCurrentPlotArea().getPlot().getUITheme());
					}
				});
			}
		}
	}

	public void refreshElementSources() {
		// Clears the cached data of every source in every pane of sourcePanes.
		for (ElementSourcePane sourcePane : getSourcePanes()) {
			for (BaseElementSource source : sourcePane.getElemSrcList()) {
				source.clearCachedData();
			}
		}
	}
	
	/**
	 * Update the item labels after a plot has been modified, but the tab has not been changed, such as if the user is
	 * editing something in a plot.
	 * 
	 * @param plotArea the modified plot
	 */
	public void refreshPlotTab(final PlotArea plotArea) {
		// Same as elementsChanged with no command, so the element selector is not reloaded.
		elementsChanged(plotArea, null);
	}

	/**
	 * The current plot's pages changed: the page navigator, the pages window's title and the
	 * site map show them again.
	 */
	public void pagesChanged() {
		PlotArea current = getCurrentPlotArea();
		pageNavigator.setPlotArea(current);
		sitemapPanel.setPlotArea(current);
		pagesWindow.setTitle(pageNavigator.getPagesLabel());
	}

	public void elementsChanged(final PlotArea plotArea, final UndoableCommand command) {
		// The title gets a leading * when the command queue is not clean since the last save, and
		// loses it when it is. Example: Home becomes *Home after an edit, and back to Home after
		// markSaved.
		String title = PlotStorage.getPlotTitle(plotArea.getPlot());
		if (plotArea.getCommandQueue().isCleanSinceSave()) {
			if (title.startsWith("*"))
				title = title.substring(1);
		} else {
			if (!title.startsWith("*"))
				title = "*" + title;
		}

		// The tab is found by identity of its PlotArea; an area in no tab changes no title.
		int tabCount = plotTabs.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			if (plotArea == findPlotArea((JComponent) plotTabs.getComponentAt(i))) {
				plotTabs.setTitleAt(i, title);
				break;
			}
		}

		updateUndoRedoItems();
		updateActions();
		updatePlotActions();

		final PlotArea current = getCurrentPlotArea();
		if (current != null) {
			// Only commands that are CommandTag instances make the element selector reload, later
			// on the event thread.
			if (command instanceof CommandTag) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getElementSelectorPanel().setPlotArea(current);
					}
				});
			}

			// The page label is refreshed after every change, since an edit may add or remove
			// pages.
			pageNavigator.setPlotArea(current);
			pagesWindow
					.setTitle(pageNavigator.getPagesLabel());
		}

		customPropertyPanel.refresh();
		behaviorPanel.repaint();
	}
	
	/**
	 * Update the contents of the Edit menu after content has been selected
	 * 
	 * @param plotArea the modified plot
	 */
	public void selectionUpdated(PlotArea plotArea) {
		// The undo, redo and action states are refreshed before the panels sync with the
		// selection.
		updateUndoRedoItems();
		updateActions();
		updatePlotActions();
		addFromSelectionButton.setEnabled(false);

		final PlotArea current = getCurrentPlotArea();
		if (current != null) {
			getElementSelectorPanel().syncTreeSelection();

			// With edit.auto.show.hide.toolpane on, the tools window follows the selection: shown
			// when an element is current and hidden when none is.
			boolean autoShow = Settings.getBoolean("edit.auto.show.hide.toolpane");
			if (current.getCurrentElement() != null) {
				addFromSelectionButton.setEnabled(true);

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						memoryUsagePanel.resizePlot();
						elementSelectorPanel.scrollToSelection();
					}
				});
				if (autoShow)
					toolsWindow.setVisible(true);
			} else {
				if (autoShow)
					toolsWindow.setVisible(false);
			}

			// The behavior panel's filter is cleared and its buttons updated for the new
			// selection.
			behaviorPanel.applyFilter(null);
			behaviorPanel.updateButtonStates();
		}
	}

	/**
	 * Add a new plot tab
	 * 
	 * @param newPlot the plot to add, or null for a new one
	 */
	public void addPlotTab(Plot newPlot) {
		// async true: the plot pane is prepared on a daemon thread.
		createPlotTab(newPlot, true);
	}

	/**
	 * Open a tab for the given plot, creating a default plot if none is given.
	 * 
	 * @param newPlot the plot to display, or null
	 * @param async whether to prepare the tab on a background thread
	 */
	private void createPlotTab(final Plot newPlot, boolean async) {
		// welcomeContainer is set during initComponents, so showMainPanel runs on every call and
		// the welcome page always gives way to the tabs.
		if (welcomeContainer != null)
			showMainPanel();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The plot's path moves to the front of the recent list, which is then trimmed to
				// misc.recent.record.count entries. Example with a limit of 3 and [a, b, c]:
				// opening b gives [b, a, c], opening d gives [d, b, a].
				if (newPlot != null && !FceManager.isFcePlot(newPlot)) {
					String filename = PlotStorage.getPlotPath(newPlot);
					int recordCount = Settings.getInt("misc.recent.record.count");
					List recentFileList = SmartFileChooser.getRecentFileList("Plot.IO");
					recentFileList.remove(filename);
					recentFileList.add(0, filename);

					while (recentFileList.size() > recordCount)
						recentFileList.remove(recentFileList.size() - 1);

					updateRecentPlotsMenu();
				}

				// A null plot is replaced by a new one of the preferred size, with defaults from
				// settings; plot != newPlot then marks it as freshly made.
				final Plot plot = (newPlot == null) ? new Plot(Plot.getPreferredSize()) : newPlot;
				if (plot != newPlot) {
					plot.setLnfName(Settings.getProperties().getProperty(
							"plot.default.ui.theme"));

					String width = Settings.getProperties().getProperty("plot.default.width");
					// An empty width or height setting keeps the preferred size; any other value
					// must parse as an integer.
					if (width.length() > 0)
						plot.setWidth(Integer.parseInt(width));

					String height = Settings.getProperties().getProperty("plot.default.height");
					if (height.length() > 0)
						plot.setHeight(Integer.parseInt(height));

					plot.setBgColor(StyleUtils.parseHexColor(Settings.getProperties().getProperty(
							"plot.default.bgcolor")));
					plot.setRumple(Boolean.parseBoolean(Settings.getProperties().getProperty(
							"plot.default.rumple")));
					// The rumple weight setting is read only when rumple is on.
					if (plot.isRumple())
						plot.setRumpleWeight(Integer.parseInt(Settings.getProperties().getProperty(
								"plot.default.rumple.weight")));
				}

				final String title = PlotStorage.getPlotTitle(plot);
				// The plot pane is built on the calling thread, which is the daemon thread when
				// async is true.
				final PlotPane plotPane = new PlotPane(plot);
				// Kept per tab, and made the current plot only on the event thread when its tab is
				// added.
				final PlotArea plotArea = plotPane.getCanvas().getCanvas();

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Adding, selecting and making the tab current happen in one event-thread
						// turn under the tab pane's tree lock. currentPlotArea is set before
						// addTab, so the PlotAreaListener made right after captures this tab's
						// area.
						synchronized (plotTabs.getTreeLock()) {
							int newIndex = plotTabs.getTabCount();
							currentPlotArea = plotArea;
							plotTabs.addTab(title, plotPane);
							plotTabs.setSelectedIndex(newIndex);
							currentPlotArea.getCommandQueue().addStateListener(new PlotAreaListener());

							// A freshly made plot opens its configuration dialog when
							// plot.show.config.for.creation is on; loaded plots never do.
							if (plot != newPlot && Settings.getBoolean("plot.show.config.for.creation"))
								PlotConfigDialog.configurePlot(currentPlotArea);
						}
					}
				});
			}
		};

		// async runs the preparation on a daemon thread named "New Tab Thread"; otherwise it runs
		// on the caller's thread.
		if (async) {
			Thread thread = new Thread(runnable);
			thread.setDaemon(true);
			thread.setName("New Tab Thread");
			thread.start();
		} else {
			runnable.run();
		}
	}

	/**
	 * Select the tab that shows the given plot, if there is one.
	 * 
	 * @param plot the plot to display
	 * @return true if the tab was found
	 */
	public boolean selectPlotTab(final Plot plot) {
		// A tab matches when its plot's stored path names the same file as plot's path, or when
		// its plot equals plot. When no tab matches it returns false and the selection stays as it
		// was.
		String plotPath = PlotStorage.getPlotPath(plot);
		File toBeSelected = (plotPath == null) ? null : new File(plotPath);
		int count = plotTabs.getTabCount();
		for (int i = 0; i < count; i++) {
			Component component = plotTabs.getComponentAt(i);
			if (component instanceof JComponent) {
				JComponent root = (JComponent) component;
				PlotArea plotArea = (PlotArea) findPlotArea(root);
				String filename = PlotStorage.getPlotPath(plotArea.getPlot());
				File current = (filename == null) ? null : new File(filename);
				// File.equals compares the abstract paths, so two paths for the same file written
				// differently do not match here.
				if ((filename != null && current.equals(toBeSelected)) || plotArea.getPlot().equals(plot)) {
					plotTabs.setSelectedIndex(i);
					return true;
				}
			}
		}

		return false;
	}

    /**
     * Registers every global shortcut once. behaviorPanel, cutAction, copyAction and pasteAction
     * are read right here, at registration, so they must be assigned before this runs; reassigning
     * them later leaves the old tree and actions bound. The tool windows and zoom actions are read
     * only when a key is pressed, so they must be set before the first key press instead.
     */
    private void registerShortcuts() {
        final GlobalKeyBinder binder =
                GlobalKeyBinder.getInstance();
        // 方向键移动element
        binder.addBinding(KeyEvent.VK_UP, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        // Arrow keys move the selection only while isSnapToGrid holds. The Shift
                        // variants below pass true to the same move methods.
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.moveUp(false);
                        }
                    }
                });
        binder.addBinding(KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK,
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.moveUp(true);
                        }
                    }
                });
        // 取消上例动作
        binder.addBinding(KeyEvent.VK_UP, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        // This second Up binding, registered with a trailing true, sets
                        // repeatStartMillis to -1 under the same snap-to-grid condition; Down,
                        // Left and Right have the same pair.
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            // repeatStartMillis置为-1，代表重头开始计数
                            currentPlotArea.repeatStartMillis = -1;
                        }
                    }
                }, true);
        binder.addBinding(KeyEvent.VK_DOWN, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.moveDown(false);
                        }
                    }
                });
        binder.addBinding(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK,
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.moveDown(true);
                        }
                    }
                });
        // 取消上例动作
        binder.addBinding(KeyEvent.VK_DOWN, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            // repeatStartMillis置为-1，代表重头开始计数
                            currentPlotArea.repeatStartMillis = -1;
                        }
                    }
                }, true);
        binder.addBinding(KeyEvent.VK_LEFT, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.moveLeft(false);
                        }
                    }
                });
        binder.addBinding(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK,
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.moveLeft(true);
                        }
                    }
                });
        // 取消上例动作
        binder.addBinding(KeyEvent.VK_LEFT, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.repeatStartMillis = -1;
                        }
                    }
                }, true);
        binder.addBinding(KeyEvent.VK_RIGHT, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.moveRight(false);
                        }
                    }
                });
        binder.addBinding(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK,
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.moveRight(true);
                        }
                    }
                });
        // 取消上例动作
        binder.addBinding(KeyEvent.VK_RIGHT, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.repeatStartMillis = -1;
                        }
                    }
                }, true);
        // back space删除element
        binder.addBinding(KeyEvent.VK_BACK_SPACE, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        // Backspace and Delete are each bound twice. For PlotArea they delete the
                        // selection unless the area is read-only; for EntityTree they click the
                        // behavior panel's remove button, but only when a plot is current and the
                        // tree has focus.
                        PlotArea plotArea = getCurrentPlotArea();
                        if (plotArea != null && !plotArea.isReadOnly()) {
                            plotArea.getDeleteAction().actionPerformed(ev);
                        }
                    }
                });
        // 删除Behavior
        binder.addBinding(KeyEvent.VK_BACK_SPACE, 0, EntityTree.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        // Nothing happens without a current plot, even though the behavior tree
                        // has its own focus.
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        // 只在Behavior有focus才进行删除behavior
                        if (behaviorPanel.getTree().hasFocus()) {
                            behaviorPanel.getRemoveButton().doClick();
                        }

                    }
                });
        // delete键删除element
        binder.addBinding(KeyEvent.VK_DELETE, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        PlotArea plotArea = getCurrentPlotArea();
                        if (plotArea != null && !plotArea.isReadOnly()) {
                            plotArea.getDeleteAction().actionPerformed(ev);
                        }
                    }
                });
        // 删除Behavior
        binder.addBinding(KeyEvent.VK_DELETE, 0, EntityTree.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        // 只在Behavior有focus才进行删除behavior
                        if (behaviorPanel.getTree().hasFocus()) {
                            behaviorPanel.getRemoveButton().doClick();
                        }

                    }
                });
        // select all快捷键
        binder.addBinding(KeyEvent.VK_A,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        // Select all sends a fresh event whose source is the binder, not the
                        // original key event.
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        currentPlotArea.getSelectAllAction().actionPerformed(
                                new ActionEvent(binder, ActionEvent.ACTION_PERFORMED, null));
                    }
                });
        // escape key撤销编辑
        binder.addBinding(KeyEvent.VK_ESCAPE, 0,
                PlotPane.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        // Escape on a plot pane takes one of three steps: when isReadOnly is true
                        // it calls cancelEditing, otherwise it releases a held element source,
                        // otherwise it clears the selection.
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isReadOnly()) {
                            currentPlotArea.cancelEditing();
                        } else if (elementSource != null) {
                            // cancel selecting from source
                            elementSource.setHold(false);
                            elementSource.repaint();
                            elementSource = null;
                        } else {
                            // If it's not editing and cancel source picking, then
                            // do deselect action
                            currentPlotArea.getSelectNoneAction().actionPerformed(
                                    new ActionEvent(MainFrame.this, ActionEvent.ACTION_PERFORMED, null));
                        }
                    }
                });
        // escape key关闭popup
        binder.addBinding(KeyEvent.VK_ESCAPE, 0,
                null, new GlobalKeyBinder.ConsumableAction() {

                    private boolean consumed;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // This second Escape binding has no component target. It hides the last
                        // color-button popup if that popup is visible and reports the key as
                        // consumed only then.
                        consumed = false;
                        Object c = ColorButton.getLastPopup();
                        if (c instanceof JPopupMenu) {
                            JPopupMenu popup = (JPopupMenu) c;
                            if (popup.isVisible()) {
                                popup.setVisible(false);
                                consumed = true;
                            }
                        }
                    }

                    @Override
                    public boolean shouldConsumeEvent() {
                        return consumed;
                    }
                });
        // select next快捷键
        binder.addBinding(KeyEvent.VK_RIGHT,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        // The menu key with Right or Left steps the selection forward or back,
                        // whatever the snap mode.
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        currentPlotArea.getSelectNextAction().actionPerformed(
                                new ActionEvent(binder,
                                        ActionEvent.ACTION_PERFORMED, null));
                    }
                });
        // select prev快捷键
        binder.addBinding(KeyEvent.VK_LEFT,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        currentPlotArea.getSelectPrevAction().actionPerformed(
                                new ActionEvent(binder,
                                        ActionEvent.ACTION_PERFORMED, null));
                    }
                });
        // 移动到下一个屏block
        binder.addBinding(KeyEvent.VK_PAGE_DOWN, 0,
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        // Page Down and Page Up change pages only while isSnapToGrid holds; both
                        // are registered with a trailing true.
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.getNextPageAction().actionPerformed(
                                    new ActionEvent(binder,
                                            ActionEvent.ACTION_PERFORMED, null));
                        }
                    }
                }, true);
        // 移动到上一个屏block
        binder.addBinding(KeyEvent.VK_PAGE_UP, 0,
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.getPrevPageAction().actionPerformed(
                                    new ActionEvent(binder,
                                            ActionEvent.ACTION_PERFORMED, null));
                        }
                    }
                }, true);
        // zoom in
        binder.addBinding(KeyEvent.VK_ADD,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                PlotArea.class, new AbstractAction() {
                    // The keypad plus and minus keys with the menu key repeat the zoom in and zoom
                    // out already bound to = and - in the menus.
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        // zoomInAction is read at press time and receives a fresh event whose source
                        // is the binder.
                        zoomInAction
                                .actionPerformed(new ActionEvent(
                                        binder, ActionEvent.ACTION_PERFORMED, null));
                    }
                });
        // zoom out
        binder.addBinding(KeyEvent.VK_SUBTRACT,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        zoomOutAction
                                .actionPerformed(new ActionEvent(
                                        binder, ActionEvent.ACTION_PERFORMED, null));
                    }
                });
        // 开始编辑
        AbstractAction inlineEditAction = new AbstractAction() {
            // Enter and F2 share this action. It starts inline editing of the current element when
            // the plot is editable and the element provides InlineEditorInfo; otherwise it does
            // nothing.
            @Override
            public void actionPerformed(ActionEvent ev) {
                PlotArea plotArea = getCurrentPlotArea();
                // 回车和F2键开始编辑
                if (plotArea != null && !plotArea.isReadOnly()
                        && plotArea.getCurrentElement() != null) {
                    InlineEditorInfo inlineEditorInfo = plotArea
                            .getCurrentElement().getElement().getInlineEditorInfo();
                    if (inlineEditorInfo != null) {
                        plotArea.startEditing(
                                plotArea.getCurrentElement(),
                                inlineEditorInfo);
                    }
                }
            }
        };
        binder.addBinding(KeyEvent.VK_ENTER, 0, PlotArea.class,
                inlineEditAction);
        binder.addBinding(KeyEvent.VK_F2, 0, PlotArea.class,
                inlineEditAction);

        // 编辑Behavior
        AbstractAction treeEditAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                final PlotArea currentPlotArea = getCurrentPlotArea();
                if (currentPlotArea == null) {
                    return;
                }
                // Enter and F2 in the behavior tree click the panel's edit button, but only when a
                // plot is current.
                behaviorPanel.getEditButton().doClick();
            }
        };
        // 编辑Behavior 快捷键为回车和F2
        binder.addBinding(KeyEvent.VK_ENTER, 0, EntityTree.class,
                treeEditAction);
        binder.addBinding(KeyEvent.VK_F2, 0, EntityTree.class,
                treeEditAction);
        // 将Element Group在一起
        binder.addBinding(KeyEvent.VK_G,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        // 只在没有editing时响应快捷键
                        if (!currentPlotArea.isReadOnly()) {
                            // Group and ungroup build the command first and run it through the
                            // plot's command queue only when isApplicable agrees for the current
                            // wrappers, selection and current element.
                            GroupCommand groupCommand = new GroupCommand(
                                    currentPlotArea,
                                    currentPlotArea.getElementWrappers(),
                                    currentPlotArea.getSelectedWrappers(),
                                    currentPlotArea.getCurrentElement());
                            if (groupCommand.isApplicable(
                                    currentPlotArea.getElementWrappers(),
                                    currentPlotArea.getSelectedWrappers(),
                                    currentPlotArea.getCurrentElement())) {
                                currentPlotArea
                                        .getCommandQueue()
                                        .execute(groupCommand);
                            }
                        }
                    }
                });
        // 将Element Ungroup
        binder.addBinding(KeyEvent.VK_G,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
                        | InputEvent.SHIFT_MASK,
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        // 只在没有editing时响应快捷键
                        if (!currentPlotArea.isReadOnly()) {
                            UngroupCommand ungroupCommand = new UngroupCommand(
                                    currentPlotArea,
                                    currentPlotArea.getElementWrappers(),
                                    currentPlotArea.getSelectedWrappers(),
                                    currentPlotArea.getCurrentElement());
                            if (ungroupCommand
                                    .isApplicable(currentPlotArea
                                                    .getElementWrappers(),
                                            currentPlotArea
                                                    .getSelectedWrappers(),
                                            currentPlotArea
                                                    .getCurrentElement())) {
                                currentPlotArea
                                        .getCommandQueue()
                                        .execute(ungroupCommand);
                            }
                        }
                    }
                });
        // 快捷键弹出/关闭工具窗口
        binder.addBinding(KeyEvent.VK_E,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        elementsWindow
                                .setVisible(!elementsWindow.isVisible());
                    }
                });
        binder.addBinding(KeyEvent.VK_I,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        imageWindow.setVisible(!imageWindow.isVisible());
                    }
                });
        binder.addBinding(KeyEvent.VK_L,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        outlineWindow.setVisible(!outlineWindow.isVisible());
                    }
                });
        binder.addBinding(KeyEvent.VK_F,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        searchWindow.setVisible(!searchWindow.isVisible());
                    }
                });
        binder.addBinding(KeyEvent.VK_T,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        toolsWindow.setVisible(!toolsWindow.isVisible());
                    }
                });
        binder.addBinding(KeyEvent.VK_K,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        systemPropsWindow.setVisible(!systemPropsWindow.isVisible());
                    }
                });
        binder.addBinding(KeyEvent.VK_J,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        customPropsWindow.setVisible(!customPropsWindow.isVisible());
                    }
                });
        binder.addBinding(KeyEvent.VK_P,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        pagesWindow.setVisible(!pagesWindow.isVisible());
                    }
                });
        binder.addBinding(KeyEvent.VK_B,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        behaviorWindow.setVisible(!behaviorWindow.isVisible());
                    }
                });
        // Behavior 快捷键
        binder.addBinding(KeyEvent.VK_X,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                behaviorPanel.getTree(), cutAction);
        // The behavior tree component is read here, at registration, and bound with the same
        // action objects used by the Edit menu.
        binder.addBinding(KeyEvent.VK_C,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                behaviorPanel.getTree(), copyAction);
        binder.addBinding(KeyEvent.VK_V,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                behaviorPanel.getTree(), pasteAction);
        binder.addBinding(KeyEvent.VK_U,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        // Menu key plus U prints the current plot's XML through PlotStorage on a
                        // worker thread.
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        ThreadUtil.invokeInNonEDT(new Runnable() {
                            @Override
                            public void run() {
                                PlotStorage.printPlotXml(currentPlotArea.getPlot());
                            }
                        });
                    }
                });
    }

	public void openPlotFile(final String path) {
		// An already open plot is only selected. Otherwise loading runs on a worker thread with
		// the progress window in indeterminate mode, and the tab is added on the event thread; a
		// null result from loadPlot adds nothing.
		Plot plot = PlotStorage.findPlotByPath(path);
		if (plot != null) {
			selectPlotTab(plot);
		} else {
			ThreadUtil.invokeInNonEDT(new Runnable() {
				public void run() {
					ProgressWindow.setIndeterminate(true);
					LOG.info("Loading plot file: " + path);

					final Plot plot = PlotStorage.loadPlot(new File(path));
					if (plot != null) {
						File file = new File(GlobalEnv.getWorkspacePath(), plot.getIdentification());
						LOG.info("Plot loaded, data directory is: " + file.getAbsolutePath());
						SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									addPlotTab(plot);
								}
							});
					}

					ProgressWindow.setIndeterminate(false);
				}
			});
		}
	}

	/**
	 * An empty list does nothing. A path whose load returns null is skipped, and the progress
	 * window stops only after every path has been handled.
	 */
	public void openFiles(final List<String> paths) {
		if (paths.size() > 0) {
			ThreadUtil.invokeInNonEDT(new Runnable() { 
					public void run() {
						ProgressWindow.setIndeterminate(true);

						// The loop runs off the EDT, so selecting an already open tab and
						// createPlotTab(plot, false) for a new plot are posted with invokeLater.
						for (final String path : paths) {
							Plot plot = PlotStorage.findPlotByPath(path);
							if (plot != null) {
								final Plot foundPlot = plot;
								SwingUtilities.invokeLater(new Runnable() { 
										public void run() {
											selectPlotTab(foundPlot);
										}
									});
							} else {
								plot = PlotStorage.loadPlot(new File(path));
								if (plot != null) {
									final Plot foundPlot = plot;
									SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												createPlotTab(foundPlot, false);
											}
										});
								}
							}
						} 
						ProgressWindow.setIndeterminate(false);
					}
				});
		}
	}

	// interactions

	private boolean savePlotAs(final PlotArea plotArea) {
		// Drops embedded elements the plot no longer uses before the target is chosen.
		ProgressWindow.setIndeterminate(false);
		final Plot plot = plotArea.getPlot();
		plot.clearUselessEmbeddedElements();

		String workDirectory = GlobalEnv.getUserPlotPath();
		SmartFileChooser chooser = new SmartFileChooser(workDirectory);
		// FCE plots remember the "Customized.Elements" chooser folder; other plots share
		// "Plot.IO".
		if (FceManager.isFcePlot(plot)) {
			chooser.setId("Customized.Elements");
		} else {
			chooser.setId("Plot.IO");
		}

		String plotPath = PlotStorage.getPlotPath(plot);
		if (plotPath != null) {
			File file = new File(plotPath);
			if (file.exists()) {
				// The chooser starts on the plot's current file when that file still exists.
				chooser.setSelectedFile(file);
			}
		}
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory())
						return true;
					String extension = FileUtil.getExtension(f);
					return extension.equalsIgnoreCase("4ui");
				}

				public String getDescription() {
					return resourceBundle.getString("main.frame.foreui.filetype");
				}
			});
		int retVal = chooser.showSaveDialog(MainApp.mainFrame);
		if (retVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			// .4ui is appended only when the name has no extension and the plot filter is still
			// selected. Example: plan becomes plan.4ui.
			if (FileUtil.getExtension(selectedFile).length() == 0 && chooser.getFileFilter().getDescription().equals(resourceBundle.getString("main.frame.foreui.filetype"))) {
				selectedFile = new File(selectedFile.getAbsolutePath() + ".4ui");
			}

			// option starts at YES_OPTION, so a target that does not exist yet is saved without
			// asking. Only an existing regular file triggers the overwrite prompt.
			int option = JOptionPane.YES_OPTION;
			if (selectedFile.exists() && selectedFile.isFile()) {
				String title = resourceBundle.getString("main.frame.action.save.overwrite.title");
				String message = resourceBundle.getString("main.frame.action.save.overwrite.message");
				option = JOptionPane.showConfirmDialog(MainApp.mainFrame, message.replaceFirst("__file__", Matcher.quoteReplacement(selectedFile.getName())), title, JOptionPane.YES_NO_OPTION);
			}

			if (option == JOptionPane.YES_OPTION) {
				final File target = selectedFile;
				// A one-element array lets the worker runnable report its result back to this
				// method.
				final boolean[] written = new boolean[1];
				ThreadUtil.invokeInNonEDT(new Runnable() { 
						public void run() {
							// Integration tasks for BEFORE_SAVE_PLOT run before the write and
							// AFTER_SAVE_PLOT only after a successful write; both get the target
							// path.
							notifyPlotEvent(plot, IntegrationCondition.BEFORE_SAVE_PLOT, target.getAbsolutePath());
							boolean success = PlotStorage.savePlot(plot, target);
							written[0] = success;
							if (success) {
								plotArea.getCommandQueue().markSaved();
								refreshPlotTab(plotArea);
								updateRecentPlotsMenu();
								notifyPlotEvent(plot, IntegrationCondition.AFTER_SAVE_PLOT, target.getAbsolutePath());
							}
						}
					});
				// On the EDT this returns true as soon as the save is queued, and the write runs
				// later on a non-EDT thread. Off the EDT the write has run on this thread, and the
				// result is whether it succeeded, so a quit or close goes on only once it is written.
				return SwingUtilities.isEventDispatchThread() || written[0];
			}
		}
		return false;
	}

	private boolean savePlot(PlotArea plotArea) {
		// Pending element tasks run and unused embedded elements are dropped before anything is
		// written.
		Plot plot = plotArea.getPlot();
		plotArea.runTasksOnElements();
		plot.clearUselessEmbeddedElements();
		String path = PlotStorage.getPlotPath(plot);
		// A plot without a stored path goes through the Save As dialog. The result then says
		// whether the plot was written.
		if (path == null) // never been saved
		{
			return savePlotAs(plotArea);
		} else {
			notifyPlotEvent(plot, IntegrationCondition.BEFORE_SAVE_PLOT, path);
			// A failed write returns false without the AFTER event, so callers leave the plot
			// unmarked and the tab keeps its *.
			boolean success = PlotStorage.savePlot(plot, new File(path));
			if (success) {
				notifyPlotEvent(plot, IntegrationCondition.AFTER_SAVE_PLOT, path);
			}
			return success;
		}
	}

	private void notifyPlotEvent(Plot plot, IntegrationCondition event, String targetPath) {
		// Builds the placeholder map for integration tasks: the plot's own file, the output file
		// and its directory, each as an absolute path.
		Map context = new HashMap<>();
		String plotPath = PlotStorage.getPlotPath(plot);
		if (plotPath != null) {
			// Backslashes become forward slashes. Example: C:\work\a.4ui becomes C:/work/a.4ui,
			// and its directory C:/work.
			plotPath = new File(plotPath).getAbsolutePath().replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
			context.put(PathPlaceholder.PLOT_FILE, plotPath);
		}
		if (targetPath != null) {
			File targetFile = new File(targetPath);
			targetPath = targetFile.getAbsolutePath().replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
			
			context.put(PathPlaceholder.OUTPUT_FILE, targetPath);
			targetPath = targetFile.getParentFile().getAbsolutePath().replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
			context.put(PathPlaceholder.OUTPUT_DIRECTORY, targetPath);
		}

		// Tasks are loaded again on every event; only those whose condition equals event run, in
		// the order loadTasks returns them.
		for (IntegrationTask task : IntegrationTask.loadTasks(null)) {
			if (task.getCondition() == event) {
				task.execute(context);
			}
		}

	}

	private void scheduleSubscriptionReminder() {
		// Only the exact value "false" turns the reminder off.
		if (Settings.getProperties().getProperty("misc.remind.subscription").equals("false")) {
			return;
		}

		new Thread() {
			public void run() {
				try {
					// A daemon thread waits 15 minutes (900000 ms) and then asks once; any failure
					// is logged.
					Thread.sleep(15 * 60 * 1000);
					String[] opts = new String[] { resourceBundle.getString("newsletter.recommendation.ok"), resourceBundle.getString("newsletter.recommendation.no") };
					JCheckBox checkBox = new JCheckBox(resourceBundle.getString("newsletter.recommendation.dont.show"));
					Object[] msg = new Object[] { resourceBundle.getString("newsletter.recommendation.tips"), checkBox };
					int ret = JOptionPane.showOptionDialog(MainFrame.this, msg, resourceBundle.getString("newsletter.recommendation.title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opts, opts[0]);
					if (ret == JOptionPane.YES_OPTION) {
						UrlAccess.visitURL(AboutDialog.getUpdateUrl());
					}
					// The checkbox is honored whichever button was pressed; it turns the reminder
					// off for later runs.
					if (checkBox.isSelected()) {
						Settings.getProperties().setProperty("misc.remind.subscription", "false");
						Settings.saveSettingsFile();
					}
				} catch (Exception e) {
					LOG.error(e.getMessage(), e);
				}
			}

			public synchronized void start() {
				setDaemon(true);
				super.start();
			}
		}.start();
	}

	private void checkForUpdates(final boolean showUptodate) {
		new Thread() {
			public void run() {
				// A daemon thread queries the latest version string and compares it with the
				// running version. A null answer only logs a warning and returns.
				String url = AboutDialog.buildSystemInfoUrl();
				String urlString = UrlAccess.queryURL(url);
				if (urlString == null) {
					LOG.warn("Failed to query the latest version number from internet.");
					return;
				}

				// A non-numeric answer is passed to LicenseManager.handleExitCode; if that does
				// not handle it, the check is reported as failed.
				urlString = urlString.trim();
				boolean number = true;
				double latest = 0;
				double last = GlobalEnv.getActualVersionNumber();
				long networkTime = 0;
				try {
					networkTime = Long.parseLong(UndoRedoManager.indexLabels.get(112));
				} catch (Exception ignore) {
				}
				try {
					latest = Double.parseDouble(urlString);
				} catch (NumberFormatException e) {
					number = false;
					if (LicenseManager.handleExitCode(urlString))
						return;
				}

				if (urlString != null && number) {
					String skipVersion = Settings.getString("misc.skip.version.up.to");

					// Equal version text counts as current, and a message appears only when
					// showUptodate is set. Example: a running 4.6 with the answer "4.6" is
					// current.
					if (String.valueOf(last).equals(urlString)) {
						if (showUptodate) {
							JOptionPane.showMessageDialog(MainFrame.this, resourceBundle.getString("main.frame.check.uptodate"), resourceBundle.getString("main.frame.check.title"), JOptionPane.INFORMATION_MESSAGE);
						}
					} else if (LicenseManager.getNetworkTime() - networkTime > 31600000L && latest > last) {
						String remindUpgrade = Settings.getProperties().getProperty("misc.remind.upgrade");
						// Versions are compared with the skipped version as strings. Example:
						// skipped "4.7" and latest "4.8" shows the dialog, latest "4.7" does not.
						// Reminders set to "false" suppress it, and showUptodate forces it.
						if ((urlString.compareTo(skipVersion) > 0 && !remindUpgrade.equals("false")) || showUptodate) {
							String title = resourceBundle.getString("main.frame.check.title");
							String message = resourceBundle.getString("main.frame.check.canupgrade").replaceAll("__latest__", urlString).replaceFirst("__current__", "4.60" + ("SP3".length() > 0 ? " SP3" : ""));

							String content = UrlAccess.queryURL(AboutDialog.buildVersionUrl(), true).trim();
							HtmlPane editor = new HtmlPane(content);
							editor.setEditable(false);
							JScrollPane scroll = new JScrollPane(editor);
							scroll.setPreferredSize(new Dimension(350, 120));
							String[] options = { resourceBundle.getString("main.frame.check.download"), resourceBundle.getString("main.frame.check.whatsnew"), resourceBundle.getString("main.frame.check.later") };

							HyperLinkButton helpLink = new HyperLinkButton(resourceBundle.getString("main.frame.check.howtograde"));
							helpLink.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										UrlAccess.visitURL(AboutDialog.getHelpUrl());
									}
								});

							JCheckBox skipVersionBox = new JCheckBox(resourceBundle.getString("main.frame.check.skip"));
							skipVersionBox.setSelected(urlString.equals(skipVersion));
							JCheckBox neverRemind = new JCheckBox(resourceBundle.getString("main.frame.check.neverupgrade"));
							// The never-remind box starts checked when misc.remind.upgrade is not
							// "true".
							neverRemind.setSelected(!Boolean.parseBoolean(remindUpgrade));

							JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
							panel.add(skipVersionBox);
							panel.add(neverRemind);
							panel.add(helpLink);

							Object[] msg = new Object[] { message, scroll, panel };
							int ret = JOptionPane.showOptionDialog(MainFrame.this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

							// Download runs startUpdater in native mode, which quits the
							// application, and opens a page otherwise. What's new opens another
							// page. Later does nothing.
							if (JOptionPane.YES_OPTION == ret) {
								if (GlobalEnv.isNativeMode()) {
									startUpdater(String.valueOf(GlobalEnv.getActualVersionNumber()), urlString);
								} else {
									UrlAccess.visitURL(AboutDialog.getCompanyUrl());
								}
							} else if (JOptionPane.NO_OPTION == ret) {
								UrlAccess.visitURL(AboutDialog.getFeedbackUrl());
							}
							// The skip box decides whether the latest version is stored as skipped
							// or the stored skip is removed.
							if (skipVersionBox.isSelected()) {
								Settings.getProperties().put("misc.skip.version.up.to", urlString);
							} else {
								Settings.getProperties().remove("misc.skip.version.up.to");
							}

							// The stored reminder flag is the inverse of the never-remind box.
							Settings.getProperties().setProperty("misc.remind.upgrade", String.valueOf(!neverRemind.isSelected()));
							Settings.saveSettingsFile();
						}
					} else if (latest > last) {
						// Same skip rule as above, but without the never-remind setting.
						if (urlString.compareTo(skipVersion) > 0 || showUptodate) {
							String title = resourceBundle.getString("main.frame.check.title");
							String message = resourceBundle.getString("main.frame.check.needupdate").replaceFirst("__latest__", urlString)
								.replaceFirst("__current__", "4.60" + ("SP3".length() > 0 ? " SP3" : ""));

							String content = UrlAccess.queryURL(AboutDialog.buildVersionUrl(), true).trim();
							HtmlPane editor = new HtmlPane(content);
							editor.setEditable(false);
							JScrollPane scroll = new JScrollPane(editor);
							scroll.setPreferredSize(new Dimension(350, 120));

							String[] options = { resourceBundle.getString("main.frame.check.download"), resourceBundle.getString("main.frame.check.whatsnew"), resourceBundle.getString("main.frame.check.later") };
							JCheckBox skipVersionBox = new JCheckBox(resourceBundle.getString("main.frame.check.skip"));
							skipVersionBox.setSelected(urlString.equals(skipVersion));
							Object[] msg = new Object[] { message, scroll, skipVersionBox };
							int ret = JOptionPane.showOptionDialog(MainFrame.this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);

							if (JOptionPane.YES_OPTION == ret) {
								if (GlobalEnv.isNativeMode()) {
									startUpdater(String.valueOf(GlobalEnv.getActualVersionNumber()), urlString);
								} else {
									UrlAccess.visitURL(AboutDialog.getCompanyUrl());
								}
							} else if (JOptionPane.NO_OPTION == ret) {
								UrlAccess.visitURL(AboutDialog.getFeedbackUrl());
							}
							if (skipVersionBox.isSelected()) {
								Settings.getProperties().put("misc.skip.version.up.to", urlString);
							} else {
								Settings.getProperties().remove("misc.skip.version.up.to");
							}
							Settings.saveSettingsFile();

						}
					} else {
						// The answer is numeric but not newer than the running version. Only a
						// manual check shows a dialog, with " ?!" after the current version.
						if (showUptodate) {
							String title = resourceBundle.getString("main.frame.check.title");
							String message = resourceBundle.getString("main.frame.check.needupdate").replaceFirst("__latest__", urlString).replaceFirst("__current__", GlobalEnv.getActualVersionNumber() + " ?!");

							String[] options = { resourceBundle.getString("main.frame.check.download"), resourceBundle.getString("main.frame.check.whatsnew"), resourceBundle.getString("main.frame.check.later") };
							int ret = JOptionPane.showOptionDialog(MainFrame.this, message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

							if (JOptionPane.YES_OPTION == ret) {
								if (GlobalEnv.isNativeMode()) {
									startUpdater(String.valueOf(GlobalEnv.getActualVersionNumber()), urlString);
								} else {
									UrlAccess.visitURL(AboutDialog.getCompanyUrl());
								}
							} else if (JOptionPane.NO_OPTION == ret) {
								UrlAccess.visitURL(AboutDialog.getFeedbackUrl());
							}
						}
					}
				} else {
					// Reached for a non-numeric answer that handleExitCode did not handle; the
					// answer is appended after a colon.
					JOptionPane.showMessageDialog(MainFrame.this, resourceBundle.getString("main.frame.check.failed") + (urlString != null ? (":" + urlString) : ""), resourceBundle.getString("main.frame.check.title"),
						JOptionPane.WARNING_MESSAGE);
				}
			}

			// start is overridden so the checking thread is always a daemon.
			public synchronized void start() {
				setDaemon(true);
				super.start();
			}
		}.start();
	}

    private void startUpdater(final String currentVersion, final String targetVersion) {
        // If any tab's command queue is executing, the user must confirm first; declining returns
        // with nothing changed.
        boolean running = false;
        for(int i = 0; i < plotTabs.getTabCount(); i ++) {
            PlotArea pa = getPlotAt(i);
            if(pa != null && pa.getCommandQueue().isExecuting()) {
                running = true;
                break;
            }
        }
        if(running) {
            int confirm = JOptionPane.showConfirmDialog(this, resourceBundle.getString("main.frame.check.update.message"), resourceBundle.getString("main.frame.check.update.title"), JOptionPane.YES_NO_OPTION);
            if(JOptionPane.YES_OPTION != confirm)
                return;
        }

        final List<String> command = new ArrayList<String>();
        // On Windows the command is Updater.exe through cmd /c. Elsewhere it is a java command: a
        // plain "java" with dock options on macOS, or the current JRE's java binary, followed by
        // -jar and updater.jar.
        if(PatchUtil.isRunningOnWindows()) {
            command.add("cmd");
            command.add("/c");
            command.add(new File(GlobalEnv.getBasePath(), "updater/Updater.exe").getAbsolutePath());
        }
        else {
            if(PatchUtil.isRunningOnMac()) {
                command.add("java");
                command.add("-Dcom.apple.macos.useScreenMenuBar=true");
                // 设置Dock中的名称和图标
                command.add("-Xdock:name=ForeUI Updater");
                final StringBuilder cmdFixDockIcon = new StringBuilder();
                cmdFixDockIcon.append("-Xdock:icon=");
                cmdFixDockIcon.append("..");
                cmdFixDockIcon.append(File.separatorChar);
                cmdFixDockIcon.append(GlobalEnv.CONF_FOLDER_NAME);
                cmdFixDockIcon.append(File.separatorChar);
                cmdFixDockIcon.append("ForeUI.icns");
                command.add(cmdFixDockIcon.toString());
            }
            else {
                // 使用当前JRE的java
                final String jrePath = System.getProperty("java.home");
                final StringBuilder jrePathBuffer = new StringBuilder();
                jrePathBuffer.append(jrePath);
                jrePathBuffer.append(File.separatorChar);
                jrePathBuffer.append("bin");
                jrePathBuffer.append(File.separatorChar);
                jrePathBuffer.append("java");
                command.add(jrePathBuffer.toString());
            }
            command.add("-jar");
            command.add(new File(GlobalEnv.getBasePath(), "updater/updater.jar").getAbsolutePath());
        }
        // Every form ends with the current and target versions as curVer= and tarVer= arguments.
        command.add("curVer=" + currentVersion);
        command.add("tarVer=" + targetVersion);
        
        // Nothing is started here. The command runs only when shutdownHook is run, after the frame
        // has been closed through its normal close action. A failed exec is silently ignored.
        shutdownHook = new Runnable() {
            public void run() {
                try {
                    // The updater runs with the updater folder as its working directory.
                    Runtime.getRuntime().exec(command.toArray(new String[0]), null, new File(GlobalEnv.getBasePath(), "updater"));
                }
                catch(IOException ioe) {
                    // 启动失败时忽略
                }
            }
        };
        // Quitting confirms each tab; the updater starts only if the quit goes through.
        getQuitAction().actionPerformed(new ActionEvent(MainFrame.this, ActionEvent.ACTION_PERFORMED, "Quit for Update"));
    }

    public void restartApplication() {
        // MainApp closes the instance before the relaunch command is built.
        MainApp.closeInstance();
        final List<String> command = new ArrayList<String>();
        if(PatchUtil.isRunningOnMac()) {
            command.add("java");
            command.add("-Dcom.apple.macos.useScreenMenuBar=true");
            command.add("-Duser.language=" + Settings.getString("general.language"));
            command.add("-Duser.country=" + Settings.getString("general.country"));
            // 设置Dock中的名称和图标
            command.add("-Xdock:name=ForeUI");
            final StringBuilder cmdFixDockIcon = new StringBuilder();
            cmdFixDockIcon.append("-Xdock:icon=");
            // The icon path is relative to baseDir, the working directory used below; the
            // updater's variant starts with .. because it runs from the updater folder.
            cmdFixDockIcon.append(GlobalEnv.CONF_FOLDER_NAME);
            cmdFixDockIcon.append(File.separatorChar);
            cmdFixDockIcon.append("ForeUI.icns");
            command.add(cmdFixDockIcon.toString());
        }
        else {
            // 使用当前JRE的java
            final String jrePath = System.getProperty("java.home");
            final StringBuilder jrePathBuffer = new StringBuilder();
            jrePathBuffer.append(jrePath);
            jrePathBuffer.append(File.separatorChar);
            jrePathBuffer.append("bin");
            jrePathBuffer.append(File.separatorChar);
            jrePathBuffer.append("java");
            command.add(jrePathBuffer.toString());
            command.add("-Duser.language=" + Settings.getString("general.language"));
            command.add("-Duser.country=" + Settings.getString("general.country"));
        }
        command.add("-jar");
        final File baseDir = new File(GlobalEnv.getBasePath());
        // The relaunch command carries the saved language and country, so a changed language takes
        // effect in the new process.
        command.add(new File(baseDir, "launch.jar").getAbsolutePath());
        
        shutdownHook = new Runnable() {
            public void run() {
                try {
                    Runtime.getRuntime().exec(command.toArray(new String[0]), null, baseDir);
                }
                catch(IOException ioe) {
                    // 启动失败时忽略
                }
            }
        };
        getQuitAction().actionPerformed(new ActionEvent(MainFrame.this, ActionEvent.ACTION_PERFORMED, "Quit for Settings Take Effect"));
    }

    public boolean isClosing() {
        return this.closing;
    }

    public void setClosing(boolean closing) {
        this.closing = closing;
    }

    @Override
    public void setVisible(boolean visible) {
        // Runs after both showing and hiding the frame.
        super.setVisible(visible);
        // 不显示toolWindowManager的numbering（即Tab窗口栏中的1、2、3、4...）
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                toolWindowManager.getToolWindowManagerDescriptor().setNumberingEnabled(false);
                bottomWindowManager.getToolWindowManagerDescriptor().setNumberingEnabled(false);
            }
        });
    }

    public ToolWindowManager getToolWindowManager() {
        return this.toolWindowManager;
    }

    /**
     * 显示一个浮动信息窗口，将以模态效果显示
     */
    public void showMessageDialog(String caption, String message) {
        // OK hides and deactivates the window; removeFloatingWindow is what unregisters one.
        final JButton ok = new JButton(resourceBundle.getString("global.ok"));
        ok.setMargin(new Insets(1, 10, 1, 10));
        final ToolWindow floatingWindow = createFloatingWindow(caption, message, new JComponent[] {ok});
        final FloatingTypeDescriptor floatingDescriptor = (FloatingTypeDescriptor) floatingWindow.getTypeDescriptor(ToolWindowType.FLOATING);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                floatingWindow.setVisible(false);
                floatingWindow.setActive(false);
            }
        });
        // The window is activated before its floating descriptor is made modal.
        floatingWindow.setActive(true);
        floatingDescriptor.setModal(true);
    }

    public ToolWindow createFloatingWindow(String caption, String message, JComponent[] buttons) {
        // The message sits above a separator, with the buttons below it, 30 pixels apart.
        final JComponent rootPanel = new JPanel(new BorderLayout(5, 2));
        rootPanel.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
        final JPanel top = new JPanel();
        top.setLayout(new BoxLayout(top, BoxLayout.PAGE_AXIS));
        final JLabel label = new JLabel(message);
        label.setBorder(BorderFactory.createEmptyBorder(20, 10, 20, 10));
        top.add(label);
        rootPanel.add(top, BorderLayout.NORTH);

        final JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
        separator.setMaximumSize(new Dimension(65535, 1));
        top.add(separator);

        final JPanel bottom = new JPanel(new FlowLayout(FlowLayout.CENTER));
        rootPanel.add(bottom, BorderLayout.SOUTH);
        for(int i = 0; i < buttons.length; i ++) {
            if(i > 0)
                bottom.add(Box.createHorizontalStrut(30));
            bottom.add(buttons[i]);
        }
        // A System.nanoTime id gives each call its own id; the window is registered on the top
        // anchor and then switched to floating.
        final ToolWindow floatingWindow = this.toolWindowManager.registerToolWindow("" + System.nanoTime(), caption, null, rootPanel, ToolWindowAnchor.TOP);
        floatingWindow.setType(ToolWindowType.FLOATING);
        final FloatingTypeDescriptor floatingDescriptor = (FloatingTypeDescriptor) floatingWindow.getTypeDescriptor(ToolWindowType.FLOATING);

        floatingDescriptor.setIdVisibleOnTitleBar(false);

        final Dimension size = rootPanel.getPreferredSize();
        // The size is the content's preferred size plus 20 each way, at least 200 wide, centered
        // on the frame. Example: content of 150 by 80 in a 1000 by 700 frame gives 200 by 100 at
        // (400, 300).
        size.width = Math.max(size.width + 20, 200);
        size.height = size.height + 20;
        floatingDescriptor.setSize(size.width, size.height);
        floatingDescriptor.setLocation((this.getWidth() - size.width) / 2, (this.getHeight() - size.height) / 2);
        return floatingWindow;
    }

    public void removeFloatingWindow(ToolWindow floatingWindow) {
        toolWindowManager.unregisterToolWindow(floatingWindow.getId());
    }

    public BehaviorPane getBehaviorPanel() {
        return this.behaviorPanel;
    }

    public SitemapPanel getPageList() {
        return this.sitemapPanel;
    }

    public ToolWindow getToolsWindow() {
        return this.toolsWindow;
    }

    public GlobalPropertyPanel getGlobalPropertyPanel() {
        return this.customPropertyPanel;
    }

    private InputStream readEntryAsStream(ZipInputStream zis) {
        // Reads the current zip entry as UTF-8 text and returns it re-encoded in memory. readLine
        // strips line breaks and none are appended. On any error the trace is printed and null is
        // returned.
        try {
            StringBuilder builder = new StringBuilder();
            final String defaultCharset = "UTF-8";
            String line;
            // The reader is not closed, because closing it would close the zip stream that
            // getNextEntry keeps reading.
            BufferedReader br = new BufferedReader(new InputStreamReader(zis, defaultCharset));
            while((line = br.readLine()) != null)
                builder.append(line);
            
            return new ByteArrayInputStream(builder.toString().getBytes(defaultCharset));
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从zip文件中读取Layout，默认文件名为layout.conf
     * 
     * @param workspaceName 要读取的文件名
     */
    public void loadLayout(String workspaceName) {
        // Reads layout.conf, or the given name, from the instance path; a missing file changes
        // nothing. Entries are handled in zip order: misc.xml restores bounds, frame.xml feeds the
        // outer manager and center.xml the inner one. Any error is logged.
        if(workspaceName == null)
            workspaceName = "layout.conf";
        try {
            File layoutFile = new File(GlobalEnv.getInstancePath(), workspaceName);
            if(layoutFile.exists()) {
                LOG.info("Load layout from file: " + workspaceName);
                ZipInputStream zis = new ZipInputStream(new FileInputStream(layoutFile));
                ZipEntry entry = zis.getNextEntry();
                while(entry != null) {
                    if("misc.xml".equals(entry.getName())) {
                        byte[] data = new byte[1024];
                        StringBuilder dataBuilder = new StringBuilder();
                        int count = zis.read(data);
                        while(count != -1) {
                            dataBuilder.append(new String(data, 0, count, "UTF-8"));
                            count = zis.read(data);
                        }
                        Map<String, String> result = (Map<String, String>) XmlUtil.parseXmlAsObject(dataBuilder.toString());
                        // Any value other than "false", case ignored, counts as maximized, and the
                        // frame's bounds are then left alone.
                        boolean isMaximized = !result.get("maximized").equalsIgnoreCase("false");
                        if(!isMaximized) {
                            if(!PatchUtil.isRunningOnMac()) {
                                // 取消最大化
                                setExtendedState(getExtendedState() & ~JFrame.MAXIMIZED_HORIZ & ~JFrame.MAXIMIZED_VERT);
                            }
                            // The saved x, y, width and height are applied whether or not the
                            // frame runs on macOS.
                            setBounds(Integer.parseInt(result.get("x")), Integer.parseInt(result.get("y")), Integer.parseInt(result.get("w")), Integer.parseInt(result.get("h")));
                        }
                    }
                    if("frame.xml".equals(entry.getName())) {
                        // After restoring frame.xml, the side bar lengths are set again so they
                        // match barLength: 30 on macOS without the BridaNor look, otherwise 24.
                        toolWindowManager.getPersistenceDelegate().apply(readEntryAsStream(zis));
                        // 重新初始化工具条长度
                        toolWindowManager.getToolWindowBar(ToolWindowAnchor.LEFT).setLength(barLength);
                        toolWindowManager.getToolWindowBar(ToolWindowAnchor.RIGHT).setLength(barLength);
                    }
                    // center.xml restores the bottom bar windows and descriptors of the inner
                    // manager.
                    if("center.xml".equals(entry.getName()))
                        bottomWindowManager.getPersistenceDelegate().apply(readEntryAsStream(zis));
                    // Each entry is closed before the next one is read, whichever name it had.
                    zis.closeEntry();
                    entry = zis.getNextEntry();
                }
            }
        }
        catch(Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * 保存Layout到zip文件，默认文件名为layout.conf
     * 
     * @param workspaceName 要保存的文件名
     */
    public void saveLayout(String workspaceName) {
        // Writes three zip entries, in this order: frame.xml from the outer manager, center.xml
        // from the inner one, and misc.xml with the maximized flag and the frame's x, y, width and
        // height. Errors print a trace.
        if(workspaceName == null)
            workspaceName = "layout.conf";
        LOG.info("Save layout to file: " + workspaceName);
        try {
            // The file is replaced on every save; loadLayout reads the same entry names.
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(GlobalEnv.getInstancePath(), workspaceName)));
            zos.putNextEntry(new ZipEntry("frame.xml"));
            zos.write(persistedLayout(toolWindowManager));
            zos.closeEntry();
            zos.putNextEntry(new ZipEntry("center.xml"));
            zos.write(persistedLayout(bottomWindowManager));
            zos.closeEntry();
            zos.putNextEntry(new ZipEntry("misc.xml"));
            Map<String, String> misc = new HashMap<String, String>();
            // Bounds are stored even when maximized; loadLayout ignores them in that case.
            misc.put("maximized", String.valueOf(isWindowMaximized()));
            misc.put("x", String.valueOf(getX()));
            misc.put("y", String.valueOf(getY()));
            misc.put("w", String.valueOf(getWidth()));
            misc.put("h", String.valueOf(getHeight()));
            zos.write(XmlUtil.generateXmlFromObject(misc).getBytes("UTF-8"));
            zos.closeEntry();
            zos.flush();
            zos.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    
    /**
     * The manager's layout as MyDoggy writes it. Its writer closes the stream it is given, so it
     * writes to a buffer rather than into the zip.
     */
    private byte[] persistedLayout(MyDoggyToolWindowManager manager) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        manager.getPersistenceDelegate().save(out);
        return out.toByteArray();
    }

    /**
     * Builds the welcome page: header image, links bound to newAction, openAction and storeAction,
     * buy, activate and help buttons, a recent files box filled by showWelcomeIfEnabled, a news
     * pane and a do-not-show-again box. Returns a holder with null layout that keeps the 640 by
     * 480 page centered.
     */
    private Container buildWelcomePanel()
    {
        // Outer
        
        final JPanel pnlWelcome = new JPanel(new BorderLayout(10, 10));
        pnlWelcome.setBorder(BorderFactory.createRaisedBevelBorder());
        
        
        
        JLabel label = new JLabel(GlobalEnv.getImageIcon("welcome_header.png"));
        label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
        pnlWelcome.add(label, BorderLayout.NORTH);
        
        // Middle
        
        JPanel pnlCenter = new JPanel(new BorderLayout(10, 0));
        pnlCenter.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        pnlWelcome.add(pnlCenter, BorderLayout.CENTER);

        final JPanel pnlTop = new JPanel(new BorderLayout(0, 0));
        pnlTop.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        pnlCenter.add(pnlTop, BorderLayout.NORTH);

        JPanel pnlLeftTop = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnlTop.add(pnlLeftTop, BorderLayout.WEST);
        
        HyperLinkButton newLink = new HyperLinkButton(newAction);
        pnlLeftTop.add(Box.createHorizontalStrut(2));
        pnlLeftTop.add(newLink);
        pnlLeftTop.add(Box.createHorizontalStrut(10));
        pnlLeftTop.add(new HyperLinkButton(openAction));
        pnlLeftTop.add(Box.createHorizontalStrut(10));
        final HyperLinkButton downloadLink = new HyperLinkButton(storeAction);
        
        // A scheduled task fetches the store's item count, sets the cart badge to the difference
        // from the count stored in settings, and stores the new count. Example: stored 40 and
        // fetched 45 give a badge of 5. Any failure, including a non-numeric answer, is logged.
        ThreadUtil.scheduleTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://www.vendor.example/store/item_count.php";
                    String countText = UrlAccess.queryURL(url).trim();
                    int count = Integer.parseInt(countText);
                    int countInSetting = Settings.getInt("store.items.count");
                    int newCount = count - countInSetting;
                    cartBadgeIcon.setCount(newCount);
                    downloadLink.repaint();
                    Settings.getProperties().put("store.items.count", String.valueOf(count));
                    Settings.saveSettingsFile();
                }
                catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                }
            }
        }, 0);
        
        pnlLeftTop.add(downloadLink);
        
        JPanel pnlRightTop = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        pnlTop.add(pnlRightTop, BorderLayout.CENTER);
        
        final JButton btnBuy = new JButton(resourceBundle.getString("welcome.page.button.buy"));
        btnBuy.setIcon(GlobalEnv.getImageIcon("register32.png"));
        // Buy and activate start hidden; the repeating task below shows them only while the
        // license is restricted.
        btnBuy.setVisible(false);
        btnBuy.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String url = AboutDialog.getHelpUrl();
                UrlAccess.visitURL(url);
            }
        });
        pnlRightTop.add(btnBuy);
        
        final JButton btnActivate = new JButton(resourceBundle.getString("welcome.page.button.activate"));
        btnActivate.setIcon(GlobalEnv.getImageIcon("activate32.png"));
        btnActivate.setVisible(false);
        btnActivate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LicenseManager.showRegistrationDialog();
            }
        });
        pnlRightTop.add(btnActivate);
        
        JButton btnHelp = new JButton(resourceBundle.getString("welcome.page.button.help"));
        btnHelp.setIcon(GlobalEnv.getImageIcon("help32.png"));
        btnHelp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String url = AboutDialog.getForumUrl();
                UrlAccess.visitURL(url);
            }
        });
        pnlRightTop.add(btnHelp);
        
        // Recent files
        
        JPanel pnlMiddle = new JPanel(new BorderLayout(5, 5));
        pnlCenter.add(pnlMiddle, BorderLayout.WEST);
        recentFilesPanel = new JPanel();
        recentFilesPanel.setLayout(new BoxLayout(recentFilesPanel, BoxLayout.PAGE_AXIS));
        recentFilesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), resourceBundle.getString("welcome.page.recent.files")));
        recentFilesPanel.setPreferredSize(new Dimension(270, 400));
        pnlMiddle.add(recentFilesPanel, BorderLayout.CENTER);
                
        // Channel
        
        JPanel pnlFeatures = new JPanel(new BorderLayout(0, 0));
        pnlFeatures.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), resourceBundle.getString("welcome.page.foreui.channel")));
        pnlCenter.add(pnlFeatures, BorderLayout.CENTER);
        
        // The news pane's background is fully transparent, so the panel behind it shows through.
        HtmlPane pnlNews = new HtmlPane("http://www.vendor.example/channel.php", "");
        pnlNews.setBackground(new Color(255, 255, 255, 0));
        pnlFeatures.add(pnlNews, BorderLayout.CENTER);
        
        
        // Bottom
      
        JPanel pnlBottom = new JPanel() {
            private static final long serialVersionUID = 1L;
            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2d = (Graphics2D) g;
                Paint oldPaint = g2d.getPaint();
                // A vertical gradient over the first 30 pixels, from gray 239 to gray 204; below
                // that the end color continues, since LinearGradientPaint's default cycle method
                // does not repeat.
                g2d.setPaint(new LinearGradientPaint(0, 0, 0, 30, new float[] { 0f, 1f }, new Color[] { new Color(239, 239, 239), new Color(204, 204, 204) }));
                g2d.fillRect(0, 0, getWidth(), getHeight());
                g2d.setPaint(oldPaint);
            }
        };
        pnlBottom.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlBottom.setOpaque(true);
        pnlBottom.setBackground(new Color(230, 230, 230));
        pnlBottom.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 0, 0, 0, Color.LIGHT_GRAY), 
                BorderFactory.createEmptyBorder(5, 5, 5, 5))
        );
        pnlWelcome.add(pnlBottom, BorderLayout.SOUTH);
        
        final JCheckBox checkBox = new JCheckBox(resourceBundle.getString("welcome.page.not.show.again"));
        checkBox.setOpaque(false);
        checkBox.setFocusable(false);
        // Confirming opens a new plot and turns the welcome page setting off. Either way the box
        // is unchecked again, so it acts as a button.
        checkBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int option = JOptionPane.showConfirmDialog(pnlWelcome, 
                        resourceBundle.getString("welcome.page.not.show.again.message"), 
                        resourceBundle.getString("welcome.page.not.show.again.title"),
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.INFORMATION_MESSAGE);
                if (option == JOptionPane.OK_OPTION) {
                    addPlotTab(null);
                    Settings.getProperties().put("general.show.welcome.page", "false");
                    Settings.saveSettingsFile();
                }
                checkBox.setSelected(false);
            }
        });
        pnlBottom.add(checkBox);
        
        // Welcome Panel of center
        pnlWelcome.setSize(640, 480);
        
        final JPanel welcomeHolder = new JPanel(null);
        welcomeHolder.setOpaque(true);
        welcomeHolder.setBackground(LookAndFeelColors.orPanelDarker(new Color(216, 208, 205)));
        welcomeHolder.add(pnlWelcome);
        welcomeHolder.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                Dimension dimension = pnlWelcome.getSize();
                // Centers the page and clamps at 0. Example: a 1000 by 700 holder with the 640 by
                // 480 page puts it at (180, 110); a smaller holder puts it at (0, 0).
                int x = Math.max(0, (welcomeHolder.getWidth() - dimension.width) / 2);
                int y = Math.max(0, (welcomeHolder.getHeight() - dimension.height) / 2);
                pnlWelcome.setLocation(x, y);
            }
        });
        // Dropping .4ui files on the welcome page opens them, as on the tabs.
        installFileDropTarget(welcomeHolder);
        
        // A repeating scheduled task sleeps one second on each run and then shows buy and activate
        // only while LicenseManager.isUnrestricted is false.
        ThreadUtil.scheduleTaskForLoop(new Runnable() {
            @Override
            public void run() {
                try { Thread.sleep(1000); } catch (InterruptedException e) {}
                boolean registered = LicenseManager.isUnrestricted();
                btnBuy.setVisible(!registered);
                btnActivate.setVisible(!registered);
            }
        }, 2000, -1);
        return welcomeHolder;
    }
    
    /**
     * Always refreshes the panels for the current plot first. When general.show.welcome.page is
     * on, it swaps the tabs for the welcome page and rebuilds the recent list. It returns the
     * setting, which callers use to decide whether to open a plot.
     */
    private boolean showWelcomeIfEnabled()
    {
        refreshPlotView();
        
        boolean welcomePage = Settings.getBoolean("general.show.welcome.page");
        if (welcomePage) {
            mainContainer.remove(plotTabs);
            mainContainer.add(welcomeContainer, "0, 0");
            bottomWindowManager.revalidate();
            bottomWindowManager.repaint();
            
            
            recentFilesPanel.removeAll();
            
            List<String> recentFiles = SmartFileChooser.getRecentFileList("Plot.IO");
            // Only the first ten entries are checked, and a missing file among them is skipped,
            // not replaced. Example: 12 entries with the third one missing give 9 links.
            int count = Math.min(10, recentFiles.size());
            for (int i = 0; i < count; ++i)
            {
                final String path = recentFiles.get(i);
                
                File f = new File(path);
                // Each link opens its path through openPlotFile, which selects the tab if that
                // plot is already open.
                if (f.exists())
                {
                    final HyperLinkButton link = new HyperLinkButton(f.getName());
                    link.setToolTipText(path);
                    link.setIcon(GlobalEnv.getImageIcon("file_icon.png"));
                    link.setForeground(Color.DARK_GRAY);
                    link.setAlignmentX(LEFT_ALIGNMENT);
                    link.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            openPlotFile(path);
                        }
                    });
                    recentFilesPanel.add(link);
                    recentFilesPanel.add(Box.createVerticalStrut(5));
                }
            }
            recentFilesPanel.revalidate();
            
            // The tools window is hidden while the welcome page is up. showMainPanel shows it
            // again when no plot is open.
            if (toolsWindow.isVisible()) {
                // Hiding happens only when the tools window is visible.
                toolsWindow.setVisible(false);
            }
        }
        return welcomePage;
    }
    
    private void showMainPanel()
    {
        // Removing a component that is not a child does nothing, so this also works when the tabs
        // are already shown.
        mainContainer.remove(welcomeContainer);
        mainContainer.add(plotTabs, "0, 0");
        
        bottomWindowManager.revalidate();
        bottomWindowManager.repaint();
        
        if (getPlotCount() == 0 && !toolsWindow.isVisible()) {
            toolsWindow.setVisible(true);
        }
    }
    
    public boolean isElementsPanelVisible()
    {
        return elementsWindow.isVisible();
    }
    
    public boolean isImagePanelVisible()
    {
        return imageWindow.isVisible();
    }
    
    public void focusActivePlot()
    {
        PlotArea plotArea = getCurrentPlotArea();
        if (null != plotArea) {
            plotArea.requestFocus();
        }
    }
    
    public CartBadgeIcon getCartBadgeIcon()
    {
        return cartBadgeIcon;
    }

    /**
     * Makes the component accept dropped files. A drag is rejected when none of its files ends in
     * .4ui, and a drop opens every .4ui file through openFiles; other files in the same drop are
     * ignored.
     */
    private void installFileDropTarget(Component component)
    {
        DropTarget dropTarget = new DropTarget(component, new DropTargetAdapter () {
            @Override
            public void dragOver(DropTargetDragEvent dtde) {
                // The file list is read during the drag so the drag can be rejected before the
                // drop.
                if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)){
                    try {
                        Transferable transferable = dtde.getTransferable();
                        List<File> files = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
                        if (files != null) {
                            // Reject the drag only when no plot file is among the dragged files
                            boolean foundPlotFile = false;
                            for (File file : files) {
                                if (file.getName().toLowerCase().endsWith(".4ui")) {
                                    foundPlotFile = true;
                                    break;
                                }
                            }
                            if (!foundPlotFile) {
                                dtde.rejectDrag();
                            }
                        }
                    }
                    catch (Exception e) {
                        LOG.error(e.getMessage(), e);
                    }
                }
            }
            @Override
            public void drop(DropTargetDropEvent event) {
                // Accept copy drops
                event.acceptDrop(DnDConstants.ACTION_COPY);
                
                // The drop is accepted as a copy before its data is checked, so a drop with no
                // file list is accepted and then ignored.
                if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
                {
                    try {
                        // Get the transfer which can provide the dropped item data
                        Transferable transferable = event.getTransferable();
                        List<File> files = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
                        
                        if (files != null) 
                        {
                            List<String> paths = new ArrayList<String>();
                            
                            for (File file : files) {
                                if (file.getName().toLowerCase().endsWith(".4ui")) {
                                    paths.add(file.getAbsolutePath());
                                }
                            }
                            // An empty path list is still passed, and openFiles ignores it.
                            MainApp.mainFrame.openFiles(paths);
                        }
                    }
                    catch (Exception e) {
                        LOG.error(e.getMessage(), e);
                    }
                }
            }

        });
    }
    
    /**
     * On macOS the frame counts as maximized when its size equals the screen's usable bounds, the
     * size initComponents gives it. Elsewhere both maximized bits of the extended state must be
     * set.
     */
    private boolean isWindowMaximized()
    {
        if (PatchUtil.isRunningOnMac())
        {
            GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
            Rectangle rectangle = graphicsEnvironment.getMaximumWindowBounds();
            if (getWidth() == rectangle.width && getHeight() == rectangle.height) {
                return true;
            }
        }
        else
        {
            int state = getExtendedState(); 
            if ((state & JFrame.MAXIMIZED_HORIZ) > 0 && 
                (state & JFrame.MAXIMIZED_VERT) > 0) 
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Callbacks are disposed, not notified, on the next tab change; removing one before then keeps
     * it from being disposed.
     */
    public void addStateListener(Callback callback)
    {
        stateListeners.add(callback);
    }
    
    public void removeStateListener(Callback callback)
    {
        // Removal uses the list's equals-based remove, so an unregistered callback is ignored.
        stateListeners.remove(callback);
    }

    
    public ZoomDescriptor getZoomController()
    {
        return this.zoomDescriptor;
    }
    
    public ThemeSelectorAnchor getThemeSelector()
    {
        return this.themeSelector;
    }

    /**
     * Follows the command history of the plot area that is current when it is made: after every
     * execute, undo, redo or save its tab title, the undo/redo items and the actions are refreshed.
     */
    private class PlotAreaListener implements UndoRedoStateListener {
        /**
         * Captures currentPlotArea when the listener is built, so it must be created right after
         * the area becomes current, as createPlotTab does. Later tab switches do not change which
         * area it refreshes.
         */
        private final PlotArea plotArea = currentPlotArea;

        /**
         * May be called off the event thread; the tab refresh is always posted to it.
         */
        public void undoRedoStateChanged() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    refreshPlotTab(plotArea);
                }
            });
        }
    }
}
