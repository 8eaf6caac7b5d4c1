/*
 * Holds the application's settings in one static Properties table and provides a modal dialog for
 * editing them. When the class loads, the table is built over a fresh defaults table from
 * createDefaults and then filled from settings.xml, read from the instance path if that file
 * exists and otherwise from the configuration path. getInt, getString and getBoolean read this
 * table and fall back to the defaults for keys the file lacks. The dialog's category list swaps
 * one of seven settings panels into the center. OK makes every panel write into the shared table
 * and then saveSettingsFile writes it to the instance path, while Restore Defaults replaces the
 * table's contents with defaults, saves and offers a restart.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Each dialog instance builds its own panels, but all instances read and write the same static
 * properties table. A value saved through one dialog is therefore what every caller of the static
 * getters sees afterwards.
 */
public class Settings extends JDialog
{
  private static final long serialVersionUID = 1L;
  private static final Log LOG = LogFactory.getLog(Settings.class);
  /**
   * Public flag read by the OK handler after saving: when true, the user is asked whether to
   * restart. This class only reads it and never resets it, so whatever code sets it also owns
   * clearing it.
   */
  public static boolean restartRequired = false;
  /**
   * Process-wide settings table. Its own entries come from settings.xml and later edits.
   * getProperty falls through to the defaults table passed to its constructor, so a key missing
   * from the file still answers with its default. storeToXML writes only the own entries.
   */
  private static Properties properties;
  /**
   * Holds the localized category labels. Each label's position must match the panel at the same
   * index in panels, because the selection listener maps the selected index straight to
   * panels.get(index).
   */
  private JList<Object> categoryList;
  private JScrollPane contentScrollPane;
  /**
   * Ordered list of the seven category panels. Its order is shared with the labels in categoryList
   * and with the SettingGroup values.
   */
  private List<AbstractSettingsPanel> panels;
  private final LiveResourceBundle resourceBundle;
  
  /**
   * Key constants for the settings table, grouped by dotted prefix. Each string is the key stored
   * in settings.xml, so renaming one leaves values already saved under the old string unread.
   */
  public static final String LOOK_AND_FEEL_CLASS = "general.lookandfeel.class";
  public static final String DEFAULT_FONT_NAME = "general.default.font.name";
  public static final String LANGUAGE = "general.language";
  public static final String COUNTRY = "general.country";
  public static final String SHOW_WELCOME_PAGE = "general.show.welcome.page";
  
  public static final String SNAP_THRESHOLD = "edit.snap.threshold";
  public static final String KEEP_DISTANCE = "edit.keep.distance";
  public static final String GRID_SIZE = "edit.grid.size";
  public static final String AUTO_ADJUST_Z = "edit.auto.adjust.z";
  public static final String AUTO_RESIZE_ELEMENT = "edit.auto.resize.element";
  public static final String AUTO_SHOW_HIDE_TOOLPANE = "edit.auto.show.hide.toolpane";
  public static final String MOVE_MAJOR_OFFSET = "edit.move.major.offset";
  public static final String MOVE_ELEMENT_OUT_OF_BOUNDS = "edit.move.element.out.of.bounds";
  public static final String TABLE_EDITOR_FREE_MODE = "edit.table.editor.free.mode";
  public static final String TREE_EDITOR_FREE_MODE = "edit.tree.editor.free.mode";
  public static final String SHOW_TOOLTIP = "edit.show.tooltip";
  public static final String SHOW_BEHAVIOR_FOR_SELECTION_ONLY = "edit.show.behavior.for.selection.only";
  public static final String BEHAVIOR_GOES_WITH_ELEMENT = "edit.behavior.goes.with.element";
  
  public static final String PLOT_DEFAULT_UI_THEME = "plot.default.ui.theme";
  public static final String PLOT_DEFAULT_WIDTH = "plot.default.width";
  public static final String PLOT_DEFAULT_HEIGHT = "plot.default.height";
  public static final String PLOT_DEFAULT_BGCOLOR = "plot.default.bgcolor";
  public static final String PLOT_DEFAULT_RUMPLE = "plot.default.rumple";
  public static final String PLOT_DEFAULT_RUMPLE_WEIGHT = "plot.default.rumple.weight";
  public static final String PLOT_DEFAULT_FONT = "plot.default.font";
  public static final String PLOT_SHOW_CONFIG_FOR_CREATION = "plot.show.config.for.creation";
  
  public static final String REMIND_SUBSCRIPTION = "misc.remind.subscription";
  public static final String REMIND_UPGRADE = "misc.remind.upgrade";
  
  public static final String BEHAVIOR_EDITOR_WIDTH = "behavior.editor.width";
  public static final String BEHAVIOR_EDITOR_HEIGHT = "behavior.editor.height";
  public static final String BEHAVIOR_EDITOR_COMMENT_WIDTH = "behavior.editor.comment.width";
  
  public static final String ELEMENT_CHOOSER_WIDTH = "element.chooser.width";
  public static final String ELEMENT_CHOOSER_HEIGHT = "element.chooser.height";
  
  // Display
  public static final String INVISIBLE_OPACITY = "display.invisible.opacity";
  public static final String MASTER_OPACITY = "display.master.opacity";
  public static final String ACTION_FLAG_ON_PLOT = "display.action.flag.on.plot";
  public static final String TOOLBAR_SMALL_ICON = "display.toolbar.small.icon";
  public static final String TOOLBAR_TEXT = "display.toolbar.text";
  public static final String ELEMENT_SOURCE_SMALL_BUTTON = "display.element.source.small.button";
  public static final String BEHAVIOR_TOOLBAR_TEXT = "display.behavior.toolbar.text";
  public static final String SHADOW_BLUR = "display.shadow.blur";
  
  // Window
  public static final String TOOL_PANE_PINNED = "window.tool.pane.pinned";
  public static final String PAGE_MANAGEMENT_PINNED = "window.page.management.pinned";
  public static final String ELEMENT_SELECTOR_PINNED = "window.element.selector.pinned";
  public static final String CATEGORY_MANAGEMENT_PINNED = "window.category.management.pinned";
  public static final String GLOBAL_PROPERTY_PINNED = "window.global.property.pinned";
  public static final String SEARCH_PINNED = "window.search.pinned";
  /**
   * Size keys put width or height before the window name. loadSettingsFile strips keys that put
   * the name first, so the two forms must stay distinct or current sizes would be deleted on load.
   */
  public static final String PAGE_MANAGEMENT_WIDTH = "window.width.page.management";
  public static final String PAGE_MANAGEMENT_HEIGHT = "window.height.page.management";
  public static final String ELEMENT_SELECTOR_WIDTH = "window.width.element.selector";
  public static final String ELEMENT_SELECTOR_HEIGHT = "window.height.element.selector";
  public static final String CATEGORY_MANAGEMENT_WIDTH = "window.width.category.management";
  public static final String CATEGORY_MANAGEMENT_HEIGHT = "window.height.category.management";
  public static final String GLOBAL_PROPERTY_WIDTH = "window.width.global.property";
  public static final String GLOBAL_PROPERTY_HEIGHT = "window.height.global.property";
  public static final String OPEN_DIALOG_WIDTH = "window.width.open.dialog";
  public static final String OPEN_DIALOG_HEIGHT = "window.height.open.dialog";  
  public static final String SEARCH_DIALOG_WIDTH = "window.width.search.dialog";
  public static final String SEARCH_DIALOG_HEIGHT = "window.height.search.dialog";  
  
  // Export
  public static final String EXPORT_IMAGE_ALL_PAGES = "export.image.all.pages";
  public static final String EXPORT_IMAGE_PAGE_TITLE_AS_NAME = "export.image.page.title.as.name";
  public static final String EXPORT_IMAGE_LAST_FILENAME = "export.image.last.filename";
  public static final String EXPORT_HTML5_POST_COMMANDS = "export.html5.post.commands";
  public static final String EXPORT_HTML5_POST_COMMANDS_ENABLED = "export.html5.post.commands.enabled";
  public static final String EXPORT_HTML5_WITH_ERRORS = "export.html5.with.errors";
  
  // Community
  public static final String COMMUNITY_REMEMBER_USER = "community.remember.user";
  public static final String COMMUNITY_USER_NAME = "community.current.user.name";
  public static final String COMMUNITY_USER_ID = "community.current.user.id";
  public static final String COMMUNITY_SESSION_ID = "community.current.session.id";
  public static final String COMMUNITY_WINDOW_WIDTH = "community.window.width";
  public static final String COMMUNITY_WINDOW_HEIGHT = "community.window.height";
  
  // Misc
  public static final String WORKSPACE_LOCATION = "misc.workspace.location";
  public static final String RECENT_RECORD_COUNT = "misc.recent.record.count";
  public static final String PROXY_USE = "misc.proxy.use";
  public static final String PROXY_HOST = "misc.proxy.host";
  public static final String PROXY_PORT = "misc.proxy.port";
  public static final String CUSTOM_ELEMENT_COUNT = "misc.custom.element.count";
  public static final String FILE_VIEW_TYPE = "misc.file.view.type";
  public static final String MAX_MEMORY_USAGE = "misc.max.memory.usage";
  public static final String AUTO_SAVE = "misc.auto.save";
  public static final String AUTO_SAVE_INTERVAL = "misc.auto.save.interval";
  public static final String REMOVE_AUTO_SAVE = "misc.remove.auto.save";
  public static final String SKIP_VERSION_UP_TO = "misc.skip.version.up.to";
  public static final String CACHE_IMAGES_IN_MEMORY = "misc.cache.images.in.memory";
  
  public static final String SEARCH_CASE_SENSITIVE = "search.case.sensitive";
  public static final String SEARCH_CURRENT_PAGE_ONLY = "search.current.page.only";
  public static final String SEARCH_ID = "search.id";
  public static final String SEARCH_X = "search.x";
  public static final String SEARCH_Y = "search.y";
  public static final String SEARCH_Z = "search.z";
  public static final String SEARCH_WIDTH = "search.width";
  public static final String SEARCH_HEIGHT = "search.height";
  public static final String SEARCH_NOTE = "search.note";
  public static final String SEARCH_TEXT = "search.text";
  public static final String SEARCH_STATE = "search.state";
  public static final String SEARCH_VISIBLE = "search.visible";
  public static final String SEARCH_ACTION = "search.action";
  
  public static final String LOG_LEVEL = "misc.log.level";
  
  // HTML5 SIMULATION
  public static final String HTML5_SIMULATION_INCLUDE_TOOLBAR = "html5.simulation.include.toolbar";
  public static final String HTML5_SIMULATION_TOOLBAR_BUTTON_PAGE = "html5.simulation.toolbar.button.page";
  public static final String HTML5_SIMULATION_TOOLBAR_BUTTON_PROPERTY = "html5.simulation.toolbar.button.property";
  public static final String HTML5_SIMULATION_TOOLBAR_BUTTON_ALIGNMENT = "html5.simulation.toolbar.button.alignment";
  public static final String HTML5_SIMULATION_TOOLBAR_POSITION = "html5.simulation.toolbar.position";
  public static final String HTML5_SIMULATION_TOOLBAR_PINNED = "html5.simulation.toolbar.pinned";
  public static final String HTML5_SIMULATION_COMPRESS = "html5.simulation.compress";
  public static final String HTML5_SIMULATION_ALIGN = "html5.simulation.align";
  public static final String HTML5_SIMULATION_LAZY_LOADING = "html5.simulation.lazy.loading";
  public static final String HTML5_SIMULATION_CONVERT_TOUCH_EVENTS = "html5.simulation.convert.touch.events";
  public static final String HTML5_SIMULATION_SLIDE_SCREEN = "html5.simulation.slide.screen";

  // HTML5 EXPORT
  public static final String HTML5_EXPORT_INCLUDE_TOOLBAR = "html5.export.include.toolbar";
  public static final String HTML5_EXPORT_TOOLBAR_BUTTON_PAGE = "html5.export.toolbar.button.page";
  public static final String HTML5_EXPORT_TOOLBAR_BUTTON_PROPERTY = "html5.export.toolbar.button.property";
  public static final String HTML5_EXPORT_TOOLBAR_BUTTON_ALIGNMENT = "html5.export.toolbar.button.alignment";
  public static final String HTML5_EXPORT_TOOLBAR_POSITION = "html5.export.toolbar.position";
  public static final String HTML5_EXPORT_COMPRESS = "html5.export.compress";
  public static final String HTML5_EXPORT_TOOLBAR_PINNED = "html5.export.toolbar.pinned";
  public static final String HTML5_EXPORT_ALIGN = "html5.export.align";
  public static final String HTML5_EXPORT_LAZY_LOADING = "html5.export.lazy.loading";
  public static final String HTML5_EXPORT_CONVERT_TOUCH_EVENTS = "html5.export.convert.touch.events";
  public static final String HTML5_EXPORT_SLIDE_SCREEN = "html5.export.slide.screen";
  
  // Integration
  public static final String INTEGRATION_TASKS = "integration.tasks";
  
  public static final String STORE_ITEMS_COUNT = "store.items.count";
  
  public static final String TRANSLATION_TARGET_LANGUAGE = "translation.target.language";
  public static final String TRANSLATION_TARGET_COUNTRY = "translation.target.country";
  
  /**
   * Runs once at class load, before any constructor or static getter. The field must be assigned
   * before loadSettingsFile runs, because that method loads straight into it. If no file can be
   * read, the table answers only with defaults.
   */
  static 
  {
    properties = new Properties(createDefaults());
    loadSettingsFile();
  }

  /**
   * Opens on the first category; -1 is the value the other constructor treats as no preselection.
   */
  public Settings() throws HeadlessException 
  {
    this(-1);
  }
  
  /**
   * selectedPanelIndex picks the initial category: SettingGroup.HTML5_SETTING.getValue() is 4,
   * which shows Html5SettingsPanel. The dialog is built hidden, sized and centered; the caller
   * makes it visible.
   */
  public Settings(int selectedPanelIndex) throws HeadlessException 
  {
    super(MainApp.mainFrame);
    // Because the dialog is modal, a caller's setVisible(true) blocks until one of the buttons
    // hides it.
    this.setModal(true);
    
    resourceBundle = GlobalEnv.getResourceBundle();    
    this.setTitle(resourceBundle.getString("main.frame.action.settings.title"));
    this.setContentPane(new JPanel(new BorderLayout()));
        
    // The order of these adds must match the label array below and SettingGroup, running from
    // index 0 for general to 6 for misc.
    panels = new ArrayList<AbstractSettingsPanel>();
    panels.add(new GeneralSettingsPanel());
    panels.add(new EditSettingsPanel());
    panels.add(new PlotPreferencesPanel());
    panels.add(new DisplaySettingsPanel());
    panels.add(new Html5SettingsPanel());
    panels.add(new IntegrationPanel());
    panels.add(new MiscSettingsPanel());
    
    categoryList = new JList<Object>(new Object[] {
        resourceBundle.getString("main.frame.action.settings.general") ,
        resourceBundle.getString("main.frame.action.settings.edit") ,
        resourceBundle.getString("main.frame.action.settings.plot") ,
        resourceBundle.getString("main.frame.action.settings.display") ,
        resourceBundle.getString("main.frame.action.settings.html5") ,
        resourceBundle.getString("main.frame.action.settings.integration") ,
        resourceBundle.getString("main.frame.action.settings.misc") 
    });
    
    categoryList.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e) 
      {
        // Reacts only once the selection has settled, so a mouse drag across the list swaps the
        // content once rather than at every intermediate row.
        if(!e.getValueIsAdjusting())
          contentScrollPane.setViewportView((Component) panels.get(categoryList.getSelectedIndex()));
      }
    });

    categoryList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    categoryList.setFixedCellHeight(30);
    this.add(new JScrollPane(categoryList), BorderLayout.WEST);
    
    // Created after the listener is attached but before the selection calls below, which fire that
    // listener. Moving this below them would make the first selection dereference a null
    // contentScrollPane.
    contentScrollPane = new JScrollPane();
    this.add(contentScrollPane, BorderLayout.CENTER);
    
    // Index 0 is always selected first so the center is never empty. A second call then replaces
    // it when an index is requested; with -1 the general panel stays.
    categoryList.setSelectedIndex(0);
    if(selectedPanelIndex != -1)
      categoryList.setSelectedIndex(selectedPanelIndex);

    // action buttons    
    JPanel buttonsPanel = new JPanel(new BorderLayout());
    this.add(buttonsPanel, BorderLayout.SOUTH);
    
    JPanel leftButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttonsPanel.add(leftButtonsPanel, BorderLayout.WEST);
    JButton restoreDefaults = new JButton(resourceBundle.getString("main.frame.action.settings.restore.defaults"));
    restoreDefaults.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // A YES_NO_OPTION dialog returns YES_OPTION for Yes, and JOptionPane gives OK_OPTION the
        // same value, so this test passes on Yes. Choosing No or closing the dialog leaves the
        // settings untouched.
        if(JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(
            Settings.this, 
            resourceBundle.getString("main.frame.action.settings.restore.defaults.confirm"), 
            resourceBundle.getString("global.title.confirm"), 
            JOptionPane.YES_NO_OPTION))
        {
          // This local shadows the static field but refers to the same shared table.
          Properties properties = Settings.getProperties();
          // clear removes only the table's own entries. putAll then copies every default in as an
          // own entry, so the saved file lists all defaults explicitly. Edits in the panels are
          // discarded, since no panel's saveSettings runs on this path.
          properties.clear();
          properties.putAll(Settings.createDefaults());
          Settings.saveSettingsFile();
          // The dialog is hidden before the restart prompt, which is parented to the main frame
          // instead of this dialog.
          Settings.this.setVisible(false);
          
          if(JOptionPane.YES_OPTION == JOptionPane.showOptionDialog(
              MainApp.mainFrame, 
              resourceBundle.getString("main.frame.action.settings.suggest.restart.message"), 
              resourceBundle.getString("main.frame.action.settings.suggest.restart.title"), 
              JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null))
          {
            // On this path the restart is offered whatever the value of restartRequired.
            MainApp.mainFrame.restartApplication();
          }
        }
      }
    });
    leftButtonsPanel.add(restoreDefaults);   
    
    JPanel rightButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonsPanel.add(rightButtonsPanel, BorderLayout.EAST);
    JButton okButton = new JButton(resourceBundle.getString("global.ok"));
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The dialog is hidden first, and the save and any restart prompt follow with the main
        // frame as parent.
        Settings.this.setVisible(false);
        Properties properties = Settings.getProperties();
        
        // Every panel writes into the shared table in list order, including panels the user never
        // opened. A key written by two panels keeps the later panel's value, and if a panel
        // throws, the loop stops and the file is not written.
        final int size = panels.size();
        for(int i = 0; i < size; ++i)
          panels.get(i).saveSettings(properties);        
        
        // One file write after all panels have written their values.
        Settings.saveSettingsFile();
        
        // Whether to prompt depends only on restartRequired; when it is false, OK saves without
        // asking.
        if(restartRequired)
        {
	        if(JOptionPane.YES_OPTION == JOptionPane.showOptionDialog(
	            MainApp.mainFrame, 
	            resourceBundle.getString("main.frame.action.settings.suggest.restart.message"), 
	            resourceBundle.getString("main.frame.action.settings.suggest.restart.title"), 
	            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null))
	        {
	          // Outside native mode, answering Yes does nothing. The restore path above restarts
	          // whatever the mode.
	          if(GlobalEnv.isNativeMode())
	            MainApp.mainFrame.restartApplication();
	        }
        }
      }
    });
    // Cancel only hides the dialog: no saveSettings call and no file write happen.
    JButton cancelButton = new JButton(resourceBundle.getString("global.cancel"));
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        Settings.this.setVisible(false);
      }
    });
    
    // Gives OK the preferred size of Cancel so the two buttons match.
    okButton.setPreferredSize(cancelButton.getPreferredSize());

    // On macOS Cancel sits left of OK; elsewhere OK comes first. In both layouts the buttons are
    // separated by a 20-pixel strut.
    if(PatchUtil.isRunningOnMac())
    {
      rightButtonsPanel.add(cancelButton);
      rightButtonsPanel.add(Box.createHorizontalStrut(20));
      rightButtonsPanel.add(okButton);
    }
    else
    {
      rightButtonsPanel.add(okButton);
      rightButtonsPanel.add(Box.createHorizontalStrut(20));
      rightButtonsPanel.add(cancelButton);
    }
    
    // The width is 700 pixels on macOS and 650 elsewhere, and the height is 450 in both cases.
    // pack applies the layout before the dialog is centered on the main frame.
    this.setPreferredSize(new Dimension(PatchUtil.isRunningOnMac() ? 700 : 650, 450));
    this.pack();
    this.setLocationRelativeTo(MainApp.mainFrame);
  }
  
  /**
   * Loads into the existing shared table, so a second call overlays the file on the current values
   * without clearing them. Any exception is swallowed, including a file missing from both paths or
   * malformed XML, and the table is returned with whatever it held.
   */
  public static Properties loadSettingsFile()
  {
    try
    {
      File file = new File(GlobalEnv.getInstancePath(), "settings.xml");
      // The instance file wins whenever it exists; since saveSettingsFile writes there, the
      // configuration file is read only until the first save.
      if(!file.exists())
        file = new File(GlobalEnv.getConfPath(), "settings.xml");
      
      FileInputStream fin = new FileInputStream(file);
      properties.loadFromXML(fin);
      
      // These keys put the window name before width or height, unlike the size constants. Removing
      // them after loading keeps them out of the table and so out of the next saved file. None of
      // them has a default, so afterwards getProperty returns null for them.
      String[] removedKeys = new String[] {
          "window.page.management.width",
          "window.page.management.height",
          "window.element.selector.width",
          "window.element.selector.height",
          "window.category.management.width",
          "window.category.management.height",
          "window.global.property.width",
          "window.global.property.height",
          "window.open.dialog.width",
          "window.open.dialog.height",
      };
      for(String removedKey : removedKeys)
        properties.remove(removedKey);
    }
    catch(Exception e)
    {
    }
    
    return properties;
  }
  
  /**
   * Writes only the table's own entries to settings.xml in the instance path, never to the
   * configuration path. Keys that exist only as defaults are not written. The finally closes the
   * stream even if storeToXML fails, and any failure is logged rather than rethrown.
   */
  public static void saveSettingsFile()
  {
    try
    {
      File file = new File(GlobalEnv.getInstancePath(), "settings.xml");
      FileOutputStream fout = new FileOutputStream(file);
      try
      {
        properties.storeToXML(fout, "ForeUI Settings");
      }
      finally
      {
        fout.close();
      }
    }
    catch(Exception e)
    {
      LOG.error("Save parameters failed.", e);
    }
  }
  
  /**
   * Returns the live shared table. Changes made through it affect every getter at once, but they
   * reach the file only when saveSettingsFile runs.
   */
  public static Properties getProperties() 
  {
    return properties;
  }

  
  /**
   * getProperty consults the defaults when the file has no value. A key found in neither gives
   * null, which parseInt rejects like non-numeric text such as "abc"; both cases log and return
   * -1. Callers cannot tell that result from a stored -1, which the window size defaults use.
   */
  public static int getInt(String key)
  {
    try
    {
      return Integer.parseInt(properties.getProperty(key));
    }
    catch(NumberFormatException e)
    {
      LOG.error("Get parameter '" + key + "' failed: " + e.getMessage());
      return -1;
    }    
  }
  
  /**
   * Returns the stored value, else the default, else null for a key found in neither table.
   */
  public static String getString(String key)
  {
    return properties.getProperty(key);      
  }

  /**
   * parseBoolean yields true only for "true" in any letter case, so "TRUE" gives true. Text such
   * as "yes" or "1", and a missing key, all give false.
   */
  public static boolean getBoolean(String key)
  {
    try
    {
      return Boolean.parseBoolean(properties.getProperty(key));
    }
    catch(NumberFormatException e)
    {
      LOG.error("Get parameter '" + key + "' failed: " + e.getMessage());
      return false;
    }    
  }
  
  
  /**
   * Builds a new table on each call, so the restore path and the static defaults never share
   * entries. Every value is stored as a String, because Properties.getProperty returns null for
   * entries whose value is not a String.
   */
  private static Properties createDefaults()
  {
    Properties properties = new Properties();
    
    properties.put(LOOK_AND_FEEL_CLASS, "<system>");
    properties.put(DEFAULT_FONT_NAME, "Dialog");
    properties.put(LANGUAGE, "en");
    properties.put(COUNTRY, "");
    
    properties.put(SNAP_THRESHOLD, "5");
    properties.put(KEEP_DISTANCE, "10");
    properties.put(GRID_SIZE, "30");
    properties.put(AUTO_ADJUST_Z, "true");
    properties.put(AUTO_RESIZE_ELEMENT, "true");
    properties.put(AUTO_SHOW_HIDE_TOOLPANE, "false");
    properties.put(MOVE_MAJOR_OFFSET, "10");
    properties.put(MOVE_ELEMENT_OUT_OF_BOUNDS, "true");
    properties.put(TABLE_EDITOR_FREE_MODE, "false");
    properties.put(TREE_EDITOR_FREE_MODE, "false");
    properties.put(SHOW_TOOLTIP, "true");
    properties.put(SHOW_BEHAVIOR_FOR_SELECTION_ONLY, "true");
    properties.put(BEHAVIOR_GOES_WITH_ELEMENT, "true");
    
    properties.put(PLOT_DEFAULT_UI_THEME, "Wireframe");
    properties.put(PLOT_DEFAULT_WIDTH, "");
    properties.put(PLOT_DEFAULT_HEIGHT, "");
    properties.put(PLOT_DEFAULT_BGCOLOR, "#FFFFFF");
    properties.put(PLOT_DEFAULT_RUMPLE, "false");
    properties.put(PLOT_DEFAULT_RUMPLE_WEIGHT, "25");
    properties.put(PLOT_DEFAULT_FONT, "");
    properties.put(PLOT_SHOW_CONFIG_FOR_CREATION, "false");
    
    properties.put(REMIND_SUBSCRIPTION, "true");
    properties.put(REMIND_UPGRADE, "true");
    
    properties.put(BEHAVIOR_EDITOR_WIDTH, "850");
    properties.put(BEHAVIOR_EDITOR_HEIGHT, "650");
    properties.put(BEHAVIOR_EDITOR_COMMENT_WIDTH, "100");
    
    properties.put(ELEMENT_CHOOSER_WIDTH, "640");
    properties.put(ELEMENT_CHOOSER_HEIGHT, "480");
    
    properties.put(INVISIBLE_OPACITY, "30");
    properties.put(MASTER_OPACITY, "60");
    properties.put(ACTION_FLAG_ON_PLOT, "true");
    properties.put(TOOLBAR_SMALL_ICON, "false");
    properties.put(TOOLBAR_TEXT, "true");
    properties.put(ELEMENT_SOURCE_SMALL_BUTTON, "true");
    properties.put(BEHAVIOR_TOOLBAR_TEXT, "true");
    properties.put(SHADOW_BLUR, "box");
    
    properties.put(EXPORT_IMAGE_ALL_PAGES, "false");
    properties.put(EXPORT_IMAGE_PAGE_TITLE_AS_NAME, "false");
    properties.put(EXPORT_IMAGE_LAST_FILENAME, "");
    
    // Window
    properties.put(TOOL_PANE_PINNED, "true");
    properties.put(ELEMENT_SELECTOR_PINNED, "true");
    properties.put(PAGE_MANAGEMENT_PINNED, "false");
    properties.put(CATEGORY_MANAGEMENT_PINNED, "false");
    properties.put(GLOBAL_PROPERTY_PINNED, "true");
    properties.put(SEARCH_PINNED, "true");
    // Window sizes default to -1, which getInt returns unchanged.
    properties.put(ELEMENT_SELECTOR_WIDTH, "-1");
    properties.put(ELEMENT_SELECTOR_HEIGHT, "-1");
    properties.put(PAGE_MANAGEMENT_WIDTH, "-1");
    properties.put(PAGE_MANAGEMENT_HEIGHT, "-1");
    properties.put(CATEGORY_MANAGEMENT_WIDTH, "-1");
    properties.put(CATEGORY_MANAGEMENT_HEIGHT, "-1");
    properties.put(GLOBAL_PROPERTY_WIDTH, "-1");
    properties.put(GLOBAL_PROPERTY_HEIGHT, "-1");
    properties.put(OPEN_DIALOG_WIDTH, "-1");
    properties.put(OPEN_DIALOG_HEIGHT, "-1");
    properties.put(SEARCH_DIALOG_WIDTH, "-1");
    properties.put(SEARCH_DIALOG_HEIGHT, "-1");
    
    properties.put(EXPORT_HTML5_POST_COMMANDS, "");
    properties.put(EXPORT_HTML5_POST_COMMANDS_ENABLED, "false");
    properties.put(EXPORT_HTML5_WITH_ERRORS, "false");
    
    // Community
    properties.put(COMMUNITY_REMEMBER_USER, "true");
    properties.put(COMMUNITY_USER_NAME, "");
    properties.put(COMMUNITY_USER_ID, "");
    properties.put(COMMUNITY_SESSION_ID, "");
    properties.put(COMMUNITY_WINDOW_WIDTH, "1024");
    properties.put(COMMUNITY_WINDOW_HEIGHT, "768");
    
    // Misc
    properties.put(WORKSPACE_LOCATION, "");
    properties.put(RECENT_RECORD_COUNT, "10");
    properties.put(PROXY_USE, "false");
    properties.put(PROXY_HOST, "");
    properties.put(PROXY_PORT, "80");
    properties.put(CUSTOM_ELEMENT_COUNT, "0");
    properties.put(FILE_VIEW_TYPE, "list");
    properties.put(MAX_MEMORY_USAGE, "500");
    properties.put(AUTO_SAVE, "true");
    properties.put(AUTO_SAVE_INTERVAL, "180");
    properties.put(REMOVE_AUTO_SAVE, "true");
    properties.put(SKIP_VERSION_UP_TO, "1.00");
    properties.put(LOG_LEVEL, "info");
    properties.put(CACHE_IMAGES_IN_MEMORY, "false");
    properties.put(SHOW_WELCOME_PAGE, "true");
    
    properties.put(SEARCH_CASE_SENSITIVE, "false");
    properties.put(SEARCH_CURRENT_PAGE_ONLY, "false");
    properties.put(SEARCH_ID, "true");
    properties.put(SEARCH_X, "false");
    properties.put(SEARCH_Y, "false");
    properties.put(SEARCH_Z, "false");
    properties.put(SEARCH_WIDTH, "false");
    properties.put(SEARCH_HEIGHT, "false");
    properties.put(SEARCH_NOTE, "true");
    properties.put(SEARCH_TEXT, "true");
    properties.put(SEARCH_STATE, "true");
    properties.put(SEARCH_VISIBLE, "true");
    properties.put(SEARCH_ACTION, "true");
    
    // HTML5
    properties.put(HTML5_SIMULATION_INCLUDE_TOOLBAR, "true");
    properties.put(HTML5_SIMULATION_TOOLBAR_BUTTON_PAGE, "true");
    properties.put(HTML5_SIMULATION_TOOLBAR_BUTTON_PROPERTY, "true");
    properties.put(HTML5_SIMULATION_TOOLBAR_BUTTON_ALIGNMENT, "true");
    properties.put(HTML5_SIMULATION_COMPRESS, "true");
    properties.put(HTML5_SIMULATION_TOOLBAR_POSITION, "2");
    properties.put(HTML5_SIMULATION_TOOLBAR_PINNED, "true");
    properties.put(HTML5_SIMULATION_ALIGN, "center");
    properties.put(HTML5_SIMULATION_LAZY_LOADING, "false");
    properties.put(HTML5_SIMULATION_CONVERT_TOUCH_EVENTS, "true");
    properties.put(HTML5_SIMULATION_SLIDE_SCREEN, "false");
    
    properties.put(HTML5_EXPORT_INCLUDE_TOOLBAR, "true");
    properties.put(HTML5_EXPORT_TOOLBAR_BUTTON_PAGE, "true");
    properties.put(HTML5_EXPORT_TOOLBAR_BUTTON_PROPERTY, "true");
    properties.put(HTML5_EXPORT_TOOLBAR_BUTTON_ALIGNMENT, "true");
    properties.put(HTML5_EXPORT_TOOLBAR_POSITION, "2");
    properties.put(HTML5_EXPORT_COMPRESS, "true");
    properties.put(HTML5_EXPORT_TOOLBAR_PINNED, "true");
    properties.put(HTML5_EXPORT_ALIGN, "center");
    properties.put(HTML5_EXPORT_LAZY_LOADING, "false");
    properties.put(HTML5_EXPORT_CONVERT_TOUCH_EVENTS, "true");
    properties.put(HTML5_EXPORT_SLIDE_SCREEN, "false");
    
    // integration
    properties.put(INTEGRATION_TASKS, "");
    
    properties.put(STORE_ITEMS_COUNT, "0");
    
    properties.put(TRANSLATION_TARGET_LANGUAGE, "de");
    properties.put(TRANSLATION_TARGET_COUNTRY, "");
    
    return properties;
  }
  
  /**
   * Names the seven dialog categories. Each value equals the position of its panel in panels and
   * of its label in categoryList, so getValue() can be passed to Settings(int). Adding a category
   * means keeping all three in step.
   */
  public static enum SettingGroup
  {
    GENERAL_SETTING(0), 
    EDIT_SETTING(1),
    PLOT_SETTING(2),
    DISPLAY_SETTING(3),
    HTML5_SETTING(4),
    INTEGRATION_SETTING(5),
    MISC_SETTING(6);
    
    private int value;
    
    private SettingGroup(int value)
    {
      this.value = value;
    }
    
    public int getValue()
    {
      return this.value;
    }
  }
}
