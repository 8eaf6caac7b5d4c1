package com.bridanor.foreui;

import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.anchor.PageNavDescriptor;
import com.bridanor.foreui.widget.anchor.PlotConfigAnchor;
import com.bridanor.foreui.widget.anchor.ThemeSelectorAnchor;
import com.bridanor.foreui.widget.anchor.ZoomDescriptor;
import com.bridanor.foreui.widget.supersuper.ElementClipboard;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.ElementSourcePane;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.ThemeHelper;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.filter.SearchPanel;
import com.bridanor.foreui.widget.forms.BackgroundPanel;
import com.bridanor.foreui.widget.forms.ChooserBase;
import com.bridanor.foreui.widget.forms.ElementChooser;
import com.bridanor.foreui.widget.forms.FormsSettings;
import com.bridanor.foreui.widget.tools.MemoryUsagePanel;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_view.PlotConfigDialog;
import com.bridanor.foreui.widget.plot_view.PlotPane;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.property_view.GlobalPropertyPanel;
import com.bridanor.foreui.widget.selector.ElementSelectorPanel;
import com.bridanor.foreui.widget.sitemap.SitemapPanel;
import com.bridanor.foreui.widget.tree.BehaviorPane;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private ClosableTabbedPane plotTabs;


	private JButton exportButton;
	private JButton redoButton;

	private JMenuItem undoMenuItem;
	private JMenuItem redoMenuItem;

	private JMenuItem menuItem;
	private JMenuItem noPlotMenuItem;
	private JMenuItem copyMenuItem;

	private List<BaseElementSource> elementSources;

	
	private WrappedAction selectAllAction;
	private WrappedAction closeAllAction;

	private WrappedAction saveAction;
	private WrappedAction copyAction2;
	private WrappedAction closeAction;
	private WrappedAction undoAction;
	private WrappedAction redoAction;
	private WrappedAction cutAction;
	private WrappedAction copyAction;
	private WrappedAction pasteAction;
	private WrappedAction deleteAction;
	
	private WrappedAction zoom100Action;
	private WrappedAction zoom200Action;
	private WrappedAction zoom400Action;

	private ToolWindow selectorWindow;
	private ToolWindow searchWindow;
	private ToolWindow overviewWindow;
	private ToolWindow consoleWindow2;
	private ToolWindow behaviorWindow;
	
	private ElementSelectorPanel elementSelectorPanel;
	private SearchPanel searchPanel;
	private BackgroundPanel backgroundPanel;
	private MemoryUsagePanel memoryUsagePanel;

	
	private GlobalPropertyPanel behaviorPane;
	private ThemeSelectorAnchor dockLayout;
	private PageNavDescriptor pageNavigator;
	private SitemapPanel pageSettings;
	private ZoomDescriptor zoomDescriptor;
	private PlotConfigAnchor bottomPanel;
	
	private BehaviorPane behaviorPanel;
	
	private MyDoggyToolWindowManager toolWindowManager;
	private PlotArea currentPlotArea;
	private Container contentContainer;
	private JButton elementButton;
	

	private boolean autoShowPane;
	private Runnable pendingTask;

	
	/**
	 * Refresh the Undo and Redo items in the Edit menu
	 */
	public void updateUndoRedoItems() {
		PlotArea plotArea = getCurrentPlotArea();
		if (plotArea != null) {
			UndoRedoManager undoRedo = plotArea.getCommandQueue();
			undoAction.setEnabled(undoRedo.canUndo());
			redoAction.setEnabled(undoRedo.canRedo());

			String undoText = undoRedo.getUndoDescription();
			String redoText = undoRedo.getRedoDescription();

			undoMenuItem.setText(undoText);
			redoMenuItem.setText(redoText);

			// The shortcut shown in the tooltip depends on the platform: Command on Mac, CTRL
			// elsewhere.
			if (PatchUtil.isRunningOnMac()) {
				exportButton.setToolTipText("<html>" + undoText
						+ "&nbsp;&nbsp;&nbsp;<font color=#770000>Command+Z</font></html>");
				redoButton.setToolTipText("<html>" + redoText
						+ "&nbsp;&nbsp;&nbsp;<font color=#770000>Command+Shift+Z</font></html>");
			} else {
				exportButton.setToolTipText("<html>" + undoText
						+ "&nbsp;&nbsp;&nbsp;<font color=#770000>CTRL+Z</font></html>");
				redoButton.setToolTipText("<html>" + redoText
						+ "&nbsp;&nbsp;&nbsp;<font color=#770000>CTRL+Y</font></html>");
			}
		} else {
			// With no plot selected, both actions are disabled and the tooltips cleared. The menu
			// item texts keep their last values.
			undoAction.setEnabled(false);
			redoAction.setEnabled(false);
			exportButton.setToolTipText(null);
			redoButton.setToolTipText(null);
		}
	}

	/**
	 * Refresh the enabling/disabling of the Edit menu items
	 */
	private void updateEditActions() {
		PlotArea plotArea = getCurrentPlotArea();
		if (plotArea != null) {
			ElementClipboard clipboard = ElementClipboard.getInstance();
			boolean elementSelected = plotArea.getCurrentElement() != null;
			cutAction.setEnabled(elementSelected);
			copyAction.setEnabled(elementSelected);
			// Paste depends only on clipboard content. Cut, copy and delete need a selected
			// element.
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
		updateViewModeItems();
		updateUndoRedoItems();
		updateEditActions();
		updatePlotActions();

		PlotArea plotArea = getCurrentPlotArea();
		if (plotArea != null) {
			memoryUsagePanel.setPlotPanel(plotArea.getElementTracker());
			// Deferred until the current event has been handled, so the resize runs after the
			// panel has its new tracker.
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

		// These panels are updated even when plotArea is null, so they receive null when no plot
		// is selected.
		behaviorPane.setModel(plotArea);
		getElementSelectorPanel().setPlotArea(plotArea);
		dockLayout.setPlotArea(plotArea);
		zoomDescriptor.setPlotArea(plotArea);
		bottomPanel.setPlotArea(plotArea);
		behaviorPanel.setPlot(plotArea);
		pageNavigator.setPlotArea(plotArea);
		pageSettings.setPlotArea(plotArea);
		behaviorWindow.getRepresentativeAnchorDescriptor().setTitle(pageNavigator.getPagesLabel());

		// The editor is swapped into the background panel. Revalidate and repaint are needed after
		// changing its children.
		backgroundPanel.removeAll();
		if (plotArea != null)
			backgroundPanel.add(plotArea.getEditor2(), BorderLayout.CENTER);
		backgroundPanel.revalidate();
		backgroundPanel.repaint();

		ChooserBase.closeAll();
		ElementChooser.closeAll();
		ThemeHelper.Settings.getInstance().apply();
	}

	public void onThemeChanged() {
		// Acts only when a tab is selected and it holds a PlotPane.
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
							dockLayout.setSelectedUITheme(getCurrentPlotArea().getPlot().getUITheme());
					}
				});
			}
		}
	}

	public void clearElementSourceCaches() {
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
		refreshPlotTabWithOptions(plotArea, null);
	}

	public void refreshPlotTabWithOptions(final PlotArea plotArea, final UndoableCommand command) {
		String title = PlotStorage.getPlotTitle(plotArea.getPlot());
		// A leading "*" marks unsaved changes. It is added or removed so the title carries at most
		// one.
		if (plotArea.getCommandQueue().isCleanSinceSave()) {
			if (title.startsWith("*"))
				title = title.substring(1);
		} else {
			if (!title.startsWith("*"))
				title = "*" + title;
		}

		int tabCount = plotTabs.getTabCount();
		// Matches the tab by identity with the given PlotArea and stops at the first match.
		for (int i = 0; i < tabCount; i++) {
			if (plotArea == findPlotArea((JComponent) plotTabs.getComponentAt(i))) {
				plotTabs.setTitleAt(i, title);
				break;
			}
		}

		updateUndoRedoItems();
		updateEditActions();
		updatePlotActions();

		final PlotArea current = getCurrentPlotArea();
		if (current != null) {
			// Only commands that are CommandTag instances trigger a deferred refresh of the
			// element selector.
			if (command instanceof CommandTag) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getElementSelectorPanel().setPlotArea(current);
					}
				});
			}

			pageNavigator.setPlotArea(current);
			behaviorWindow.getRepresentativeAnchorDescriptor()
					.setTitle(pageNavigator.getPagesLabel());
		}

		behaviorPane.refresh();
		behaviorPanel.repaint();
	}
	
	/**
	 * Update the contents of the Edit menu after content has been selected
	 * 
	 * @param plotArea the modified plot
	 */
	public void onPlotSelected(PlotArea plotArea) {
		updateUndoRedoItems();
		updateEditActions();
		updatePlotActions();
		// Disabled first and re-enabled only when the current plot has a selected element.
		elementButton.setEnabled(false);

		final PlotArea current = getCurrentPlotArea();
		if (current != null) {
			getElementSelectorPanel().syncTreeSelection();

			// When the auto show setting is on, the tool window follows the selection: shown when
			// an element is selected, hidden when none is.
			boolean autoShow = FormsSettings.Settings.getBoolean("edit.auto.show.hide.toolpane");
			if (current.getCurrentElement() != null) {
				elementButton.setEnabled(true);

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						memoryUsagePanel.resizePlot();
						elementSelectorPanel.scrollToSelection();
					}
				});
				if (autoShow)
					consoleWindow2.setVisible(true);
			} else {
				if (autoShow)
					consoleWindow2.setVisible(false);
			}

			behaviorPanel.applyFilter((Boolean) null);
			behaviorPanel.updateButtonStates();
		}
	}

	/**
	 * Add a new plot tab
	 * 
	 * @param newPlot the plot to add, or null for a new one
	 */
	public void addPlotTab(Plot newPlot) {
		createPlotTab(newPlot, true);
	}

	/**
	 * Open a tab for the given plot, creating a default plot if none is given.
	 * 
	 * @param newPlot the plot to display, or null
	 * @param async whether to prepare the tab on a background thread
	 */
	private void createPlotTab(final Plot newPlot, boolean async) {
		// Makes sure the main panel is shown before a tab is added.
		if (contentContainer != null)
			showMainPanel();

		// Builds the plot and its PlotPane on the calling thread, or on a daemon thread when
		// async. Only the tab insertion is handed to the event thread.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Opening a saved plot moves its path to the front of the recent list. The list is
				// then trimmed from the end to misc.recent.record.count. Example: with a count of
				// 5 and 5 entries, adding a new path makes 6 and the oldest is dropped.
				if (newPlot != null && !FceManager.isFcePlot(newPlot)) {
					String filename = PlotStorage.getPlotPath(newPlot);
					int recordCount = FormsSettings.Settings.getInt("misc.recent.record.count");
					List recentFileList = SmartFileChooser.getRecentFileList("Plot.IO");
					recentFileList.remove(filename);
					recentFileList.add(0, filename);

					while (recentFileList.size() > recordCount)
						recentFileList.remove(recentFileList.size() - 1);

					updateRecentPlotsMenu();
				}

				final Plot plot = (newPlot == null) ? new Plot(Plot.getPreferredSize()) : newPlot;
				// True only for a newly created default plot, which takes its settings from the
				// plot.default.* properties.
				if (plot != newPlot) {
					plot.setLnfName(FormsSettings.Settings.getProperties().getProperty(
							"plot.default.ui.theme"));

					String width = FormsSettings.Settings.getProperties().getProperty("plot.default.width");
					// An empty width or height property keeps the size from
					// Plot.getPreferredSize().
					if (width.length() > 0)
						plot.setWidth(Integer.parseInt(width));

					String height = FormsSettings.Settings.getProperties().getProperty("plot.default.height");
					if (height.length() > 0)
						plot.setHeight(Integer.parseInt(height));

					plot.setBgColor(StyleUtils.parseHexColor(FormsSettings.Settings.getProperties().getProperty(
							"plot.default.bgcolor")));
					plot.setRumple(Boolean.parseBoolean(FormsSettings.Settings.getProperties().getProperty(
							"plot.default.rumple")));
					// The rumple weight is parsed only when rumple is enabled, so the weight
					// property is read only in that case.
					if (plot.isRumple())
						plot.setRumpleWeight(Integer.parseInt(FormsSettings.Settings.getProperties().getProperty(
								"plot.default.rumple.weight")));
				}

				final String title = PlotStorage.getPlotTitle(plot);
				final PlotPane plotPane = new PlotPane(plot);
				// Set before the tab exists. The deferred block below reads this field when it
				// runs.
				currentPlotArea = plotPane.getCanvas().getPlotArea();

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// The tab is added on the event thread, even when the plot was built on a
						// background thread. The index is read before addTab, so it is the
						// position of the tab being added.
						synchronized (plotTabs.getTreeLock()) {
							int newIndex = plotTabs.getTabCount();
							plotTabs.addTab(title, plotPane);
							plotTabs.setSelectedIndex(newIndex);
							currentPlotArea.addListener(new PlotAreaListener());

							// The config dialog is offered only for new default plots, never for
							// plots passed in.
							if (plot != newPlot && FormsSettings.Settings.getBoolean("plot.show.config.for.creation"))
								PlotConfigDialog.configurePlot(currentPlotArea);
						}
					}
				});
			}
		};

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
		String plotPath = PlotStorage.getPlotPath(plot);
		File toBeSelected = (plotPath == null) ? null : new File(plotPath);
		int count = plotTabs.getTabCount();
		for (int i = 0; i < count; i++) {
			Component component = plotTabs.getComponentAt(i);
			if (component instanceof JComponent) {
				JComponent root = (JComponent) component;
				// Every JComponent tab is assumed to hold a PlotArea.
				PlotArea plotArea = (PlotArea) findPlotArea(root);
				String filename = PlotStorage.getPlotPath(plotArea.getPlot());
				File current = (filename == null) ? null : new File(filename);
				// A tab matches if its file path equals the given plot's path or its plot equals
				// the given plot. A plot without a path can match only by equals.
				if ((filename != null && current.equals(toBeSelected)) || plotArea.getPlot().equals(plot)) {
					plotTabs.setSelectedIndex(i);
					return true;
				}
			}
		}

		return false;
	}

}
