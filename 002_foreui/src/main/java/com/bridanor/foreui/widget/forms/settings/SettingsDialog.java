/*
 * Keeps the application's settings in one static Properties object that sits on top of a built-in
 * defaults table, and provides a modal dialog for editing them in tabs. The values are read from
 * settings.xml when the class loads. Static getters let any part of the program read them as
 * strings, ints or booleans. When OK is pressed, each tab panel writes its values into the shared
 * object, the file is saved to the user's config folder, and an exit may be offered if
 * restartRequired is set. Restore Defaults replaces every value with the defaults, saves, and
 * always offers the exit.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.lnf.BaseLnf;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SettingsDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final Log LOG = LogFactory.getLog(SettingsDialog.class);

	/**
	 * Localized text for the title, tab names, buttons and confirmation prompts, looked up by key
	 * while the dialog is built and when a handler runs.
	 */
	private static final ResourceBundle messages = AppResources
			.getResourceBundle();

	/**
	 * These key constants are the names written to settings.xml, and every one of them has an
	 * entry in createDefaultProperties. Because of that, getStringProperty never returns null for
	 * any of these keys.
	 */
	public static final String PROP_GENERAL_LOOK_AND_FEEL_CLASS = "general.lookandfeel.class";
	public static final String PROP_GENERAL_DEFAULT_FONT_NAME = "general.default.font.name";
	public static final String PROP_GENERAL_LANGUAGE = "general.language";
	public static final String PROP_EDIT_SNAP_THRESHOLD = "edit.snap.threshold";
	public static final String PROP_EDIT_KEEP_DISTANCE = "edit.keep.distance";
	public static final String PROP_EDIT_GRID_SIZE = "edit.grid.size";
	public static final String PROP_EDIT_AUTO_ADJUST_Z = "edit.auto.adjust.z";
	public static final String PROP_EDIT_AUTO_RESIZE_ELEMENT = "edit.auto.resize.element";
	public static final String PROP_EDIT_MOVE_MAJOR_OFFSET = "edit.move.major.offset";
	public static final String PROP_PLOT_DEFAULT_THEME = "plot.default.theme";
	public static final String PROP_PLOT_DEFAULT_WIDTH = "plot.default.width";
	public static final String PROP_PLOT_DEFAULT_HEIGHT = "plot.default.height";
	public static final String PROP_PLOT_DEFAULT_BGCOLOR = "plot.default.bgcolor";
	public static final String PROP_PLOT_DEFAULT_RUMPLE = "plot.default.rumple";
	public static final String PROP_PLOT_DEFAULT_RUMPLE_WEIGHT = "plot.default.rumple.weight";
	public static final String PROP_PLOT_DEFAULT_FONT = "plot.default.font";
	public static final String PROP_MISC_REMIND_SUBSCRIPTION = "misc.remind.subscription";
	public static final String PROP_MISC_REMIND_UPGRADE = "misc.remind.upgrade";
	public static final String PROP_BEHAVIOR_EDITOR_WIDTH = "behavior.editor.width";
	public static final String PROP_BEHAVIOR_EDITOR_HEIGHT = "behavior.editor.height";
	public static final String PROP_ELEMENT_CHOOSER_WIDTH = "element.chooser.width";
	public static final String PROP_ELEMENT_CHOOSER_HEIGHT = "element.chooser.height";
	public static final String PROP_DISPLAY_INVISIBLE_OPACITY = "display.invisible.opacity";
	public static final String PROP_DISPLAY_MASTER_OPACITY = "display.master.opacity";
	public static final String PROP_DISPLAY_ACTION_FLAG_ON_PLOT = "display.action.flag.on.plot";
	public static final String PROP_DISPLAY_TOOLBAR_SMALL_ICON = "display.toolbar.small.icon";
	public static final String PROP_DISPLAY_TOOLBAR_TEXT = "display.toolbar.text";
	public static final String PROP_DISPLAY_ELEMENT_LIST_SMALL_BUTTON = "display.element.list.small.button";
	public static final String PROP_WINDOW_TOOL_PANE_PINNED = "window.tool.pane.pinned";
	public static final String PROP_WINDOW_PAGE_MANAGEMENT_PINNED = "window.page.management.pinned";
	public static final String PROP_WINDOW_ELEMENT_SELECTOR_PINNED = "window.element.selector.pinned";
	public static final String PROP_WINDOW_CATEGORY_MANAGEMENT_PINNED = "window.category.management.pinned";
	public static final String PROP_WINDOW_GLOBAL_PROPERTY_PINNED = "window.global.property.pinned";
	public static final String PROP_WINDOW_PAGE_MANAGEMENT_WIDTH = "window.page.management.width";
	public static final String PROP_WINDOW_PAGE_MANAGEMENT_HEIGHT = "window.page.management.height";
	public static final String PROP_WINDOW_ELEMENT_SELECTOR_WIDTH = "window.element.selector.width";
	public static final String PROP_WINDOW_ELEMENT_SELECTOR_HEIGHT = "window.element.selector.height";
	public static final String PROP_WINDOW_CATEGORY_MANAGEMENT_WIDTH = "window.category.management.width";
	public static final String PROP_WINDOW_CATEGORY_MANAGEMENT_HEIGHT = "window.category.management.height";
	public static final String PROP_WINDOW_GLOBAL_PROPERTY_WIDTH = "window.global.property.width";
	public static final String PROP_WINDOW_GLOBAL_PROPERTY_HEIGHT = "window.global.property.height";
	public static final String PROP_EXPORT_IMAGE_ALL_PAGES = "export.image.all.pages";
	public static final String PROP_EXPORT_IMAGE_PAGE_TITLE_AS_NAME = "export.image.page.title.as.name";
	public static final String PROP_EXPORT_IMAGE_LAST_FILENAME = "export.image.last.filename";
	public static final String PROP_EXPORT_DHTML_POST_COMMANDS = "export.dhtml.post.commands";
	public static final String PROP_EXPORT_DHTML_POST_COMMANDS_ENABLED = "export.dhtml.post.commands.enabled";
	public static final String PROP_COMMUNITY_RESOURCES_PER_PAGE = "community.resources.per.page";
	public static final String PROP_COMMUNITY_REMEMBER_USER = "community.remember.user";
	public static final String PROP_COMMUNITY_CURRENT_USER_NAME = "community.current.user.name";
	public static final String PROP_COMMUNITY_CURRENT_USER_ID = "community.current.user.id";
	public static final String PROP_COMMUNITY_CURRENT_SESSION_ID = "community.current.session.id";
	public static final String PROP_COMMUNITY_WINDOW_WIDTH = "community.window.width";
	public static final String PROP_COMMUNITY_WINDOW_HEIGHT = "community.window.height";
	public static final String PROP_MISC_WORKSPACE_LOCATION = "misc.workspace.location";
	public static final String PROP_MISC_RECENT_RECORD_COUNT = "misc.recent.record.count";

	private JTabbedPane tabbedPane;

	/**
	 * Only read here, in the OK handler, to decide whether to offer a restart; nothing in this
	 * class sets or clears it.
	 */
	public static boolean restartRequired = false;

	/**
	 * The defaults are passed as the fallback table, so a key missing from the loaded file still
	 * resolves to its default. This field must be declared before the static block, so that it is
	 * non-null when loadProperties runs.
	 */
	private static Properties properties = new Properties(
			createDefaultProperties());

	static {
		// Runs at class initialization, so the first use of any static getter has already read the
		// settings file.
		loadProperties();
	}

	/**
	 * Builds the dialog but does not show it. Being modal, a later setVisible(true) blocks the
	 * caller until one of the buttons hides the dialog.
	 */
	public SettingsDialog() throws HeadlessException {

		super(MainApp.mainFrame);
		setModal(true);

		setTitle(messages.getString("main.frame.action.settings.title"));
		setContentPane(new JPanel(new BorderLayout()));

		// WRAP_TAB_LAYOUT puts tabs on extra rows instead of scrolling them when the dialog is too
		// narrow.
		tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
		add(tabbedPane, BorderLayout.CENTER);

		// The OK handler casts every tab component to SettingsPanel, so each panel added here must
		// implement it or OK throws ClassCastException.
		tabbedPane
				.addTab(
						messages.getString("main.frame.action.settings.general"),
						new GeneralSettingsPanel());
		tabbedPane
				.addTab(messages.getString("main.frame.action.settings.edit"),
						new EditSettingsPanel());
		tabbedPane
				.addTab(messages.getString("main.frame.action.settings.plot"),
						new PlotSettingsPanel());
		tabbedPane
				.addTab(
						messages.getString("main.frame.action.settings.display"),
						new DisplaySettingsPanel());
		tabbedPane
				.addTab(messages.getString("main.frame.action.settings.export"),
						new DhtmlPostCommandPanel());
		tabbedPane
				.addTab(messages.getString("main.frame.action.settings.misc"),
						new WorkspaceSettingsPanel());

		JPanel buttonPane = new JPanel(new BorderLayout());
		add(buttonPane, BorderLayout.SOUTH);

		JPanel defaultPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPane.add(defaultPane, BorderLayout.WEST);

		JButton restoreButton = new JButton(
				messages.getString("main.frame.action.settings.restore.defaults"));
		restoreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(
						SettingsDialog.this,
						messages.getString("main.frame.action.settings.restore.defaults.confirm"),
						messages.getString("global.title.confirm"),
						JOptionPane.YES_NO_OPTION)) {
					// Works on the live shared object, so the change is seen everywhere at once
					// and the settings the panels show are ignored.
					Properties properties = SettingsDialog.getProperties();
					properties.clear();
					// Clearing and then copying the defaults into the top table means the saved
					// file lists every key explicitly, because storeToXML writes only the table's
					// own entries and not the fallback defaults.
					properties.putAll(createDefaultProperties());

					SettingsDialog.saveProperties();
					// Unlike OK, the restart offer here does not depend on restartRequired. Note
					// that "this" inside these listeners is the anonymous listener, not the
					// dialog.
					SettingsDialog.this.setVisible(false);

					// Suggest restarting application
					if (JOptionPane.YES_OPTION == JOptionPane
							.showOptionDialog(
									MainApp.mainFrame,
									messages.getString("main.frame.action.settings.suggest.restart.message"),
									messages.getString("main.frame.action.settings.suggest.restart.title"),
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE, null, null,
									null)) {
						MainApp.mainFrame.getExitAction().actionPerformed(
								new ActionEvent(this,
										ActionEvent.ACTION_PERFORMED,
										""));
					}
				}
			}
		});
		defaultPane.add(restoreButton);

		JPanel okCancelPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPane.add(okCancelPane, BorderLayout.EAST);

		JButton okButton = new JButton(messages.getString("global.ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is hidden first. Then each panel writes into the shared properties in
				// tab order, so if two panels set the same key, the later tab wins.
				SettingsDialog.this.setVisible(false);
				for (int i = 0, n = tabbedPane.getTabCount(); i < n; i++) {
					SettingsPanel settingsPanel = (SettingsPanel) tabbedPane
							.getComponentAt(i);
					settingsPanel.saveSettings(properties);
				}

				// Saved once, after all panels have written, so the file reflects the whole
				// dialog.
				SettingsDialog.saveProperties();

				// Suggest restarting application
				if (restartRequired
						&& JOptionPane.YES_OPTION == JOptionPane
								.showOptionDialog(
										MainApp.mainFrame,
										messages.getString("main.frame.action.settings.suggest.restart.message"),
										messages.getString("main.frame.action.settings.suggest.restart.title"),
										JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE, null,
										null, null)) {
					MainApp.mainFrame.getExitAction().actionPerformed(
							new ActionEvent(this,
									ActionEvent.ACTION_PERFORMED,
									""));
				}
			}
		});

		JButton cancelButton = new JButton(messages.getString("global.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only hides the dialog; this handler does not change the shared properties.
				SettingsDialog.this.setVisible(false);
			}
		});
		// Gives OK the same preferred size as Cancel so the two buttons match. This must happen
		// before pack(), which lays out by preferred sizes.
		okButton.setPreferredSize(cancelButton.getPreferredSize());
		okCancelPane.add(okButton);
		okCancelPane.add(Box.createHorizontalStrut(20));
		okCancelPane.add(cancelButton);

		// pack() sizes the dialog to fit its tabs and buttons; it is then centered over the main
		// frame.
		pack();
		setLocationRelativeTo(MainApp.mainFrame);
	}

	/**
	 * The user's own settings.xml is preferred, and the shipped one in the application config
	 * folder is the fallback. Loading merges: keys in the file overwrite current values and other
	 * keys stay as they were. Any exception, such as a missing file or bad XML, is ignored,
	 * leaving the properties unchanged, which on first run means defaults only.
	 */
	public static Properties loadProperties() {
		try {
			File settingFile = new File(AppResources.getUserConfFolder(),
					"settings.xml");
			if (!settingFile.exists()) {
				settingFile = new File(AppResources.getConfFolder(),
						"settings.xml");
			}
			FileInputStream fis = new FileInputStream(settingFile);
			properties.loadFromXML(fis);
		} catch (Exception e) {
			;
		}
		return properties;
	}

	/**
	 * Always writes to the user config folder, never the shipped one, so after the first save the
	 * user copy is what loadProperties picks. Only top-table entries are written, not the
	 * defaults. A failure is only logged, and the in-memory values stay as they are.
	 */
	public static void saveProperties() {
		try {
			File settingFile = new File(AppResources.getUserConfFolder(),
					"settings.xml");
			FileOutputStream fis = new FileOutputStream(settingFile);
			try {
				properties.storeToXML(fis, "ForeUI Settings");
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			LOG.error("Save parameters failed.", e);
		}
	}

	/**
	 * Returns the live shared object, not a copy; changes made through it take effect at once and
	 * are written by the next saveProperties.
	 */
	public static Properties getProperties() {
		return properties;
	}

	/**
	 * Returns -1 for any value that is not an integer. For example, plot.default.width defaults to
	 * "" and parses to -1, with an error logged. Integer.parseInt(null) also throws
	 * NumberFormatException, so an unknown key gives -1 too. The window sizes default to "-1" and
	 * return -1 with no log, so callers cannot tell that case apart from a failure.
	 */
	public static int getIntProperty(String propertyName) {
		int result = -1;
		try {
			result = Integer.parseInt(properties.getProperty(propertyName));

		} catch (NumberFormatException nfe) {
			LOG.error("Get parameter '" + propertyName + "' failed: "
					+ nfe.getMessage());
			result = -1;
		}
		return result;
	}

	/**
	 * Falls back to the defaults table, and returns null only for a key found in neither table.
	 */
	public static String getStringProperty(String propertyName) {
		return properties.getProperty(propertyName);
	}

	/**
	 * Boolean.parseBoolean yields true only for "true", ignoring case; null, empty or any other
	 * text gives false, which includes unknown keys.
	 */
	public static boolean getBooleanProperty(String propertyName) {
		boolean result = false;
		try {
			result = Boolean.parseBoolean(properties.getProperty(propertyName));

		} catch (NumberFormatException nfe) {
			LOG.error("Get parameter '" + propertyName + "' failed: "
					+ nfe.getMessage());
			result = false;
		}
		return result;
	}

	/**
	 * Builds a new table on each call. It is used once as the fallback layer and again by Restore
	 * Defaults, so the two never share one object. Every value is a String because
	 * Properties.getProperty returns null for values of other types.
	 */
	private static Properties createDefaultProperties() {
		Properties properties = new Properties();
		properties.put(PROP_GENERAL_LOOK_AND_FEEL_CLASS,
				"com.bridanor.lookandfeel.BridaNorLookAndFeel");
		properties.put(PROP_GENERAL_DEFAULT_FONT_NAME, "Dialog");
		properties.put(PROP_GENERAL_LANGUAGE, "en");
		properties.put(PROP_EDIT_SNAP_THRESHOLD, "5");
		properties.put(PROP_EDIT_KEEP_DISTANCE, "10");
		properties.put(PROP_EDIT_GRID_SIZE, "30");
		properties.put(PROP_EDIT_AUTO_ADJUST_Z, "true");
		properties.put(PROP_EDIT_AUTO_RESIZE_ELEMENT, "true");
		properties.put(PROP_EDIT_MOVE_MAJOR_OFFSET, "10");
		// The theme default is taken from BaseLnf when this runs, which first happens during this
		// class's static initialization.
		properties.put(PROP_PLOT_DEFAULT_THEME, BaseLnf.getDefaultLnfName());
		// An empty width or height reads as -1 through getIntProperty.
		properties.put(PROP_PLOT_DEFAULT_WIDTH, "");
		properties.put(PROP_PLOT_DEFAULT_HEIGHT, "");
		properties.put(PROP_PLOT_DEFAULT_BGCOLOR, "#FFFFFF");
		properties.put(PROP_PLOT_DEFAULT_RUMPLE, "false");
		properties.put(PROP_PLOT_DEFAULT_RUMPLE_WEIGHT, "25");
		properties.put(PROP_PLOT_DEFAULT_FONT, "");
		properties.put(PROP_MISC_REMIND_SUBSCRIPTION, "true");
		properties.put(PROP_MISC_REMIND_UPGRADE, "true");
		properties.put(PROP_BEHAVIOR_EDITOR_WIDTH, "850");
		properties.put(PROP_BEHAVIOR_EDITOR_HEIGHT, "650");
		properties.put(PROP_ELEMENT_CHOOSER_WIDTH, "640");
		properties.put(PROP_ELEMENT_CHOOSER_HEIGHT, "480");
		properties.put(PROP_DISPLAY_INVISIBLE_OPACITY, "30");
		properties.put(PROP_DISPLAY_MASTER_OPACITY, "60");
		properties.put(PROP_DISPLAY_ACTION_FLAG_ON_PLOT, "true");
		properties.put(PROP_DISPLAY_TOOLBAR_SMALL_ICON, "false");
		properties.put(PROP_DISPLAY_TOOLBAR_TEXT, "true");
		properties.put(PROP_DISPLAY_ELEMENT_LIST_SMALL_BUTTON, "false");
		properties.put(PROP_EXPORT_IMAGE_ALL_PAGES, "false");
		properties.put(PROP_EXPORT_IMAGE_PAGE_TITLE_AS_NAME, "false");
		properties.put(PROP_EXPORT_IMAGE_LAST_FILENAME, "");

		// Pinned windows
		properties.put(PROP_WINDOW_TOOL_PANE_PINNED, "true");
		properties.put(PROP_WINDOW_ELEMENT_SELECTOR_PINNED, "false");
		properties.put(PROP_WINDOW_PAGE_MANAGEMENT_PINNED, "false");
		properties.put(PROP_WINDOW_CATEGORY_MANAGEMENT_PINNED, "false");
		properties.put(PROP_WINDOW_GLOBAL_PROPERTY_PINNED, "false");
		// -1 is stored as text here for each of the floating window sizes.
		properties.put(PROP_WINDOW_ELEMENT_SELECTOR_WIDTH, "-1");
		properties.put(PROP_WINDOW_ELEMENT_SELECTOR_HEIGHT, "-1");
		properties.put(PROP_WINDOW_PAGE_MANAGEMENT_WIDTH, "-1");
		properties.put(PROP_WINDOW_PAGE_MANAGEMENT_HEIGHT, "-1");
		properties.put(PROP_WINDOW_CATEGORY_MANAGEMENT_WIDTH, "-1");
		properties.put(PROP_WINDOW_CATEGORY_MANAGEMENT_HEIGHT, "-1");
		properties.put(PROP_WINDOW_GLOBAL_PROPERTY_WIDTH, "-1");
		properties.put(PROP_WINDOW_GLOBAL_PROPERTY_HEIGHT, "-1");

		properties.put(PROP_EXPORT_DHTML_POST_COMMANDS, "");
		properties.put(PROP_EXPORT_DHTML_POST_COMMANDS_ENABLED, "false");

		// Community settings
		properties.put(PROP_COMMUNITY_RESOURCES_PER_PAGE, "3");
		properties.put(PROP_COMMUNITY_REMEMBER_USER, "true");
		properties.put(PROP_COMMUNITY_CURRENT_USER_NAME, "");
		properties.put(PROP_COMMUNITY_CURRENT_USER_ID, "");
		properties.put(PROP_COMMUNITY_CURRENT_SESSION_ID, "");
		properties.put(PROP_COMMUNITY_WINDOW_WIDTH, "1024");
		properties.put(PROP_COMMUNITY_WINDOW_HEIGHT, "768");

		// Miscellaneous settings
		properties.put(PROP_MISC_WORKSPACE_LOCATION, "");
		properties.put(PROP_MISC_RECENT_RECORD_COUNT, "10");

		return properties;
	}
}
