/*
 * Builds the editor's main window and its lifetime hooks. Two nested docking managers make up the
 * layout: the outer one keeps its left and right bars, and its single content panel holds the
 * inner one, which shows only its bottom bar. The constructor first syncs the language setting
 * from the launch script, then calls initLayout. initLayout styles the docking bars, creates the
 * actions before any menu or toolbar, calls the tool-window registration steps in a fixed order,
 * then packs and maximizes the frame. A JVM shutdown hook removes stored copies of open plots that
 * FceManager does not claim, deletes registered temporary files, unloads themes and stops the
 * instance-polling thread.
 */
package com.bridanor.foreui;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.LafColors;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.ElementSourcePane;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.filter.SearchDialog;
import com.bridanor.foreui.widget.forms.BackgroundPanel;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.forms.settings.SettingsPanel;
import com.bridanor.foreui.widget.listener.MouseEventDispatcher;
import com.bridanor.foreui.widget.memory.CustomPropertyPanel;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_io.PlotStorage;
import com.bridanor.foreui.widget.property.PropertyPanel;
import com.bridanor.foreui.widget.property.SystemPropertyPanel;
import com.bridanor.foreui.widget.selector.ElementSelectorPanel;
import com.bridanor.foreui.widget.sitemap.SitemapPanel;
import com.bridanor.foreui.widget.sources.ElementSourcesView;
import com.bridanor.foreui.widget.store.CountBadgeIcon;
import com.bridanor.foreui.widget.toolwindow.PageNavigationAnchor;
import com.bridanor.foreui.widget.toolwindow.PlotConfigAnchor;
import com.bridanor.foreui.widget.toolwindow.ThemeSelectorDescriptor;
import com.bridanor.foreui.widget.toolwindow.ZoomAnchor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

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
import org.noos.xing.mydoggy.plaf.ui.cmp.FloatingWindow;

public class MainFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	
	private static final Log LOG = LogFactory.getLog(MainFrame.class);
	
	private static final ResourceBundle messages = GlobalEnv.getResourceBundle();

	/**
	 * Width of the outer manager's left and right bars: 24 if the LafColors check passes or the
	 * app is not on a Mac, otherwise 30. initLayout sets these two bars to 25 later, and that
	 * later value is the one that stays.
	 */
	private static final int barLength = (LafColors.isBridaNorLookAndFeel() || !PatchUtil.isRunningOnMac()) ? 24 : 30;
	
	private static ElementSourcePane activeSourcePane;

	private List<ElementSourcePane> sourcePanes;
	private List<ElementSourcePane> categoryElementSourcePanes;
	private List<ElementSourcePane> groupElementSourcePanes;

	public BaseElementSource pendingSource;
	private Dimension windowSize;

	private JToolBar toolBar;

	private ClosableTabbedPane plotTabs;
	private JButton actionButton;
	private JButton redoButton;
	private JMenu fileMenu;
	private Menu macRecentFilesMenu;
	private JMenuItem newItem, editMenuItem, menuItem;
	private JMenuItem printItem;
	private JMenuItem saveItem, deleteItem, exitItem;
	private JRadioButton formatNoneRadio, formatLeftRadio, formatRightRadio;
	private JMenuItem firstZoomModeItem, helpItem, aboutItem;
	private List<BaseElementSource> elementSources;

	private WrappedAction newFileAction, openFileAction, exportAction, copyAction, saveAsAction;
	private WrappedAction undoAction, deselectAction, zoomInAction, zoomOutAction;
	private WrappedAction fitToWindowAction, closeAction, redoAction, cutAction, copyAction2, pasteAction;
	private WrappedAction zoomFitAction, printAction, pageSetupAction, actualZoomAction;
	private WrappedAction alignAction, gridAction, toolbarAction, advancedAction, behaviorAction, zoomSelectionAction,
			zoomOutAction2;
	private WrappedAction alignLeftAction, alignCenterAction, alignRightAction;
	private WrappedAction searchAction, settingsAction, helpAction;

	private Plot plot;
	private ToolWindow plotToolWindow;
	private ElementSelectorPanel elementSelector;
	private ToolWindow elementsToolWindow;
	private SearchDialog searchDialog;
	private ToolWindow imageWindow;
	private BackgroundPanel backgroundPanel;
	private ToolWindow consoleWindow;

	private CustomPropertyPanel customPropertyPane;
	private ToolWindow configToolWindow;
	private SystemPropertyPanel settingsPane;
	private ToolWindow plotSettingsWindow;
	private PropertyPanel modulePanel;
	private ToolWindow outlineWindow;
	
	private ThemeSelectorDescriptor projectTree;
	private PageNavigationAnchor behaviorPane;
	private ElementSourcesView elementSourcesView;
	private ToolWindow pagesWindow;
	private ZoomAnchor gridPanel;
	private SitemapPanel documentPane;
	private ToolWindow navigatorWindow;
	private PlotConfigAnchor elementPane;

	/**
	 * Despite its name, this list holds the files passed to addTempFile, and the shutdown hook
	 * deletes each of them.
	 */
	private List<File> recentFiles;

	private Runnable pendingTask;
	private boolean showTooltip;
	private MyDoggyToolWindowManager toolWindowManager2;
	private MyDoggyToolWindowManager toolWindowManager;
	private PlotEditPane currentPlotArea;
	private Object lock = new Object();
	private Container container;
	private Container plotTabParentRef;
	private JPanel mainPanel;
	/**
	 * One-shot flag for the resize listener in initLayout: once it is true, later resizes no
	 * longer schedule loadLayout.
	 */
	private boolean exiting = false;
	private JButton zoomButton;
	private CountBadgeIcon editorState = new CountBadgeIcon();
	private Map<AbstractAction, MenuItem> menuItemMap = new HashMap<AbstractAction, MenuItem>();
	private List<Action2> layoutListeners = new ArrayList<Action2>();

	public MainFrame(Plot plot) throws HeadlessException {
		// Changed in the look-and-feel defaults before any component is built, so tables created
		// later pick up the light gray grid color.
		UIManager.getLookAndFeelDefaults().put("Table.gridColor",
				new Color(220, 220, 220));

		LOG.debug("Fix settings if needed...");
		syncLanguageSetting();
		// Read once here, so changing the setting later does not update this field.
		showTooltip = SettingsDialog.getBooleanSetting("edit.show.tooltip");

		this.plot = plot;

		this.setTitle(getApplicationTitle());
		this.setIconImage(GlobalEnv.getImageIcon("foreui48.png").getImage());

		// Created before initLayout, so the list is already non-null while the tool windows are
		// registered.
		elementSources = new ArrayList<BaseElementSource>();

		LOG.debug("Initializing GUI components...");

		initLayout();

		// An empty listener still makes the glass pane receive mouse events, so while the glass
		// pane is visible it absorbs clicks instead of passing them to the components beneath.
		getGlassPane().addMouseListener(new MouseAdapter() {
		});

		// A tooltip stays visible for 15000 ms, that is 15 seconds, unless the mouse leaves first.
		ToolTipManager.sharedInstance().setDismissDelay(15000);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				// Routes the window's close button through closeAction, so it follows the same
				// path as the close command. closeAction is created in createActions during
				// initLayout, so it is set before this listener can fire.
				closeAction.actionPerformed(new ActionEvent(MainFrame.this,
						ActionEvent.ACTION_FIRST, null));
			}
		});

		// toggle tooltips off and on again to reset the tooltip manager
		MouseEventDispatcher.getInstance().register(505, 0, 0, 0, new Runnable() {
					public void run() {
						// Keeps the current enabled state so the toggle ends where it started
						// rather than forcing tooltips on.
						boolean enabled = ToolTipManager.sharedInstance()
								.isEnabled();
						ToolTipManager.sharedInstance().setEnabled(false);
						ToolTipManager.sharedInstance().setEnabled(enabled);
					}
				});

		recentFiles = new ArrayList<File>();
		// Runs on JVM exit on its own thread, not on the event thread. Each tab's plot that
		// FceManager does not recognise is deleted from PlotStorage, and plots it does recognise
		// are kept.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				// The tab count is read once before the loop starts.
				for (int i = 0, I = plotTabs.getTabCount(); i < I; i++) {
					Plot plot = getPlotPane(i).getPlot();
					if (!FceManager.isFcePlot(plot))
						PlotStorage.deletePlot(plot);
				}
				FceManager.clearup();

				UITheme.unloadAllThemes();
				for (File file : recentFiles)
					file.delete();
				// Clears the polling flag first, then interrupts and stops the polling thread if
				// one was started.
				MainApp.instancePoll = false;
				if (MainApp.pollingThread != null) {
					MainApp.pollingThread.interrupt();
					MainApp.pollingThread.stop();
				}
			}
		});
		// Deferred until the pending events have run, so the first plot area asks for focus after
		// the frame is built. It returns null when no plot tab is open.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				PlotEditPane plotArea = getCurrentPlotArea();
				if (plotArea != null){
				plotArea.requestFocus();
				}
			}
		});

		// Proxy settings are applied before the update check and the newsletter prompt run.
		SettingsPanel.applyProxySettings();
		checkForUpdates(false);
		showNewsletterRecommendation();
	}

	/**
	 * Any file registered here is deleted when the JVM shuts down.
	 */
	public void addTempFile(File file) {
		recentFiles.add(file);
	}

	public List<BaseElementSource> getElementSources() {
		// Returns the frame's own list, not a copy, so callers that change it change the frame's
		// state.
		return elementSources;
	}

	public String getApplicationTitle() {
		return "Examplesoft ForeUI";
	}

	public ElementSelectorPanel getElementSelector() {
		return elementSelector;
	}

	public WrappedAction getCloseAction() {
		return closeAction;
	}

	public void setAllTabsAlpha(int alpha) {
		// Passes the value to setResizeStep on every open plot pane.
		for (int i = 0, I = plotTabs.getTabCount(); i < I; i++)
			getPlotPane(i).setResizeStep(alpha);
	}

	public void setAllTabsStyle(int style) {
		// Passes the value to setMoveStep on every open plot pane.
		for (int i = 0, I = plotTabs.getTabCount(); i < I; i++)
			getPlotPane(i).setMoveStep(style);
	}

	public void setAllTabsScale(int scale) {
		for (int i = 0, I = plotTabs.getTabCount(); i < I; i++) {
			getPlotPane(i).setMinElementSize(scale);
			// Repaints each pane so that the new minimum element size shows at once.
			getPlotPane(i).repaint();
		}
	}
	
	// adopts the language of the script whose content matches launch.sh
	private void syncLanguageSetting() {
		// The method stops early if either the script folder or launch.sh is missing. A candidate
		// must be a regular .sh file whose whole text equals launch.sh. The value is the name
		// between the first underscore and the last ".sh": "run_fr.sh" gives "fr". With no
		// underscore, indexOf gives -1 and the whole base name is used. Settings are saved only
		// when the value differs, and the search ends at the first match.
		String setting = SettingsDialog.getSetting("general.language");
		File file = new File(GlobalEnv.getBasePath(), "script");
		if (!file.exists())
			return;
		File launchFile = new File(GlobalEnv.getBasePath(), "launch.sh");
		if (!launchFile.exists())
			return;
		String launchText = FileUtil.readText(launchFile);
		for (File script : PatchUtil.getFilesInDir(file)) {
			if (!script.isFile() || !script.getName().endsWith(".sh"))
				continue;
			if (launchText.equals(FileUtil.readText(script))) {
				String val = script.getName().substring(
						script.getName().indexOf('_') + 1,
						script.getName().lastIndexOf(".sh"));
				if (!setting.equals(val)) {
					SettingsDialog.getSettings()
							.put("general.language", val);
					SettingsDialog.saveSettings();
				}
				return;
			}
		}
	}

	private void initLayout() {
		setLayout(new BorderLayout());

		LOG.debug("Initialize docking framwork...");
		UIManager.put("ToolWindowTitleBarUI.length", 25);
		// The outer manager fills the frame's center, and its left and right bars hold the side
		// tool windows.
		toolWindowManager2 = new MyDoggyToolWindowManager();
		toolWindowManager2.getToolWindowManagerDescriptor()
				.setPreviewEnabled(false);
		ResourceManager resourceManager = toolWindowManager2
				.getResourceManager();

		toolWindowManager2.getToolWindowBar(ToolWindowAnchor.LEFT).setLength(
				barLength);
		toolWindowManager2.getToolWindowBar(ToolWindowAnchor.RIGHT).setLength(
				barLength);
		add(toolWindowManager2, BorderLayout.CENTER);
		
		// The inner manager is placed inside the outer manager's "CenterView" content below. Only
		// its bottom bar is kept visible, with a length of 30.
		toolWindowManager = new MyDoggyToolWindowManager();
		toolWindowManager.addDockableManagerListener(new DockableManagerListener(){
			public void dockableAdded(DockableManagerEvent event) {
			}

			public void dockableRemoved(DockableManagerEvent event) {
			}
		});
		toolWindowManager.addToolWindowManagerListener(new ToolWindowManagerListener(){
			public void toolWindowGroupAdded(ToolWindowManagerEvent event) {
			}

			public void toolWindowGroupRemoved(ToolWindowManagerEvent event) {
			}

			public void toolWindowRegistered(ToolWindowManagerEvent event) {
			}

			public void toolWindowUnregistered(ToolWindowManagerEvent event) {
			}
		});
		toolWindowManager.getToolWindowManagerDescriptor()
		.setPreviewEnabled(false);
		toolWindowManager.getToolWindowBar(ToolWindowAnchor.BOTTOM).setLength(30);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(toolWindowManager, BorderLayout.CENTER);
		
		toolWindowManager2.getContentManager().addContent(
				"CenterView", "Center View", null, panel, "");

		// Title bar colors come in start/end pairs for the active and inactive states. Each tinted
		// color is passed through a LafColors helper before being stored.
		resourceManager
				.putColor(
						"ToolWindowTitleBarUI.background.active.start",
						LafColors.colorOrGray180(new Color(206, 177, 153)));
		resourceManager.putColor(
				"ToolWindowTitleBarUI.background.active.end",
				LafColors.colorOrGray140(new Color(166, 138, 107)));
		resourceManager.putColor(
				"ToolWindowTitleBarUI.background.inactive.start",
				LafColors.colorOrGray200(new Color(198, 184, 173)));
		resourceManager.putColor(
				"ToolWindowTitleBarUI.background.inactive.end",
				LafColors.colorOrGray150(new Color(160, 146, 133)));

		resourceManager
				.putColor(
						"ToolWindowRepresentativeAnchorUI.background.active.start",
						LafColors.colorOrWhiteDefault(new Color(243, 218, 183)));
		resourceManager.putColor(
				"ToolWindowRepresentativeAnchorUI.background.active.end",
				LafColors.colorOrLightGray(new Color(196, 150, 76)));
		resourceManager.putColor(
				"ToolWindowRepresentativeAnchorUI.background.inactive",
				LafColors.colorOrWhiteDefault(new Color(227, 216, 202)));
		resourceManager.putColor(
				"ToolWindowRepresentativeAnchorUI.border.mouseIn",
				LafColors.colorOrGray(new Color(109, 82, 39)));
		resourceManager.putColor(
				"ToolWindowRepresentativeAnchorUI.border.mouseOut",
				LafColors.colorOrGray(new Color(158, 147, 132)));

		// Tool windows dragged onto each other are not joined as tabs.
		resourceManager.putProperty("drag.toolwindow.asTab", "false");

		// These calls run after the barLength calls above, so the left and right bars end up 25
		// long with 5-pixel dividers.
		ToolWindowBar bar = toolWindowManager2
				.getToolWindowBar(ToolWindowAnchor.LEFT);
		bar.setDividerSize(5);
		bar.setLength(25);
		bar = toolWindowManager2.getToolWindowBar(ToolWindowAnchor.RIGHT);
		bar.setDividerSize(5);
		bar.setLength(25);
		toolWindowManager2.getToolWindowBar(ToolWindowAnchor.TOP).setVisible(
				false);
		toolWindowManager2.getToolWindowBar(ToolWindowAnchor.BOTTOM)
				.setVisible(false);
		toolWindowManager.getToolWindowBar(ToolWindowAnchor.TOP).setVisible(
				false);
		toolWindowManager.getToolWindowBar(ToolWindowAnchor.LEFT).setVisible(
				false);
		toolWindowManager.getToolWindowBar(ToolWindowAnchor.RIGHT).setVisible(
				false);
		bar = toolWindowManager.getToolWindowBar(ToolWindowAnchor.BOTTOM);
		bar.setDividerSize(5);
		bar.setLength(30);

		// Registered by class name before any tool window is registered below, so anchor buttons
		// created afterwards can use it.
		UIManager.put("ToolWindowRepresentativeAnchorUI",
				"com.bridanor.foreui.widget.super.F");

		addWindowFocusListener(new WindowFocusListener() {
			public void windowGainedFocus(WindowEvent event) {
			}

			// When the main window loses focus, every floating window of both managers drops
			// always-on-top. The cast assumes each floating window is a FloatingDialog.
			public void windowLostFocus(WindowEvent event) {
				for (FloatingWindow window : toolWindowManager2
						.getFloatingWindows()) {
					((FloatingDialog) window).getWindow()
							.setAlwaysOnTop(false);
				}
				for (FloatingWindow window : toolWindowManager
						.getFloatingWindows()) {
					((FloatingDialog) window).getWindow()
							.setAlwaysOnTop(false);
				}
			}
		});

		LOG.debug("Initialize menu bar...");
		// Actions are created before the menus and toolbar that use them. On a Mac in native mode,
		// installMacHandlers takes the place of the Swing menu bar.
		createActions();
		if (PatchUtil.isRunningOnMac() && GlobalEnv.isNativeMode())
			installMacHandlers();
		else
			createMenuBar();
		
		LOG.debug("Creating welcome page...");
		// The container returned for the welcome page is kept as the parent reference for the plot
		// tabs.
		plotTabParentRef = createWelcomePage();

		LOG.debug("Initialize tool bar...");
		createToolBar();

		LOG.debug("Initialize search pane...");
		registerSearchWindow();
		LOG.debug("Initialie outline pane...");
		registerOutlineWindow();

		LOG.debug("Initialize image library...");
		registerImageWindow();

		LOG.debug("Initialize system property pane...");
		registerSystemPropertyWindow();
		LOG.debug("Initialize custom property pane...");
		registerCustomPropertyWindow();
		LOG.debug("Initialize tool pane...");
		registerToolWindow();
		LOG.debug("Initialize plot settings tool...");
		registerLayerWindow();
		LOG.debug("Initialize zoom tool...");
		registerGraphWindow();
		LOG.debug("Initialize UI theme...");
		registerNavigatorWindow();
		LOG.debug("Initialize behavior pane...");
		registerBehaviorWindow();
		LOG.debug("Initialize page management...");
		registerPagesWindow();
		LOG.debug("Initialize plot tabs view...");
		// The plot tabs view is built after every tool window except the element sources window,
		// which is registered right after it.
		initComponents();
		
		LOG.debug("Initialize element sources...");
		registerElementsWindow();
		LOG.debug("Initialize hot keys...");
		bindShortcuts();
		LOG.debug("Initialize snap system...");
		updateFormatItems();

		LOG.debug("Packing GUI...");

		// Packing at a preferred size of 1000x750 leaves the frame 1000 wide, and the resize
		// listener below depends on that width.
		setPreferredSize(new Dimension(1000, 750));
		pack();
		setMinimumSize(new Dimension(800, 600));
		PatchUtil.lockInMinSize(this);
		// On a Mac the frame fills the maximum window bounds, which leave out areas such as the
		// menu bar and dock. Other platforms maximize the frame through its extended state.
		if (PatchUtil.isRunningOnMac()) {
			GraphicsEnvironment g = GraphicsEnvironment
					.getLocalGraphicsEnvironment();
			setMaximizedBounds(g.getMaximumWindowBounds());
			setBounds(g.getMaximumWindowBounds());
			setLocation(0, 0);
		} else
			setExtendedState(JFrame.MAXIMIZED_BOTH);

		// loads the layout once, on the first resize away from the packed width
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent event) {
				// Example: packing leaves the width at 1000, and maximizing to 1920 fires this
				// handler. loadLayout(null) is queued and the flag is set, so later resizes do
				// nothing. If the frame never changes width from 1000, the layout is never loaded
				// by this listener.
				if (!exiting && getWidth() != 1000) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							loadLayout(null);
						}
					});
					exiting = true;
				}
			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent e) {
				// Activating or restoring the window gives the keyboard focus back to the active
				// plot area.
				focusActivePlotArea();
			}

			@Override
			public void windowDeiconified(WindowEvent e) {
				focusActivePlotArea();
			}
		});

		// Deferred so the action states are computed after every component above has been set up
		// and the pending events have run.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updateActionStates();
			}
		});
	}
}
