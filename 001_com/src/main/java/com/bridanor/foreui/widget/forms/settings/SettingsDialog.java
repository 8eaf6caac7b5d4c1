/*
 * Keeps the application's settings in one static Properties object whose fallback table holds
 * built-in defaults, and shows a modal dialog for editing them. When the class is initialized, the
 * defaults are built and settings.xml is read over them; after that, the static getters read the
 * shared object. The dialog pairs a list of seven labels with seven panels by index and swaps the
 * shown panel when the selection changes. OK has every panel write into the shared object and then
 * saves it to the instance path. Restore defaults replaces the whole content with fresh defaults,
 * saves, and can restart the application.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.PatchUtil;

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
import java.util.ResourceBundle;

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
 * Each constant below is the property name under which a value is stored in settings.xml and
 * looked up by the getters. Changing a constant's string means values saved under the old name are
 * no longer read, and the default applies instead.
 */
public class SettingsDialog extends JDialog {
  private static final long serialVersionUID = 1L;
  private static final Log log = LogFactory.getLog(SettingsDialog.class);

  /**
   * Supplies every visible label and message in this class; each key is looked up with getString,
   * which throws if the bundle lacks it.
   */
  private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();

  public static final String GENERAL_LOOK_AND_FEEL_CLASS = "general.lookandfeel.class";
  public static final String GENERAL_DEFAULT_FONT_NAME = "general.default.font.name";
  public static final String GENERAL_LANGUAGE = "general.language";
  public static final String GENERAL_SHOW_WELCOME_PAGE = "general.show.welcome.page";

  public static final String EDIT_SNAP_THRESHOLD = "edit.snap.threshold";
  public static final String EDIT_KEEP_DISTANCE = "edit.keep.distance";
  public static final String EDIT_GRID_SIZE = "edit.grid.size";
  public static final String EDIT_AUTO_ADJUST_Z = "edit.auto.adjust.z";
  public static final String EDIT_AUTO_RESIZE_ELEMENT = "edit.auto.resize.element";
  public static final String EDIT_AUTO_SHOW_HIDE_TOOLPANE = "edit.auto.show.hide.toolpane";
  public static final String EDIT_MOVE_MAJOR_OFFSET = "edit.move.major.offset";
  public static final String EDIT_MOVE_ELEMENT_OUT_OF_BOUNDS = "edit.move.element.out.of.bounds";
  public static final String EDIT_TABLE_EDITOR_FREE_MODE = "edit.table.editor.free.mode";
  public static final String EDIT_TREE_EDITOR_FREE_MODE = "edit.tree.editor.free.mode";
  public static final String EDIT_SHOW_TOOLTIP = "edit.show.tooltip";
  public static final String EDIT_SHOW_BEHAVIOR_FOR_SELECTION_ONLY = "edit.show.behavior.for.selection.only";
  public static final String EDIT_BEHAVIOR_GOES_WITH_ELEMENT = "edit.behavior.goes.with.element";

  public static final String PLOT_DEFAULT_UI_THEME = "plot.default.ui.theme";
  public static final String PLOT_DEFAULT_WIDTH = "plot.default.width";
  public static final String PLOT_DEFAULT_HEIGHT = "plot.default.height";
  public static final String PLOT_DEFAULT_BGCOLOR = "plot.default.bgcolor";
  public static final String PLOT_DEFAULT_RUMPLE = "plot.default.rumple";
  public static final String PLOT_DEFAULT_RUMPLE_WEIGHT = "plot.default.rumple.weight";
  public static final String PLOT_DEFAULT_FONT = "plot.default.font";
  public static final String PLOT_SHOW_CONFIG_FOR_CREATION = "plot.show.config.for.creation";

  public static final String MISC_REMIND_SUBSCRIPTION = "misc.remind.subscription";
  public static final String MISC_REMIND_UPGRADE = "misc.remind.upgrade";

  public static final String BEHAVIOR_EDITOR_WIDTH = "behavior.editor.width";
  public static final String BEHAVIOR_EDITOR_HEIGHT = "behavior.editor.height";
  public static final String BEHAVIOR_EDITOR_COMMENT_WIDTH = "behavior.editor.comment.width";

  public static final String ELEMENT_CHOOSER_WIDTH = "element.chooser.width";
  public static final String ELEMENT_CHOOSER_HEIGHT = "element.chooser.height";

  public static final String DISPLAY_INVISIBLE_OPACITY = "display.invisible.opacity";
  public static final String DISPLAY_MASTER_OPACITY = "display.master.opacity";
  public static final String DISPLAY_ACTION_FLAG_ON_PLOT = "display.action.flag.on.plot";
  public static final String DISPLAY_TOOLBAR_SMALL_ICON = "display.toolbar.small.icon";
  public static final String DISPLAY_TOOLBAR_TEXT = "display.toolbar.text";
  public static final String DISPLAY_ELEMENT_SOURCE_SMALL_BUTTON = "display.element.source.small.button";
  public static final String DISPLAY_BEHAVIOR_TOOLBAR_TEXT = "display.behavior.toolbar.text";

  public static final String WINDOW_TOOL_PANE_PINNED = "window.tool.pane.pinned";
  public static final String WINDOW_PAGE_MANAGEMENT_PINNED = "window.page.management.pinned";
  public static final String WINDOW_ELEMENT_SELECTOR_PINNED = "window.element.selector.pinned";
  public static final String WINDOW_CATEGORY_MANAGEMENT_PINNED = "window.category.management.pinned";
  public static final String WINDOW_GLOBAL_PROPERTY_PINNED = "window.global.property.pinned";
  public static final String WINDOW_SEARCH_PINNED = "window.search.pinned";
  /**
   * These width and height keys put "width" or "height" before the window name; the older names
   * with it at the end are stripped in loadSettings.
   */
  public static final String WINDOW_WIDTH_PAGE_MANAGEMENT = "window.width.page.management";
  public static final String WINDOW_HEIGHT_PAGE_MANAGEMENT = "window.height.page.management";
  public static final String WINDOW_WIDTH_ELEMENT_SELECTOR = "window.width.element.selector";
  public static final String WINDOW_HEIGHT_ELEMENT_SELECTOR = "window.height.element.selector";
  public static final String WINDOW_WIDTH_CATEGORY_MANAGEMENT = "window.width.category.management";
  public static final String WINDOW_HEIGHT_CATEGORY_MANAGEMENT = "window.height.category.management";
  public static final String WINDOW_WIDTH_GLOBAL_PROPERTY = "window.width.global.property";
  public static final String WINDOW_HEIGHT_GLOBAL_PROPERTY = "window.height.global.property";
  public static final String WINDOW_WIDTH_OPEN_DIALOG = "window.width.open.dialog";
  public static final String WINDOW_HEIGHT_OPEN_DIALOG = "window.height.open.dialog";
  public static final String WINDOW_WIDTH_SEARCH_DIALOG = "window.width.search.dialog";
  public static final String WINDOW_HEIGHT_SEARCH_DIALOG = "window.height.search.dialog";

  public static final String EXPORT_IMAGE_ALL_PAGES = "export.image.all.pages";
  public static final String EXPORT_IMAGE_PAGE_TITLE_AS_NAME = "export.image.page.title.as.name";
  public static final String EXPORT_IMAGE_LAST_FILENAME = "export.image.last.filename";
  public static final String EXPORT_DHTML_POST_COMMANDS = "export.dhtml.post.commands";
  public static final String EXPORT_DHTML_POST_COMMANDS_ENABLED = "export.dhtml.post.commands.enabled";
  public static final String EXPORT_DHTML_WITH_ERRORS = "export.dhtml.with.errors";

  public static final String COMMUNITY_REMEMBER_USER = "community.remember.user";
  public static final String COMMUNITY_CURRENT_USER_NAME = "community.current.user.name";
  public static final String COMMUNITY_CURRENT_USER_ID = "community.current.user.id";
  public static final String COMMUNITY_CURRENT_SESSION_ID = "community.current.session.id";
  public static final String COMMUNITY_WINDOW_WIDTH = "community.window.width";
  public static final String COMMUNITY_WINDOW_HEIGHT = "community.window.height";

  public static final String MISC_WORKSPACE_LOCATION = "misc.workspace.location";
  public static final String MISC_RECENT_RECORD_COUNT = "misc.recent.record.count";
  public static final String MISC_PROXY_USE = "misc.proxy.use";
  public static final String MISC_PROXY_HOST = "misc.proxy.host";
  public static final String MISC_PROXY_PORT = "misc.proxy.port";
  public static final String MISC_CUSTOM_ELEMENT_COUNT = "misc.custom.element.count";
  public static final String MISC_FILE_VIEW_TYPE = "misc.file.view.type";
  public static final String MISC_MAX_MEMORY_USAGE = "misc.max.memory.usage";
  public static final String MISC_AUTO_SAVE = "misc.auto.save";
  public static final String MISC_AUTO_SAVE_INTERVAL = "misc.auto.save.interval";
  public static final String MISC_REMOVE_AUTO_SAVE = "misc.remove.auto.save";
  public static final String MISC_SKIP_VERSION_UP_TO = "misc.skip.version.up.to";
  public static final String MISC_CACHE_IMAGES_IN_MEMORY = "misc.cache.images.in.memory";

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

  public static final String MISC_LOG_LEVEL = "misc.log.level";

  public static final String DHTML_SIMULATION_INCLUDE_TOOLBAR = "dhtml.simulation.include.toolbar";
  public static final String DHTML_SIMULATION_TOOLBAR_BUTTON_PAGE = "dhtml.simulation.toolbar.button.page";
  public static final String DHTML_SIMULATION_TOOLBAR_BUTTON_PROPERTY = "dhtml.simulation.toolbar.button.property";
  public static final String DHTML_SIMULATION_TOOLBAR_BUTTON_ALIGNMENT = "dhtml.simulation.toolbar.button.alignment";
  public static final String DHTML_SIMULATION_TOOLBAR_POSITION = "dhtml.simulation.toolbar.position";
  public static final String DHTML_SIMULATION_TOOLBAR_PINNED = "dhtml.simulation.toolbar.pinned";
  public static final String DHTML_SIMULATION_COMPRESS = "dhtml.simulation.compress";
  public static final String DHTML_SIMULATION_ALIGN = "dhtml.simulation.align";
  public static final String DHTML_SIMULATION_LAZY_LOADING = "dhtml.simulation.lazy.loading";
  public static final String DHTML_SIMULATION_CONVERT_TOUCH_EVENTS = "dhtml.simulation.convert.touch.events";
  public static final String DHTML_SIMULATION_SLIDE_SCREEN = "dhtml.simulation.slide.screen";

  public static final String DHTML_EXPORT_INCLUDE_TOOLBAR = "dhtml.export.include.toolbar";
  public static final String DHTML_EXPORT_TOOLBAR_BUTTON_PAGE = "dhtml.export.toolbar.button.page";
  public static final String DHTML_EXPORT_TOOLBAR_BUTTON_PROPERTY = "dhtml.export.toolbar.button.property";
  public static final String DHTML_EXPORT_TOOLBAR_BUTTON_ALIGNMENT = "dhtml.export.toolbar.button.alignment";
  public static final String DHTML_EXPORT_TOOLBAR_POSITION = "dhtml.export.toolbar.position";
  public static final String DHTML_EXPORT_TOOLBAR_PINNED = "dhtml.export.toolbar.pinned";
  public static final String DHTML_EXPORT_COMPRESS = "dhtml.export.compress";
  public static final String DHTML_EXPORT_ALIGN = "dhtml.export.align";
  public static final String DHTML_EXPORT_LAZY_LOADING = "dhtml.export.lazy.loading";
  public static final String DHTML_EXPORT_CONVERT_TOUCH_EVENTS = "dhtml.export.convert.touch.events";
  public static final String DHTML_EXPORT_SLIDE_SCREEN = "dhtml.export.slide.screen";

  public static final String INTEGRATION_TASKS = "integration.tasks";

  public static final String STORE_ITEMS_COUNT = "store.items.count";

  /**
   * The values 0 to 6 match the position of the matching panel in panels and of its label in the
   * list, so getValue() fits the constructor's index argument.
   */
  public enum SettingType {
    GENERAL_SETTING(0), EDIT_SETTING(1), PLOT_SETTING(2), DISPLAY_SETTING(3), HTML5_SETTING(4),

    INTEGRATION_SETTING(5), MISC_SETTING(6);

    /**
     * Index of this category in the dialog's list; set once by the constructor.
     */
    private int value;

    private SettingType(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }
  }

  /**
   * Entries are index-aligned with panels: entry i selects panels.get(i).
   */
  private JList settingList;
  /**
   * Its viewport is replaced by the panel of the selected list entry.
   */
  private JScrollPane contentScrollPane;

  /**
   * Order must match the label order in settingList, because the selection listener uses the
   * selected index directly as the panel index.
   */
  private List<FormPanel> panels;

  /**
   * Static, so it is shared by every dialog instance; this class only reads it, in the OK handler,
   * after all panels have written their values.
   */
  public static boolean restartRequired = false;

  /**
   * Lookups that miss a key in this table fall through to the defaults table passed in, so a
   * settings file lacking a key still yields its default. This field is declared above the static
   * block, so it exists before loadSettings runs there.
   */
  private static Properties settings = new Properties(createDefaultSettings());;

  static {
    // Runs when the class is first used, so every static getter sees the file's values without
    // calling loadSettings itself.
    loadSettings();
  }

  /**
   * Passing -1 keeps the first category selected.
   */
  public SettingsDialog() throws HeadlessException {
    this(-1);
  }

  /**
   * Builds the list, panels and buttons; index picks the category shown at open, with 0 to 6
   * matching SettingType values and -1 meaning the first.
   */
  public SettingsDialog(int index) throws HeadlessException {
    // Owned by the main frame and modal, so setVisible(true) blocks the caller until one of the
    // buttons hides the dialog.
    super(MainApp.mainFrame);
    this.setModal(true);
    this.setTitle(bundle.getString("main.frame.action.settings.title"));

    // Later this.add calls go into this content pane, so WEST, CENTER and SOUTH refer to its
    // BorderLayout regions.
    JPanel rootPanel = new JPanel(new BorderLayout());
    this.setContentPane(rootPanel);

    // Panels are created at construction, so each shows the values current when the dialog is
    // built.
    panels = new ArrayList<FormPanel>();
    panels.add(new GeneralSettingsPanel());
    panels.add(new EditSettingsPanel());
    panels.add(new PlotSettingsPanel());
    panels.add(new DisplaySettingsPanel());
    panels.add(new DhtmlSettingsPanel());
    panels.add(new IntegrationPanel());
    panels.add(new SettingsPanel());

    // Labels in the same order as panels above.
    settingList = new JList(new Object[] {bundle.getString("main.frame.action.settings.general"),
        bundle.getString("main.frame.action.settings.edit"),
        bundle.getString("main.frame.action.settings.plot"),
        bundle.getString("main.frame.action.settings.display"),
        bundle.getString("main.frame.action.settings.dhtml"),
        bundle.getString("main.frame.action.settings.integration"),
        bundle.getString("main.frame.action.settings.misc") });

    // Swaps the visible panel on every completed selection change; events still being adjusted, as
    // during a mouse drag, are skipped so the panel is set once per change.
    settingList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent event) {
        if (!event.getValueIsAdjusting()) {
          // The cast requires every FormPanel to be a Swing Component.
          contentScrollPane.setViewportView((Component) panels.get(settingList.getSelectedIndex()));
        }
      }
    });
    settingList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // A fixed height gives every entry the same row size without measuring each label.
    settingList.setFixedCellHeight(30);
    this.add(new JScrollPane(settingList), BorderLayout.WEST);

    // Created after the listener is added but before the first setSelectedIndex call, because that
    // call fires the listener, which uses this field.
    contentScrollPane = new JScrollPane();
    this.add(contentScrollPane, BorderLayout.CENTER);

    // Showing category 0 first and then the requested one means, for index 3, two events and the
    // Display panel shown; for index 0 the second call changes nothing and fires no further event.
    settingList.setSelectedIndex(0);
    if (index != -1) {
      settingList.setSelectedIndex(index);
    }

    // south panel
    JPanel southPanel = new JPanel(new BorderLayout());
    this.add(southPanel, BorderLayout.SOUTH);

    JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    southPanel.add(westPanel, BorderLayout.WEST);

    // Resets all settings, not just the visible panel, after a Yes/No confirmation.
    JButton defaultButton = new JButton(bundle.getString("main.frame.action.settings.restore.defaults"));
    defaultButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // 0 is JOptionPane.YES_OPTION, so only Yes proceeds.
        if (0 == JOptionPane.showConfirmDialog(SettingsDialog.this,
            bundle.getString("main.frame.action.settings.restore.defaults.confirm"),
            bundle.getString("global.title.confirm"), JOptionPane.YES_NO_OPTION)) {
          // Works on the live shared object, so every reader sees the reset at once.
          Properties properties = SettingsDialog.getSettings();
          // clear() empties only the main table; the defaults table stays as fallback. putAll then
          // copies fresh defaults into the main table, so the saved file lists every default
          // explicitly.
          properties.clear();
          properties.putAll(SettingsDialog.createDefaultSettings());
          // Panel edits are not written here; only the reset values are saved.
          saveSettings();

          // Hides the dialog, whose panels still show the values from before the reset, then asks
          // whether to restart.
          SettingsDialog.this.setVisible(false);
          if (0 == JOptionPane.showOptionDialog(MainApp.mainFrame,
              bundle.getString("main.frame.action.settings.suggest.restart.message"),
              bundle.getString("main.frame.action.settings.suggest.restart.title"), JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE, null, null, null)) {
            // 1001 is ActionEvent.ACTION_PERFORMED. This path restarts through the main frame's
            // restart action with no native-mode check, unlike the OK path.
            MainApp.mainFrame.getRestartAction().actionPerformed(new ActionEvent(this, 1001, ""));
          }
        }
      }
    });
    westPanel.add(defaultButton);

    JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    southPanel.add(eastPanel, BorderLayout.EAST);

    // Applies the edits: hides the dialog, has each panel write into the shared settings in list
    // order, then saves them to disk.
    JButton okButton = new JButton(bundle.getString("global.ok"));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        SettingsDialog.this.setVisible(false);

        int size = panels.size();
        for (int i = 0; i < size; i++) {
          // Each panel receives the same shared Properties object, so a later panel writing a key
          // also written by an earlier one wins.
          panels.get(i).saveSettings(SettingsDialog.settings);
        }
        SettingsDialog.saveSettings();

        // Checked only after every panel has written, so any change made during those writes is
        // seen here.
        if (restartRequired) {
          // The restart prompt is shown whenever the flag is set; because of the short-circuit &&,
          // native mode is tested only after the user answers Yes, and a restart happens only when
          // both hold.
          if (0 == JOptionPane.showOptionDialog(MainApp.mainFrame,
              bundle.getString("main.frame.action.settings.suggest.restart.message"),
              bundle.getString("main.frame.action.settings.suggest.restart.title"), JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE, null, null, null)
              && GlobalEnv.isNativeMode()) {
            MainApp.mainFrame.restart();
          }
        }
      }
    });

    // Hides without asking any panel to write, so the shared settings and the file stay unchanged.
    JButton cancelButton = new JButton(bundle.getString("global.cancel"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SettingsDialog.this.setVisible(false);
      }
    });

    // to make them equal length
    okButton.setPreferredSize(cancelButton.getPreferredSize());
    // On Mac, Cancel is placed left of OK; elsewhere OK comes first. A 20-pixel strut separates
    // them in both cases.
    if (PatchUtil.isRunningOnMac()) {
      eastPanel.add(cancelButton);
      eastPanel.add(Box.createHorizontalStrut(20));
      eastPanel.add(okButton);
    } else {
      eastPanel.add(okButton);
      eastPanel.add(Box.createHorizontalStrut(20));
      eastPanel.add(cancelButton);
    }

    // pack() uses this preferred size, giving 700 by 450 on Mac and 650 by 450 elsewhere.
    this.setPreferredSize(new Dimension(PatchUtil.isRunningOnMac() ? 700 : 650, 450));
    this.pack();

    // Centers the dialog over the main frame.
    this.setLocationRelativeTo(MainApp.mainFrame);
  }

  /**
   * Reads settings.xml into the shared object and returns that same object. Keys present in the
   * file overwrite earlier values, and keys it lacks keep their current value or fall back to
   * defaults. Any failure, such as a missing file or malformed XML, is silently ignored, leaving
   * the object as it was.
   */
  public static Properties loadSettings() {
    try {
      File file = new File(GlobalEnv.getInstancePath(), "settings.xml");
      // The per-instance file wins; the copy under the configuration path is used only when no
      // instance file exists yet.
      if (!file.exists()) {
        file = new File(GlobalEnv.getConfPath(), "settings.xml");
      }

      // If neither file exists, this throws, and the catch below leaves the defaults in effect.
      FileInputStream inputStream = new FileInputStream(file);
      settings.loadFromXML(inputStream);

      // clean legacy properties
      String[] legacyProperties = {"window.page.management.width", "window.page.management.height",
          "window.element.selector.width", "window.element.selector.height", "window.category.management.width",
          "window.category.management.height", "window.global.property.width", "window.global.property.height",
          "window.open.dialog.width", "window.open.dialog.height"};

      // Removal touches only the loaded table; none of these names appear in the defaults. It runs
      // only if loading succeeded, since it sits inside the same try.
      for (String pro : legacyProperties) {
        settings.remove(pro);
      }
    } catch (Exception e) {
      // ignore
    }

    // Same object as getSettings(), not a copy.
    return settings;
  }

  /**
   * Always writes to the instance path, even if the settings were read from the configuration
   * path, so later loads prefer this copy. Only entries in the main table are written, not the
   * defaults table. Errors are logged and not rethrown, so callers cannot tell whether the save
   * succeeded.
   */
  public static void saveSettings() {
    try {
      File file = new File(GlobalEnv.getInstancePath(), "settings.xml");
      FileOutputStream outputStream = new FileOutputStream(file);
      settings.storeToXML(outputStream, "ForeUI Settings");
    } catch (Exception e) {
      log.error("Save parameters failed.", e);
    }
  }

  /**
   * Returns the live shared object; changes are visible to every reader at once but reach disk
   * only through saveSettings.
   */
  public static Properties getSettings() {
    return settings;
  }

  /**
   * Parses the value as a decimal int, falling back to defaults for missing keys. On failure it
   * logs and returns -1: "30" gives 30, while "" (the default for plot.default.width) or an
   * unknown key gives -1. Window sizes default to "-1", so for them a parse failure and the stored
   * value look the same.
   */
  public static int getIntSetting(String key) {
    try {
      return Integer.parseInt(settings.getProperty(key));
    } catch (NumberFormatException e) {
      log.error("Get parameter '" + key + "' failed: " + e.getMessage());
      return -1;
    }
  }

  /**
   * Returns null only when the key is in neither the loaded table nor the defaults.
   */
  public static String getSetting(String key) {
    return settings.getProperty(key);
  }

  /**
   * Boolean.parseBoolean returns true only for "true" in any letter case; any other text, an empty
   * string or null for an unknown key gives false without an exception.
   */
  public static boolean getBooleanSetting(String key) {
    try {
      return Boolean.parseBoolean(settings.getProperty(key));
    } catch (NumberFormatException e) {
      log.error("Get parameter '" + key + "' failed: " + e.getMessage());
      return false;
    }
  }

  /**
   * Builds a new Properties on each call, used once as the fallback table for settings and again
   * by Restore defaults. Every value is a String, which getProperty needs, since it returns null
   * for non-String values.
   */
  private static Properties createDefaultSettings() {
    Properties properties = new Properties();

    // The only platform-dependent default: the look-and-feel class differs on Mac.
    if (PatchUtil.isRunningOnMac()) {
      properties.put(GENERAL_LOOK_AND_FEEL_CLASS, "<system>");
    } else {
      properties.put(GENERAL_LOOK_AND_FEEL_CLASS, "com.bridanor.lookandfeel.BridaNorLookAndFeel");
    }
    properties.put(GENERAL_DEFAULT_FONT_NAME, "Dialog");
    properties.put(GENERAL_LANGUAGE, "en");

    properties.put(EDIT_SNAP_THRESHOLD, "5");
    properties.put(EDIT_KEEP_DISTANCE, "10");
    properties.put(EDIT_GRID_SIZE, "30");
    properties.put(EDIT_AUTO_ADJUST_Z, "true");
    properties.put(EDIT_AUTO_RESIZE_ELEMENT, "true");
    properties.put(EDIT_AUTO_SHOW_HIDE_TOOLPANE, "false");
    properties.put(EDIT_MOVE_MAJOR_OFFSET, "10");
    properties.put(EDIT_MOVE_ELEMENT_OUT_OF_BOUNDS, "true");
    properties.put(EDIT_TABLE_EDITOR_FREE_MODE, "false");
    properties.put(EDIT_TREE_EDITOR_FREE_MODE, "false");
    properties.put(EDIT_SHOW_TOOLTIP, "true");
    properties.put(EDIT_SHOW_BEHAVIOR_FOR_SELECTION_ONLY, "true");
    properties.put(EDIT_BEHAVIOR_GOES_WITH_ELEMENT, "true");

    properties.put(PLOT_DEFAULT_UI_THEME, "Wireframe");
    // Empty width and height read as -1 through getIntSetting and as "" through getSetting.
    properties.put(PLOT_DEFAULT_WIDTH, "");
    properties.put(PLOT_DEFAULT_HEIGHT, "");
    properties.put(PLOT_DEFAULT_BGCOLOR, "#FFFFFF");
    properties.put(PLOT_DEFAULT_RUMPLE, "false");
    properties.put(PLOT_DEFAULT_RUMPLE_WEIGHT, "25");
    properties.put(PLOT_DEFAULT_FONT, "");
    properties.put(PLOT_SHOW_CONFIG_FOR_CREATION, "false");

    properties.put(MISC_REMIND_SUBSCRIPTION, "true");
    properties.put(MISC_REMIND_UPGRADE, "true");

    properties.put(BEHAVIOR_EDITOR_WIDTH, "850");
    properties.put(BEHAVIOR_EDITOR_HEIGHT, "650");
    properties.put(BEHAVIOR_EDITOR_COMMENT_WIDTH, "100");

    properties.put(ELEMENT_CHOOSER_WIDTH, "640");
    properties.put(ELEMENT_CHOOSER_HEIGHT, "480");

    properties.put(DISPLAY_INVISIBLE_OPACITY, "30");
    properties.put(DISPLAY_MASTER_OPACITY, "60");
    properties.put(DISPLAY_ACTION_FLAG_ON_PLOT, "true");
    properties.put(DISPLAY_TOOLBAR_SMALL_ICON, "false");
    properties.put(DISPLAY_TOOLBAR_TEXT, "true");
    properties.put(DISPLAY_ELEMENT_SOURCE_SMALL_BUTTON, "true");
    properties.put(DISPLAY_BEHAVIOR_TOOLBAR_TEXT, "true");

    properties.put(EXPORT_IMAGE_ALL_PAGES, "false");
    properties.put(EXPORT_IMAGE_PAGE_TITLE_AS_NAME, "false");
    properties.put(EXPORT_IMAGE_LAST_FILENAME, "");

    properties.put(WINDOW_TOOL_PANE_PINNED, "true");
    properties.put(WINDOW_ELEMENT_SELECTOR_PINNED, "true");
    properties.put(WINDOW_PAGE_MANAGEMENT_PINNED, "false");
    properties.put(WINDOW_CATEGORY_MANAGEMENT_PINNED, "false");
    properties.put(WINDOW_GLOBAL_PROPERTY_PINNED, "true");
    properties.put(WINDOW_SEARCH_PINNED, "true");

    // Every window size defaults to "-1", which getIntSetting returns unchanged.
    properties.put(WINDOW_WIDTH_ELEMENT_SELECTOR, "-1");
    properties.put(WINDOW_HEIGHT_ELEMENT_SELECTOR, "-1");
    properties.put(WINDOW_WIDTH_PAGE_MANAGEMENT, "-1");
    properties.put(WINDOW_HEIGHT_PAGE_MANAGEMENT, "-1");
    properties.put(WINDOW_WIDTH_CATEGORY_MANAGEMENT, "-1");
    properties.put(WINDOW_HEIGHT_CATEGORY_MANAGEMENT, "-1");
    properties.put(WINDOW_WIDTH_GLOBAL_PROPERTY, "-1");
    properties.put(WINDOW_HEIGHT_GLOBAL_PROPERTY, "-1");
    properties.put(WINDOW_WIDTH_OPEN_DIALOG, "-1");
    properties.put(WINDOW_HEIGHT_OPEN_DIALOG, "-1");
    properties.put(WINDOW_WIDTH_SEARCH_DIALOG, "-1");
    properties.put(WINDOW_HEIGHT_SEARCH_DIALOG, "-1");

    properties.put(EXPORT_DHTML_POST_COMMANDS, "");
    properties.put(EXPORT_DHTML_POST_COMMANDS_ENABLED, "false");
    properties.put(EXPORT_DHTML_WITH_ERRORS, "false");

    properties.put(COMMUNITY_REMEMBER_USER, "true");
    properties.put(COMMUNITY_CURRENT_USER_NAME, "");
    properties.put(COMMUNITY_CURRENT_USER_ID, "");
    properties.put(COMMUNITY_CURRENT_SESSION_ID, "");
    properties.put(COMMUNITY_WINDOW_WIDTH, "1024");
    properties.put(COMMUNITY_WINDOW_HEIGHT, "768");

    // Empty strings here mean getSetting returns "" rather than null for these keys.
    properties.put(MISC_WORKSPACE_LOCATION, "");
    properties.put(MISC_RECENT_RECORD_COUNT, "10");
    properties.put(MISC_PROXY_USE, "false");
    properties.put(MISC_PROXY_HOST, "");
    properties.put(MISC_PROXY_PORT, "80");
    properties.put(MISC_CUSTOM_ELEMENT_COUNT, "0");
    properties.put(MISC_FILE_VIEW_TYPE, "list");
    properties.put(MISC_MAX_MEMORY_USAGE, "500");
    properties.put(MISC_AUTO_SAVE, "true");
    properties.put(MISC_AUTO_SAVE_INTERVAL, "180");
    properties.put(MISC_REMOVE_AUTO_SAVE, "true");
    properties.put(MISC_SKIP_VERSION_UP_TO, "1.00");
    properties.put(MISC_LOG_LEVEL, "info");
    properties.put(MISC_CACHE_IMAGES_IN_MEMORY, "false");

    properties.put(GENERAL_SHOW_WELCOME_PAGE, "true");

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

    properties.put(DHTML_SIMULATION_INCLUDE_TOOLBAR, "true");
    properties.put(DHTML_SIMULATION_TOOLBAR_BUTTON_PAGE, "true");
    properties.put(DHTML_SIMULATION_TOOLBAR_BUTTON_PROPERTY, "true");
    properties.put(DHTML_SIMULATION_TOOLBAR_BUTTON_ALIGNMENT, "true");
    properties.put(DHTML_SIMULATION_COMPRESS, "true");
    properties.put(DHTML_SIMULATION_TOOLBAR_POSITION, "2");
    properties.put(DHTML_SIMULATION_TOOLBAR_PINNED, "true");
    properties.put(DHTML_SIMULATION_ALIGN, "center");
    properties.put(DHTML_SIMULATION_LAZY_LOADING, "false");
    properties.put(DHTML_SIMULATION_CONVERT_TOUCH_EVENTS, "true");
    properties.put(DHTML_SIMULATION_SLIDE_SCREEN, "false");

    // Export keys mirror the simulation keys above one for one, with the same default values.
    properties.put(DHTML_EXPORT_INCLUDE_TOOLBAR, "true");
    properties.put(DHTML_EXPORT_TOOLBAR_BUTTON_PAGE, "true");
    properties.put(DHTML_EXPORT_TOOLBAR_BUTTON_PROPERTY, "true");
    properties.put(DHTML_EXPORT_TOOLBAR_BUTTON_ALIGNMENT, "true");
    properties.put(DHTML_EXPORT_TOOLBAR_POSITION, "2");
    properties.put(DHTML_EXPORT_COMPRESS, "true");
    properties.put(DHTML_EXPORT_TOOLBAR_PINNED, "true");
    properties.put(DHTML_EXPORT_ALIGN, "center");
    properties.put(DHTML_EXPORT_LAZY_LOADING, "false");
    properties.put(DHTML_EXPORT_CONVERT_TOUCH_EVENTS, "true");
    properties.put(DHTML_EXPORT_SLIDE_SCREEN, "false");

    properties.put(INTEGRATION_TASKS, "");

    properties.put(STORE_ITEMS_COUNT, "0");

    return properties;
  }

}
