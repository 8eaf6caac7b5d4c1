package com.bridanor.foreui;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.filter.SearchPanel;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_view.PlotPane;
import com.bridanor.foreui.widget.plot_view.PlotLayerPane;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.ElementSourcePane;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.enhance.BottomButton;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.BackgroundPanel;
import com.bridanor.foreui.widget.image.ImageLibraryMenu;
import com.bridanor.foreui.widget.image.PlotThumbnail;
import com.bridanor.foreui.widget.tools.MemoryUsagePanel;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.store.StoreFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

/**
 * The Main UI frame
 */
public class MainFrame extends JFrame {

    private static final Log log = LogFactory.getLog(MainFrame.class);

    private static final LiveResourceBundle rb;

    static {
        rb = GlobalEnv.getResourceBundle();
    }

    // the manager holding the main view
    private MyDoggyToolWindowManager toolWindowManager;

    // the manager of the side tool windows
    private MyDoggyToolWindowManager toolWindowManager2;

    /**
     * Static, so it is shared by every MainFrame. The export button uses whichever pane it holds
     * at click time.
     */
    private static ElementSourcePane activeSourcePane;
    private List<ElementSourcePane> sourcePanes;
    private List<ElementSourcePane> paneList;
    private List<ElementSourcePane> dockedSourcePanes;

    private Dimension buttonSize;

    // the tabbed pane for the plots to show the "plot panels"
    private ClosableTabbedPane plotTabs;

    private JMenuItem menuItem;

    // the radio buttons for the different view configurations
    private JRadioButton noneRadio;
    private JRadioButton middleRadioButton;
    private JRadioButton fceRadio;
    private JMenuItem noPlotMenuItem;

    private JMenuItem middleMenuItem;

    private JMenuItem copyMenuItem;

    private List<BaseElementSource> elementSources;

    private WrappedAction newAction;
    private WrappedAction undoAction;
    private WrappedAction closeAllAction;

    private WrappedAction saveAction2;

    private WrappedAction saveAsAction;
    private WrappedAction saveAction;
    private WrappedAction importAction;
    private WrappedAction copyAction2;
    private WrappedAction copyAction;

    private WrappedAction closeAction;
    private WrappedAction undoAction2;
    private WrappedAction redoAction;
    private WrappedAction pasteAction;
    private WrappedAction aboutAction;
    private WrappedAction preferencesAction;
    private WrappedAction duplicateAction;
    private WrappedAction cutAction;
    private WrappedAction redoAction2;
    private WrappedAction zoomOutAction;
    private WrappedAction zoomFitAction;
    private WrappedAction zoom100Action;
    private WrappedAction zoom200Action;

    // the first plot to draw
    private Plot initialPlot;

    // the tool windows
    private ToolWindow elementsWindow;

    // the tool windows
    private ToolWindow outlineWindow2;

    private SearchPanel searchPanel;

    private ToolWindow connectWindow2;

    private BackgroundPanel imagePanel;

    private ToolWindow outlineWindow;

    private MemoryUsagePanel outlinePane;

    private Runnable pendingTask;

    private PlotArea currentPlotArea;

    private Object lock = new Object();

    private Container mainContainer;

    private JButton addFromSelectionButton;

    /**
     * Each action is paired with its AWT menu item, and updatePlotActions keeps the item's enabled
     * state equal to the action's.
     */
    private Map<AbstractAction, MenuItem> actionMenuItems = new HashMap<>();

    /**
     * Each callback's run2 is invoked on the event thread after every tab selection change.
     */
    private List<Callback> listenerList = new ArrayList<>();

    private void createImageWindow() {
        imagePanel = new BackgroundPanel();
        imagePanel.setLayout(new BorderLayout());

        // register the tool window
        outlineWindow = toolWindowManager2.registerToolWindow(rb.getString("tool.window.anchor.image"),
                rb.getString("tool.window.title.image"), GlobalEnv.getImageIcon("images_20.png"), imagePanel,
                ToolWindowAnchor.LEFT);

        // outlinePane must already be assigned before this window's visibility first changes, or
        // the listener throws.
        outlineWindow.addPropertyChangeListener("visible", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                outlinePane.refreshTips();
            }
        });

        configureNarrowWindow(outlineWindow);

        ThreadUtil.invokeInNonEDT(new Runnable() {
            public void run() {
                // The result is discarded. The call only touches the static list on a background
                // thread, so ImageLibraryMenu's class initialization runs there rather than on the
                // event thread.
                ImageLibraryMenu.categoryNames.size();
            }
        });

    }

    private void createSearchWindow() {
        searchPanel = new SearchPanel();

        // register the tool window
        connectWindow2 = toolWindowManager2.registerToolWindow(rb.getString("tool.window.anchor.search"),
                rb.getString("tool.window.title.search"), GlobalEnv.getImageIcon("search_20.png"), searchPanel,
                ToolWindowAnchor.LEFT);

        configureNarrowWindow(connectWindow2);
    }

    private void createElementsWindow() {
        BackgroundPanel elementsPanel = new BackgroundPanel();

        // register the tool window
        elementsWindow = toolWindowManager2.registerToolWindow(rb.getString("tool.window.anchor.elements"),
                rb.getString("tool.window.title.elements"), GlobalEnv.getImageIcon("element_20.png"), elementsPanel,
                ToolWindowAnchor.LEFT);

        // Same precondition as the image window: outlinePane must be set before visibility
        // changes.
        elementsWindow.addPropertyChangeListener("visible", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                outlinePane.refreshTips();
            }
        });

        configureNarrowWindow(elementsWindow);

        // create the first pane (the main one)
        sourcePanes = new ArrayList<>();
        paneList = new ArrayList<>();
        dockedSourcePanes = new ArrayList<>();

        activeSourcePane = ElementSourcePane.createElementSourcePane(null);
        activeSourcePane.setCategoryName(rb.getString("element.source.group.all"));

        elementsPanel.add(activeSourcePane, BorderLayout.CENTER);

        sourcePanes.add(activeSourcePane);
        paneList.add(activeSourcePane);
        // The main pane starts out in all three lists.
        dockedSourcePanes.add(activeSourcePane);

        ThreadUtil.invokeInNonEDT(new Runnable() {
            public void run() {
                FceManager.getInstance().initFceList();
            }
        });

        // create the bottom panel with the buttons
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new WrapLayout(0));
        bottomPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
        // The height of 30 fixes the button bar's height, and each button is 20x20.
        bottomPanel.setPreferredSize(new Dimension(30, 30));

        Dimension DIM_20x20 = new Dimension(20, 20);

        addFromSelectionButton = new BottomButton(GlobalEnv.getImageIcon("elem_add.png"));
        addFromSelectionButton.setToolTipText(rb.getString("element.source.group.add.from.selection"));
        addFromSelectionButton.setPreferredSize(DIM_20x20);

        addFromSelectionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FceManager.getInstance().addFromSelection();
            }
        });

        bottomPanel.add(addFromSelectionButton);

        JButton loadFromFileButton = new BottomButton(GlobalEnv.getImageIcon("load_file.png"));
        loadFromFileButton.setToolTipText(rb.getString("element.source.group.add.from.file"));
        loadFromFileButton.setPreferredSize(DIM_20x20);
        loadFromFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                final SmartFileChooser fileChooser = new SmartFileChooser(GlobalEnv.getUserCustomizePath());
                fileChooser.setId("Customized.Elements");
                fileChooser.setMultiSelectionEnabled(true);
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fileChooser.setFileFilter(new FileFilter() {
                    public boolean accept(File f) {
                        // Directories are accepted so the user can navigate through folders.
                        // FileUtil.getExtension must return non-null for plain files, or
                        // equalsIgnoreCase throws.
                        if (f.isDirectory()) {
                            return true;
                        }

                        String extension = FileUtil.getExtension(f);
                        return extension.equalsIgnoreCase("fce") || extension.equalsIgnoreCase("fcl");
                    }

                    public String getDescription() {
                        return rb.getString("main.frame.fcefcl.filetype");
                    }
                });

                fileChooser.setAccessory(new PlotThumbnail(fileChooser, new Dimension(200, 200)));
                fileChooser.setDialogTitle(rb.getString("main.frame.fcefcl.open.title"));

                final int result = fileChooser.showOpenDialog(MainApp.mainFrame);

                // The modal dialog runs on the event thread, and loading runs on a background
                // thread. result and fileChooser are final so the runnable can read them after the
                // dialog returns. On cancel, nothing is loaded.
                ThreadUtil.invokeInNonEDT(new Runnable() {
                    public void run() {
                        if (result == SmartFileChooser.APPROVE_OPTION) {
                            File[] selectedFiles = fileChooser.getSelectedFiles();
                            for (File file : selectedFiles) {
                                // The extension is lower-cased, so "FCE" and "fcl" both match. A
                                // typed name with any other extension is skipped silently.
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
        downloadButton.setToolTipText(rb.getString("element.source.group.add.download"));
        downloadButton.setPreferredSize(DIM_20x20);
        downloadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                StoreFrame.showStore();
            }
        });
        bottomPanel.add(downloadButton);

        JButton exportSrcGrpButton = new BottomButton(GlobalEnv.getImageIcon("pack.png"));
        exportSrcGrpButton.setToolTipText(rb.getString("element.source.group.pack"));
        exportSrcGrpButton.setPreferredSize(DIM_20x20);
        exportSrcGrpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Uses the pane that is active at click time, not the one created above.
                activeSourcePane.exportElementSourcesFromPane();
            }
        });
        bottomPanel.add(exportSrcGrpButton);

        elementsPanel.add(bottomPanel, BorderLayout.SOUTH);

        // elementSources must already be non-null when this runs, because it is only appended to
        // here.
        elementSources.addAll(activeSourcePane.getElemSrcList());

        elementsWindow.setVisible(true);
    }

    /**
     * Returns true only when the tab holds a PlotArea and its plot is saved, saved now, or the
     * user chose not to save. Cancel, closing the dialog, a failed save, or a tab with no PlotArea
     * all return false, and the tab stays open.
     */
    private boolean confirmCloseTab(int tabIndex) {
        Component comp = plotTabs.getComponentAt(tabIndex);

        if (comp instanceof JComponent) {
            JComponent findPlotArea = findPlotArea((JComponent) comp);
            if (findPlotArea instanceof PlotArea) {
                PlotArea plotArea = (PlotArea) findPlotArea;

                if (plotArea.getCommandQueue().isSaved()) {
                    return true;
                } else {
                    String title = plotTabs.getTitleAt(tabIndex);
                    // A leading "*" marks unsaved changes in the tab title. It is removed so the
                    // message shows the plain title.
                    if (title.startsWith("*")) {
                        title = title.substring(1);
                    }

                    int result = JOptionPane.showOptionDialog(MainApp.mainFrame,
                            rb.getString("main.frame.action.close.not.saved.message")
                            .replaceFirst("__title__", title),
                            rb.getString("main.frame.action.close.not.saved.title"), JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE, null,
                            new String[]{
                                rb.getString("main.frame.action.close.save"),
                                rb.getString("main.frame.action.close.nosave"),
                                rb.getString("global.cancel")
                            },
                            rb.getString("main.frame.action.close.save"));

                    if (result == JOptionPane.YES_OPTION) {
                        // close with save
                        if (savePlot(plotArea)) {
                            // The queue is marked saved before the tab is refreshed, so the
                            // refresh sees the saved state.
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

    private void startDelayedInit() {
        new Thread() {
            public void run() {
                LicenseManager.showLicenseStatus();

                // delay it
                try {
                    // Waits a random 1000 to 1999 ms, since nextInt(1000) yields 0 to 999. An
                    // interrupt only cuts the wait short, and the expiry check still runs
                    // afterwards.
                    Thread.sleep(new Random().nextInt(1000) + 1000);
                } catch (InterruptedException e) {
                }

                if (LicenseManager.isTrialExpired()) {
                    LicenseManager.showRenewalPrompt();
                }
            }

            // setDaemon must come before super.start(), because Thread rejects it once the thread
            // is running. As a daemon, this thread never keeps the JVM alive after the last window
            // closes.
            public synchronized void start() {
                setDaemon(true);
                super.start();
            }
        }.start();
    }

    /**
     * Centering is skipped on Mac, but the delayed init thread starts on every platform. Each call
     * to this method starts one more such thread.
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
                    // canClose is true only when confirmCloseTab found a PlotArea, so getPlotAt is
                    // not null here. Plots owned by FceManager are not released to PlotStorage.
                    Plot plot = getPlotAt(tabIndex).getPlot();
                    if (!FceManager.isFcePlot(plot)) {
                        PlotStorage.release(plot);
                    }

                    // The tab count still includes the tab being closed, so 1 means the last tab.
                    // The empty tab is added later through invokeLater, after the removal has
                    // finished.
                    if (plotTabs.getTabCount() == 1 && !showWelcomeIfEnabled()) {
                        // last tab close, add new empty tab
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                addPlotTab((Plot) null);
                            }
                        });
                    }
                }

                return canClose;
            }

            public void onTabClosed(int i) {
                Component comp = plotTabs.getSelectedComponent();

                if (comp instanceof JComponent) {
                    // findPlotArea returns either a PlotArea or null, so this cast never fails.
                    currentPlotArea = (PlotArea) findPlotArea((JComponent) comp);
                } else {
                    currentPlotArea = null;
                }

                PlotArea plotArea = getCurrentPlotArea();

                if (plotArea != null) {
                    // update actions for the new tab
                    updateActionState();

                    // set focus to plot
                    plotArea.requestFocus();
                }
            }
        });

        plotTabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Deferred so the work below sees the selection after the tabbed pane has finished
                // its change.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Iterates over a copy, so a callback may add or remove listeners without
                        // a ConcurrentModificationException.
                        List<Callback> list = new ArrayList<Callback>(listenerList);
                        for (Callback runnable : list) {
                            runnable.run2();
                        }

                        // Unlike onTabClosed, a non-JComponent selection leaves currentPlotArea at
                        // its previous value.
                        Component comp = plotTabs.getSelectedComponent();
                        if (comp instanceof JComponent) {
                            currentPlotArea = (PlotArea) findPlotArea((JComponent) comp);
                        }

                        // update actions for the new tab
                        updateActionState();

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
            plotTabs.setTooltip(rb.getString("main.frame.tips.close.current.plot.macos"));
        } else {
            plotTabs.setTooltip(rb.getString("main.frame.tips.close.current.plot"));
        }
        toolWindowManager.getContentManager().addContent("MainView", "Main View", null, plotTabs, "");

        // Read only after addContent, because the tabbed pane has no parent until the manager has
        // added it.
        mainContainer = plotTabs.getParent();

        // set the placement of tabs
        plotTabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);

        // check if a plot is specified to draw
        synchronized (lock) {
            // if is showing the welcome screen
            if (showWelcomeIfEnabled()) {
                // Builds a throwaway PlotArea in the background and then releases its plot, so
                // PlotStorage does not keep holding it.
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
                            createPlotTab(initialPlot, false);
                        }
                    });
                }
            } else {
                // each plot opens on its tab
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        createPlotTab(initialPlot, false);
                    }
                });
            }
        }

        installFileDropTarget(plotTabs);
    }

    /**
     * Counts every tab, including tabs with no PlotArea.
     */
    public int getPlotCount() {
        return plotTabs.getTabCount();
    }

    /**
     * Returns null when the tab component is not a JComponent or contains no PlotArea. An index
     * out of range throws, as in JTabbedPane.
     */
    public PlotArea getPlotAt(int index) {
        Component comp = plotTabs.getComponentAt(index);

        if (comp instanceof JComponent) {
            return (PlotArea) findPlotArea((JComponent) comp);
        } else {
            return null;
        }
    }

    public PlotArea getCurrentPlotArea() {
        return currentPlotArea;
    }

    /**
     * Depth-first search that returns the first PlotArea in component order, including the
     * container itself. Returns null when there is none.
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
     * With no current plot, every listed action is disabled. newAction, undoAction, undoAction2
     * and redoAction are left as they are.
     */
    private void updatePlotActions() {
        boolean plotActive = getCurrentPlotArea() != null;

        saveAction2.setEnabled(plotActive);
        saveAction.setEnabled(plotActive);
        saveAsAction.setEnabled(plotActive);
        closeAction.setEnabled(plotActive);
        importAction.setEnabled(plotActive);

        copyAction2.setEnabled(plotActive);
        copyAction.setEnabled(plotActive);

        pasteAction.setEnabled(plotActive);
        aboutAction.setEnabled(plotActive);

        preferencesAction.setEnabled(plotActive);
        duplicateAction.setEnabled(plotActive);
        cutAction.setEnabled(plotActive);

        zoomOutAction.setEnabled(plotActive);
        zoomFitAction.setEnabled(plotActive);
        zoom100Action.setEnabled(plotActive);
        zoom200Action.setEnabled(plotActive);

        redoAction2.setEnabled(plotActive);
        closeAllAction.setEnabled(plotActive);

        // The AWT menu items copy their action's enabled state, so this loop must run after the
        // setEnabled calls above.
        for (AbstractAction action : actionMenuItems.keySet()) {
            MenuItem menuItem = actionMenuItems.get(action);
            menuItem.setEnabled(action.isEnabled());
        }
    }

    private void updateViewModeItems() {
        PlotArea currentPlotArea = getCurrentPlotArea();
        boolean plotActive = currentPlotArea != null;

        noneRadio.setEnabled(plotActive);
        noPlotMenuItem.setEnabled(plotActive);
        middleRadioButton.setEnabled(plotActive);
        middleMenuItem.setEnabled(plotActive);
        fceRadio.setEnabled(plotActive);
        copyMenuItem.setEnabled(plotActive);

        // Auto-fit takes precedence over auto-snap. With no plot, or with neither mode on, the
        // "none" controls are selected.
        if (!plotActive) {
            noneRadio.setSelected(true);
            noPlotMenuItem.setSelected(true);
        } else if (currentPlotArea.isAutoFit()) {
            middleRadioButton.setSelected(true);
            middleMenuItem.setSelected(true);
        } else if (currentPlotArea.isAutoSnap()) {
            fceRadio.setSelected(true);
            copyMenuItem.setSelected(true);
        } else {
            noneRadio.setSelected(true);
            noPlotMenuItem.setSelected(true);
        }
    }
}
