/*
 * Edits the interface language, the look and feel, and an optional default font for the built-in
 * look and feel, reading and writing string properties in the shared settings object. A language
 * change copies language-specific launcher files from a "script" folder next to the application
 * and flags a restart. The look-and-feel choice is stored as a fixed class name, "<system>", or a
 * typed class name, and applied immediately through UIManager. If the stored class changes, the
 * main frame's component tree is updated and a restart is flagged. updateEnabledState keeps the
 * dependent controls in step with the radios and the font checkbox, and runs after each click and
 * after loading.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.C.element.NullBehavior;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.SwingHelper;
import com.bridanor.foreui.widget.controls.BrowserLauncher;
import com.bridanor.foreui.widget.controls.FillLayout;
import com.bridanor.foreui.widget.controls.HyperlinkLabel;
import com.bridanor.foreui.widget.plot_area.FontCache;
import com.bridanor.foreui.widget.plot_area.colorpicker.FontComboBox;
import com.bridanor.foreui.widget.plot_area.colorpicker.SelectorComboBox;
import com.bridanor.lookandfeel.BridaNorLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * General settings panel: language and look and feel.
 */
public class GeneralSettingsPanel extends SettingsPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The language combo holds these codes as its items; the renderer shows a flag icon in place
	 * of the text.
	 */
	private static final String ENGLISH_CODE = "en";

	private static final String GERMAN_CODE = "de";

	private JRadioButton bridanorRadio;

	private JRadioButton systemRadio;

	private JRadioButton otherRadio;

	private JTextField classNameField;

	private SelectorComboBox fontComboBox;

	private JCheckBox changeFontCheckBox;

	private JComboBox languageCombo;

	@Override
	public void initComponents() {
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		// Software language
		{
			JPanel languagePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
			languagePane
					.setBorder(BorderFactory.createTitledBorder(
							BorderFactory.createEtchedBorder(), messages
									.getString("main.frame.action.settings.general.language")));
			// A height cap of 40 keeps the page-axis BoxLayout from stretching this row
			// vertically, while the large width lets it fill the panel.
			languagePane.setMaximumSize(new Dimension(65535, 40));
			languagePane
					.add(new JLabel(
							messages
									.getString("main.frame.action.settings.general.language.label")));
			languageCombo = new JComboBox(new Object[] { ENGLISH_CODE,
					GERMAN_CODE });
			languageCombo.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					JLabel label = (JLabel) super.getListCellRendererComponent(
							list, value, index, isSelected, cellHasFocus);
					// Clears the code text so only the icon chosen below is shown.
					label.setText("");
					if (value.equals(ENGLISH_CODE)) {
						label.setIcon(AppResources.getIcon("english.png"));
					} else if (value.equals(GERMAN_CODE)) {
						label.setIcon(AppResources.getIcon("german.png"));
					}
					// Sizes each cell to its icon so the combo is as large as the flag image.
					label.setPreferredSize(new Dimension(label.getIcon()
							.getIconWidth(), label.getIcon().getIconHeight()));
					return label;
				}
			});
			languagePane.add(languageCombo);

			this.add(languagePane);
		}

		// Four rows: built-in look-and-feel row, system row, the "other" radio, and the class name
		// row.
		JPanel lnfPane = new JPanel(new GridLayout(4, 1));
		lnfPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), messages
				.getString("main.frame.action.settings.general.lnf")));
		bridanorRadio = new JRadioButton(messages
				.getString("main.frame.action.settings.general.lnf.bridanor"));
		systemRadio = new JRadioButton(messages
				.getString("main.frame.action.settings.general.lnf.system"));
		otherRadio = new JRadioButton(messages
				.getString("main.frame.action.settings.general.lnf.other"));

		// Button group
		ButtonGroup group = new ButtonGroup();
		// The group keeps exactly one look-and-feel choice selected once loadSettings has picked
		// one.
		group.add(bridanorRadio);
		group.add(systemRadio);
		group.add(otherRadio);

		// Add action listener
		bridanorRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateEnabledState();
			}
		});
		systemRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateEnabledState();
			}
		});
		otherRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateEnabledState();
			}
		});

		// combo pane
		String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment()
		.getAvailableFontFamilyNames();
		// Sorting gives the font list alphabetical order regardless of the order the platform
		// reports.
		Arrays.sort(fonts);
		DefaultComboBoxModel fontModel = new DefaultComboBoxModel(fonts);
		fontComboBox = new FontComboBox(fontModel, true, null,
				new NullBehavior());
		fontComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Passes the chosen family and size 11, the same size saveSettings gives
				// setDefaultFont.
				if (fontComboBox.getSelectedItem() != null) {
					FontCache.applyFont(fontComboBox, fontComboBox
									.getSelectedItem().toString(), 11);
				}
				
				// Toggle the editable state to refresh the editor.
				fontComboBox.setEditable(false);
				// Turning editable off and back on rebuilds the combo's editor so it picks up the
				// font just applied.
				fontComboBox.setEditable(true);
			}
		});

		JPanel builtinLfPane = new JPanel(new BorderLayout(5, 5));
		builtinLfPane.add(bridanorRadio, java.awt.BorderLayout.WEST);

		changeFontCheckBox = new JCheckBox(
				messages
						.getString("main.frame.action.settings.general.lnf.bridanor.change.font"));
		changeFontCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateEnabledState();
			}
		});
		// Right alignment puts the checkbox text beside the font combo on the east side of the
		// row.
		changeFontCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
		builtinLfPane.add(changeFontCheckBox, java.awt.BorderLayout.CENTER);
		JPanel comboPane = new JPanel(new FillLayout());
		comboPane.add(fontComboBox);
		builtinLfPane.add(comboPane, java.awt.BorderLayout.EAST);

		// System LAF pane
		JPanel systemLfPanel = new JPanel(new BorderLayout(5, 5));
		HyperlinkLabel hyperlinkLabel = new HyperlinkLabel(
				messages.getString("main.frame.action.settings.help"));
		hyperlinkLabel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the look-and-feel help article in the system browser.
				BrowserLauncher
						.open("http://www.app.example/articles/Tool_Look_And_Feel.htm");
			}
		});
		systemLfPanel.add(systemRadio, java.awt.BorderLayout.WEST);
		JPanel pane = new JPanel(new BorderLayout(5, 5));
		pane.add(hyperlinkLabel, java.awt.BorderLayout.WEST);
		systemLfPanel.add(pane, java.awt.BorderLayout.CENTER);

		// Other LAF pane
		JPanel otherLfPanel = new JPanel(new BorderLayout(5, 5));
		otherLfPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		otherLfPanel.add(new JLabel(messages
				.getString("main.frame.action.settings.general.lnf.class")),
				java.awt.BorderLayout.WEST);

		classNameField = new JTextField();
		JPanel fillPane = new JPanel(new FillLayout());
		fillPane.add(classNameField);
		otherLfPanel.add(fillPane, java.awt.BorderLayout.CENTER);

		lnfPane.add(builtinLfPane);
		lnfPane.add(systemLfPanel);
		lnfPane.add(otherRadio);
		lnfPane.add(otherLfPanel);

		this.add(lnfPane);
	}

	@Override
	public void loadSettings(Properties settings) {
		String lang = this.settings.getProperty("general.language");
		languageCombo.setSelectedItem(lang);

		String lookAndFeelClass = this.settings.getProperty("general.lookandfeel.class");
		// The stored class maps to a radio: the built-in class name, the "<system>" marker, or
		// anything else as a custom class shown in the text field.
		if (lookAndFeelClass.equals("com.bridanor.lookandfeel.BridaNorLookAndFeel")) {
			bridanorRadio.setSelected(true);	
		}
		else if (lookAndFeelClass.equals("<system>")) {
			systemRadio.setSelected(true);
		} else {
			otherRadio.setSelected(true);
			classNameField.setText(lookAndFeelClass);
		}

		String fontName = this.settings.getProperty("general.default.font.name");
		// Ticked only for a non-empty name other than "Dialog". For example "Arial" ticks it,
		// while "" or "Dialog" leave it unticked.
		changeFontCheckBox.setSelected(!fontName.equals("Dialog")
				&& fontName.length() != 0);
		
		if (fontName.length() > 0) {
			fontComboBox.setSelectedItem(fontName);
		} else {
			// An empty stored name shows "Dialog" in the combo, the same name treated as "no
			// change" above.
			fontComboBox.setSelectedItem("Dialog");
		}

		// Programmatic setSelected does not fire action listeners, so enablement must be refreshed
		// explicitly after loading.
		updateEnabledState();
	}

	@Override
	public void saveSettings(Properties settings) {
		try {
			// Launcher files are copied only when the selected language differs from the stored
			// one.
			String oldLanguage = this.settings.getProperty("general.language");
			String language = languageCombo.getSelectedItem().toString();
			if (!oldLanguage.equals(language)) {
				File scriptFolder = new File(AppResources.getAppRootFolder(),
						"script");

				// If the script folder is absent, no files are copied, but the language is still
				// stored and a restart is flagged.
				if (scriptFolder.exists()) {
					if (SwingHelper.isMacOs()) {
						// On macOS the target is two folders above the application root. For
						// language "de", Info_de.plist is copied there as Info.plist.
						File macOsAppFolder = new File(AppResources
								.getAppRootFolder()).getParentFile()
								.getParentFile();
						FileUtil.copyFile(new File(scriptFolder, "Info_"
								+ language + ".plist").getAbsolutePath(),
								new File(macOsAppFolder.getCanonicalPath(),
										"Info.plist").getAbsolutePath());
					} else {
						// Create batch file that starts the application in the
						// given language.
						FileUtil.copyFile(
								new File(scriptFolder, "launch_" + language
										+ ".bat").getAbsolutePath(), new File(
										AppResources.getAppRootFolder(),
										"launch.bat").getAbsolutePath());
					}

					// Create shell script that starts the application in the
					// given language.
					FileUtil.copyFile(
							new File(scriptFolder, "launch_" + language + ".sh")
									.getAbsolutePath(), new File(AppResources
									.getAppRootFolder(), "launch.sh")
									.getAbsolutePath());
				}

				this.settings.setProperty("general.language", language);
				// A new language takes effect only after a restart.
				markRestartRequired();
			}

			// Values from before this save are kept so the changes can be detected after the
			// properties are overwritten.
			String lfClass = this.settings.getProperty("general.lookandfeel.class");
			String defaultFontName = this.settings.getProperty("general.default.font.name");

			if (bridanorRadio.isSelected()) {
				this.settings.setProperty("general.lookandfeel.class",
						"com.bridanor.lookandfeel.BridaNorLookAndFeel");
				BridaNorLookAndFeel laf = new com.bridanor.lookandfeel.BridaNorLookAndFeel();
				if (changeFontCheckBox.isSelected()) {
					// The trimmed name is saved and applied at size 11. A different name than
					// before, for example "Dialog" to "Arial", flags a restart even when the look
					// and feel stays the same.
					String newFontName = fontComboBox.getSelectedItem().toString().trim();
					this.settings.setProperty("general.default.font.name", newFontName);
					laf.setDefaultFont(newFontName, 11, false, false);
					if (!defaultFontName.equals(newFontName)) {
						markRestartRequired();
					}
				} else {
					// An empty name is what loadSettings reads back as "Dialog" with the checkbox
					// unticked.
					this.settings.setProperty("general.default.font.name", "");
				}

				UIManager.setLookAndFeel(laf);
			} else if (systemRadio.isSelected()) {
				this.settings.setProperty("general.lookandfeel.class",
						"<system>");
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} else {
				this.settings.setProperty("general.lookandfeel.class",
						classNameField.getText().trim());
				// The typed class is stored before it is applied. If setLookAndFeel throws, the
				// new value stays in the properties, but the tree update and restart flag below
				// are skipped.
				UIManager.setLookAndFeel(classNameField.getText().trim());
			}

			// Compares against the class captured at the start of the save, so re-saving the same
			// choice neither refreshes the UI nor flags a restart.
			if (!this.settings.getProperty("general.lookandfeel.class")
					.equals(lfClass)) {
				SwingUtilities.updateComponentTreeUI(MainApp.mainFrame);
				markRestartRequired();
			}

		} catch (Exception e) {
			// Any failure, whether copying files or loading a look and feel, is logged, and the
			// rest of the save is skipped.
			LOG.error("Meet exception when saving parameters.", e);
		}
	}

	/**
	 * Update enabled state of select controls.
	 */
	private void updateEnabledState() {
		// The font checkbox is usable only with the built-in look and feel. The combo is enabled
		// only when that checkbox is both enabled and ticked, and the class field only when
		// "other" is chosen.
		changeFontCheckBox.setEnabled(bridanorRadio.isSelected());
		fontComboBox
				.setEnabled(changeFontCheckBox.isEnabled()
						&& changeFontCheckBox.isSelected());
		classNameField.setEnabled(otherRadio.isSelected());
	}
}
