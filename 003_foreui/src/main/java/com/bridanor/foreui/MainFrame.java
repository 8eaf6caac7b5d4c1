package com.bridanor.foreui;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.LookAndFeelColors;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.anchor.PageNavDescriptor;
import com.bridanor.foreui.widget.anchor.PlotConfigAnchor;
import com.bridanor.foreui.widget.anchor.ThemeSelectorAnchor;
import com.bridanor.foreui.widget.anchor.ZoomDescriptor;
import com.bridanor.foreui.widget.event.EventDispatcher;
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
import com.bridanor.foreui.widget.forms.FormsSettings;
import com.bridanor.foreui.widget.forms.settings.MiscSettingsPanel;
import com.bridanor.foreui.widget.forms.BackgroundPanel;
import com.bridanor.foreui.widget.login.LoginPanel;
import com.bridanor.foreui.widget.selector.ElementSelectorPanel;
import com.bridanor.foreui.widget.property_view.GlobalPropertyPanel;
import com.bridanor.foreui.widget.property_view.SystemPropertyPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
import org.noos.xing.mydoggy.plaf.ui.cmp.FloatingDialog;

/**
 * Main application window.
 */
public class MainFrame extends JFrame {

    private static final long serialVersionUID = 1L;
    private static final Log LOG = LogFactory.getLog(MainFrame.class);

    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

    /**
     * Custom look-and-feel is checked first, so a Mac with a custom look-and-feel gets 24, not 30.
     */
    private static final int barLength = LookAndFeelColors.isCustomLookAndFeel() ? 24 : PatchUtil.isRunningOnMac() ? 30 : 24;
    private static ElementSourcePane activeSourcePane;
    private List<ElementSourcePane> sourcePanes;
    private List<ElementSourcePane> secondarySourcePanes;
    private List<ElementSourcePane> dockedSourcePanes;
    public BaseElementSource currentElementSource;
    private Dimension buttonSize;
    private JToolBar toolBar;
    private ClosableTabbedPane plotTabs;
    // Menu items and buttons
    private JButton newButton;
    private JButton exportButton;
    private JMenu fileMenu;
    private Menu nativeMenu;
    private JMenuItem menuItem;
    private JMenuItem pasteItem;
    private JMenuItem printItem;
    private JMenuItem closeMenuItem;
    private JMenuItem noPlotMenuItem;
    private JMenuItem copyMenuItem;
    private JMenuItem undoMenuItem;
    private JRadioButton editModeButton;
    private JRadioButton previewModeButton;
    private JRadioButton sketchModeButton;
    private JMenuItem redoMenuItem;
    private JMenuItem deleteMenuItem;
    private JMenuItem selectAllMenuItem;
    private List<BaseElementSource> elementSources;
    private WrappedAction copyAction2;
    private WrappedAction printAction;
    private WrappedAction openAction;
    private WrappedAction pasteAction;
    private WrappedAction zoomOutAction;
    private WrappedAction zoomInAction;
    private WrappedAction zoom100Action;
    private WrappedAction zoom200Action;
    private WrappedAction zoom300Action;
    private WrappedAction zoom400Action;
    private WrappedAction exitAction;
    private WrappedAction downloadResourceAction;
    private WrappedAction newAction;
    private WrappedAction saveAction;
    private WrappedAction saveAsAction;
    private WrappedAction closePlotAction;
    private WrappedAction undoAction;
    private WrappedAction redoAction;
    private WrappedAction cutAction;
    private WrappedAction deleteAction;
    private WrappedAction selectAllAction;
    private WrappedAction groupAction;
    private WrappedAction ungroupAction;
    private WrappedAction duplicateAction;
    private WrappedAction previewAction;
    private WrappedAction exportAction;
    private WrappedAction importAction;
    private WrappedAction preferencesAction;
    private WrappedAction helpAction;
    private WrappedAction aboutAction;
    private WrappedAction fitWindowAction;
    private WrappedAction bringToFrontAction;
    private Plot plot;
    private ToolWindow configToolWindow;
    private ElementSelectorPanel elementSelectorPanel;
    private ToolWindow outlineWindow2;
    private SearchPanel searchPanel;
    private ToolWindow connectWindow2;
    private BackgroundPanel backgroundPanel;
    private ToolWindow outlineWindow;
    private MemoryUsagePanel outlinePane;
    private ToolWindow consoleWindow2;
    private SystemPropertyPanel systemPropertyPanel;
    private ToolWindow consoleWindow;
    private GlobalPropertyPanel globalPanel;
    private ToolWindow customPropsWindow;
    private LoginPanel connectPanel;
    private ToolWindow connectWindow;
    private ThemeSelectorAnchor dockLayout;
    private PageNavDescriptor pageNavigator;
    private SitemapPanel pageSettings;
    private ToolWindow welcomeWindow;
    private BehaviorPane behaviorPanel;
    private ToolWindow helpWindow;
    private ZoomDescriptor zoomDescriptor;
    private PlotConfigAnchor plotConfigAnchor;
    private List<File> openFiles;
    private Runnable refreshTask;
    private boolean autoShowPane;
    private MyDoggyToolWindowManager toolWindowManager2;
    private MyDoggyToolWindowManager toolWindowManager;
    private PlotArea currentPlotArea;
    private Object lock = new Object();
    private Container contentContainer;
    private Container mainContainer;
    private JPanel mainPanel;
    private boolean sizeAdjusted = false;
    private JButton previewButton;
    private CartBadgeIcon actionRegistry = new CartBadgeIcon();
    private Map<AbstractAction, MenuItem> menuItemsByAction = new HashMap<AbstractAction, MenuItem>();
    private List<Callback> listenerList = new ArrayList<Callback>();

    /**
     * Builds the whole window, registers a JVM shutdown hook, and then applies proxy settings and
     * runs the update and subscription checks. JFrame throws HeadlessException when no display is
     * available.
     */
    public MainFrame(Plot p) throws HeadlessException {

        // This is put into the look-and-feel defaults before initComponents, so tables created
        // there pick up the light grey grid color.
        UIManager.getLookAndFeelDefaults().put("Table.gridColor", new Color(220, 220, 220));
        LOG.debug("Fix settings if needed...");

        // Read once at construction, so later changes to this setting are not seen here.
        autoShowPane = FormsSettings.getBoolean("edit.show.tooltip");

        plot = p;
        setTitle(getAppTitle());
        setIconImage(GlobalEnv.getImageIcon("foreui48.png").getImage());
        elementSources = new ArrayList<BaseElementSource>();
        LOG.debug("Initializing GUI components...");
        initComponents();
        // An empty listener still makes the glass pane receive mouse events, so while it is
        // visible, clicks do not reach the components beneath it.
        getGlassPane().addMouseListener(new MouseAdapter() {
        });
        // Tooltips stay up for 15000 ms (15 s). This applies to every component, because the
        // manager is shared.
        ToolTipManager.sharedInstance().setDismissDelay(15000);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // The close button goes through the same exit action that getCloseAction returns,
                // so both paths end the same way.
                exitAction.actionPerformed(new ActionEvent(MainFrame.this, ActionEvent.ACTION_PERFORMED, null));
            }
        });

        // Toggle the tooltip manager off and on again to re-initialize tooltips
        EventDispatcher.getInstance().addHandler(505, 0, 0, 0,
                new Runnable() {
                    public void run() {
                        // The current state is read first and then restored, so a tooltip manager
                        // that was disabled stays disabled after the reset.
                        boolean enabled = ToolTipManager.sharedInstance().isEnabled();
                        ToolTipManager.sharedInstance().setEnabled(false);
                        ToolTipManager.sharedInstance().setEnabled(enabled);
                    }
                });

        openFiles = new ArrayList<File>();
        // Add a shutdown hook to the JVM
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                // Every open plot except FCE plots is backed up before FceManager.clearup() and
                // theme unloading run. With no tabs open, nothing is backed up.
                int iPlotCount = plotTabs.getTabCount();
                for (int iPlot = 0; iPlot < iPlotCount; iPlot++) {
                    Plot plot = getPlotAt(iPlot).getPlot();
                    if (!FceManager.isFcePlot(plot)) {
                        PlotStorage.backup(plot);
                    }
                }

                FceManager.clearup();
                UITheme.unloadAllThemes();

                // These are the files collected by registerTempFile. The result of delete() is
                // ignored, so a file that cannot be deleted is left in place.
                for (Iterator<File> iterator = openFiles.iterator(); iterator.hasNext(); ) {
                    File file = (File) iterator.next();
                    file.delete();
                }
                connectPanel.getTranslationTab().shutdown();
                // The polling flag is cleared before the thread is interrupted. Both steps are
                // skipped if no polling thread exists.
                MainApp.instancePoll = false;
                if (MainApp.pollingThread != null) {
                    MainApp.pollingThread.interrupt();
                    MainApp.pollingThread.stop();
                }
            }
        });

        // Focus is requested after the constructor returns and the frame is built. There may be no
        // plot area yet, hence the null check.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                PlotArea d = getCurrentPlotArea();
                if (d != null) {
                    d.requestFocus();
                }
            }
        });
        MiscSettingsPanel.applyProxySettings();
        checkForUpdates(false);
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
        // Duplicates are not filtered. A file registered twice is deleted once, and the second
        // delete() simply returns false.
        openFiles.add(file);
    }

    public List<BaseElementSource> getElementSources() {
        return elementSources;
    }

    public String getAppTitle() {
        return "Sketchpad Studio";
    }

    public ElementSelectorPanel getElementSelectorPanel() {
        return elementSelectorPanel;
    }

    public WrappedAction getCloseAction() {
        return exitAction;
    }

    /**
     * Applies the margin to every open tab. With no tabs this does nothing. Unlike
     * setAllTabsDisplay, it does not repaint.
     */
    public void setAllTabsZoom(int margin) {
        int iPlot, iPlotCount;
        PlotArea ePlot;

        iPlotCount = plotTabs.getTabCount();
        for (iPlot = 0; iPlot < iPlotCount; iPlot++) {
            ePlot = getPlotAt(iPlot);
            ePlot.setMargin(margin);
        }
    }

    /**
     * Applies the tolerance to every open tab, with no repaint.
     */
    public void setAllTabsScale(int tolerance) {
        int iPlot, iPlotCount;
        PlotArea ePlot;

        iPlotCount = plotTabs.getTabCount();
        for (iPlot = 0; iPlot < iPlotCount; iPlot++) {
            ePlot = getPlotAt(iPlot);
            ePlot.setTolerance(tolerance);
        }
    }

    /**
     * Applies the minimum element size to every tab and repaints each one so the change shows at
     * once.
     */
    public void setAllTabsDisplay(int minElementSize) {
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
     * Lays out two nested MyDoggy managers. The outer one (toolWindowManager2) fills the frame and
     * keeps only its left and right bars. The inner one (toolWindowManager) sits in the outer
     * one's "CenterView" content and keeps only its bottom bar.
     */
    private void initComponents() {
        setLayout(new BorderLayout());

        LOG.debug("Initialize docking framwork...");

        // Set before either manager is created, so the value is in place when they are built.
        UIManager.put("ToolWindowTitleBarUI.length", 25);

        toolWindowManager2 = new MyDoggyToolWindowManager();
        toolWindowManager2.getToolWindowManagerDescriptor().setPreviewEnabled(false);

        // The colors below go only into the outer manager's ResourceManager.
        ResourceManager resourceManager = toolWindowManager2.getResourceManager();
        toolWindowManager2.getToolWindowBar(ToolWindowAnchor.LEFT).setLength(barLength);
        toolWindowManager2.getToolWindowBar(ToolWindowAnchor.RIGHT).setLength(barLength);

        add(toolWindowManager2, BorderLayout.CENTER);

        toolWindowManager = new MyDoggyToolWindowManager();
        toolWindowManager.addDockableManagerListener(new DockableManagerListener() {
            public void dockableAdded(DockableManagerEvent event) {
            }

            public void dockableRemoved(DockableManagerEvent event) {
            }
        });
        toolWindowManager.addToolWindowManagerListener(new ToolWindowManagerListener() {
            public void toolWindowGroupAdded(ToolWindowManagerEvent event) {
            }

            public void toolWindowGroupRemoved(ToolWindowManagerEvent event) {
            }

            public void toolWindowRegistered(ToolWindowManagerEvent event) {
            }

            public void toolWindowUnregistered(ToolWindowManagerEvent event) {
            }
        });
        toolWindowManager.getToolWindowManagerDescriptor().setPreviewEnabled(false);
        toolWindowManager.getToolWindowBar(ToolWindowAnchor.BOTTOM).setLength(30);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(toolWindowManager, BorderLayout.CENTER);
        // Embedding the inner manager as the outer manager's content puts the bottom tool windows
        // inside the area framed by the left and right bars.
        toolWindowManager2.getContentManager().addContent("CenterView", "Center View", null, panel, "");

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

        // This runs after the setLength(barLength) calls above, so the left and right bars end up
        // at 25 whatever barLength is.
        ToolWindowBar bar = toolWindowManager2.getToolWindowBar(ToolWindowAnchor.LEFT);
        bar.setDividerSize(5);
        bar.setLength(25);
        bar = toolWindowManager2.getToolWindowBar(ToolWindowAnchor.RIGHT);
        bar.setDividerSize(5);
        bar.setLength(25);
        toolWindowManager2.getToolWindowBar(ToolWindowAnchor.TOP).setVisible(false);
        toolWindowManager2.getToolWindowBar(ToolWindowAnchor.BOTTOM).setVisible(false);
        toolWindowManager.getToolWindowBar(ToolWindowAnchor.TOP).setVisible(false);
        toolWindowManager.getToolWindowBar(ToolWindowAnchor.LEFT).setVisible(false);
        toolWindowManager.getToolWindowBar(ToolWindowAnchor.RIGHT).setVisible(false);
        bar = toolWindowManager.getToolWindowBar(ToolWindowAnchor.BOTTOM);
        bar.setDividerSize(5);
        bar.setLength(30);

        UIManager.put("ToolWindowRepresentativeAnchorUI", "com.bridanor.foreui.widget.A.F");

        addWindowFocusListener(new WindowFocusListener() {

            public void windowGainedFocus(WindowEvent e) {
            }

            // When the main frame loses focus, floating tool windows of both managers drop
            // always-on-top. windowGainedFocus does not turn it back on.
            public void windowLostFocus(WindowEvent e) {
                // The double cast gives an unchecked view of the floating-window collection as
                // FloatingDialog.
                for (FloatingDialog window : (Collection<FloatingDialog>) (Collection) toolWindowManager2.getFloatingWindows()) {
                    window.getWindow().setAlwaysOnTop(false);
                }
                for (FloatingDialog window : (Collection<FloatingDialog>) (Collection) toolWindowManager.getFloatingWindows()) {
                    window.getWindow().setAlwaysOnTop(false);
                }
            }
        });

        LOG.debug("Initialize menu bar...");
        initActions();
        // The native AWT menu is used only on Mac in native mode. Every other case gets the Swing
        // menu bar.
        if (PatchUtil.isRunningOnMac() && GlobalEnv.isNativeMode()) {
            initNativeMenuBar();
        } else {
            initMenuBar();
        }
        LOG.debug("Initialize welcome page...");
        mainContainer = buildWelcomePanel();
        LOG.debug("Initialize tool bar...");
        buildToolBar();
        LOG.debug("Initialize search pane...");
        registerSearchWindow();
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
        registerToolWindow();
        LOG.debug("Initialize plot settings tool...");
        createBottomStatusPanel();
        LOG.debug("Initialize zoom tool...");
        registerZoomTool();
        LOG.debug("Initialize UI theme...");
        initUITheme();
        LOG.debug("Initialize behavior pane...");
        registerBehaviorWindow();
        LOG.debug("Initialize page management...");
        registerPagesWindow();
        LOG.debug("Initialize plot tabs view...");
        initPlotTabs();
        LOG.debug("Initialize element sources...");
        createElementsWindow();
        LOG.debug("Initialize hot keys...");
        registerShortcuts();
        LOG.debug("Initialize snap system...");
        updateViewModeItems();
        LOG.debug("Packing GUI...");
        // The 1000 px preferred width is what the resize listener below compares against.
        setPreferredSize(new Dimension(1000, 750));
        pack();
        // The minimum size is set after pack(), so packing uses the 1000x750 preferred size.
        setMinimumSize(new Dimension(800, 600));
        PatchUtil.lockInMinSize(this);
        // On Mac, the frame is sized to the maximum window bounds, which excludes areas such as
        // the menu bar and dock. Other platforms use MAXIMIZED_BOTH.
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
                // The saved layout is loaded once, on the first resize that leaves a width other
                // than the 1000 px packed width, which means after the maximize has taken effect.
                // The flag is set immediately, so later resizes never reload it. The load itself
                // is deferred to the event queue.
                if (!sizeAdjusted && MainFrame.this.getWidth() != 1000) {
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            loadLayout((String) null);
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
}
