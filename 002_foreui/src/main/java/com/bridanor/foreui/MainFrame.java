/*
 * Builds and runs the main editor window. It has a menu bar, a toolbar, a left panel of
 * element-source category panes, and a closeable tabbed area with one PlotAreaPane per open plot.
 * On macOS, when the application is installed locally, the menu bar is a native AWT bar; otherwise
 * it is a Swing bar. Most menu entries, toolbar buttons and key bindings call one shared set of
 * ActionItem objects built first by createActions, and each of these looks up the active tab
 * through getActivePlotTab when it fires. Tab selection, tab closing and plot edits call back into
 * refreshPlotState, updateTabTitle and onPlotChanged so the undo, edit and snap controls follow
 * the active plot. Loading, saving and export go through PlotArchive, often off the event thread
 * via EdtUtil. Pane order and enablement persist in categories.xml: the shutdown hook writes the
 * file and buildSourcePanel reads it back.
 */
package com.bridanor.foreui;

import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.sim.Simulator;
import com.bridanor.foreui.util.EdtUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.SwingHelper;
import com.bridanor.foreui.util.ValueUtil;
import com.bridanor.foreui.util.XmlSerializer;
import com.bridanor.foreui.widget.tabpane.TabPane;
import com.bridanor.foreui.widget.community.CommunityWindow;
import com.bridanor.foreui.widget.controls.ActionButton;
import com.bridanor.foreui.widget.controls.ActionItem;
import com.bridanor.foreui.widget.controls.BrowserLauncher;
import com.bridanor.foreui.widget.controls.CloseableTabbedPane;
import com.bridanor.foreui.widget.controls.LinkLabel;
import com.bridanor.foreui.widget.controls.RecentFileChooser;
import com.bridanor.foreui.widget.scrollbar.ScrollBar2;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.CustomElementSource;
import com.bridanor.foreui.widget.dnd.CustomElementSourcePane;
import com.bridanor.foreui.widget.dnd.ElementSourcePane;
import com.bridanor.foreui.widget.dnd.ElementSourcePaneManageDialog;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.elementselector.ElementSelectorDialog;
import com.bridanor.foreui.widget.events.EventDispatcher;
import com.bridanor.foreui.widget.export.PlotArchive;
import com.bridanor.foreui.widget.forms.AboutDialog;
import com.bridanor.foreui.widget.forms.BehaviorEditorDialog;
import com.bridanor.foreui.widget.forms.ExportImageDialog;
import com.bridanor.foreui.widget.forms.ProgressDialog;
import com.bridanor.foreui.widget.forms.SlideShowDialog;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.imageedit.ThumbnailAccessory;
import com.bridanor.foreui.widget.keys.KeyBindings;
import com.bridanor.foreui.widget.plot.PlotTab;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;
import com.bridanor.foreui.widget.plot_area.colorpicker.ColorButton;
import com.bridanor.foreui.widget.snapshot.ElementSnapshot;
import com.bridanor.foreui.widget.zoom.ZoomPopup;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MainFrame extends JFrame {

   private static final long serialVersionUID = 1L;
   private static final Log logger = LogFactory.getLog(MainFrame.class);
   /**
    * Localized text shared by the whole class; every label, dialog title and message here is
    * looked up by key, and placeholders such as __file__ or __errMsg__ are filled with
    * replaceFirst or replaceAll.
    */
   private static final ResourceBundle strings = AppResources.getStrings();
   /**
    * The five built-in category panes are static and are reassigned by each buildSourcePanel call.
    * saveCategories and loadCategories recognise them by reference and map them to the codes 0 to
    * 4 in the saved file.
    */
   private static ElementSourcePane allPane;
   private static ElementSourcePane basicPane;
   private static ElementSourcePane widgetPane;
   private static ElementSourcePane annotatePane;
   private static ElementSourcePane customPane;
   /**
    * Shows only the panes that are in enabledPanes, in the order of panes; rebuildCategoryTree
    * clears and refills it, and buildSourcePanel collects element sources from its tab pages.
    */
   private TabPane categoryTree;
   /**
    * Every category pane in display order, whether shown or not. loadCategories replaces its
    * contents from the saved file, and saveCategories writes one entry per element, in this order.
    */
   private List<ElementSourcePane> panes;
   /**
    * The subset of panes that is shown in categoryTree; membership is tested with contains, so a
    * pane counts as enabled only if this exact object is in the list.
    */
   private List<ElementSourcePane> enabledPanes;
   /**
    * Filled only by buildSourcePanel with the five built-in panes; loadCategories clears panes and
    * enabledPanes but leaves this list as it is.
    */
   private List<ElementSourcePane> groupPanes;
   /**
    * The toolbar's own preferred size, recorded by buildToolBar and updateToolBarSize. The frame's
    * resize listener stretches the toolbar to the frame width when that is wider, and otherwise
    * falls back to this size.
    */
   private Dimension toolBarSize;
   private JToolBar toolBar;
   private CloseableTabbedPane tabbedPane;
   private JButton undoButton;
   private JButton redoButton;
   private JMenu recentMenu;
   /**
    * Set only by registerMacHandlers; while it is non-null, refreshRecentMenus fills this AWT menu
    * and ignores recentMenu.
    */
   private Menu awtRecentMenu;
   /**
    * Both menu builders create these Swing items, even the AWT path that never shows them, because
    * updateUndoLabels writes their text without a null check.
    */
   private JMenuItem undoMenuItem;
   private JMenuItem redoMenuItem;
   private JMenuItem cutMenuItem;
   private JMenuItem copyMenuItem;
   private JMenuItem pasteMenuItem;
   private JMenuItem deleteMenuItem;
   private JMenuItem behaviorMenuItem;
   /**
    * Toolbar radio buttons and menu items for the three snap modes. updateSnapSelection sets them
    * from the active tab's snap flags rather than from their own state, so they must exist before
    * it first runs.
    */
   private JRadioButton snapNoneButton;
   private JRadioButton snapElementButton;
   private JRadioButton snapGridButton;
   private JMenuItem snapNoneItem;
   private JMenuItem snapElementItem;
   private JMenuItem snapGridItem;
   /**
    * Created in buildSourcePanel. The "download resource" menu entries only call doClick on it, so
    * it must exist before those menu items are used.
    */
   private JButton communityButton;
   /**
    * Sources gathered from the category tab pages at the end of buildSourcePanel.
    * applyLnfToSources and clearSourceCache iterate this list, and getElementSources hands out the
    * list itself.
    */
   private List<BaseElementSource> elementSources;
   /**
    * Each action below is created once by createActions and shared by the menu bar, the toolbar
    * and key bindings; Swing menu items built from an action follow its enabled state.
    */
   private ActionItem newAction;
   private ActionItem loadAction;
   private ActionItem saveAction;
   private ActionItem saveAsAction;
   private ActionItem saveAllAction;
   private ActionItem exportAction;
   private ActionItem exportPdfAction;
   private ActionItem exportDhtmlAction;
   private ActionItem quitAction;
   private ActionItem undoAction;
   private ActionItem redoAction;
   private ActionItem cutAction;
   private ActionItem copyAction;
   private ActionItem pasteAction;
   private ActionItem deleteAction;
   private ActionItem snapNoneAction;
   private ActionItem snapElementAction;
   private ActionItem snapGridAction;
   private ActionItem slideShowAction;
   private ActionItem simulateAction;
   private ActionItem settingsAction;
   private ActionItem behaviorAction;
   private ActionItem zoomInAction;
   private ActionItem zoomOutAction;
   private ActionItem zoom50Action;
   private ActionItem zoom100Action;
   private ActionItem zoom200Action;
   private ActionItem zoom300Action;
   private ActionItem zoom400Action;
   /**
    * Plot for the first tab, passed by initTabs to addPlotTab. Null yields a fresh blank plot.
    * While MainApp.launching is true, the macOS open-file handler replaces it.
    */
   private Plot initialPlot;
   /**
    * The element selector dialog, told about the active PlotAreaPane through setPlotArea each time
    * the tab or plot state changes.
    */
   private ElementSelectorDialog sourceModel;
   /**
    * Created on the first click of the category management button and reused afterwards.
    */
   private ElementSourcePaneManageDialog manageDialog;
   /**
    * Files registered through addTempFile; the shutdown hook deletes each of them, so the list is
    * created before the hook is added.
    */
   private List<File> tempFiles;

   /**
    * Field setup order matters. elementSources and sourceModel must exist before initLayout,
    * because buildSourcePanel adds to elementSources, and the tab listeners reached from initTabs
    * call getSourceModel when they refresh the plot state.
    */
   public MainFrame(Plot plot) throws HeadlessException {
      // Runs before anything else is built, so a language setting it rewrites is already saved
      // when the rest of the window reads its settings.
      this.loadLanguageFromScripts();
      this.initialPlot = plot;
      this.setTitle(this.getAppTitle());
      this.setIconImage(AppResources.getIcon("foreui16.png").getImage());
      this.elementSources = new ArrayList();
      this.sourceModel = new ElementSelectorDialog();
      this.initLayout();
      // Adding any mouse listener makes the glass pane receive mouse events, so while it is
      // visible, clicks do not pass through to the components beneath it.
      this.getGlassPane().addMouseListener(new MouseAdapter() {
      });
      this.setMinimumSize(new Dimension(800, 600));
      // setMinimumSize alone is not honoured by every window system, so the helper is asked to
      // keep the frame at least 800 by 600 pixels.
      SwingHelper.enforceMinimumSize(this);
      GraphicsEnvironment localGraphicsEnvironment;
      // On macOS the frame is maximized by hand, filling the usable screen area and moving to the
      // top-left corner. Other platforms use extended state 6, which is Frame.MAXIMIZED_BOTH.
      if (SwingHelper.isMacOs()) {
         localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
         this.setMaximizedBounds(localGraphicsEnvironment.getMaximumWindowBounds());
         this.setBounds(localGraphicsEnvironment.getMaximumWindowBounds());
         this.setLocation(0, 0);
      } else {
         this.setExtendedState(6);
      }
      // Tooltips stay on screen for 15000 ms, that is 15 seconds, before the shared manager hides
      // them.
      ToolTipManager.sharedInstance().setDismissDelay(15000);
      // Closing the window goes through quitAction, with event id 1001
      // (ActionEvent.ACTION_PERFORMED), so closing and Quit run the same unsaved-change checks.
      this.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent event) {
            MainFrame.this.quitAction.actionPerformed(new ActionEvent(MainFrame.this, 1001, null));
         }

         // Minimizing the frame notifies every tab through onIconified.
         public void windowIconified(WindowEvent event) {
            MainFrame.this.onIconified();
         }
      });
      // Disabling and re-enabling the shared ToolTipManager hides any tooltip that is showing at
      // that moment; the dispatcher runs this Runnable repeatedly.
      EventDispatcher.getInstance().scheduleRepeat(505, 0, 0, 0, new Runnable() {
         public void run() {
            ToolTipManager.sharedInstance().setEnabled(false);
            ToolTipManager.sharedInstance().setEnabled(true);
         }
      });
      this.tempFiles = new ArrayList();
      // Runs when the JVM exits, including the System.exit call in quitAction. It saves the
      // category layout, clears FceManager state, closes every non-custom-element plot in
      // PlotArchive, deletes temporary files and stops the instance polling thread.
      Runtime.getRuntime().addShutdownHook(new Thread() {
         public void run() {
            MainFrame.this.saveCategories();
            FceManager.clearup();
            int tabCount = MainFrame.this.tabbedPane.getTabCount();

            for (int i1 = 0; i1 < tabCount; ++i1) {
               Plot plot2 = MainFrame.this.getPlotTab(i1).getPlot();
               // Custom-element plots are skipped here; they belong to FceManager rather than to
               // the open-plot archive.
               if (!FceManager.isFcePlot(plot2)) {
                  PlotArchive.closePlot(plot2);
               }
            }
            // The return value of delete is ignored, so a file that cannot be removed stays behind
            // without any report.
            Iterator i = MainFrame.this.tempFiles.iterator();

            while (i.hasNext()) {
               File file = (File) i.next();
               file.delete();
            }
            // The polling flag is cleared before the thread is interrupted, so a loop that checks
            // the flag after waking sees that it should stop.
            MainApp.instancePoll = false;
            MainApp.pollingThread.interrupt();
            MainApp.pollingThread.stop();
         }
      });
      // This Runnable is queued after the tab-adding Runnable that initTabs posts during
      // initLayout. When it runs, the first tab exists and its plot area can take keyboard focus.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.requestFocus();
            }

         }
      });
      // An automatic check, so the result is shown only when a newer version exists or the answer
      // cannot be read.
      this.checkForUpdates(false);
      this.scheduleNewsletterReminder();
   }

   /**
    * Registers a file for deletion by the shutdown hook; duplicates are kept and deleted twice.
    */
   public void addTempFile(File file) {
      this.tempFiles.add(file);
   }

   public List<BaseElementSource> getElementSources() {
      return this.elementSources;
   }

   /**
    * Fixed title set on the frame by the constructor.
    */
   public String getAppTitle() {
      return "Mockup Studio";
   }

   public ElementSelectorDialog getSourceModel() {
      return this.sourceModel;
   }

   /**
    * Lets other code trigger the same guarded quit sequence as the menu and the window close
    * button.
    */
   public ActionItem getQuitAction() {
      return this.quitAction;
   }

   /**
    * Tells every tab that the frame was minimized. refreshPlotState also calls it on every tab
    * switch, so it is not limited to real minimizing.
    */
   private void onIconified() {
      int tabCount = this.tabbedPane.getTabCount();

      for (int i1 = 0; i1 < tabCount; ++i1) {
         this.getPlotTab(i1).onFrameIconified();
      }

   }

   /**
    * Asks every tab, not only the active one, to refresh its view.
    */
   private void refreshTabs() {
      int i = this.tabbedPane.getTabCount();

      for (int i1 = 0; i1 < i; ++i1) {
         this.getPlotTab(i1).refreshView();
      }

   }

   /**
    * Passes the same level value to every open tab; PlotAreaPane defines what the value means.
    */
   public void applyTabsLevel(int i1) {
      int i2 = this.tabbedPane.getTabCount();

      for (int i3 = 0; i3 < i2; ++i3) {
         this.getPlotTab(i3).setLevel(i1);
      }

   }

   /**
    * Passes the same mode value to every open tab.
    */
   public void applyTabsMode(int i1) {
      int i2 = this.tabbedPane.getTabCount();

      for (int i3 = 0; i3 < i2; ++i3) {
         this.getPlotTab(i3).setMode(i1);
      }

   }

   /**
    * Passes the same option to every tab and repaints each one straight away, so the change is
    * visible without waiting for another event.
    */
   public void applyTabsOption(int i1) {
      int i2 = this.tabbedPane.getTabCount();

      for (int i3 = 0; i3 < i2; ++i3) {
         this.getPlotTab(i3).setOption(i1);
         this.getPlotTab(i3).repaint();
      }

   }

   /**
    * Only acts when both a "script" folder and a launch.sh file exist in the application root. A
    * candidate must be a regular file ending in ".sh" whose MD5 matches that of launch.sh. The
    * language code is the text between the first underscore and the last ".sh": launch_fr.sh
    * yields "fr", and a name with no underscore yields everything before ".sh".
    */
   private void loadLanguageFromScripts() {
      String s = SettingsDialog.getStringProperty("general.language");
      File file = new File(AppResources.getAppRootFolder(), "script");
      if (file.exists()) {
         File file1 = new File(AppResources.getAppRootFolder(), "launch.sh");
         if (file1.exists()) {
            String s1 = FileUtil.md5File(file1);
            File[] afile = file.listFiles();
            int i1 = afile.length;

            // the launch script matching one of the language scripts decides the language
            for (int i2 = 0; i2 < i1; ++i2) {
               File file2 = afile[i2];
               if (file2.isFile() && file2.getName().endsWith(".sh") && s1.equals(FileUtil.md5File(file2))) {
                  String s2 = file2.getName().substring(file2.getName().indexOf('_') + 1, file2.getName().lastIndexOf(".sh"));
                  // The settings file is rewritten only when the detected language differs from
                  // the stored one, so a normal start does not touch it.
                  if (!s.equals(s2)) {
                     SettingsDialog.getProperties().put("general.language", s2);
                     SettingsDialog.saveProperties();
                  }
                  // The first matching script wins; the rest of the folder is not checked.
                  break;
               }
            }
         }
      }

   }

   /**
    * Builds the window in a fixed order. Actions come first, because the menus and toolbar wrap
    * them. The tabs come after the toolbar and menus, because tab listeners update their controls.
    * updateSnapSelection runs last, because it needs the snap buttons, the snap menu items and the
    * tabbed pane.
    */
   private void initLayout() {
      this.setLayout(new BorderLayout());
      this.createActions();
      // The native AWT menu bar with reflection-based handlers is used only on macOS when
      // installed locally; every other case gets the Swing menu bar.
      if (SwingHelper.isMacOs() && AppResources.isInstalledLocally()) {
         this.registerMacHandlers();
      } else {
         this.buildMenuBar();
      }

      this.buildToolBar();
      this.buildSourcePanel();
      this.initTabs();
      this.bindKeys();
      this.updateSnapSelection();
      // pack sizes the frame from this 1024 by 768 preferred size; the constructor then maximizes
      // it.
      this.setPreferredSize(new Dimension(1024, 768));
      this.pack();
   }

   /**
    * Defines every shared ActionItem. Each action looks up the active tab when it fires rather
    * than when it is created, so one action object serves whatever tab is selected.
    */
   private void createActions() {
      this.newAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            // A null plot makes addPlotTab create a blank plot from the default settings on a
            // background thread.
            MainFrame.this.newTab(null);
         }
      };
      this.newAction.setLargeIcon(AppResources.getIcon("new24.png"));
      this.newAction.setSmallIcon(AppResources.getIcon("new.png"));
      this.newAction.setText(strings.getString("main.frame.action.new"));
      this.loadAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            // Starts in the user's plot folder and uses the "Plot.IO" history, the same key that
            // the recent-files menu, addPlotTab and savePlotAs use.
            RecentFileChooser jfilechooser = new RecentFileChooser(AppResources.getUserPlotFolder());
            jfilechooser.openHistory("Plot.IO");
            jfilechooser.setMultiSelectionEnabled(false);
            // Mode 0 is JFileChooser.FILES_ONLY; with multi-selection off, exactly one file comes
            // back on approval.
            jfilechooser.setFileSelectionMode(0);
            jfilechooser.setFileFilter(new FileFilter() {
               public boolean accept(File file) {
                  // Directories are accepted so the user can move through folders; other files
                  // must have the 4ui extension, compared without regard to case.
                  if (file.isDirectory()) {
                     return true;
                  } else {
                     String s = FileUtil.getFileExtension(file);
                     return s.equalsIgnoreCase("4ui");
                  }
               }

               public String getDescription() {
                  return MainFrame.strings.getString("main.frame.foreui.filetype");
               }
            });
            // A 200 by 200 thumbnail accessory previews the highlighted plot file.
            jfilechooser.setAccessory(new ThumbnailAccessory(jfilechooser, new Dimension(200, 200)));
            int i1 = jfilechooser.showOpenDialog(MainApp.mainFrame);
            // 0 is JFileChooser.APPROVE_OPTION. openPlotFile switches to the tab if that file is
            // already open, instead of loading it twice.
            if (i1 == 0) {
               MainFrame.this.openPlotFile(jfilechooser.getSelectedFile().getAbsolutePath());
            }

         }
      };
      this.loadAction.setLargeIcon(AppResources.getIcon("load24.png"));
      this.loadAction.setSmallIcon(AppResources.getIcon("load.png"));
      this.loadAction.setText(strings.getString("main.frame.action.load"));
      this.saveAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            // The save runs off the event thread so that writing the file does not freeze the
            // window; a missing active tab makes the action do nothing.
            final PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               EdtUtil.runOffEventThread(new Runnable() {
                  public void run() {
                     // When the plot has never been saved, saveIfNeeded falls through to
                     // savePlotAs, whose own write marks the tab clean.
                     boolean named = PlotArchive.getFileName(oo.getPlot()) != null;
                     if (MainFrame.this.saveIfNeeded(oo) && named) {
                        oo.getCommandManager().markClean();
                        MainFrame.this.updateTabTitle(oo);
                     }

                  }
               });
            }

         }
      };
      this.saveAction.setLargeIcon(AppResources.getIcon("save24.png"));
      this.saveAction.setSmallIcon(AppResources.getIcon("save.png"));
      this.saveAction.setText(strings.getString("main.frame.action.save"));
      this.saveAsAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               // Always shows the file chooser, even for a plot that already has a file, after
               // prepareForSave has let the pane finish any pending state.
               PlotAreaPane oo2 = oo;
               oo2.prepareForSave();
               MainFrame.this.savePlotAs(oo2);
            }

         }
      };
      this.saveAsAction.setLargeIcon(AppResources.getIcon("save_as24.png"));
      this.saveAsAction.setSmallIcon(AppResources.getIcon("save_as.png"));
      this.saveAsAction.setText(strings.getString("main.frame.action.save.as"));
      this.saveAllAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            // Saves every tab in tab order off the event thread. saveIfNeeded does not look at the
            // clean state, so plots that already have a file are written again. Each unnamed plot
            // opens its own Save As chooser in turn.
            EdtUtil.runOffEventThread(new Runnable() {
               public void run() {
                  int tabCount = MainFrame.this.tabbedPane.getTabCount();

                  for (int i1 = 0; i1 < tabCount; ++i1) {
                     PlotAreaPane oo2 = MainFrame.this.getPlotTab(i1);
                     if (oo2 != null) {
                        oo2.prepareForSave();
                        if (MainFrame.this.saveIfNeeded(oo2)) {
                           oo2.getCommandManager().markClean();
                           MainFrame.this.updateTabTitle(oo2);
                        }
                     }
                  }

               }
            });
         }
      };
      this.saveAllAction.setLargeIcon(AppResources.getIcon("save_all24.png"));
      this.saveAllAction.setSmallIcon(AppResources.getIcon("save_all.png"));
      this.saveAllAction.setText(strings.getString("main.frame.action.save.all"));
      this.exportAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            // The image export dialog is created fresh on each use; it finds what to export by
            // itself.
            ExportImageDialog dialog = new ExportImageDialog();
            dialog.setVisible(true);
         }
      };
      this.exportAction.setLargeIcon(AppResources.getIcon("export24.png"));
      this.exportAction.setSmallIcon(AppResources.getIcon("export.png"));
      this.exportAction.setText(strings.getString("main.frame.action.export"));
      this.exportPdfAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            // Exports the active plot to a user-chosen PDF file; without an active tab nothing
            // happens.
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               final Plot plot = oo.getPlot();
               RecentFileChooser filechooser = new RecentFileChooser();
               filechooser.openHistory("Plot.Export.PDF");
               filechooser.setMultiSelectionEnabled(false);
               filechooser.setFileSelectionMode(0);
               filechooser.setFileFilter(new FileFilter() {
                  public boolean accept(File file) {
                     if (file.isDirectory()) {
                        return true;
                     } else {
                        String s = FileUtil.getFileExtension(file);
                        return s.equalsIgnoreCase("pdf");
                     }
                  }

                  public String getDescription() {
                     return MainFrame.strings.getString("main.frame.pdf.filetype");
                  }
               });
               // showSaveDialog returns 0 (APPROVE_OPTION) only when the user confirmed a file.
               int i = filechooser.showSaveDialog(MainApp.mainFrame);
               if (i == 0) {
                  File file = filechooser.getSelectedFile();
                  // ".pdf" is added only when the name has no extension and the PDF filter is
                  // still selected: "report" becomes "report.pdf", while "report.txt" is kept as
                  // typed.
                  if (FileUtil.getFileExtension(file).length() == 0 && filechooser.getFileFilter().getDescription().equals(MainFrame.strings.getString("main.frame.pdf.filetype"))) {
                     file = new File(file.getAbsolutePath() + ".pdf");
                  }

                  // Starts at 0 (JOptionPane.YES_OPTION), so a new file goes ahead without a
                  // question; an existing file is overwritten only if the user answers Yes.
                  int i1 = 0;
                  if (file.exists() && file.isFile()) {
                     i1 = JOptionPane.showConfirmDialog(MainFrame.this, MainFrame.strings.getString("main.frame.action.save.overwrite.message").replaceFirst("__file__", file.getName()), MainFrame.strings.getString("main.frame.action.save.overwrite.title"), 0);
                  }

                  if (i1 == 0) {
                     final File finalFile = file;
                     EdtUtil.runOffEventThread(new Runnable() {
                        public void run() {
                           // Licence expiry is checked at export time, so an expired licence leads
                           // to the purchase dialog instead of a file.
                           if (LicenseManager.isExpired()) {
                              LicenseManager.showPurchaseDialog();
                           } else {
                              // exportPdf returns null on success; otherwise it returns error
                              // text, which is put into the failure message in place of
                              // __errMsg__.
                              String s = PlotArchive.exportPdf(plot, finalFile);
                              if (s == null) {
                                 JOptionPane.showMessageDialog(MainFrame.this, MainFrame.strings.getString("main.frame.action.exportpdf.ok.message"), MainFrame.strings.getString("main.frame.action.exportpdf.ok.title"), 1);
                              } else {
                                 JOptionPane.showMessageDialog(MainFrame.this, MainFrame.strings.getString("main.frame.action.exportpdf.ko.message").replaceFirst("__errMsg__", s), MainFrame.strings.getString("main.frame.action.exportpdf.ko.title"), 0);
                              }
                           }

                        }
                     });
                  }
               }
            }

         }
      };
      this.exportPdfAction.setLargeIcon(AppResources.getIcon("export_pdf24.png"));
      this.exportPdfAction.setSmallIcon(AppResources.getIcon("export_pdf.png"));
      this.exportPdfAction.setText(strings.getString("main.frame.action.exportpdf"));
      this.exportDhtmlAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            // Exports the active plot as a browsable HTML site into a folder; mode 1 on the
            // chooser is JFileChooser.DIRECTORIES_ONLY.
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               RecentFileChooser filechooser = new RecentFileChooser();
               filechooser.openHistory("Export.DHTML");
               filechooser.setFileSelectionMode(1);
               filechooser.setMultiSelectionEnabled(false);
               filechooser.setDialogTitle(MainFrame.strings.getString("main.frame.action.exportdhtml.dir.chooser.title"));
               int i1 = filechooser.showSaveDialog(MainApp.mainFrame);
               if (0 == i1) {
                  // A folder that does not exist yet needs no confirmation; an existing one asks
                  // first, and only Yes continues.
                  int choice = 0;
                  if (filechooser.getSelectedFile().exists()) {
                     choice = JOptionPane.showConfirmDialog(MainApp.mainFrame, MainFrame.strings.getString("main.frame.action.exportdhtml.dir.existed"), MainFrame.strings.getString("global.title.confirm"), 0);
                  }

                  if (choice == 0) {
                     // An existing folder is used as it is. Otherwise mkdirs creates it together
                     // with any missing parents, and if that fails, an error names the folder and
                     // nothing is exported.
                     if (filechooser.getSelectedFile().exists() || filechooser.getSelectedFile().mkdirs()) {
                        // The Simulator in export mode writes its output into the chosen folder
                        // and reports through the two handlers: the OK handler confirms, the
                        // failure handler shows getLastErrorMessage.
                        final Simulator simulator = new Simulator(oo.getPlot(), filechooser.getSelectedFile());
                        simulator.setExportMode(true);
                        simulator.setOkHandler(new Runnable() {
                           public void run() {
                              JOptionPane.showMessageDialog(MainApp.mainFrame, MainFrame.strings.getString("main.frame.action.exportdhtml.ok.message"), MainFrame.strings.getString("main.frame.action.exportdhtml.ok.title"), 1);
                           }
                        });
                        simulator.setKoHandler(new Runnable() {
                           public void run() {
                              JOptionPane.showMessageDialog(MainApp.mainFrame, MainFrame.strings.getString("main.frame.action.exportdhtml.ko.message").replaceFirst("__errMsg__", simulator.getLastErrorMessage()), MainFrame.strings.getString("main.frame.action.exportdhtml.ko.title"), 1);
                           }
                        });
                        simulator.run();
                     } else {
                        JOptionPane.showMessageDialog(MainApp.mainFrame, MainFrame.strings.getString("main.frame.action.exportdhtml.dir.create.failed").replaceAll("__dir__", filechooser.getSelectedFile().getAbsolutePath()), MainFrame.strings.getString("main.frame.action.exportdhtml.ko.title"), 0);
                     }
                  }
               }
            }

         }
      };
      this.exportDhtmlAction.setLargeIcon(AppResources.getIcon("export_dhtml24.png"));
      this.exportDhtmlAction.setSmallIcon(AppResources.getIcon("export_dhtml.png"));
      this.exportDhtmlAction.setText(strings.getString("main.frame.action.exportdhtml"));
      this.quitAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            // setState(0) is Frame.NORMAL. It restores a minimized frame so that the
            // unsaved-change dialogs that may follow are visible.
            if (!MainFrame.this.isActive()) {
               MainFrame.this.setState(0);
            }

            // Runs off the event thread because confirmCloseTab may show dialogs and save files
            // for several tabs one after another.
            EdtUtil.runOffEventThread(new Runnable() {
               public void run() {
                  boolean flag = false;
                  int tabCount = MainFrame.this.tabbedPane.getTabCount();

                  // The first tab whose check returns false stops the quit. Tabs before it may
                  // already have been saved, and later tabs are not asked.
                  for (int i1 = 0; i1 < tabCount; ++i1) {
                     if (!MainFrame.this.confirmCloseTab(i1)) {
                        flag = true;
                        break;
                     }
                  }

                  if (!flag) {
                     try {
                        // The exit runs on the event thread through invokeAndWait; System.exit
                        // then starts the shutdown hook registered in the constructor.
                        SwingUtilities.invokeAndWait(new Runnable() {
                           public void run() {
                              if (MainApp.pollingThread != null) {
                                 MainApp.pollingThread.stop();
                              }

                              System.exit(0);
                           }
                        });
                     } catch (Exception exception) {
                        // An interruption or a failure in the exit Runnable is dropped without
                        // logging.
                        ;
                     }
                  }

               }
            });
         }
      };
      this.quitAction.setLargeIcon(AppResources.getIcon("quit24.png"));
      this.quitAction.setSmallIcon(AppResources.getIcon("quit.png"));
      this.quitAction.setText(strings.getString("main.frame.action.quit"));
      this.undoAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         // Undo runs only when hideOverlayPanel returns false, so a press that closes an open
         // overlay panel does not also undo an edit. Redo and delete follow the same rule.
         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null && !oo.hideOverlayPanel()) {
               oo.getUndoAction().actionPerformed(actionevent);
            }

         }
      };
      this.undoAction.setLargeIcon(AppResources.getIcon("undo24.png"));
      this.undoAction.setSmallIcon(AppResources.getIcon("undo.png"));
      this.undoAction.setText(strings.getString("main.frame.action.undo"));
      this.redoAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null && !oo.hideOverlayPanel()) {
               oo.getRedoAction().actionPerformed(actionevent);
            }

         }
      };
      this.redoAction.setLargeIcon(AppResources.getIcon("redo24.png"));
      this.redoAction.setSmallIcon(AppResources.getIcon("redo.png"));
      this.redoAction.setText(strings.getString("main.frame.action.redo"));
      // The edit state is refreshed after cutting, so paste becomes enabled as soon as the
      // snapshot holds elements. Copy does the same.
      this.cutAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.getCutAction().actionPerformed(actionevent);
            }

            MainFrame.this.updateEditActions();
         }
      };
      this.cutAction.setLargeIcon(AppResources.getIcon("cut24.png"));
      this.cutAction.setText(strings.getString("main.frame.action.cut"));
      this.copyAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.getCopyAction().actionPerformed(actionevent);
            }

            MainFrame.this.updateEditActions();
         }
      };
      this.copyAction.setLargeIcon(AppResources.getIcon("copy24.png"));
      this.copyAction.setText(strings.getString("main.frame.action.copy"));
      // Paste delegates to the pane and does not refresh the edit actions afterwards.
      this.pasteAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.getPasteAction().actionPerformed(actionevent);
            }

         }
      };
      this.pasteAction.setLargeIcon(AppResources.getIcon("paste24.png"));
      this.pasteAction.setText(strings.getString("main.frame.action.paste"));
      this.deleteAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               if (!oo.hideOverlayPanel()) {
                  oo.getDeleteAction().actionPerformed(actionevent);
               }

            }
         }
      };
      this.deleteAction.setLargeIcon(AppResources.getIcon("delete24.png"));
      this.deleteAction.setText(strings.getString("main.frame.action.delete"));
      // The three snap actions write both snap flags on the active pane: none clears both, element
      // sets only element snap, grid sets only grid snap. Each then repaints and resynchronizes
      // all snap controls.
      this.snapNoneAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.setGridSnap(false);
               oo.setElementSnap(false);
               oo.repaint();
            }

            MainFrame.this.updateSnapSelection();
         }
      };
      this.snapNoneAction.setText(strings.getString("main.frame.action.snap.none"));
      this.snapElementAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.setGridSnap(false);
               oo.setElementSnap(true);
               oo.repaint();
            }

            MainFrame.this.updateSnapSelection();
         }
      };
      this.snapElementAction.setText(strings.getString("main.frame.action.snap.element"));
      this.snapGridAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.setGridSnap(true);
               oo.setElementSnap(false);
               oo.repaint();
            }

            MainFrame.this.updateSnapSelection();
         }
      };
      this.snapGridAction.setText(strings.getString("main.frame.action.snap.grid"));
      // Opens a slide show of the active plot in a new dialog.
      this.slideShowAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               SlideShowDialog dialog = new SlideShowDialog(oo.getPlot());
               dialog.setVisible(true);
            }

         }
      };
      this.slideShowAction.setLargeIcon(AppResources.getIcon("slide_show24.png"));
      this.slideShowAction.setSmallIcon(AppResources.getIcon("slide_show.png"));
      this.slideShowAction.setText(strings.getString("main.frame.action.slide.show"));
      // Runs the Simulator on the active plot without export mode, unlike the HTML export action.
      this.simulateAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               new Simulator(oo.getPlot()).run();
            }

         }
      };
      this.simulateAction.setLargeIcon(AppResources.getIcon("simulate_run24.png"));
      this.simulateAction.setSmallIcon(AppResources.getIcon("simulate_run.png"));
      this.simulateAction.setText(strings.getString("main.frame.action.simulate"));
      this.settingsAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            SettingsDialog dialog = new SettingsDialog();
            dialog.setVisible(true);
         }
      };
      this.settingsAction.setLargeIcon(AppResources.getIcon("settings.png"));
      this.settingsAction.setText(strings.getString("main.frame.action.settings"));
      // A selected group only gets a warning. A selected single element opens the behavior editor
      // for that element. With nothing selected, a normal plot opens the editor for the current
      // page's actions, and a custom-element plot does nothing.
      this.behaviorAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               if (oo.getSelectedWrapper() != null) {
                  if (oo.getSelectedWrapper().getElement() instanceof Group) {
                     JOptionPane.showMessageDialog(MainFrame.this, MainFrame.strings.getString("main.frame.action.behavior.for.group"), MainFrame.strings.getString("global.warn"), 2);
                  } else {
                     BaseElement baseelement = oo.getSelectedWrapper().getElement();
                     BehaviorEditorDialog dialog = new BehaviorEditorDialog(oo.getPlot(), baseelement, oo.getCommandManager());
                     dialog.setVisible(true);
                  }
               } else if (!FceManager.isFcePlot(oo.getPlot())) {
                  // The page wrapper is looked up by the current page index, so the editor changes
                  // that page's actions through the same command manager as other edits, which
                  // lets them be undone.
                  PageActionWrapper wrapper = (PageActionWrapper) oo.getPlot().getPageActionWrappers().get(oo.getPlot().getCurPageIndex());
                  BehaviorEditorDialog dialog2 = new BehaviorEditorDialog(oo.getPlot(), wrapper, oo.getCommandManager());
                  dialog2.setVisible(true);
               }
            }

         }
      };
      this.behaviorAction.setLargeIcon(AppResources.getIcon("define_action24.png"));
      this.behaviorAction.setText(strings.getString("main.frame.action.behavior"));
      // Zoom in and zoom out step the canvas zoom. The fixed actions below set factors 0.5, 1.0,
      // 2.0, 3.0 and 4.0, that is 50 to 400 percent.
      this.zoomInAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.getPageRenderer().getCanvas().getZoom().zoomIn();
            }

         }
      };
      this.zoomInAction.setLargeIcon(AppResources.getIcon("zoom_in.png"));
      this.zoomInAction.setText(strings.getString("main.frame.action.zoom.in"));
      this.zoomOutAction = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.getPageRenderer().getCanvas().getZoom().zoomOut();
            }

         }
      };
      this.zoomOutAction.setLargeIcon(AppResources.getIcon("zoom_out.png"));
      this.zoomOutAction.setText(strings.getString("main.frame.action.zoom.out"));
      this.zoom50Action = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.getPageRenderer().getCanvas().getZoom().setZoom(0.5D);
            }

         }
      };
      this.zoom50Action.setLargeIcon(AppResources.getIcon("zoom_50.png"));
      this.zoom50Action.setText(strings.getString("main.frame.action.zoom.50"));
      this.zoom100Action = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.getPageRenderer().getCanvas().getZoom().setZoom(1.0D);
            }

         }
      };
      this.zoom100Action.setLargeIcon(AppResources.getIcon("zoom_100.png"));
      this.zoom100Action.setText(strings.getString("main.frame.action.zoom.100"));
      this.zoom200Action = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.getPageRenderer().getCanvas().getZoom().setZoom(2.0D);
            }

         }
      };
      this.zoom200Action.setLargeIcon(AppResources.getIcon("zoom_200.png"));
      this.zoom200Action.setText(strings.getString("main.frame.action.zoom.200"));
      this.zoom300Action = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.getPageRenderer().getCanvas().getZoom().setZoom(3.0D);
            }

         }
      };
      this.zoom300Action.setLargeIcon(AppResources.getIcon("zoom_300.png"));
      this.zoom300Action.setText(strings.getString("main.frame.action.zoom.300"));
      this.zoom400Action = new ActionItem() {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.getPageRenderer().getCanvas().getZoom().setZoom(4.0D);
            }

         }
      };
      this.zoom400Action.setLargeIcon(AppResources.getIcon("zoom_400.png"));
      this.zoom400Action.setText(strings.getString("main.frame.action.zoom.400"));
   }

   public void refreshRecentMenus() {
      // Reads the same "Plot.IO" history as the file chooser. Only entries ending in ".4ui",
      // without regard to case, become items, but the menu's enabled state follows the size of the
      // whole list, so a list holding only other files gives an enabled, empty menu.
      List list = RecentFileChooser.getRecentFiles("Plot.IO");
      int i = list.size();
      // The AWT menu built by registerMacHandlers is refreshed when it exists, otherwise the Swing
      // menu built by buildMenuBar. Each menu exists only after its menu bar is built.
      if (this.awtRecentMenu != null) {
         this.awtRecentMenu.setEnabled(i > 0);
         // The menu is rebuilt from scratch on each call, and every item keeps its own path for
         // openPlotFile. The Swing branch below does the same.
         this.awtRecentMenu.removeAll();
         Iterator iterator = list.iterator();

         while (iterator.hasNext()) {
            String path = (String) iterator.next();
            if (path.toLowerCase().endsWith(".4ui")) {
               MenuItem awtmenuitem = new MenuItem(path);
               final String plotName = path;
               awtmenuitem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent actionevent) {
                     MainFrame.this.openPlotFile(plotName);
                  }
               });
               this.awtRecentMenu.add(awtmenuitem);
            }
         }
      } else {
         this.recentMenu.setEnabled(i > 0);
         this.recentMenu.removeAll();
         Iterator iterator = list.iterator();

         while (iterator.hasNext()) {
            String path = (String) iterator.next();
            if (path.toLowerCase().endsWith(".4ui")) {
               JMenuItem jmenuitem = new JMenuItem(path);
               final String plotName = path;
               jmenuitem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent actionevent) {
                     MainFrame.this.openPlotFile(plotName);
                  }
               });
               this.recentMenu.add(jmenuitem);
            }
         }
      }

   }

   /**
    * Builds the Swing menu bar used everywhere except a locally installed macOS copy. Accelerators
    * combine a key code with the toolkit's menu shortcut mask, which is Ctrl on most systems and
    * Command on macOS.
    */
   private void buildMenuBar() {
      JMenuBar jmenubar = new JMenuBar();
      // FlowLayout alignment 0 is LEFT, with a 5 pixel horizontal gap and no vertical gap between
      // menus.
      jmenubar.setLayout(new FlowLayout(0, 5, 0));
      this.setJMenuBar(jmenubar);
      JMenu jmenu = new JMenu(strings.getString("main.frame.menu.file"));
      jmenubar.add(jmenu);
      JMenuItem jmenuitem = new JMenuItem(this.newAction);
      // Key 78 is VK_N for New; 79 (VK_O) below is Load, and 83 (VK_S) is Save.
      jmenuitem.setAccelerator(KeyStroke.getKeyStroke(78, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu.add(jmenuitem);
      JMenuItem jmenuitem1 = new JMenuItem(this.loadAction);
      jmenuitem1.setAccelerator(KeyStroke.getKeyStroke(79, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu.add(jmenuitem1);
      this.recentMenu = new JMenu(strings.getString("main.frame.menu.file.recent.plots"));
      this.recentMenu.setIcon(AppResources.getIcon("history24.png"));
      // Called after recentMenu is assigned and while awtRecentMenu is still null, so the Swing
      // branch fills this menu.
      this.refreshRecentMenus();
      jmenu.add(this.recentMenu);
      jmenu.addSeparator();
      JMenuItem jmenuitem2 = new JMenuItem(this.saveAction);
      jmenuitem2.setAccelerator(KeyStroke.getKeyStroke(83, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu.add(jmenuitem2);
      JMenuItem jmenuitem3 = new JMenuItem(this.saveAsAction);
      // Adding modifier 1 (SHIFT_MASK) gives Shift plus the menu key plus S for Save As.
      jmenuitem3.setAccelerator(KeyStroke.getKeyStroke(83, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | 1));
      jmenu.add(jmenuitem3);
      jmenu.add(new JMenuItem(this.saveAllAction));
      jmenu.addSeparator();
      jmenu.add(new JMenuItem(this.exportAction));
      jmenu.add(new JMenuItem(this.exportPdfAction));
      jmenu.add(new JMenuItem(this.exportDhtmlAction));
      jmenu.addSeparator();
      JMenuItem jmenuitem4 = new JMenuItem(this.quitAction);
      jmenuitem4.setAccelerator(KeyStroke.getKeyStroke(81, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu.add(jmenuitem4);
      JMenu jmenu1 = new JMenu(strings.getString("main.frame.menu.edit"));
      jmenubar.add(jmenu1);
      this.undoMenuItem = new JMenuItem(this.undoAction);
      // Undo, redo, cut, copy and paste use key codes 90, 89, 88, 67 and 86, the letters Z, Y, X,
      // C and V.
      this.undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(90, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu1.add(this.undoMenuItem);
      this.redoMenuItem = new JMenuItem(this.redoAction);
      this.redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(89, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu1.add(this.redoMenuItem);
      jmenu1.addSeparator();
      this.cutMenuItem = new JMenuItem(this.cutAction);
      this.cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(88, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu1.add(this.cutMenuItem);
      this.copyMenuItem = new JMenuItem(this.copyAction);
      this.copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(67, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu1.add(this.copyMenuItem);
      this.pasteMenuItem = new JMenuItem(this.pasteAction);
      this.pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(86, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu1.add(this.pasteMenuItem);
      this.deleteMenuItem = new JMenuItem(this.deleteAction);
      // On macOS, Delete is bound to Backspace (code 8); elsewhere it is bound to the Delete key
      // (code 127). Neither uses a modifier.
      if (SwingHelper.isMacOs()) {
         this.deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(8, 0));
      } else {
         this.deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(127, 0));
      }

      jmenu1.add(this.deleteMenuItem);
      jmenu1.addSeparator();
      this.behaviorMenuItem = new JMenuItem(this.behaviorAction);
      // Key 68 (D) opens the behavior editor.
      this.behaviorMenuItem.setAccelerator(KeyStroke.getKeyStroke(68, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu1.add(this.behaviorMenuItem);
      jmenu1.addSeparator();
      JMenu jmenu2 = new JMenu(strings.getString("main.frame.menu.edit.zoom"));
      jmenu2.setIcon(AppResources.getIcon("scale24.png"));
      jmenu1.add(jmenu2);
      jmenu1.addSeparator();
      JMenuItem jmenuitem10 = new JMenuItem(this.zoomInAction);
      // Zoom in is bound to code 61 (the equals key) and zoom out to 45 (minus). Digit keys 5, 1,
      // 2, 3 and 4 (codes 53 and 49 to 52) select 50, 100, 200, 300 and 400 percent.
      jmenuitem10.setAccelerator(KeyStroke.getKeyStroke(61, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu2.add(jmenuitem10);
      JMenuItem jmenuitem11 = new JMenuItem(this.zoomOutAction);
      jmenuitem11.setAccelerator(KeyStroke.getKeyStroke(45, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu2.add(jmenuitem11);
      jmenu2.addSeparator();
      JMenuItem jmenuitem12 = new JMenuItem(this.zoom50Action);
      jmenuitem12.setAccelerator(KeyStroke.getKeyStroke(53, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu2.add(jmenuitem12);
      JMenuItem jmenuitem13 = new JMenuItem(this.zoom100Action);
      jmenuitem13.setAccelerator(KeyStroke.getKeyStroke(49, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu2.add(jmenuitem13);
      JMenuItem jmenuitem14 = new JMenuItem(this.zoom200Action);
      jmenuitem14.setAccelerator(KeyStroke.getKeyStroke(50, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu2.add(jmenuitem14);
      JMenuItem jmenuitem15 = new JMenuItem(this.zoom300Action);
      jmenuitem15.setAccelerator(KeyStroke.getKeyStroke(51, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu2.add(jmenuitem15);
      JMenuItem jmenuitem16 = new JMenuItem(this.zoom400Action);
      jmenuitem16.setAccelerator(KeyStroke.getKeyStroke(52, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu2.add(jmenuitem16);
      // A ButtonGroup keeps only one snap item selected; updateSnapSelection chooses which one.
      ButtonGroup buttongroup = new ButtonGroup();
      this.snapNoneItem = new JRadioButtonMenuItem(this.snapNoneAction);
      buttongroup.add(this.snapNoneItem);
      jmenu1.add(this.snapNoneItem);
      this.snapElementItem = new JRadioButtonMenuItem(this.snapElementAction);
      buttongroup.add(this.snapElementItem);
      jmenu1.add(this.snapElementItem);
      this.snapGridItem = new JRadioButtonMenuItem(this.snapGridAction);
      buttongroup.add(this.snapGridItem);
      jmenu1.add(this.snapGridItem);
      JMenu jmenu3 = new JMenu(strings.getString("main.frame.menu.prototype"));
      jmenubar.add(jmenu3);
      JMenuItem jmenuitem17 = new JMenuItem(this.slideShowAction);
      // Slide show is bound to code 87 (W) and simulate to 82 (R).
      jmenuitem17.setAccelerator(KeyStroke.getKeyStroke(87, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu3.add(jmenuitem17);
      jmenu3.addSeparator();
      JMenuItem jmenuitem18 = new JMenuItem(this.simulateAction);
      jmenuitem18.setAccelerator(KeyStroke.getKeyStroke(82, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      jmenu3.add(jmenuitem18);
      JMenu jmenu4 = new JMenu(strings.getString("main.frame.menu.advanced"));
      jmenubar.add(jmenu4);
      jmenu4.add(new JMenuItem(this.settingsAction));
      jmenu4.addSeparator();
      JMenuItem jmenuitem19 = new JMenuItem(strings.getString("main.frame.menu.advanced.download.resource"));
      jmenuitem19.setIcon(AppResources.getIcon("community24.png"));
      jmenuitem19.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            // The menu entry reuses the community button's listener by clicking it instead of
            // repeating the window logic.
            MainFrame.this.communityButton.doClick();
         }
      });
      jmenu4.add(jmenuitem19);
      JMenu jmenu5 = new JMenu(strings.getString("main.frame.menu.help"));
      jmenubar.add(jmenu5);
      JMenuItem jmenuitem20 = new JMenuItem(strings.getString("main.frame.menu.help.document"));
      jmenuitem20.setIcon(AppResources.getIcon("document.png"));
      jmenuitem20.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            // The help and about entries below each open a web page through BrowserLauncher, using
            // addresses supplied by AboutDialog.
            BrowserLauncher.open(AboutDialog.getDownloadUrl());
         }
      });
      jmenu5.add(jmenuitem20);
      jmenu5.addSeparator();
      JMenuItem jmenuitem21 = new JMenuItem(strings.getString("main.frame.menu.help.support"));
      jmenuitem21.setIcon(AppResources.getIcon("forum.png"));
      jmenuitem21.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            BrowserLauncher.open(AboutDialog.getLicenseUrl());
         }
      });
      jmenu5.add(jmenuitem21);
      JMenuItem jmenuitem22 = new JMenuItem(strings.getString("main.frame.menu.help.blog"));
      jmenuitem22.setIcon(AppResources.getIcon("blog.png"));
      jmenuitem22.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            BrowserLauncher.open(AboutDialog.getHomeUrl());
         }
      });
      jmenu5.add(jmenuitem22);
      JMenuItem jmenuitem23 = new JMenuItem(strings.getString("main.frame.menu.help.twitter"));
      jmenuitem23.setIcon(AppResources.getIcon("twitter.png"));
      jmenuitem23.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            BrowserLauncher.open(AboutDialog.getWebsiteUrl());
         }
      });
      jmenu5.add(jmenuitem23);
      JMenu jmenu6 = new JMenu(strings.getString("main.frame.menu.about"));
      jmenubar.add(jmenu6);
      JMenuItem jmenuitem24 = new JMenuItem(AboutDialog.getAppName());
      jmenuitem24.setIcon(AboutDialog.getLogoIcon());
      jmenuitem24.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            BrowserLauncher.open(AboutDialog.getProductUrl());
         }
      });
      jmenu6.add(jmenuitem24);
      JMenuItem UPDATE_HOME_BUTTON = new JMenuItem(AboutDialog.getTitleText());
      UPDATE_HOME_BUTTON.setIcon(AboutDialog.getInfoIcon());
      UPDATE_HOME_BUTTON.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            // The entry titled with AboutDialog's title text opens the licence activation dialog,
            // not a web page.
            LicenseManager.showActivationDialog();
         }
      });
      jmenu6.add(UPDATE_HOME_BUTTON);
      jmenu6.addSeparator();
      JMenuItem jmenuitem26 = new JMenuItem(strings.getString("main.frame.menu.about.home"));
      jmenuitem26.setIcon(AppResources.getIcon("home.png"));
      jmenuitem26.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            BrowserLauncher.open(AboutDialog.getSiteUrl());
         }
      });
      jmenu6.add(jmenuitem26);
      JMenuItem jmenuitem27 = new JMenuItem(strings.getString("main.frame.menu.about.newsletter"));
      jmenuitem27.setIcon(AppResources.getIcon("newsletter.png"));
      jmenuitem27.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            BrowserLauncher.open(AboutDialog.getUpdateUrl());
         }
      });
      jmenu6.add(jmenuitem27);
      JMenuItem community_BUTTON = new JMenuItem(strings.getString("main.frame.menu.about.community"));
      community_BUTTON.setIcon(AppResources.getIcon("community24.png"));
      community_BUTTON.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            BrowserLauncher.open("http://www.community.example/");
         }
      });
      jmenu6.add(community_BUTTON);
      jmenu6.addSeparator();
      JMenuItem jmenuitem29 = new JMenuItem(strings.getString("main.frame.menu.about.foreui"));
      jmenuitem29.setIcon(AppResources.getIcon("foreui24.png"));
      jmenuitem29.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            // The About dialog is modal and centered on this frame.
            AboutDialog oo = new AboutDialog(MainFrame.this);
            oo.setModal(true);
            oo.setLocationRelativeTo(MainFrame.this);
            oo.setVisible(true);
         }
      });
      jmenu6.add(jmenuitem29);
      JMenuItem jmenuitem30 = new JMenuItem(strings.getString("main.frame.menu.about.checkupdate"));
      jmenuitem30.setIcon(AppResources.getIcon("check_update.png"));
      jmenuitem30.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            // A manual check, so the user also hears when the version is current or the answer is
            // odd.
            MainFrame.this.checkForUpdates(true);
         }
      });
      jmenu6.add(jmenuitem30);
   }

   /**
    * Wraps a shared action in a plain AWT menu item, labelled with the action's "Name" value (the
    * Action.NAME key); the listener forwards every click with event id 1001.
    */
   private MenuItem createMenuItem(final ActionItem action) {
      MenuItem awtmenuitem = new MenuItem(action.getValue("Name").toString());
      awtmenuitem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            action.actionPerformed(new ActionEvent(awtmenuitem, 1001, null));
         }
      });
      return awtmenuitem;
   }

   /**
    * Forwards to the action only when the checkbox becomes checked; unchecking it runs nothing.
    */
   private CheckboxMenuItem createCheckboxMenuItem(final ActionItem action) {
      CheckboxMenuItem awtcheckboxmenuitem = new CheckboxMenuItem(action.getValue("Name").toString());
      awtcheckboxmenuitem.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent itemevent) {
            if (awtcheckboxmenuitem.getState()) {
               action.actionPerformed(new ActionEvent(awtcheckboxmenuitem, 1001, null));
            }

         }
      });
      return awtcheckboxmenuitem;
   }

   private void registerMacHandlers() {
      MenuItem awtmenuitem;
      // the Apple application API is reached by reflection so the class also loads on other platforms
      try {
         // Creates the platform Application object reflectively and registers a dynamic proxy as
         // its ApplicationListener; the proxy picks its behaviour by the name of the invoked
         // method.
         Class class1 = Class.forName("com.apple.eawt.Application");
         Object obj = class1.newInstance();
         Class class2 = Class.forName("com.apple.eawt.ApplicationListener");
         Object obj1 = Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[] {class2}, new InvocationHandler() {
            public Object invoke(Object obj2, Method method, Object aobj[]) {
               if (method.getName().equals("handleAbout")) {
                  // Calling setHandled(true) on the event marks the About request as handled by
                  // this code before the application's own About dialog is shown.
                  if (aobj.length > 0) {
                     Object obj3 = aobj[0];
                     try {
                        Method method1 = obj3.getClass().getMethod("setHandled", new Class[] {Boolean.TYPE});
                        method1.invoke(obj3, new Object[] {Boolean.valueOf(true)});
                     } catch (Exception e) {
                        MainFrame.logger.error(e.getMessage(), e);
                     }
                  }
                  AboutDialog dialog = new AboutDialog(MainFrame.this);
                  dialog.setModal(true);
                  dialog.setLocationRelativeTo(MainFrame.this);
                  dialog.setVisible(true);
               }
               if (method.getName().equals("handlePreferences")) {
                  // Preferences and Quit from the application menu run the same settings and quit
                  // actions as the rest of the interface.
                  MainFrame.this.settingsAction.actionPerformed(new ActionEvent(this, 1001, null));
               }
               if (method.getName().equals("handleQuit")) {
                  MainFrame.this.quitAction.actionPerformed(new ActionEvent(this, 1001, null));
               }
               if (method.getName().equals("handleOpenFile")) {
                  try {
                     // The file path comes from the event's getFilename method. While
                     // MainApp.launching is true, the loaded plot replaces initialPlot; later
                     // requests open a new tab unless a plot with that file name is already open.
                     // The frame is restored either way.
                     Object obj5 = aobj[0];
                     Method method2 = obj5.getClass().getMethod("getFilename", new Class[0]);
                     Object obj6 = method2.invoke(obj5, new Object[0]);
                     if (MainApp.launching) {
                        MainFrame.this.initialPlot = PlotArchive.loadFromFile(new File(obj6.toString()));
                     } else if (null == PlotArchive.findPlotByFileName(obj6.toString())) {
                        Plot plot = PlotArchive.loadFromFile(new File(obj6.toString()));
                        MainFrame.this.addPlotTab(plot, true);
                     }
                     MainFrame.this.setState(0);
                  } catch (Exception e) {
                     MainFrame.logger.error(e.getMessage(), e);
                  }
               }
               // Every listener method is void, so null is always a valid return value.
               return null;
            }
         });
         Method method = class1.getMethod("addApplicationListener", new Class[] {class2});
         method.invoke(obj, new Object[] {obj1});
         // Enabling the Preferences menu item is what makes handlePreferences reachable.
         method = class1.getMethod("setEnabledPreferencesMenu", new Class[] {Boolean.TYPE});
         method.invoke(obj, new Object[] {Boolean.valueOf(true)});
      } catch (Exception exception) {
         // A reflection failure is only logged; the AWT menu bar below is still built.
         logger.error(exception.getMessage(), exception);
      }
      // MenuShortcut takes a key code plus a flag for Shift and always uses the platform menu key.
      // Redo here is Shift plus Z, unlike the Y used in the Swing menu.
      MenuBar awtmenubar = new MenuBar();
      this.setMenuBar(awtmenubar);
      Menu awtmenu = new Menu(strings.getString("main.frame.menu.file"));
      awtmenubar.add(awtmenu);
      awtmenuitem = this.createMenuItem(this.newAction);
      awtmenuitem.setShortcut(new MenuShortcut(78, false));
      awtmenu.add(awtmenuitem);
      MenuItem awtmenuitem1 = this.createMenuItem(this.loadAction);
      awtmenuitem1.setShortcut(new MenuShortcut(79, false));
      awtmenu.add(awtmenuitem1);
      this.awtRecentMenu = new Menu(strings.getString("main.frame.menu.file.recent.plots"));
      this.refreshRecentMenus();
      awtmenu.add(this.awtRecentMenu);
      awtmenu.addSeparator();
      MenuItem awtmenuitem2 = this.createMenuItem(this.saveAction);
      awtmenuitem2.setShortcut(new MenuShortcut(83, false));
      awtmenu.add(awtmenuitem2);
      MenuItem awtmenuitem3 = this.createMenuItem(this.saveAsAction);
      awtmenuitem3.setShortcut(new MenuShortcut(83, true));
      awtmenu.add(awtmenuitem3);
      awtmenu.add(this.createMenuItem(this.saveAllAction));
      awtmenu.addSeparator();
      awtmenu.add(this.createMenuItem(this.exportAction));
      awtmenu.add(this.createMenuItem(this.exportPdfAction));
      awtmenu.add(this.createMenuItem(this.exportDhtmlAction));
      Menu awtmenu1 = new Menu(strings.getString("main.frame.menu.edit"));
      awtmenubar.add(awtmenu1);
      MenuItem awtmenuitem4 = this.createMenuItem(this.undoAction);
      awtmenuitem4.setShortcut(new MenuShortcut(90, false));
      awtmenu1.add(awtmenuitem4);
      MenuItem awtmenuitem5 = this.createMenuItem(this.redoAction);
      awtmenuitem5.setShortcut(new MenuShortcut(90, true));
      awtmenu1.add(awtmenuitem5);
      awtmenu1.addSeparator();
      // These Swing items are never added to a menu on this path, but updateUndoLabels and
      // updateSnapSelection update them on every refresh, so they must exist.
      this.undoMenuItem = new JMenuItem(this.undoAction);
      this.undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(90, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      this.redoMenuItem = new JMenuItem(this.redoAction);
      this.redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(89, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      this.cutMenuItem = new JMenuItem(this.cutAction);
      this.cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(88, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      MenuItem awtmenuitem6 = this.createMenuItem(this.cutAction);
      awtmenuitem6.setShortcut(new MenuShortcut(88, false));
      awtmenu1.add(awtmenuitem6);
      this.copyMenuItem = new JMenuItem(this.copyAction);
      this.copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(67, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      MenuItem awtmenuitem7 = this.createMenuItem(this.copyAction);
      awtmenuitem7.setShortcut(new MenuShortcut(67, false));
      awtmenu1.add(awtmenuitem7);
      this.pasteMenuItem = new JMenuItem(this.pasteAction);
      this.pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(86, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      MenuItem awtmenuitem8 = this.createMenuItem(this.pasteAction);
      awtmenuitem8.setShortcut(new MenuShortcut(86, false));
      awtmenu1.add(awtmenuitem8);
      this.deleteMenuItem = new JMenuItem(this.deleteAction);
      if (SwingHelper.isMacOs()) {
         this.deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(8, 0));
      } else {
         this.deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(127, 0));
      }

      awtmenu1.add(this.createMenuItem(this.deleteAction));
      awtmenu1.addSeparator();
      this.behaviorMenuItem = new JMenuItem(this.behaviorAction);
      this.behaviorMenuItem.setAccelerator(KeyStroke.getKeyStroke(68, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      MenuItem awtmenuitem9 = this.createMenuItem(this.behaviorAction);
      awtmenuitem9.setShortcut(new MenuShortcut(68, false));
      awtmenu1.add(awtmenuitem9);
      awtmenu1.addSeparator();
      Menu awtmenu2 = new Menu(strings.getString("main.frame.menu.edit.zoom"));
      awtmenu1.add(awtmenu2);
      awtmenu1.addSeparator();
      MenuItem awtmenuitem10 = this.createMenuItem(this.zoomInAction);
      awtmenuitem10.setShortcut(new MenuShortcut(61, false));
      awtmenu2.add(awtmenuitem10);
      MenuItem awtmenuitem11 = this.createMenuItem(this.zoomOutAction);
      awtmenuitem11.setShortcut(new MenuShortcut(45, false));
      awtmenu2.add(awtmenuitem11);
      awtmenu2.addSeparator();
      MenuItem awtmenuitem12 = this.createMenuItem(this.zoom50Action);
      awtmenuitem12.setShortcut(new MenuShortcut(53, false));
      awtmenu2.add(awtmenuitem12);
      MenuItem awtmenuitem13 = this.createMenuItem(this.zoom100Action);
      awtmenuitem13.setShortcut(new MenuShortcut(49, false));
      awtmenu2.add(awtmenuitem13);
      MenuItem awtmenuitem14 = this.createMenuItem(this.zoom200Action);
      awtmenuitem14.setShortcut(new MenuShortcut(50, false));
      awtmenu2.add(awtmenuitem14);
      MenuItem awtmenuitem15 = this.createMenuItem(this.zoom300Action);
      awtmenuitem15.setShortcut(new MenuShortcut(51, false));
      awtmenu2.add(awtmenuitem15);
      MenuItem awtmenuitem16 = this.createMenuItem(this.zoom400Action);
      awtmenuitem16.setShortcut(new MenuShortcut(52, false));
      awtmenu2.add(awtmenuitem16);
      ButtonGroup buttongroup = new ButtonGroup();
      // The radio items are grouped but never shown, for the same reason as the undo items above.
      this.snapNoneItem = new JRadioButtonMenuItem(this.snapNoneAction);
      buttongroup.add(this.snapNoneItem);
      this.snapElementItem = new JRadioButtonMenuItem(this.snapElementAction);
      buttongroup.add(this.snapElementItem);
      this.snapGridItem = new JRadioButtonMenuItem(this.snapGridAction);
      buttongroup.add(this.snapGridItem);
      // AWT has no radio menu items, so three checkbox items stand in for the snap choice,
      // starting with element snap checked. updateSnapSelection does not update them.
      final CheckboxMenuItem noneCheck = this.createCheckboxMenuItem(this.snapNoneAction);
      awtmenu1.add(noneCheck);
      final CheckboxMenuItem elementCheck = this.createCheckboxMenuItem(this.snapElementAction);
      awtmenu1.add(elementCheck);
      elementCheck.setState(true);
      final CheckboxMenuItem gridCheck = this.createCheckboxMenuItem(this.snapGridAction);
      awtmenu1.add(gridCheck);
      // CheckboxMenuItem.setState does not fire item events, so these listeners do not trigger one
      // another. Checking grid, for example, clears none and element without running their
      // actions.
      noneCheck.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent itemevent) {
            elementCheck.setState(!noneCheck.getState());
            gridCheck.setState(!noneCheck.getState());
         }
      });
      elementCheck.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent itemevent) {
            noneCheck.setState(!elementCheck.getState());
            gridCheck.setState(!elementCheck.getState());
         }
      });
      gridCheck.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent itemevent) {
            noneCheck.setState(!gridCheck.getState());
            elementCheck.setState(!gridCheck.getState());
         }
      });
      Menu awtmenu3 = new Menu(strings.getString("main.frame.menu.prototype"));
      awtmenubar.add(awtmenu3);
      MenuItem awtmenuitem17 = this.createMenuItem(this.slideShowAction);
      // Shortcut code 89 with Shift gives Shift plus the menu key plus Y for the slide show here,
      // where the Swing menu uses W.
      awtmenuitem17.setShortcut(new MenuShortcut(89, true));
      awtmenu3.add(awtmenuitem17);
      awtmenu3.addSeparator();
      MenuItem awtmenuitem18 = this.createMenuItem(this.simulateAction);
      awtmenuitem18.setShortcut(new MenuShortcut(82, false));
      awtmenu3.add(awtmenuitem18);
      Menu awtmenu4 = new Menu(strings.getString("main.frame.menu.advanced"));
      awtmenubar.add(awtmenu4);
      awtmenu4.add(this.createMenuItem(this.settingsAction));
      awtmenu4.addSeparator();
      MenuItem awtmenuitem19 = new MenuItem(strings.getString("main.frame.menu.advanced.download.resource"));
      awtmenuitem19.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            MainFrame.this.communityButton.doClick();
         }
      });
      awtmenu4.add(awtmenuitem19);
      awtmenu4.addSeparator();
      MenuItem awtmenuitem20 = new MenuItem(AboutDialog.getAppName());
      awtmenuitem20.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            BrowserLauncher.open(AboutDialog.getProductUrl());
         }
      });
      awtmenu4.add(awtmenuitem20);
      MenuItem awtmenuitem21 = new MenuItem(AboutDialog.getTitleText());
      awtmenuitem21.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            LicenseManager.showActivationDialog();
         }
      });
      awtmenu4.add(awtmenuitem21);
      awtmenu4.addSeparator();
      MenuItem awtmenuitem22 = new MenuItem(strings.getString("main.frame.menu.about.checkupdate"));
      awtmenuitem22.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            MainFrame.this.checkForUpdates(true);
         }
      });
      awtmenu4.add(awtmenuitem22);
      Menu awtmenu5 = new Menu(strings.getString("main.frame.menu.help"));
      awtmenubar.add(awtmenu5);
      MenuItem awtmenuitem23 = new MenuItem(strings.getString("main.frame.menu.help.document"));
      awtmenuitem23.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            BrowserLauncher.open(AboutDialog.getDownloadUrl());
         }
      });
      awtmenu5.add(awtmenuitem23);
      awtmenu5.addSeparator();
      MenuItem awtmenuitem24 = new MenuItem(strings.getString("main.frame.menu.about.home"));
      awtmenuitem24.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            BrowserLauncher.open(AboutDialog.getSiteUrl());
         }
      });
      awtmenu5.add(awtmenuitem24);
      MenuItem awtmenuitem25 = new MenuItem(strings.getString("main.frame.menu.help.blog"));
      awtmenuitem25.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            BrowserLauncher.open(AboutDialog.getHomeUrl());
         }
      });
      awtmenu5.add(awtmenuitem25);
      MenuItem awtmenuitem26 = new MenuItem(strings.getString("main.frame.menu.help.support"));
      awtmenuitem26.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            BrowserLauncher.open(AboutDialog.getLicenseUrl());
         }
      });
      awtmenu5.add(awtmenuitem26);
      MenuItem awtmenuitem27 = new MenuItem(strings.getString("main.frame.menu.about.community"));
      awtmenuitem27.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            BrowserLauncher.open("http://www.community.example/");
         }
      });
      awtmenu5.add(awtmenuitem27);
      MenuItem awtmenuitem28 = new MenuItem(strings.getString("main.frame.menu.about.newsletter"));
      awtmenuitem28.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            BrowserLauncher.open(AboutDialog.getUpdateUrl());
         }
      });
      awtmenu5.add(awtmenuitem28);
      MenuItem awtmenuitem29 = new MenuItem(strings.getString("main.frame.menu.help.twitter"));
      awtmenuitem29.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            BrowserLauncher.open(AboutDialog.getWebsiteUrl());
         }
      });
      awtmenu5.add(awtmenuitem29);
   }

   public void updateToolBarSize() {
      // One setting picks small icons, the other shows text under the buttons. Each ActionButton
      // updates itself from its action with these flags, and other toolbar children are left as
      // they are.
      boolean flag = SettingsDialog.getBooleanProperty("display.toolbar.small.icon");
      boolean flag2 = SettingsDialog.getBooleanProperty("display.toolbar.text");
      int i = this.toolBar.getComponentCount();

      for (int i1 = 0; i1 < i; ++i1) {
         Component component = this.toolBar.getComponent(i1);
         if (component instanceof ActionButton) {
            ((ActionButton) component).syncWithAction(flag, flag2);
         }
      }

      // Revalidated before its size is read, so the width below reflects the updated buttons.
      this.toolBar.revalidate();
      // The toolbar is 32 pixels tall with small icons and 42 otherwise, and the result is
      // recorded as toolBarSize for the resize listener.
      if (flag) {
         this.toolBar.setPreferredSize(new Dimension(this.toolBar.getPreferredSize().width, 32));
      } else {
         this.toolBar.setPreferredSize(new Dimension(this.toolBar.getPreferredSize().width, 42));
      }

      this.toolBarSize = this.toolBar.getPreferredSize();
      ((JComponent) this.getContentPane()).revalidate();
   }

   private void buildToolBar() {
      // Orientation 0 is SwingConstants.HORIZONTAL; the toolbar cannot be dragged off and sits
      // inside a ScrollBar2 in the frame's north area.
      this.toolBar = new JToolBar(0);
      this.toolBar.setFloatable(false);
      ScrollBar2 controlbar = new ScrollBar2(this.toolBar);
      this.add(controlbar, "North");
      this.addComponentListener(new ComponentAdapter() {
         public void componentShown(ComponentEvent componentevent) {
            controlbar.revalidate();
         }

         public void componentResized(ComponentEvent componentevent) {
            // Sets the bar's width to the frame's inner width. With a 1024 pixel frame and 8 pixel
            // side insets, the bar becomes 1008 wide. A 900 pixel toolbar is then stretched to
            // 1008, while a 1100 pixel toolbar keeps its recorded size.
            Insets insets = MainFrame.this.getInsets();
            Dimension dimension = controlbar.getPreferredSize();
            controlbar.setPreferredSize(new Dimension(MainFrame.this.getWidth() - insets.left - insets.right, dimension.height));
            Dimension dimension1 = controlbar.getPreferredSize();
            if (MainFrame.this.toolBarSize.width < dimension1.width) {
               MainFrame.this.toolBar.setPreferredSize(dimension1);
            } else {
               MainFrame.this.toolBar.setPreferredSize(MainFrame.this.toolBarSize);
            }

            controlbar.revalidate();
         }
      });
      ActionButton jbutton = new ActionButton(this.newAction);
      this.toolBar.add(jbutton);
      ActionButton jbutton1 = new ActionButton(this.loadAction);
      this.toolBar.add(jbutton1);
      ActionButton jbutton2 = new ActionButton(this.saveAction);
      this.toolBar.add(jbutton2);
      ActionButton jbutton3 = new ActionButton(this.exportAction);
      this.toolBar.add(jbutton3);
      ActionButton jbutton4 = new ActionButton(this.exportPdfAction);
      this.toolBar.add(jbutton4);
      ActionButton jbutton5 = new ActionButton(this.exportDhtmlAction);
      this.toolBar.add(jbutton5);
      this.toolBar.addSeparator();
      this.undoButton = new ActionButton(this.undoAction);
      this.toolBar.add(this.undoButton);
      this.redoButton = new ActionButton(this.redoAction);
      this.toolBar.add(this.redoButton);
      this.toolBar.addSeparator();
      // The three snap radio buttons share a ButtonGroup and a left-aligned panel; each is forced
      // to 30 pixels high so they line up with the toolbar buttons.
      ButtonGroup buttongroup = new ButtonGroup();
      JPanel jpanel = new JPanel(new FlowLayout(0));
      jpanel.setOpaque(false);
      this.snapNoneButton = new JRadioButton(this.snapNoneAction);
      this.snapNoneButton.setPreferredSize(new Dimension(this.snapNoneButton.getPreferredSize().width, 30));
      buttongroup.add(this.snapNoneButton);
      jpanel.add(this.snapNoneButton);
      this.snapElementButton = new JRadioButton(this.snapElementAction);
      this.snapElementButton.setPreferredSize(new Dimension(this.snapElementButton.getPreferredSize().width, 30));
      buttongroup.add(this.snapElementButton);
      jpanel.add(this.snapElementButton);
      this.snapGridButton = new JRadioButton(this.snapGridAction);
      this.snapGridButton.setPreferredSize(new Dimension(this.snapGridButton.getPreferredSize().width, 30));
      buttongroup.add(this.snapGridButton);
      jpanel.add(this.snapGridButton);
      this.toolBar.add(jpanel);
      this.toolBar.addSeparator();
      ActionButton jbutton6 = new ActionButton(this.slideShowAction);
      this.toolBar.add(jbutton6);
      this.toolBar.addSeparator();
      ActionButton jbutton7 = new ActionButton(this.simulateAction);
      this.toolBar.add(jbutton7);
      // The toolbar starts at the large-icon height of 42. updateToolBarSize then applies the
      // saved icon and text settings, which may lower it to 32.
      this.toolBar.setPreferredSize(new Dimension(this.toolBar.getPreferredSize().width, 42));
      this.toolBarSize = this.toolBar.getPreferredSize();
      this.updateToolBarSize();
   }

   public void updateButtonSizes() {
      // Applies the small-button setting to every pane in panes, including panes that are not
      // shown.
      boolean flag = SettingsDialog.getBooleanProperty("display.element.list.small.button");
      Iterator lliterator = this.panes.iterator();

      while (lliterator.hasNext()) {
         ElementSourcePane lleps = (ElementSourcePane) lliterator.next();
         lleps.updateButtonSize(flag);
      }

   }

   /**
    * Static access to the "all" pane, which loadCategories also fills with every custom element it
    * loads.
    */
   public static ElementSourcePane getAllPane() {
      return allPane;
   }

   public List<ElementSourcePane> getEnabledPanes() {
      return this.enabledPanes;
   }

   public List<ElementSourcePane> getPanes() {
      return this.panes;
   }

   public List<ElementSourcePane> getGroupPanes() {
      return this.groupPanes;
   }

   /**
    * Refills the category tree from panes, skipping panes that are not enabled, and then selects
    * the first tab; loadCategories selects its saved tab right afterwards.
    */
   public void rebuildCategoryTree() {
      this.categoryTree.clear();
      Iterator iterator = this.panes.iterator();

      while (iterator.hasNext()) {
         ElementSourcePane eps = (ElementSourcePane) iterator.next();
         if (this.enabledPanes.contains(eps)) {
            this.categoryTree.addTab(eps.getCategoryName(), eps);
         }
      }

      this.categoryTree.setSelectedIndex(0);
      this.categoryTree.revalidate();
      this.categoryTree.repaint();
   }

   /**
    * Builds the left panel: the category tree in the centre and, below it, the management and
    * community buttons. The five built-in panes are registered in panes, enabledPanes and
    * groupPanes, in the order that saveCategories numbers them.
    */
   private void buildSourcePanel() {
      JPanel jpanel = new JPanel(new BorderLayout(0, 0));
      this.categoryTree = new TabPane();
      this.categoryTree.setPreferredSize(new Dimension(150, 600));
      jpanel.add(this.categoryTree, "Center");
      this.add(jpanel, "West");
      this.panes = new ArrayList();
      this.enabledPanes = new ArrayList();
      this.groupPanes = new ArrayList();
      // A null group produces the "all" pane; the others are created for the basic, widget and
      // annotate groups, and the custom pane is a shared instance.
      allPane = ElementSourcePane.createElementSourcePane(null);
      allPane.setCategoryName(strings.getString("element.source.group.all"));
      this.categoryTree.addTab(strings.getString("element.source.group.all"), allPane);
      this.panes.add(allPane);
      this.enabledPanes.add(allPane);
      this.groupPanes.add(allPane);
      basicPane = ElementSourcePane.createElementSourcePane("basic");
      basicPane.setCategoryName(strings.getString("element.source.group.basic"));
      this.categoryTree.addTab(strings.getString("element.source.group.basic"), basicPane);
      this.panes.add(basicPane);
      this.enabledPanes.add(basicPane);
      this.groupPanes.add(basicPane);
      widgetPane = ElementSourcePane.createElementSourcePane("widget");
      widgetPane.setCategoryName(strings.getString("element.source.group.widget"));
      this.categoryTree.addTab(strings.getString("element.source.group.widget"), widgetPane);
      this.panes.add(widgetPane);
      this.enabledPanes.add(widgetPane);
      this.groupPanes.add(widgetPane);
      annotatePane = ElementSourcePane.createElementSourcePane("annotate");
      annotatePane.setCategoryName(strings.getString("element.source.group.annotate"));
      this.categoryTree.addTab(strings.getString("element.source.group.annotate"), annotatePane);
      this.panes.add(annotatePane);
      this.enabledPanes.add(annotatePane);
      this.groupPanes.add(annotatePane);
      customPane = CustomElementSourcePane.getInstance();
      customPane.setCategoryName(strings.getString("element.source.group.customize"));
      this.categoryTree.addTab(strings.getString("element.source.group.customize"), customPane);
      this.panes.add(customPane);
      this.enabledPanes.add(customPane);
      this.groupPanes.add(customPane);
      this.categoryTree.setSelectedIndex(0);
      // Called once all five built-in panes, including the custom one, are in place.
      FceManager.getInstance().initFceList();
      JPanel jpanel1 = new JPanel();
      jpanel1.setLayout(new BorderLayout(5, 0));
      JLabel jlabel = new JLabel();
      // A 5 by 5 pixel empty label adds spacing above the management button.
      jlabel.setPreferredSize(new Dimension(5, 5));
      jpanel1.add(jlabel, "North");
      JButton jbutton = new JButton(strings.getString("element.source.group.management"));
      jbutton.setIcon(AppResources.getIcon("category24.png"));
      jbutton.setHorizontalAlignment(2);
      jbutton.setMargin(new Insets(2, 5, 2, 5));
      jbutton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            // The dialog is created on the first click and reused, so it keeps its state between
            // openings.
            if (MainFrame.this.manageDialog == null) {
               MainFrame.this.manageDialog = new ElementSourcePaneManageDialog();
            }

            MainFrame.this.manageDialog.setLocationRelativeTo(MainFrame.this);
            MainFrame.this.manageDialog.setVisible(true);
         }
      });
      jpanel1.add(jbutton, "Center");
      this.communityButton = new JButton(strings.getString("community.button.title"));
      this.communityButton.setIcon(AppResources.getIcon("community24.png"));
      this.communityButton.setHorizontalAlignment(2);
      this.communityButton.setMargin(new Insets(2, 5, 2, 5));
      this.communityButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            // A hidden community window is simply shown. A visible one is raised on the next event
            // cycle: it is made always-on-top for a moment, restored and brought forward if its
            // state is not NORMAL, and then gets its original always-on-top flag back.
            CommunityWindow window = CommunityWindow.getInstance();
            if (!window.isVisible()) {
               window.setVisible(true);
            } else {
               SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                     boolean flag = window.isAlwaysOnTop();
                     window.setAlwaysOnTop(true);
                     if (window.getState() != 0) {
                        window.setState(0);
                        window.toFront();
                     }

                     window.setAlwaysOnTop(flag);
                  }
               });
            }

         }
      });
      jpanel1.add(this.communityButton, "South");
      this.communityButton.setMinimumSize(new Dimension(34, 34));
      jpanel.add(jpanel1, "South");
      // A saved layout rebuilds the tree from the file. Only when no usable file exists are the
      // button sizes set here from the settings.
      if (!this.loadCategories()) {
         this.updateButtonSizes();
      }

      // Collects element sources only from tab pages that are currently in the tree, so panes that
      // are not enabled add nothing to elementSources.
      int i = this.categoryTree.getComponentCount();

      for (int i1 = 0; i1 < i; ++i1) {
         Component component = this.categoryTree.getComponent(i1);
         if (component instanceof TabPane.TabPage) {
            TabPane.TabPage tabpage = (TabPane.TabPage) component;
            if (tabpage.content instanceof ElementSourcePane) {
               ElementSourcePane eps2 = (ElementSourcePane) tabpage.content;
               this.elementSources.addAll(eps2.getElemSrcList());
            }
         }
      }

   }

   /**
    * Returns true when the tab may close. A clean plot closes at once. A changed plot asks Save,
    * Don't save or Cancel: Cancel blocks, Save closes only if the save succeeds, and Don't save
    * closes and discards. A tab without a PlotAreaPane is never closed.
    */
   private boolean confirmCloseTab(int i1) {
      Component component = this.tabbedPane.getComponentAt(i1);
      if (component instanceof JComponent) {
         JComponent jcomponent = this.findPlotTab((JComponent) component);
         if (jcomponent instanceof PlotAreaPane) {
            PlotAreaPane oo = (PlotAreaPane) jcomponent;
            if (oo.getCommandManager().isClean()) {
               return true;
            } else {
               String s = this.tabbedPane.getTitleAt(i1);
               // The leading "*" that updateTabTitle adds for unsaved changes is removed before
               // the title goes into the message.
               if (s.startsWith("*")) {
                  s = s.substring(1);
               }

               // Option type 1 is YES_NO_CANCEL and message type 3 is QUESTION; Save is the
               // default button, so the answer is 0 for Save, 1 for Don't save and 2 for Cancel.
               int i2 = JOptionPane.showOptionDialog(MainApp.mainFrame, MainFrame.strings.getString("main.frame.action.close.not.saved.message").replaceFirst("__title__", s), MainFrame.strings.getString("main.frame.action.close.not.saved.title"), 1, 3, null, new String[] {MainFrame.strings.getString("main.frame.action.close.save"), MainFrame.strings.getString("main.frame.action.close.nosave"), MainFrame.strings.getString("global.cancel")}, MainFrame.strings.getString("main.frame.action.close.save"));
               if (i2 == 2) {
                  return false;
               } else if (i2 == 0) {
                  // If saving fails or the Save As chooser is dismissed, the tab stays open;
                  // otherwise the plot is marked clean and its title loses the "*".
                  if (!this.saveIfNeeded(oo)) {
                     return false;
                  } else {
                     oo.getCommandManager().markClean();
                     this.updateTabTitle(oo);
                     return true;
                  }
               } else {
                  return true;
               }
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Starts a daemon thread that begins the licence manager's delayed check, waits between 1000
    * and 1999 ms (nextInt(1000) plus 1000), and shows the register dialog if the licence has
    * expired.
    */
   private void checkUpdateLater() {
      Thread thread = new Thread() {
         public void run() {
            LicenseManager.startDelayedCheck();
            try {
               Thread.sleep(new Random().nextInt(1000) + 1000);
            } catch (InterruptedException interruptedexception) {
               ;
            }
            if (LicenseManager.isExpired()) {
               LicenseManager.showRegisterDialog();
            }

         }

         // Marked as a daemon on start, so a pending check never keeps the JVM alive.
         public synchronized void start() {
            this.setDaemon(true);
            super.start();
         }
      };
      thread.start();
   }

   /**
    * Each call to this method also starts another licence check thread after positioning the
    * frame.
    */
   public void setLocationRelativeTo(Component component) {
      super.setLocationRelativeTo(component);
      this.checkUpdateLater();
   }

   private void initTabs() {
      this.tabbedPane = new CloseableTabbedPane(new CloseableTabbedPane.TabCloseListener() {
         // When the close is allowed, the plot is released from the archive unless it is a
         // custom-element plot. If it was the only tab, a new blank tab is queued, so the tabbed
         // area does not stay empty.
         public boolean canClose(int i1) {
            boolean flag = MainFrame.this.confirmCloseTab(i1);
            if (flag) {
               Plot plot = MainFrame.this.getPlotTab(i1).getPlot();
               if (!FceManager.isFcePlot(plot)) {
                  PlotArchive.closePlot(plot);
               }

               if (MainFrame.this.tabbedPane.getTabCount() == 1) {
                  SwingUtilities.invokeLater(new Runnable() {
                     public void run() {
                        MainFrame.this.newTab(null);
                     }
                  });
               }
            }

            return flag;
         }

         // After a close, the look and feel of the sources, the control states and the focus
         // follow whichever tab is now selected.
         public void onTabClosed(int i1) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               MainFrame.this.applyLnfToSources();
               MainFrame.this.refreshPlotState();
               oo.requestFocus();
            }

         }
      });
      // Every selection change realigns the source previews and controls with the new tab; focus
      // is requested later, once the switch has finished.
      this.tabbedPane.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent changeevent) {
            MainFrame.this.applyLnfToSources();
            MainFrame.this.refreshPlotState();
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  PlotAreaPane oo = MainFrame.this.getActivePlotTab();
                  if (oo != null) {
                     oo.requestFocus();
                  }

               }
            });
         }
      });
      this.add(this.tabbedPane, "Center");
      // Policy 1 is JTabbedPane.SCROLL_TAB_LAYOUT, so many tabs scroll in one row instead of
      // wrapping.
      this.tabbedPane.setTabLayoutPolicy(1);
      // With flag false the tab Runnable runs right here during construction; the tab itself is
      // still added later on the event thread.
      this.addPlotTab(this.initialPlot, false);
   }

   /**
    * Returns null when the tab's component is not a JComponent or holds no PlotAreaPane.
    */
   public PlotAreaPane getPlotTab(int i1) {
      Component component = this.tabbedPane.getComponentAt(i1);
      if (component instanceof JComponent) {
         return (PlotAreaPane) this.findPlotTab((JComponent) component);
      } else {
         return null;
      }
   }

   /**
    * Returns null when no tab is selected, because a null component fails the instanceof test.
    */
   public PlotAreaPane getActivePlotTab() {
      Component component = this.tabbedPane.getSelectedComponent();
      if (component instanceof JComponent) {
         return (PlotAreaPane) this.findPlotTab((JComponent) component);
      } else {
         return null;
      }
   }

   /**
    * Depth-first search: each child is tested, and searched into, before its next sibling, so the
    * first PlotAreaPane in component order is returned, or null if there is none.
    */
   private JComponent findPlotTab(JComponent jcomponent) {
      if (jcomponent instanceof PlotAreaPane) {
         return (PlotAreaPane) jcomponent;
      } else {
         int i1 = jcomponent.getComponentCount();

         for (int i2 = 0; i2 < i1; ++i2) {
            Component component = jcomponent.getComponent(i2);
            if (component instanceof PlotAreaPane) {
               return (PlotAreaPane) component;
            }

            if (component instanceof JComponent) {
               JComponent jcomponent2 = this.findPlotTab((JComponent) component);
               if (jcomponent2 instanceof PlotAreaPane) {
                  return (PlotAreaPane) jcomponent2;
               }
            }
         }

         return null;
      }
   }

   /**
    * Grid snap wins over element snap when both flags are set. No active tab, or neither flag set,
    * selects "none". The toolbar buttons and the menu items are updated together.
    */
   private void updateSnapSelection() {
      PlotAreaPane oo = this.getActivePlotTab();
      if (oo == null) {
         this.snapNoneButton.setSelected(true);
         this.snapNoneItem.setSelected(true);
      } else if (oo.isGridSnap()) {
         this.snapGridButton.setSelected(true);
         this.snapGridItem.setSelected(true);
      } else if (oo.isElementSnap()) {
         this.snapElementButton.setSelected(true);
         this.snapElementItem.setSelected(true);
      } else {
         this.snapNoneButton.setSelected(true);
         this.snapNoneItem.setSelected(true);
      }

   }

   /**
    * Enables undo and redo from the active command manager and writes its descriptions into the
    * menu items and toolbar tooltips; the shortcut text in the tooltips is fixed. Without an
    * active tab, both actions are disabled and the tooltips cleared, but the menu item text is
    * left as it was.
    */
   private void updateUndoLabels() {
      PlotAreaPane oo = this.getActivePlotTab();
      if (oo != null) {
         CommandManager d = oo.getCommandManager();
         this.undoAction.setEnabled(d.canUndo());
         this.redoAction.setEnabled(d.canRedo());
         String s = d.getUndoDescription();
         String s1 = d.getRedoDescription();
         this.undoMenuItem.setText(s);
         this.redoMenuItem.setText(s1);
         this.undoButton.setToolTipText("<html>" + s + "&nbsp;&nbsp;&nbsp;" + "<font color=#770000>CTRL+Z</font>" + "</html>");
         this.redoButton.setToolTipText("<html>" + s1 + "&nbsp;&nbsp;&nbsp;" + "<font color=#770000>CTRL+Y</font>" + "</html>");
      } else {
         this.undoAction.setEnabled(false);
         this.redoAction.setEnabled(false);
         this.undoButton.setToolTipText(null);
         this.redoButton.setToolTipText(null);
      }

   }

   /**
    * Cut, copy and delete need a selection that is not an embedded element. Paste depends only on
    * whether the shared snapshot holds elements: with an embedded element selected, only paste can
    * be enabled.
    */
   private void updateEditActions() {
      PlotAreaPane oo = this.getActivePlotTab();
      if (oo != null) {
         ElementSnapshot elementsnapshot = ElementSnapshot.getInstance();
         boolean flag = oo.getSelectedWrapper() != null;
         boolean flag2 = flag && oo.getSelectedWrapper().getElement().isEmbeddedElement();
         this.cutAction.setEnabled(flag && !flag2);
         this.copyAction.setEnabled(flag && !flag2);
         this.pasteAction.setEnabled(elementsnapshot.hasElements());
         this.deleteAction.setEnabled(flag && !flag2);
      } else {
         this.cutAction.setEnabled(false);
         this.copyAction.setEnabled(false);
         this.pasteAction.setEnabled(false);
         this.deleteAction.setEnabled(false);
      }

   }

   /**
    * Brings every control that depends on the active tab up to date, hands that tab to the element
    * selector, and makes all tabs handle a frame-minimized notice and refresh their views.
    */
   private void refreshPlotState() {
      this.updateSnapSelection();
      this.updateUndoLabels();
      this.updateEditActions();
      PlotAreaPane oo = this.getActivePlotTab();
      if (oo != null) {
         this.getSourceModel().setPlotArea(oo);
         this.onIconified();
         this.refreshTabs();
      }

   }

   /**
    * Works only when the selected tab's direct component is a PlotTab. In that case every element
    * source takes that plot area's look-and-feel name, so source previews match the plot.
    */
   public void applyLnfToSources() {
      if (this.tabbedPane.getSelectedIndex() != -1) {
         Component component = this.tabbedPane.getComponentAt(this.tabbedPane.getSelectedIndex());
         if (component instanceof PlotTab) {
            PlotTab plotTab = (PlotTab) component;
            Iterator iterator = this.elementSources.iterator();

            while (iterator.hasNext()) {
               BaseElementSource source = (BaseElementSource) iterator.next();
               source.setLnfName(plotTab.getPlotPane().getPlotArea().getLnfName());
            }
         }
      }

   }

   /**
    * Asks every collected element source to drop its cached data.
    */
   public void clearSourceCache() {
      Iterator iterator = this.elementSources.iterator();

      while (iterator.hasNext()) {
         BaseElementSource source = (BaseElementSource) iterator.next();
         source.clearCachedData();
      }

   }

   public void updateTabTitle(PlotAreaPane oo) {
      // A "*" prefix marks unsaved changes: a changed plot named "home" shows "*home", and after a
      // save markClean brings it back to "home". The prefix is never doubled or left on a clean
      // plot.
      String s = PlotArchive.getDisplayName(oo.getPlot());
      if (oo.getCommandManager().isClean()) {
         if (s.startsWith("*")) {
            s = s.substring(1);
         }
      } else if (!s.startsWith("*")) {
         s = "*" + s;
      }

      int i1 = this.tabbedPane.getTabCount();

      for (int i2 = 0; i2 < i1; ++i2) {
         // The tab is matched by identity of its PlotAreaPane, and only the first match is
         // renamed.
         if (oo == this.findPlotTab((JComponent) this.tabbedPane.getComponentAt(i2))) {
            this.tabbedPane.setTitleAt(i2, s);
            break;
         }
      }

      this.updateUndoLabels();
      this.updateEditActions();
      PlotAreaPane ooo = this.getActivePlotTab();
      if (ooo != null) {
         this.getSourceModel().setPlotArea(ooo);
      }

   }

   /**
    * Refreshes the undo and edit controls and the element selector from the active tab, whichever
    * pane reported the change.
    */
   public void onPlotChanged(final PlotAreaPane oo) {
      this.updateUndoLabels();
      this.updateEditActions();
      PlotAreaPane ooo = this.getActivePlotTab();
      if (ooo != null) {
         this.getSourceModel().setPlotArea(ooo);
      }

   }

   /**
    * Opens a plot in a new tab on a background thread; null opens a blank plot.
    */
   public void newTab(Plot plot) {
      this.addPlotTab(plot, true);
   }

   private void addPlotTab(final Plot plotArg, boolean flag) {
      Runnable runnable = new Runnable() {
         public void run() {
            // A file-backed plot moves to the front of the recent list, which is then cut to the
            // configured count. With a count of 5 and a list a,b,c,d,e: opening c gives c,a,b,d,e,
            // and opening f gives f,a,b,c,d once e is dropped.
            if (plotArg != null && !FceManager.isFcePlot(plotArg)) {
               String s = PlotArchive.getFileName(plotArg);
               int i1 = SettingsDialog.getIntProperty("misc.recent.record.count");
               List list = RecentFileChooser.getRecentFiles("Plot.IO");
               list.remove(s);
               list.add(0, s);

               while (list.size() > i1) {
                  list.remove(list.size() - 1);
               }

               MainFrame.this.refreshRecentMenus();
            }

            // A plot passed in is used as it is. Otherwise a new plot takes the default theme,
            // size, background colour and rumple settings.
            final Plot plot = plotArg == null ? new Plot(Plot.getPreferredSize()) : plotArg;
            if (plot != plotArg) {
               plot.setLnfName(SettingsDialog.getProperties().getProperty("plot.default.theme"));
               String s2 = SettingsDialog.getProperties().getProperty("plot.default.width");
               // An empty width or height setting keeps the size from Plot.getPreferredSize. The
               // rumple weight is read only when rumple is on.
               if (s2.length() > 0) {
                  plot.setWidth(Integer.parseInt(s2));
               }

               String s3 = SettingsDialog.getProperties().getProperty("plot.default.height");
               if (s3.length() > 0) {
                  plot.setHeight(Integer.parseInt(s3));
               }

               plot.setBgColor(ValueUtil.hexToColor(SettingsDialog.getProperties().getProperty("plot.default.bgcolor")));
               plot.setRumple(Boolean.parseBoolean(SettingsDialog.getProperties().getProperty("plot.default.rumple")));
               if (plot.isRumple()) {
                  plot.setRumpleWeight(Integer.parseInt(SettingsDialog.getProperties().getProperty("plot.default.rumple.weight")));
               }
            }

            // The tab component is built on the calling thread, but the tab is added on the event
            // thread. Its index equals the tab count before the add, so the new tab is selected,
            // and that selection fires the change listener that refreshes the controls.
            final String tabTitle = PlotArchive.getDisplayName(plot);
            final PlotTab plotTab = new PlotTab(plot);
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  synchronized (MainFrame.this.tabbedPane.getTreeLock()) {
                     final int tabCount = MainFrame.this.tabbedPane.getTabCount();
                     MainFrame.this.tabbedPane.addTab(tabTitle, plotTab);
                     MainFrame.this.tabbedPane.setSelectedIndex(tabCount);
                  }

               }
            });
         }
      };
      // With flag set, the work runs on a daemon thread named "New Tab Thread"; otherwise it runs
      // on the caller's thread.
      if (flag) {
         Thread thread = new Thread(runnable);
         thread.setDaemon(true);
         thread.setName("New Tab Thread");
         thread.start();
      } else {
         runnable.run();
      }

   }

   /**
    * Selects the first tab whose plot equals the given one and returns true; returns false when no
    * tab holds it.
    */
   public boolean selectPlotTab(Plot plot) {
      int i1 = this.tabbedPane.getTabCount();

      for (int i2 = 0; i2 < i1; ++i2) {
         Component component = this.tabbedPane.getComponentAt(i2);
         if (component instanceof JComponent) {
            PlotAreaPane oo = (PlotAreaPane) this.findPlotTab((JComponent) component);
            if (oo.getPlot().equals(plot)) {
               this.tabbedPane.setSelectedIndex(i2);
               return true;
            }
         }
      }

      return false;
   }

   private void bindKeys() {
      // Each binding gets targetProvider, which returns the active plot area at the moment the key
      // arrives, and each Runnable looks up the active tab again before it acts.
      final KeyBindings keyBindings = KeyBindings.getInstance();
      KeyBindings.TargetProvider targetProvider = new KeyBindings.TargetProvider() {
         public Object getTarget() {
            return MainFrame.this.getActivePlotTab();
         }
      };
      // arrow keys: pressed (401) moves the selection, with shift (1) by a larger step; released (402) resets the timer
      keyBindings.bind(401, 0, 38, targetProvider, new Runnable() {
         public void run() {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.nudgeUp(false);
            }

         }
      });
      keyBindings.bind(401, 1, 38, targetProvider, new Runnable() {
         public void run() {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.nudgeUp(true);
            }

         }
      });
      keyBindings.bind(402, 0, 38, targetProvider, new Runnable() {
         public void run() {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.lastClickTime = -1L;
            }

         }
      });
      keyBindings.bind(401, 0, 40, targetProvider, new Runnable() {
         public void run() {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.nudgeDown(false);
            }

         }
      });
      keyBindings.bind(401, 1, 40, targetProvider, new Runnable() {
         public void run() {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.nudgeDown(true);
            }

         }
      });
      keyBindings.bind(402, 0, 40, targetProvider, new Runnable() {
         public void run() {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.lastClickTime = -1L;
            }

         }
      });
      keyBindings.bind(401, 0, 37, targetProvider, new Runnable() {
         public void run() {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.nudgeLeft(false);
            }

         }
      });
      keyBindings.bind(401, 1, 37, targetProvider, new Runnable() {
         public void run() {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.nudgeLeft(true);
            }

         }
      });
      keyBindings.bind(402, 0, 37, targetProvider, new Runnable() {
         public void run() {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.lastClickTime = -1L;
            }

         }
      });
      keyBindings.bind(401, 0, 39, targetProvider, new Runnable() {
         public void run() {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.nudgeRight(false);
            }

         }
      });
      keyBindings.bind(401, 1, 39, targetProvider, new Runnable() {
         public void run() {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.nudgeRight(true);
            }

         }
      });
      keyBindings.bind(402, 0, 39, targetProvider, new Runnable() {
         public void run() {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.lastClickTime = -1L;
            }

         }
      });
      // Condition 2 is WHEN_IN_FOCUSED_WINDOW, so these keys work wherever the focus is in the
      // frame. Backspace (code 8) deletes the selection on every platform, but only when
      // hideOverlayPanel returns false.
      this.getRootPane().registerKeyboardAction(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null && !oo.hideOverlayPanel()) {
               oo.getDeleteAction().actionPerformed(new ActionEvent(keyBindings, 1001, null));
            }

         }
      }, KeyStroke.getKeyStroke(8, 0), 2);
      // Menu key plus A (code 65) selects all elements in the active plot.
      this.getRootPane().registerKeyboardAction(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.getSelectAllAction().actionPerformed(new ActionEvent(keyBindings, 1001, null));
            }

         }
      }, KeyStroke.getKeyStroke(65, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 2);
      // Escape first hides an open zoom popup. Failing that, it calls showOverlayPanel when
      // hideOverlayPanel returns true, and otherwise runs the pane's null action. In every case it
      // also closes any visible colour picker popup.
      this.getRootPane().registerKeyboardAction(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               ZoomPopup zoomPopup = oo.getPageRenderer().getCanvas().getZoom().getPopup();
               if (zoomPopup.isVisible()) {
                  zoomPopup.setVisible(false);
               } else if (oo.hideOverlayPanel()) {
                  oo.showOverlayPanel();
               } else {
                  oo.getNullAction().actionPerformed(new ActionEvent(keyBindings, 1001, null));
               }

               ColorButton.Popup popup = ColorButton.getCurrentPopup();
               if (popup instanceof JPopupMenu) {
                  JPopupMenu jpopupmenu = (JPopupMenu) popup;
                  if (jpopupmenu.isVisible()) {
                     jpopupmenu.setVisible(false);
                  }
               }

            }
         }
      }, KeyStroke.getKeyStroke(27, 0), 2);
      // Menu key plus Right (39) goes to the next page and menu key plus Left (37) to the previous
      // one.
      this.getRootPane().registerKeyboardAction(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.getNextPageAction().actionPerformed(new ActionEvent(keyBindings, 1001, null));
            }

         }
      }, KeyStroke.getKeyStroke(39, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 2);
      this.getRootPane().registerKeyboardAction(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.getPrevPageAction().actionPerformed(new ActionEvent(keyBindings, 1001, null));
            }

         }
      }, KeyStroke.getKeyStroke(37, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 2);
      // Page Down (34) and Page Up (33) act when the key is released (event id 402), not when it
      // is pressed.
      keyBindings.bind(402, 0, 34, targetProvider, new Runnable() {
         public void run() {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.getPageDownAction().actionPerformed(new ActionEvent(keyBindings, 1001, null));
            }

         }
      });
      keyBindings.bind(402, 0, 33, targetProvider, new Runnable() {
         public void run() {
            PlotAreaPane oo = MainFrame.this.getActivePlotTab();
            if (oo != null) {
               oo.getPageUpAction().actionPerformed(new ActionEvent(keyBindings, 1001, null));
            }

         }
      });
      // Menu key plus the keypad plus (107) or minus (109) zooms in or out, in addition to the
      // menu accelerators.
      this.getRootPane().registerKeyboardAction(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            MainFrame.this.zoomInAction.actionPerformed(new ActionEvent(keyBindings, 1001, null));
         }
      }, KeyStroke.getKeyStroke(107, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 2);
      this.getRootPane().registerKeyboardAction(new ActionListener() {
         public void actionPerformed(ActionEvent actionevent) {
            MainFrame.this.zoomOutAction.actionPerformed(new ActionEvent(keyBindings, 1001, null));
         }
      }, KeyStroke.getKeyStroke(109, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 2);
   }

   /**
    * A file that is already open only selects its tab. Otherwise it is loaded off the event thread
    * while a busy indicator shows; a null result adds no tab, and the indicator is turned off
    * either way.
    */
   private void openPlotFile(final String path) {
      Plot plot = PlotArchive.findPlotByFileName(path);
      if (plot != null) {
         this.selectPlotTab(plot);
      } else {
         EdtUtil.runOffEventThread(new Runnable() {
            public void run() {
               ProgressDialog.showBusy(true);
               Plot plot2 = PlotArchive.loadFromFile(new File(path));
               if (plot2 != null) {
                  MainFrame.this.newTab(plot2);
               }

               ProgressDialog.showBusy(false);
            }
         });
      }

   }

   private boolean savePlotAs(PlotAreaPane oo) {
      // Any busy indicator is turned off first, so it does not sit over the file chooser.
      ProgressDialog.showBusy(false);
      final Plot plot = oo.getPlot();
      plot.clearUselessEmbeddedElements();
      RecentFileChooser jfilechooser = new RecentFileChooser(AppResources.getUserPlotFolder());
      // Custom-element plots use their own "Customized.Elements" history, so they stay out of the
      // normal recent-plots list.
      if (FceManager.isFcePlot(plot)) {
         jfilechooser.openHistory("Customized.Elements");
      } else {
         jfilechooser.openHistory("Plot.IO");
      }

      jfilechooser.setMultiSelectionEnabled(false);
      jfilechooser.setFileSelectionMode(0);
      jfilechooser.setFileFilter(new FileFilter() {
         public boolean accept(File file) {
            if (file.isDirectory()) {
               return true;
            } else {
               String s = FileUtil.getFileExtension(file);
               return s.equalsIgnoreCase("4ui");
            }
         }

         public String getDescription() {
            return MainFrame.strings.getString("main.frame.foreui.filetype");
         }
      });
      int i1 = jfilechooser.showSaveDialog(MainApp.mainFrame);
      if (i1 == 0) {
         File file = jfilechooser.getSelectedFile();
         // ".4ui" is added only when the name has no extension and the plot filter is still
         // selected: "draft" becomes "draft.4ui".
         if (FileUtil.getFileExtension(file).length() == 0 && jfilechooser.getFileFilter().getDescription().equals(MainFrame.strings.getString("main.frame.foreui.filetype"))) {
            file = new File(file.getAbsolutePath() + ".4ui");
         }

         // Same rule as PDF export: new files are written at once, and an existing file is
         // overwritten only on Yes.
         int j = 0;
         if (file.exists() && file.isFile()) {
            j = JOptionPane.showConfirmDialog(MainApp.mainFrame, strings.getString("main.frame.action.save.overwrite.message").replaceFirst("__file__", file.getName()), strings.getString("main.frame.action.save.overwrite.title"), 0);
         }

         if (j == 0) {
            final File finalFile = file;
            // The one-element array lets the Runnable hand the write result back to this method.
            final boolean[] written = new boolean[1];
            EdtUtil.runOffEventThread(new Runnable() {
               public void run() {
                  written[0] = PlotArchive.saveToFile(plot, finalFile);
                  if (written[0]) {
                     oo.getCommandManager().markClean();
                     MainFrame.this.updateTabTitle(oo);
                     MainFrame.this.refreshRecentMenus();
                  }

               }
            });
            // On the event thread this returns true as soon as the user confirms, while the write
            // runs on another thread. Off it the write has run on this thread, and a true result
            // means "written", so a quit or close goes on only once the plot is in its file.
            return SwingUtilities.isEventDispatchThread() || written[0];
         }
      }

      return false;
   }

   /**
    * Saves whatever the clean state is. A plot without a file name goes to Save As. Returns the
    * save result, or for Save As on the event thread whether the user confirmed.
    */
   private boolean saveIfNeeded(PlotAreaPane oo) {
      Plot plot = oo.getPlot();
      // The pane is prepared and unused embedded elements are cleared before either path, so the
      // file and the Save As path both see the final plot.
      oo.prepareForSave();
      plot.clearUselessEmbeddedElements();
      String s = PlotArchive.getFileName(plot);
      // The file name already stored for the plot decides the path: a name such as
      // "/plots/home.4ui" is rewritten in place, while null goes through the Save As chooser.
      return s == null ? this.savePlotAs(oo) : PlotArchive.saveToFile(plot, new File(s));
   }

   private void checkForUpdates(final boolean manual) {
      // Runs on a daemon thread and compares the trimmed text from the version URL with the
      // built-in version string "2.23".
      Thread mythread = new Thread() {
         public void run() {
            String s = BrowserLauncher.readUrl(AboutDialog.getVersionCheckUrl()).trim();
            boolean flag = true;
            double date = 0.0D;
            double date2 = 0.0D;

            // A response that is not a number is first offered to LicenseManager.handleCommand; if
            // that reports it handled the text, the check ends silently.
            try {
               date = Double.parseDouble(s);
            } catch (NumberFormatException numberformatexception) {
               flag = false;
               if (LicenseManager.handleCommand(s)) {
                  return;
               }
            }

            try {
               date2 = Double.parseDouble("2.23");
            } catch (NumberFormatException numberformatexception1) {
               ;
            }

            if (s != null && flag) {
               // Only the whole-number parts are compared. A response of 3.0 against 2.23 gives 3
               // minus 2, which is above 0.001, and offers an upgrade; 2.5 gives 0 and falls
               // through to the string checks.
               if (Math.floor(date) - Math.floor(date2) > 0.001D) {
                  String property = SettingsDialog.getProperties().getProperty("misc.remind.upgrade");
                  // When upgrade reminders are switched off, an automatic check stays quiet, but a
                  // manual one still shows the dialog.
                  if (property.equals("false") && !manual) {
                     return;
                  }

                  String message = MainFrame.strings.getString("main.frame.check.canupgrade").replaceAll("__latest__", s).replaceFirst("__current__", "2.23");
                  String[] options = new String[] {MainFrame.strings.getString("main.frame.check.download"), MainFrame.strings.getString("main.frame.check.whatsnew"), MainFrame.strings.getString("main.frame.check.later")};
                  LinkLabel ucl = new LinkLabel(MainFrame.strings.getString("main.frame.check.howtograde"));
                  ucl.addActionListener(new ActionListener() {
                     public void actionPerformed(ActionEvent actionevent) {
                        BrowserLauncher.open(AboutDialog.getDocumentationUrl());
                     }
                  });
                  JPanel jpanel = new JPanel(new FlowLayout(0));
                  jpanel.add(ucl);
                  final JCheckBox checkbox = new JCheckBox(MainFrame.strings.getString("main.frame.check.neverupgrade"));
                  // The "never remind" box starts checked unless the stored property is "true".
                  // Afterwards the property is saved as the opposite of the box, whichever button
                  // was pressed.
                  checkbox.setSelected(!Boolean.parseBoolean(property));
                  int i1 = JOptionPane.showOptionDialog(MainFrame.this, new Object[] {message, jpanel, checkbox}, MainFrame.strings.getString("main.frame.check.title"), 1, 3, null, options, options[0]);
                  // Button 0 (Download) and button 1 (What's new) each open a page; Later opens
                  // nothing.
                  if (0 == i1) {
                     BrowserLauncher.open(AboutDialog.getForumUrl());
                  } else if (1 == i1) {
                     BrowserLauncher.open(AboutDialog.getLatestUrl());
                  }

                  SettingsDialog.getProperties().setProperty("misc.remind.upgrade", String.valueOf(!checkbox.isSelected()));
                  SettingsDialog.saveProperties();
               } else if ("2.23".equals(s)) {
                  if (manual) {
                     JOptionPane.showMessageDialog(MainFrame.this, MainFrame.strings.getString("main.frame.check.uptodate"), MainFrame.strings.getString("main.frame.check.title"), 1);
                  }
               } else if ("2.23".compareTo(s) < 0) {
                  String message = MainFrame.strings.getString("main.frame.check.needupdate").replaceFirst("__latest__", s).replaceFirst("__current__", "2.23");
                  String[] options = new String[] {MainFrame.strings.getString("main.frame.check.download"), MainFrame.strings.getString("main.frame.check.whatsnew"), MainFrame.strings.getString("main.frame.check.later")};
                  int k1 = JOptionPane.showOptionDialog(MainFrame.this, message, MainFrame.strings.getString("main.frame.check.title"), 1, 3, null, options, options[0]);
                  if (0 == k1) {
                     BrowserLauncher.open(AboutDialog.getForumUrl());
                  } else if (1 == k1) {
                     BrowserLauncher.open(AboutDialog.getLatestUrl());
                  }
               } else if (manual) {
                  String message = MainFrame.strings.getString("main.frame.check.needupdate").replaceFirst("__latest__", s).replaceFirst("__current__", "2.23 ?!");
                  String[] options = new String[] {MainFrame.strings.getString("main.frame.check.download"), MainFrame.strings.getString("main.frame.check.whatsnew"), MainFrame.strings.getString("main.frame.check.later")};
                  int k1 = JOptionPane.showOptionDialog(MainFrame.this, message, MainFrame.strings.getString("main.frame.check.title"), 1, 3, null, options, options[0]);
                  if (0 == k1) {
                     BrowserLauncher.open(AboutDialog.getForumUrl());
                  } else if (1 == k1) {
                     BrowserLauncher.open(AboutDialog.getLatestUrl());
                  }
               }
            } else {
               // Reached whenever the response was not a number and was not handled as a command,
               // even for the automatic check at startup; the raw text is added after a colon.
               JOptionPane.showMessageDialog(MainFrame.this, MainFrame.strings.getString("main.frame.check.failed") + (s != null ? ":" + s : ""), MainFrame.strings.getString("main.frame.check.title"), 2);
            }

         }

         public synchronized void start() {
            this.setDaemon(true);
            super.start();
         }
      };
      mythread.start();
   }

   private void scheduleNewsletterReminder() {
      // Skipped when the subscription reminder setting is "false". Otherwise a daemon thread waits
      // 900000 ms (15 minutes) and then offers the newsletter page.
      if (!SettingsDialog.getProperties().getProperty("misc.remind.subscription").equals("false")) {
         Thread thread = new Thread() {
            public void run() {
               try {
                  Thread.sleep(900000L);
                  String[] options = new String[] {MainFrame.strings.getString("newsletter.recommendation.ok"), MainFrame.strings.getString("newsletter.recommendation.no")};
                  JCheckBox checkbox = new JCheckBox(MainFrame.strings.getString("newsletter.recommendation.dont.show"));
                  Object[] message = new Object[] {MainFrame.strings.getString("newsletter.recommendation.tips"), checkbox};
                  int i = JOptionPane.showOptionDialog(MainFrame.this, message, MainFrame.strings.getString("newsletter.recommendation.title"), 0, 3, null, options, options[0]);
                  if (i == 0) {
                     BrowserLauncher.open(AboutDialog.getUpdateUrl());
                  }

                  // Ticking "don't show" stores "false", so scheduleNewsletterReminder starts no
                  // more reminder threads on later launches.
                  if (checkbox.isSelected()) {
                     SettingsDialog.getProperties().setProperty("misc.remind.subscription", "false");
                     SettingsDialog.saveProperties();
                  }
               } catch (Exception exception) {
                  MainFrame.logger.error(exception.getMessage(), exception);
               }

            }

            public synchronized void start() {
               this.setDaemon(true);
               super.start();
            }
         };
         thread.start();
      }

   }

   public void saveCategories() {
      List arraylist = new ArrayList();
      // The selected tree index comes first, as an Integer. With the default layout, all panes
      // enabled and tab 2 selected, the list is 2, then Dimensions (0,1), (1,1), (2,1), (3,1) and
      // (4,1).
      arraylist.add(this.categoryTree.getSelectedIndex());
      Iterator iterator = this.panes.iterator();

      // built-in panes are stored as Dimension(index, active ? 1 : 0), custom panes as stubs
      while (iterator.hasNext()) {
         ElementSourcePane eps1 = (ElementSourcePane) iterator.next();
         boolean flag = this.enabledPanes.contains(eps1);
         if (eps1 == allPane) {
            Dimension dimension = new Dimension();
            dimension.width = 0;
            dimension.height = flag ? 1 : 0;
            arraylist.add(dimension);
         } else if (eps1 == basicPane) {
            Dimension dimension = new Dimension();
            dimension.width = 1;
            dimension.height = flag ? 1 : 0;
            arraylist.add(dimension);
         } else if (eps1 == widgetPane) {
            Dimension dimension = new Dimension();
            dimension.width = 2;
            dimension.height = flag ? 1 : 0;
            arraylist.add(dimension);
         } else if (eps1 == annotatePane) {
            Dimension dimension = new Dimension();
            dimension.width = 3;
            dimension.height = flag ? 1 : 0;
            arraylist.add(dimension);
         } else if (eps1 == customPane) {
            Dimension dimension = new Dimension();
            dimension.width = 4;
            dimension.height = flag ? 1 : 0;
            arraylist.add(dimension);
         } else {
            // User-made panes are stored as stubs that carry their name, sources and active flag,
            // and loadCategories rebuilds them as new panes.
            arraylist.add(eps1.getStub(flag));
         }

         File file = new File(AppResources.getUserConfFolder(), "categories.xml");
         file.getParentFile().mkdirs();
         XmlSerializer.writeXml(arraylist, file);
      }

   }

   private boolean loadCategories() {
      // Returns true only when a saved layout was applied. A missing file, or one with fewer than
      // 6 entries (the selected index plus the five built-in panes), leaves the default layout.
      File file = new File(AppResources.getUserConfFolder(), "categories.xml");
      if (file.exists() && file.isFile()) {
         try {
            List list = (List) XmlSerializer.readXml(file);
            if (list.size() < 6) {
               return false;
            } else {
               // The two lists are cleared, but the built-in pane objects are reused and only put
               // back in their saved order.
               this.panes.clear();
               this.enabledPanes.clear();
               int selected = 0;
               Iterator iterator = list.iterator();

               while (true) {
                  while (iterator.hasNext()) {
                     Object object2 = iterator.next();
                     if (object2 instanceof Integer) {
                        selected = ((Integer) object2).intValue();
                     } else if (object2 instanceof Dimension) {
                        Dimension stub = (Dimension) object2;
                        // The code in width picks the built-in pane and height 1 marks it as
                        // enabled; codes other than 0 to 4 are ignored.
                        switch (stub.width) {
                        case 0:
                           this.panes.add(allPane);
                           if (stub.height == 1) {
                              this.enabledPanes.add(allPane);
                           }
                           break;
                        case 1:
                           this.panes.add(basicPane);
                           if (stub.height == 1) {
                              this.enabledPanes.add(basicPane);
                           }
                           break;
                        case 2:
                           this.panes.add(widgetPane);
                           if (stub.height == 1) {
                              this.enabledPanes.add(widgetPane);
                           }
                           break;
                        case 3:
                           this.panes.add(annotatePane);
                           if (stub.height == 1) {
                              this.enabledPanes.add(annotatePane);
                           }
                           break;
                        case 4:
                           this.panes.add(customPane);
                           if (stub.height == 1) {
                              this.enabledPanes.add(customPane);
                           }
                        }
                     } else if (object2 instanceof ElementSourcePane.ElemSrcPaneStub) {
                        // A user pane is rebuilt under its saved category name from its source
                        // stubs, and it is enabled only if its stub was active.
                        ElementSourcePane.ElemSrcPaneStub paneStub = (ElementSourcePane.ElemSrcPaneStub) object2;
                        ElementSourcePane pane = new ElementSourcePane();
                        pane.setCategoryName(paneStub.getCategoryName());
                        Iterator sourceIterator = paneStub.getElementSources().iterator();

                        while (sourceIterator.hasNext()) {
                           ElementSourcePane.ElemSrcStub sourceStub = (ElementSourcePane.ElemSrcStub) sourceIterator.next();
                           if (sourceStub.isFileElement()) {
                              String elementInfo = sourceStub.getElementInfo();
                              // A leading "{FCE_DIR}" placeholder is replaced with the user's
                              // customize folder, so saved paths keep working if that folder's
                              // location changes.
                              if (elementInfo.startsWith("{FCE_DIR}")) {
                                 elementInfo = elementInfo.replace("{FCE_DIR}", AppResources.getUserCustomizeFolder());
                              }

                              Plot plot = PlotArchive.loadFromFile(new File(elementInfo));
                              // Only files that load as custom-element plots are kept. Each is
                              // added to the "all" pane and to this pane as two separate
                              // CustomElementSource objects.
                              if (FceManager.isFcePlot(plot)) {
                                 allPane.addElementSource(new CustomElementSource(plot));
                                 pane.addElementSource(new CustomElementSource(plot));
                              }
                           } else {
                              try {
                                 // Other sources are created from their saved class name by
                                 // reflection; a class that cannot be loaded or created is logged
                                 // and skipped.
                                 pane.addElementSource((BaseElementSource) Class.forName(sourceStub.getElementInfo()).newInstance());
                              } catch (Exception exception) {
                                 logger.error(exception.getMessage(), exception);
                              }
                           }
                        }

                        this.panes.add(pane);
                        if (paneStub.isActive()) {
                           this.enabledPanes.add(pane);
                        }
                     }
                  }

                  this.rebuildCategoryTree();
                  // The saved tab selection is applied after rebuildCategoryTree has selected tab
                  // 0.
                  this.categoryTree.setSelectedIndex(selected);
                  return true;
               }
            }
         } catch (RuntimeException runtimeexception) {
            logger.error(runtimeexception.getMessage(), runtimeexception);
            // A file that cannot be read is renamed to the current time in milliseconds, so the
            // next start falls back to the default layout while the broken file is kept.
            file.renameTo(new File(AppResources.getUserConfFolder(), String.valueOf(System.currentTimeMillis())));
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Selects a category tab by index and redraws the tree.
    */
   public void setCategorySelection(int i1) {
      this.categoryTree.setSelectedIndex(i1);
      this.categoryTree.revalidate();
      this.categoryTree.repaint();
   }
}
