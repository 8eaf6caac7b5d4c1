/*
 * Manages a tabbed window of plot editors. Each tab holds a component wrapping a PlotEditPane, and
 * the field currentPlotArea tracks the editor of the selected tab. addPlot and createPlotTab build
 * a plot, either on a background thread or on the calling thread, and then add its tab on the EDT.
 * Selecting a tab fires the change listener, which updates currentPlotArea and calls refreshAll to
 * hand that editor to every side panel and to recompute which actions and menu items are enabled.
 * updatePlotTab and onPlotSelected are narrower refreshes that reuse the same update helpers after
 * edits and selection changes.
 */
package com.bridanor.foreui;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;
import com.bridanor.foreui.widget.custom.CustomPropertyPane;
import com.bridanor.foreui.widget.docking.DockingHelper;
import com.bridanor.foreui.widget.enhance.completion.ElementIdCompleter;
import com.bridanor.foreui.widget.forms.AppSettings;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.preview.PlotConfigDialog;
import com.bridanor.foreui.widget.preview.PlotContainer;
import com.bridanor.foreui.widget.preview.PlotPreviewPane;
import com.bridanor.foreui.widget.store.CountBadgeIcon;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.ElementSourcePane;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.forms.BackgroundPanel;
import com.bridanor.foreui.widget.forms.ElementChooser;
import com.bridanor.foreui.widget.forms.PageChooserDialog;
import com.bridanor.foreui.widget.plot_io.PlotStorage;
import com.bridanor.foreui.widget.property.PropertyPanel;
import com.bridanor.foreui.widget.selector.ElementSelectorPanel;
import com.bridanor.foreui.widget.sitemap.SitemapPanel;
import com.bridanor.foreui.widget.toolwindow.PageNavigationAnchor;
import com.bridanor.foreui.widget.toolwindow.PlotConfigAnchor;
import com.bridanor.foreui.widget.toolwindow.ThemeSelectorDescriptor;
import com.bridanor.foreui.widget.toolwindow.ZoomAnchor;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.MenuItem;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

// 主窗体
public class MainFrame extends JFrame {

    // 国际化资源
    private static final ResourceBundle messages = GlobalEnv.getResourceBundle();

    /**
     * Holds one tab component per open plot. findPlotPane digs the PlotEditPane out of each tab
     * component, so a tab need not be a PlotEditPane itself.
     */
    private ClosableTabbedPane plotTabs;
    private JButton editButton;
    private JButton redoButton;
    private JMenuItem newItem;
    private JMenuItem editMenuItem;
    private JMenuItem menuItem;
    private JRadioButton formatNoneRadio;
    private JRadioButton formatLeftRadio;
    private JRadioButton formatRightRadio;
    private JMenuItem firstZoomModeItem;
    private JMenuItem helpItem;
    private JMenuItem formatRightMenuItem;
    /**
     * syncUiTheme sets the look-and-feel name of these sources from the selected preview's plot
     * info.
     */
    private List<BaseElementSource> elementSources;

    /**
     * updateActionStates enables or disables most of these actions together, based only on whether
     * an editor is current. Undo/redo follow updateUndoRedoItems, and cut, copyAction2, paste and
     * ungroup follow updateEditActions.
     */
    private WrappedAction exportAction;
    private WrappedAction copyAction;
    private WrappedAction saveAsAction;
    private WrappedAction printAction;
    private WrappedAction deleteAction;
    private WrappedAction zoomInAction;
    private WrappedAction zoomOutAction;
    private WrappedAction zoomResetAction;
    private WrappedAction undoAction;
    private WrappedAction redoAction;
    private WrappedAction cutAction;
    private WrappedAction copyAction2;
    private WrappedAction pasteAction;
    private WrappedAction ungroupAction;
    private WrappedAction gridAction;
    private WrappedAction alignTopAction;
    private WrappedAction behaviorAction;
    private WrappedAction alignBottomAction;
    private WrappedAction zoomOutAction2;
    private WrappedAction alignLeftAction;
    private WrappedAction alignCenterAction;
    private WrappedAction alignRightAction;
    private WrappedAction groupAction;
    private WrappedAction settingsAction;

    /**
     * 待显示的图像
     */
    private Plot initialPlot;

    /**
     * onPlotSelected scrolls this panel to the selection when the current editor has a hovered
     * element.
     */
    private ElementSelectorPanel plotEditorPanel;

    private DockingHelper dockingHelper;

    private ToolWindow imageWindow;

    /**
     * refreshAll empties this panel and then refills it with the current editor's component, so it
     * shows nothing while no editor is current.
     */
    private BackgroundPanel plotContainerPanel;
    private CustomPropertyPane customPropertyPane;
    /**
     * onPlotSelected shows or hides this window only when the setting edit.auto.show.hide.toolpane
     * is on.
     */
    private ToolWindow configToolWindow;
    private PropertyPanel propertyPanel;
    private ThemeSelectorDescriptor projectTree;
    private PageNavigationAnchor behaviorPane;
    private SitemapPanel documentPane;
    /**
     * The anchor title of this window is kept equal to behaviorPane.getPagesLabel() in refreshAll
     * and updatePlotTab.
     */
    private ToolWindow pageToolWindow;
    private ZoomAnchor gridPanel;
    private PlotConfigAnchor elementPane;
    private List<File> recentFiles;

    private Runnable exitHook;
    /**
     * Must be set before initComponents runs, because initComponents registers plotTabs with this
     * manager's content manager.
     */
    private MyDoggyToolWindowManager toolWindowManager;
    /**
     * This is the editor of the selected tab, or null. It is written by the tab change listener,
     * onTabClosed and createPlotTab, and all of these run on the EDT.
     */
    private PlotEditPane currentPlotArea;

    /**
     * Serialises the choice in initComponents between showing the welcome page and opening
     * initialPlot.
     */
    private Object tabLock = new Object();
    /**
     * This is the parent that plotTabs receives once it has been added as main content.
     */
    private Container container;
    /**
     * When this is non-null, createPlotTab hides the welcome page before opening a plot.
     */
    private Container plotTabParentRef;
    private boolean exiting = false;

    /**
     * onPlotSelected disables this button first, then enables it only when the current editor has
     * a hovered element.
     */
    private JButton selectionButton;
    private CountBadgeIcon editorState = new CountBadgeIcon();

    /**
     * Maps actions to AWT menu items. After the actions' own states are set, updateActionStates
     * copies each action's enabled flag onto its item.
     */
    private Map<javax.swing.AbstractAction, java.awt.MenuItem> menuItemMap = new HashMap<javax.swing.AbstractAction, java.awt.MenuItem>();
    /**
     * The tab change listener runs these before it recomputes currentPlotArea. It iterates over a
     * copy, so an action may add or remove entries while it runs.
     */
    private List<TabChangeAction> refreshActions = new ArrayList<TabChangeAction>();


    /**
     * Builds the plot tab pane and its listeners, registers it as the main content, and then
     * decides what the first tab shows. It dereferences toolWindowManager, so that field must
     * already be set.
     */
    private void initComponents() {
        plotTabs = new ClosableTabbedPane(new ClosableTabbedPane.TabCloseListener() {
            @Override
            public boolean confirmClose(int tabIndex) {
                // The plot is removed from PlotStorage only when the user confirms and
                // FceManager.isFcePlot rejects it. Returning false keeps the tab open.
                boolean confirm = confirmCloseTab(tabIndex);
                if (confirm) {
                    Plot plot = getPlotPane(tabIndex).getPlot();
                    if (!FceManager.isFcePlot(plot)) {
                        PlotStorage.deletePlot(plot);
                    }

                    // A count of 1 means the tab being closed is the last one. If the welcome page
                    // is not shown, an empty plot is added later through invokeLater, after the
                    // close completes, so the window is not left without a tab.
                    if (plotTabs.getTabCount() == 1) {
                        if (!showWelcomeIfEnabled()) {
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    addPlot(null);
                                }
                            });
                        }
                    }
                }

                return confirm;
            }

            @Override
            public void onTabClosed(int index) {
                // Recomputes currentPlotArea from whatever tab is now selected. If no component
                // remains, it becomes null and the theme sync and focus steps below are skipped.
                Component component = plotTabs.getSelectedComponent();
                if (component instanceof JComponent) {
                    currentPlotArea = (PlotEditPane) findPlotPane((JComponent) component);
                } else {
                    currentPlotArea = null;
                }

                PlotEditPane plotArea = getCurrentPlotArea();
                if (plotArea != null) {
                    syncUiTheme();
                    plotArea.requestFocus();
                }
            }

        });
        plotTabs.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(final ChangeEvent e) {
                // Deferred so that it runs after the tab pane has finished switching the selection
                // and firing its other listeners.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        for (TabChangeAction action : new ArrayList<TabChangeAction>(refreshActions)) {
                            action.perform();
                        }

                        // When the selected component is not a JComponent, for example when there
                        // is no selection, currentPlotArea keeps its previous value.
                        Component component = plotTabs.getSelectedComponent();
                        if (component instanceof JComponent) {
                            currentPlotArea = (PlotEditPane) findPlotPane((JComponent) component);
                        }

                        syncUiTheme();
                        refreshAll();

                        PlotEditPane plotArea = getCurrentPlotArea();
                        if (plotArea != null) {
                            plotArea.requestFocus();
                        }
                    }
                });
            }

        });

        // The close tooltip text comes from the resource bundle, using a separate key on macOS.
        if (PatchUtil.isRunningOnMac()) {
            this.plotTabs.setTabTooltip(messages.getString("main.frame.tips.close.current.plot.macos"));
        } else {
            this.plotTabs.setTabTooltip(messages.getString("main.frame.tips.close.current.plot"));
        }
        // plotTabs only gets a parent after this call, so the next statement must come after it.
        this.toolWindowManager.getContentManager().addContent("MainView", "Main View", null, this.plotTabs, "");

        container = this.plotTabs.getParent();
        this.plotTabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);

        // With the welcome page enabled and no initialPlot, a scheduled task builds a throwaway
        // plot, preview and edit pane and then deletes that plot from storage, adding no tab. In
        // every other case initialPlot is opened on the EDT with asyncFlag false; a null
        // initialPlot gives a fresh plot.
        synchronized (tabLock) {
            if (showWelcomeIfEnabled()) {
                if (initialPlot == null) {
                    ThreadUtil.scheduleTask(new Runnable() {

                        @Override
                        public void run() {
                            Plot dummy = new Plot(Plot.getPreferredSize());
                            PlotPreviewPane preview = new PlotPreviewPane(dummy);
                            PlotEditPane editPane = new PlotEditPane(new PlotContainer(preview, dummy));
                            editPane.setPlot(dummy);
                            PlotStorage.deletePlot(dummy);
                        }

                    }, 0);
                } else {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            createPlotTab(initialPlot, false);
                        }

                    });
                }
            } else {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        createPlotTab(initialPlot, false);
                    }

                });
            }
        }

        // The welcome page is created after the first-tab decision has been queued, and that
        // decision itself runs later.
        createWelcomePage(plotTabs);
    }

    public int getPlotCount() {
        // This counts all tabs in plotTabs, not only those that contain a PlotEditPane.
        return this.plotTabs.getTabCount();
    }

    /**
     * 获取指定标签页的面板对象
     *
     * @param index 指定的索引
     * @return PlotEditPane类型的对象
     */
    public PlotEditPane getPlotPane(int index) {
        // getComponentAt throws for an index outside the tab range. The method returns null when
        // the tab is not a JComponent or contains no PlotEditPane.
        Component component = this.plotTabs.getComponentAt(index);
        return component instanceof JComponent ? (PlotEditPane) findPlotPane((JComponent) component) : null;
    }

    public PlotEditPane getCurrentPlotArea() {
        return this.currentPlotArea;
    }

    /**
     * 递归查找给定的JComponent子组件，直到找到一个PlotEditPane实例
     *
     * @param pane 子组件，类型为JComponent
     * @return {@link PlotEditPane} 或 null
     */
    private JComponent findPlotPane(JComponent pane) {
        // Depth-first search in child order. At each level it checks a direct child before
        // recursing into it, so the first PlotEditPane found in that order wins. For example, a
        // preview pane containing a canvas that contains the editor returns the editor from the
        // second level of recursion.
        if (pane instanceof PlotEditPane) {
            return (PlotEditPane) pane;
        }

        int n = pane.getComponentCount();
        for (int i = 0; i < n; ++i) {
            Component component = pane.getComponent(i);
            if (component instanceof PlotEditPane) {
                return (PlotEditPane) component;
            }
            if (component instanceof JComponent) {
                JComponent result = this.findPlotPane((JComponent) component);
                if (result instanceof PlotEditPane) {
                    return (PlotEditPane) result;
                }
            }
        }

        return null;
    }

    private void updateActionStates() {
        // A single flag drives every action below, and the menu items are synced only afterwards
        // so that they copy the final states.
        boolean enabled = this.getCurrentPlotArea() != null;
        copyAction.setEnabled(enabled);
        printAction.setEnabled(enabled);
        saveAsAction.setEnabled(enabled);
        zoomResetAction.setEnabled(enabled);
        deleteAction.setEnabled(enabled);
        zoomInAction.setEnabled(enabled);
        zoomOutAction.setEnabled(enabled);
        gridAction.setEnabled(enabled);
        alignTopAction.setEnabled(enabled);
        behaviorAction.setEnabled(enabled);
        alignBottomAction.setEnabled(enabled);
        zoomOutAction2.setEnabled(enabled);
        alignCenterAction.setEnabled(enabled);
        alignRightAction.setEnabled(enabled);
        groupAction.setEnabled(enabled);
        settingsAction.setEnabled(enabled);
        alignLeftAction.setEnabled(enabled);
        exportAction.setEnabled(enabled);

        for (javax.swing.AbstractAction action : this.menuItemMap.keySet()) {
            this.menuItemMap.get(action).setEnabled(action.isEnabled());
        }
    }

    /**
     * 更新选项单选框的状态
     */
    private void updateFormatItems() {
        // Works on three pairs, each a radio button plus a menu item: formatNoneRadio with
        // firstZoomModeItem, formatLeftRadio with helpItem, and formatRightRadio with
        // formatRightMenuItem. If DnD is active the left pair is selected; otherwise the right
        // pair is selected when the editor is editable; otherwise the none pair is selected. With
        // no editor, all pairs are disabled and the none pair is selected.
        PlotEditPane plotArea = this.getCurrentPlotArea();
        boolean enabled = plotArea != null;
        formatNoneRadio.setEnabled(enabled);
        firstZoomModeItem.setEnabled(enabled);
        formatLeftRadio.setEnabled(enabled);
        helpItem.setEnabled(enabled);
        formatRightRadio.setEnabled(enabled);
        formatRightMenuItem.setEnabled(enabled);
        if (!enabled) {
            formatNoneRadio.setSelected(true);
            firstZoomModeItem.setSelected(true);
        } else {
            if (plotArea.isDndActive()) {
                formatLeftRadio.setSelected(true);
                helpItem.setSelected(true);
            } else {
                if (plotArea.isEditable()) {
                    formatRightRadio.setSelected(true);
                    formatRightMenuItem.setSelected(true);
                } else {
                    formatNoneRadio.setSelected(true);
                    firstZoomModeItem.setSelected(true);
                }
            }
        }
    }

    /**
     * 更新编辑框中的撤销和重做的文本描述
     */
    private void updateUndoRedoItems() {
        PlotEditPane plotArea = this.getCurrentPlotArea();
        if (plotArea != null) {
            // The enabled states and the menu texts come from the current editor's UndoManager.
            // Each tooltip wraps the description in HTML followed by the platform's shortcut:
            // Command+Z and Command+Shift+Z on macOS, CTRL+Z and CTRL+Y elsewhere.
            UndoManager manager = plotArea.getUndoManager();
            this.undoAction.setEnabled(manager.canUndo());
            this.redoAction.setEnabled(manager.canRedo());

            String undoDescription = manager.getUndoDescription();
            String redoDescription = manager.getRedoDescription();
            this.newItem.setText(undoDescription);
            this.editMenuItem.setText(redoDescription);

            if (PatchUtil.isRunningOnMac()) {
                this.editButton.setToolTipText("<html>" + undoDescription + "&nbsp;&nbsp;&nbsp;<font color=#770000>Command+Z</font></html>");
                this.redoButton.setToolTipText("<html>" + redoDescription + "&nbsp;&nbsp;&nbsp;<font color=#770000>Command+Shift+Z</font></html>");
            } else {
                this.editButton.setToolTipText("<html>" + undoDescription + "&nbsp;&nbsp;&nbsp;<font color=#770000>CTRL+Z</font></html>");
                this.redoButton.setToolTipText("<html>" + redoDescription + "&nbsp;&nbsp;&nbsp;<font color=#770000>CTRL+Y</font></html>");
            }
        } else {
            // Without an editor, only the enabled states and tooltips are reset. The texts of
            // newItem and editMenuItem keep their last values.
            this.undoAction.setEnabled(false);
            this.redoAction.setEnabled(false);
            this.editButton.setToolTipText(null);
            this.redoButton.setToolTipText(null);
        }
    }

    private void updateEditActions() {
        PlotEditPane pane = this.getCurrentPlotArea();
        if (pane != null) {
            // Cut, copy and ungroup depend on the editor having a hovered element. Paste depends
            // only on the shared ElementClipboard having contents.
            ElementClipboard clipboard = ElementClipboard.getInstance();
            boolean enabled = pane.getHoveredElement() != null;
            this.cutAction.setEnabled(enabled);
            this.copyAction2.setEnabled(enabled);
            this.pasteAction.setEnabled(clipboard.hasContents());
            this.ungroupAction.setEnabled(enabled);
        } else {
            this.cutAction.setEnabled(false);
            this.copyAction2.setEnabled(false);
            this.pasteAction.setEnabled(false);
            this.ungroupAction.setEnabled(false);
        }
    }

    /**
     * 根据当前选中的标签页更新界面上有关按钮的可用状态
     */
    private void refreshAll() {
        // The state helpers run first, and then the current editor, possibly null, is pushed into
        // each panel. Every panel below except dockingHelper receives null when no tab holds an
        // editor.
        this.updateFormatItems();
        this.updateUndoRedoItems();
        this.updateEditActions();
        this.updateActionStates();

        PlotEditPane plotArea = this.getCurrentPlotArea();
        if (plotArea != null) {
            // 更新对齐信息
            this.customPropertyPane.verticalAlignName(plotArea.getVerticalAlign());
            // The property pane refresh is deferred to a later EDT turn, while the repaint below
            // happens at once.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    customPropertyPane.refresh();
                }

            });

            this.customPropertyPane.repaint();

            dockingHelper.setPlotArea(plotArea);
            dockingHelper.refreshState();
        }

        this.propertyPanel.setPlotArea(plotArea);

        this.getElementSelectorPanel().setPlotView(plotArea);

        this.projectTree.setPlotArea(plotArea);

        this.gridPanel.setPlotArea(plotArea);

        this.elementPane.setPlotArea(plotArea);

        this.elementSourcesView.setPlotArea(plotArea);

        this.behaviorPane.setPlotArea(plotArea);

        this.documentPane.setDocument(plotArea);

        this.pageToolWindow.getRepresentativeAnchorDescriptor().setTitle(this.behaviorPane.getPagesLabel());
        // The old editor component is removed before the new one is added, so the panel never
        // holds two editors.
        this.plotContainerPanel.removeAll();
        if (plotArea != null) {   // 如果为空则显示空白区域
            this.plotContainerPanel.add(plotArea.getEditorComponent(), BorderLayout.CENTER);
        }
        this.plotContainerPanel.revalidate();
        this.plotContainerPanel.repaint();

        // The page chooser, the element chooser and the id completion cache are reset on every
        // refresh, so nothing from the previously selected plot carries over.
        PageChooserDialog.hide();

        ElementChooser.reset();

        ElementIdCompleter.getInstance().clearCache();
    }

    public void syncUiTheme() {
        // Acts only when the selected tab component is itself a PlotPreviewPane. Each element
        // source gets that plot's look-and-feel name now, and the project tree's theme is set from
        // the current editor's plot on a later EDT turn.
        if (this.plotTabs.getSelectedIndex() != -1) {
            Component component = this.plotTabs.getComponentAt(this.plotTabs.getSelectedIndex());
            if (component instanceof PlotPreviewPane) {
                PlotPreviewPane previewPane = (PlotPreviewPane) component;
                for (BaseElementSource source : this.elementSources) {
                    source.setLnfName(previewPane.getPlotCanvas().getPlotInfo().getLnfName());
                }

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        projectTree.setSelectedUITheme(getCurrentPlotArea().getPlot().getUITheme());
                    }

                });
            }
        }
    }

    public void clearSourceCaches() {
        // Clears cached data on every element source of every source pane.
        for (ElementSourcePane sourcePane : this.getAllElementSourcePanes()) {
            for (BaseElementSource source : sourcePane.getElemSrcList()) {
                source.clearCachedData();
            }
        }
    }

    public void refreshPlot(PlotEditPane plotArea) {
        // A null command means the ToolMarker branch in updatePlotTab never runs for this call.
        this.updatePlotTab(plotArea, null);
    }

    /**
     * 根据当前的编辑状态更新标签页
     *
     * @param plotArea 编辑状态对应的plot
     */
    public void updatePlotTab(PlotEditPane plotArea, final Command command) {
        // A "*" prefix marks an unsaved plot. For example, "a.plot" becomes "*a.plot" after an
        // edit, and it returns to "a.plot" once undoing reaches the saved state. The prefix checks
        // keep the change from being applied twice.
        String fileName = PlotStorage.getDisplayName(plotArea.getPlot());
        if (plotArea.getUndoManager().canReachSavedState()) {
            if (fileName.startsWith("*")) {
                fileName = fileName.substring(1);
            }
        } else {
            if (!fileName.startsWith("*")) {
                fileName = "*" + fileName;
            }
        }

        int n = this.plotTabs.getTabCount();
        for (int i = 0; i < n; ++i) {
            Component component = this.plotTabs.getComponentAt(i);
            // Only the first tab whose PlotEditPane is this exact instance is retitled. Each tab
            // component is cast to JComponent.
            if (plotArea == this.findPlotPane((JComponent) component)) {
                this.plotTabs.setTitleAt(i, fileName);
                break;
            }
        }

        this.updateUndoRedoItems();
        this.updateEditActions();
        this.updateActionStates();

        // The panels below are refreshed from the current editor, not from the plotArea argument,
        // because the edited plot may be in a tab that is not selected.
        final PlotEditPane current = this.getCurrentPlotArea();
        if (current != null) {
            // Only commands that are ToolMarker instances cause the element selector to be
            // reloaded, and that reload is deferred.
            if (command instanceof ToolMarker) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        getElementSelectorPanel().setPlotView(current);
                    }

                });
            }

            this.behaviorPane.setPlotArea(current);
            this.pageToolWindow.getRepresentativeAnchorDescriptor().setTitle(this.behaviorPane.getPagesLabel());
        }

        this.propertyPanel.refreshView();
        this.elementSourcesView.repaint();
    }

    public void onPlotSelected(PlotEditPane newPlot) {
        this.updateUndoRedoItems();
        this.updateEditActions();
        this.updateActionStates();

        // The button starts disabled and is enabled again only when the current editor has a
        // hovered element.
        this.selectionButton.setEnabled(false);
        PlotEditPane plotArea = this.getCurrentPlotArea();
        if (plotArea != null) {
            this.getElementSelectorPanel().refreshSelection();
            // The setting is read again on each call, so a change to it takes effect at the next
            // selection.
            boolean tcb = AppSettings.getBooleanSetting("edit.auto.show.hide.toolpane");
            if (plotArea.getHoveredElement() != null) {
                this.selectionButton.setEnabled(true);
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        customPropertyPane.refresh();
                        plotEditorPanel.scrollToSelection();
                    }

                });
                if (tcb) {
                    this.configToolWindow.setVisible(true);
                }
            } else {
                if (tcb) {
                    this.configToolWindow.setVisible(false);   // 自动隐藏
                }
            }

            // The element sources view has its cache cleared before it is refreshed.
            this.elementSourcesView.clearCache();
            this.elementSourcesView.refreshView();
        }
    }

    /**
     * 添加图片
     *
     * @param plot 图片对象
     */
    public void addPlot(Plot plot) {
        // Always takes the background-thread path. A null plot opens a new plot built from the
        // default settings.
        this.createPlotTab(plot, true);
    }

    /**
     * 创建新的标签页
     *
     * @param plot 图片对象
     */
    private void createPlotTab(final Plot plot, boolean asyncFlag) {
        // Hides the welcome page if one is attached, then runs the work either on a daemon thread
        // or on the calling thread. Any Swing change is posted to the EDT.
        if (this.plotTabParentRef != null) {
            this.hideWelcomePage();
        }

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Moves the plot's path to the front of the recent list and removes duplicates,
                // then trims the list to misc.recent.record.count. With a limit of 3 and the list
                // [b, c, d], opening c gives [c, b, d]; opening e gives [e, c, b, d], which is
                // trimmed to [e, c, b].
                if (plot != null && !FceManager.isFcePlot(plot)) {
                    // 添加到历史记录
                    String text = PlotStorage.getFilePath(plot);
                    final int maxCount = AppSettings.getIntSetting("misc.recent.record.count");
                    List<String> recentFiles = SmartFileChooser.getRecentFileList("Plot.IO");
                    recentFiles.remove(text);
                    recentFiles.add(0, text);
                    while (recentFiles.size() > maxCount) {
                        recentFiles.remove(recentFiles.size() - 1);
                    }

                    refreshRecentFilesMenu();   // 界面刷新
                }

                final Plot newPlot;
                if (plot == null) {
                    newPlot = new Plot(Plot.getPreferredSize());
                } else {
                    newPlot = plot;
                }

                // True only when the plot argument was null. An empty width or height setting
                // leaves the Plot default in place, and a non-numeric value makes parseInt throw.
                // The rumple weight is read only when rumple is on.
                if (newPlot != plot) {   // 手动创建时应用配置文件
                    newPlot.setLnfName(AppSettings.getSettings().getProperty("plot.default.ui.theme"));
                    String value = AppSettings.getSettings().getProperty("plot.default.width");
                    if (value.length() > 0) {
                        newPlot.setWidth(Integer.parseInt(value));
                    }
                    value = AppSettings.getSettings().getProperty("plot.default.height");
                    if (value.length() > 0) {
                        newPlot.setHeight(Integer.parseInt(value));
                    }
                    newPlot.setBgColor(CssValueConverter.parseHexColor(AppSettings.getSettings().getProperty("plot.default.bgcolor")));
                    newPlot.setRumple(Boolean.parseBoolean(AppSettings.getSettings().getProperty("plot.default.rumple")));
                    if (newPlot.isRumple()) {
                        newPlot.setRumpleWeight(Integer.parseInt(AppSettings.getSettings().getProperty("plot.default.rumple.weight")));
                    }
                }

                // The title and the preview are built on the running thread, which is a background
                // thread when asyncFlag is true. Only the tab insertion below is posted to the
                // EDT.
                final String title = PlotStorage.getDisplayName(newPlot);
                final PlotPreviewPane preview = new PlotPreviewPane(newPlot);
                // Kept per tab, and made the current plot only on the EDT when the tab is added.
                final PlotEditPane editor = preview.getPlotCanvas().getEditor();

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        synchronized (plotTabs.getTreeLock()) {
                            // The count taken before addTab equals the new tab's index.
                            // currentPlotArea is set first so that the listeners triggered by
                            // setSelectedIndex already see the new editor.
                            final int index = plotTabs.getTabCount();

                            currentPlotArea = editor;
                            plotTabs.addTab(title, preview);
                            plotTabs.setSelectedIndex(index);   // 通知 {@link ChangeListener}

                            editor.onEvent(new TreeSpacer());

                            // The config dialog is shown only for newly created plots, and only
                            // when plot.show.config.for.creation is on.
                            if (newPlot != plot && AppSettings.getBooleanSetting("plot.show.config.for.creation")) {
                                PlotConfigDialog.showDialog(editor);
                            }
                        }
                    }

                });
            }

        };

        // The daemon flag lets the JVM exit without waiting for this thread. The synchronous
        // branch runs the work on the caller's thread, which is the EDT when the call comes from
        // initComponents.
        if (asyncFlag) {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            thread.setName("New Tab Thread");
            thread.start();
        } else {
            runnable.run();   // 同步立即执行
        }
    }

    /**
     * Selects the first tab whose plot has the same file path as srcPlot, or whose plot equals
     * srcPlot, and returns true. It returns false when no tab matches. When srcPlot has no path,
     * srcFile stays null and only plot equality can match.
     */
    public boolean selectPlotTab(Plot srcPlot) {
        String filePath = PlotStorage.getFilePath(srcPlot);
        File srcFile = null;
        if (filePath != null) {
            srcFile = new File(filePath);
        }

        int n = this.plotTabs.getTabCount();
        for (int i = 0; i < n; ++i) {
            Component component = this.plotTabs.getComponentAt(i);
            if (component instanceof JComponent) {
                PlotEditPane plotArea = (PlotEditPane) findPlotPane((JComponent) component);
                Plot plot = plotArea.getPlot();
                filePath = PlotStorage.getFilePath(plot);
                File file = null;
                if (filePath != null) {
                    file = new File(filePath);
                }
                // File.equals compares abstract path names, so two different spellings of the same
                // file do not match here.
                if ((filePath != null && file.equals(srcFile)) || plot.equals(srcPlot)) {
                    this.plotTabs.setSelectedIndex(i);
                    return true;
                }
            }
        }

        return false;
    }


}
