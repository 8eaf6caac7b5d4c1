/*
 * Builds the general settings form and moves its values to and from the shared settings
 * properties. The form has three sections: an interface language picked by flag icon, a look and
 * feel choice with an optional default font, and a welcome page toggle. buildLayout must run first
 * because it creates every control that loadSettings and saveSettings use. loadSettings fills the
 * controls from stored keys. saveSettings writes them back, copies the language's launch scripts
 * when the language changes, installs the chosen look and feel at once, and calls
 * markSettingsChanged when a stored value differs. Every radio and the font check box call
 * updateFieldStates, so enabled states always follow the current choice.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.attribute.NullCommand;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.enhance.CenterFirstLayout;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.plot_area.FontSupport;
import com.bridanor.foreui.widget.plot_area.controls.SearchComboBox;
import com.bridanor.foreui.widget.plot_area.controls.SelectComboBox;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The panel to contain the general settings for the application.
 */
public class GeneralSettingsPanel extends FormPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Language codes are both the combo items and the stored setting, and they form the suffix of
	 * the script files copied in saveSettings, for example "launch_de.bat".
	 */
	private static final String LANGUAGE_EN = "en";
	private static final String LANGUAGE_DE = "de";
	private static final String LANGUAGE_FR = "fr";
	private static final String LANGUAGE_ES = "es";
	private static final String LANGUAGE_PT_BR = "pt_BR";
	private static final String LANGUAGE_RU = "ru";
	private static final String LANGUAGE_PL = "pl";

	private JComboBox languageCombo;
	private JRadioButton systemRadio;
	private JRadioButton bridanorRadio;
	private JRadioButton otherRadio;
	private JTextField classNameField;
	private SelectComboBox fontCombo;
	private JCheckBox changeFontCheck;
	private JCheckBox welcomeCheck;

	@Override
	public void buildLayout()
	{
		// The three titled sections are stacked top to bottom.
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		// language
		JPanel langPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		langPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Messages
			.getString("main.frame.action.settings.general.language")));
		// The height cap of 40 stops the box layout from stretching this one-row section
		// vertically, while the large width lets it fill the panel.
		langPanel.setMaximumSize(new Dimension(65535, 40));
		langPanel.add(new JLabel(Messages.getString("main.frame.action.settings.general.language.label")));
		languageCombo = new JComboBox(new Object[]
			{
					LANGUAGE_EN, LANGUAGE_DE, LANGUAGE_FR, LANGUAGE_ES, LANGUAGE_PT_BR, LANGUAGE_RU, LANGUAGE_PL
			});
		languageCombo.setRenderer(new DefaultListCellRenderer()
			{
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus)
				{
					JLabel display =
						(DefaultListCellRenderer) super.getListCellRendererComponent(list, value, index, isSelected,
							cellHasFocus);
					// Clearing the text makes each cell show only its flag icon.
					display.setText("");
					if (value.equals(LANGUAGE_EN))
						display.setIcon(GlobalEnv.getImageIcon("english.png"));
					else if (value.equals(LANGUAGE_DE))
						display.setIcon(GlobalEnv.getImageIcon("german.png"));
					else if (value.equals(LANGUAGE_FR))
						display.setIcon(GlobalEnv.getImageIcon("french.png"));
					else if (value.equals(LANGUAGE_ES))
						display.setIcon(GlobalEnv.getImageIcon("spanish.png"));
					else if (value.equals(LANGUAGE_PT_BR))
						display.setIcon(GlobalEnv.getImageIcon("brazilian_portuguese.png"));
					else if (value.equals(LANGUAGE_RU))
						display.setIcon(GlobalEnv.getImageIcon("russian.png"));
					else if (value.equals(LANGUAGE_PL))
						display.setIcon(GlobalEnv.getImageIcon("polish.png"));
					// Each cell's preferred size is exactly the flag's size.
					display.setPreferredSize(new Dimension(display.getIcon().getIconWidth(), display.getIcon()
						.getIconHeight()));
					return display;
				}
			});
		langPanel.add(languageCombo);
		add(langPanel);

		// look and feel
		JPanel lafPanel = new JPanel(new GridLayout(4, 1));
		lafPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
			Messages.getString("main.frame.action.settings.general.lnf")));
		bridanorRadio =
			new JRadioButton(Messages.getString("main.frame.action.settings.general.lnf.bridanor"));
		systemRadio =
			new JRadioButton(Messages.getString("main.frame.action.settings.general.lnf.system"));
		otherRadio =
			new JRadioButton(Messages.getString("main.frame.action.settings.general.lnf.other"));
		// The group makes the three look and feel choices mutually exclusive.
		ButtonGroup bg = new ButtonGroup();
		bg.add(bridanorRadio);
		bg.add(systemRadio);
		bg.add(otherRadio);
		bridanorRadio.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					updateFieldStates();
				}
			});
		systemRadio.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					updateFieldStates();
				}
			});
		otherRadio.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					updateFieldStates();
				}
			});
		// Installed font family names are listed in alphabetical order.
		String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		Arrays.sort(fontNames);
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel(fontNames);
		fontCombo = new SearchComboBox(comboModel, true, null, new NullCommand());
		fontCombo.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The combo is redrawn in the chosen font at size 11, which previews it; 11 is
					// also the size saveSettings applies.
					if (fontCombo.getSelectedItem() != null)
						FontSupport.applyFont(fontCombo, fontCombo.getSelectedItem().toString(), 11);
					// Turning editable off and back on makes the combo's UI remove and re-add its
					// editor, so the editor picks up the font just applied, and the combo ends up
					// editable.
					fontCombo.setEditable(false);
					fontCombo.setEditable(true);
				}
			});

		JPanel lnf1Panel = new JPanel(new BorderLayout(5, 5));
		lnf1Panel.add(bridanorRadio, BorderLayout.WEST);
		changeFontCheck =
			new JCheckBox(Messages.getString("main.frame.action.settings.general.lnf.bridanor.change.font"));
		changeFontCheck.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					updateFieldStates();
				}
			});
		changeFontCheck.setHorizontalAlignment(SwingConstants.RIGHT);
		lnf1Panel.add(changeFontCheck, BorderLayout.CENTER);
		JPanel fontComboAnchor = new JPanel(new CenterFirstLayout());
		fontComboAnchor.add(fontCombo);
		lnf1Panel.add(fontComboAnchor, BorderLayout.EAST);

		JPanel lnf2Panel = new JPanel(new BorderLayout(5, 5));
		// The link opens a help page on look and feel settings through UrlAccess.
		HyperLinkButton linkButton =
			new HyperLinkButton(Messages.getString("main.frame.action.settings.help"));
		linkButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					UrlAccess.visitURL("http://www.vendor.example/articles/Tool_Look_And_Feel.htm");
				}
			});
		lnf2Panel.add(systemRadio, BorderLayout.WEST);
		JPanel lnf3AnchorPanel = new JPanel(new BorderLayout(5, 5));
		lnf3AnchorPanel.add(linkButton, BorderLayout.WEST);
		lnf2Panel.add(lnf3AnchorPanel, BorderLayout.CENTER);

		lafPanel.add(lnf1Panel);
		lafPanel.add(lnf2Panel);
		lafPanel.add(otherRadio);
		JPanel clazzPanel = new JPanel(new BorderLayout(5, 5));
		clazzPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		clazzPanel.add(new JLabel(Messages.getString("main.frame.action.settings.general.lnf.class")),
			BorderLayout.WEST);
		classNameField = new JTextField();
		JPanel classNameFieldAResize = new JPanel(new CenterFirstLayout());
		classNameFieldAResize.add(classNameField);
		clazzPanel.add(classNameFieldAResize, BorderLayout.CENTER);
		lafPanel.add(clazzPanel);

		add(lafPanel);

		// welcome page
		JPanel welcomePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		welcomePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Messages
			.getString("main.frame.action.settings.general.welcome.page")));
		welcomeCheck = new JCheckBox(Messages.getString("main.frame.action.settings.general.welcome.page.show"));
		welcomePanel.add(welcomeCheck);
		add(welcomePanel);
	}

	@Override
	public void loadSettings(Properties props)
	{
		// Values come from the inherited settings object; a stored code that is not one of the
		// seven items leaves the combo's selection unchanged, because the combo is not editable.
		String language = settings.getProperty("general.language");

		languageCombo.setSelectedItem(language);

		// For the BridaNor and system choices the class name field keeps whatever text it already
		// had.
		String lnfClass = settings.getProperty("general.lookandfeel.class");
		// The stored class is either the BridaNor class, the marker "<system>" for the platform
		// look and feel, or any other name, which is treated as a custom class.
		if (lnfClass.equals("com.bridanor.lookandfeel.BridaNorLookAndFeel"))
		{
			bridanorRadio.setSelected(true);
		}
		else if (lnfClass.equals("<system>"))
		{
			systemRadio.setSelected(true);
		}
		else
		{
			otherRadio.setSelected(true);
			classNameField.setText(lnfClass);
		}
		String defaultFontName = settings.getProperty("general.default.font.name");
		// The box is ticked only for a non-empty name other than "Dialog": "" gives unticked with
		// "Dialog" shown, "Arial" gives ticked with "Arial" shown, and "Dialog" gives unticked
		// with "Dialog" shown.
		changeFontCheck.setSelected(!defaultFontName.equals("Dialog") && defaultFontName.length() != 0);
		if (defaultFontName.length() > 0)
			fontCombo.setSelectedItem(defaultFontName);
		else
			fontCombo.setSelectedItem("Dialog");

		// parseBoolean yields true only for "true" in any case; a missing key or other text gives
		// false.
		welcomeCheck.setSelected(Boolean.parseBoolean(settings.getProperty("general.show.welcome.page")));

		// This runs last so enabled states match the selections just loaded.
		updateFieldStates();
	}

	@Override
	public void saveSettings(Properties props)
	{
		// Any exception is logged and stops the save; settings already written before it stay
		// written.
		try
		{
			String oldLanguage = settings.getProperty("general.language");
			String language = languageCombo.getSelectedItem().toString();
			// When the language changes, the launch files are replaced before the new code is
			// stored.
			if (!oldLanguage.equals(language))
			{
				File scriptDir = new File(GlobalEnv.getBasePath(), "script");
				if (scriptDir.exists())
				{
					// On a Mac the Info.plist sits two levels above the base path, so a base of
					// "/X/Contents/Resources/Java" gives "/X/Contents/Info.plist".
					if (PatchUtil.isRunningOnMac())
					{
						File parent = new File(GlobalEnv.getBasePath()).getParentFile().getParentFile();
						File f = new File(parent.getCanonicalPath(), "Info.plist");
						if (f.canWrite())
						{
							FileUtil.copyFile(new File(scriptDir, "Info_" + language + ".plist").getAbsolutePath(), f
								.getAbsolutePath());
						}
						else
						{
							// If the file cannot be written, an error dialog names the file in
							// place of "__file__", and the language is still saved.
							JOptionPane.showMessageDialog(MainApp.mainFrame, Messages.getString("global.file.not.writable")
								.replaceFirst("__file__", f.getAbsolutePath()), Messages
								.getString("global.title.error"), JOptionPane.ERROR_MESSAGE);
						}
					}
					else
					{
						File f = new File(GlobalEnv.getBasePath(), "launch.bat");
						if (f.canWrite())
						{
							FileUtil.copyFile(
								new File(scriptDir, "launch_" + language + ".bat").getAbsolutePath(),
								f.getAbsolutePath());
						}
						else
						{
							JOptionPane.showMessageDialog(MainApp.mainFrame, Messages.getString("global.file.not.writable")
								.replaceFirst("__file__", f.getAbsolutePath()), Messages
								.getString("global.title.error"), JOptionPane.ERROR_MESSAGE);
						}
					}
					// launch.sh is replaced on every platform, after the platform-specific file.
					File f = new File(GlobalEnv.getBasePath(), "launch.sh");
					if (f.canWrite())
					{
						FileUtil.copyFile(new File(scriptDir, "launch_" + language + ".sh").getAbsolutePath(),
							f.getAbsolutePath());
					}
					else
					{
						JOptionPane.showMessageDialog(MainApp.mainFrame, Messages.getString("global.file.not.writable")
							.replaceFirst("__file__", f.getAbsolutePath()), Messages
							.getString("global.title.error"), JOptionPane.ERROR_MESSAGE);
					}
				}
				// The language is stored and marked changed even if some copies were skipped.
				settings.setProperty("general.language", language);
				markSettingsChanged();
			}
			// Old values are read before any are overwritten, so the comparisons below see what
			// was stored before this save.
			String oldLnf = settings.getProperty("general.lookandfeel.class");
			String oldDefaultFontName = settings.getProperty("general.default.font.name");
			if (bridanorRadio.isSelected())
			{
				settings.setProperty("general.lookandfeel.class",
					"com.bridanor.lookandfeel.BridaNorLookAndFeel");
				// A fresh instance is configured with the font before it is installed.
				BridaNorLookAndFeel lnf = new BridaNorLookAndFeel();
				if (changeFontCheck.isSelected())
				{
					String defaultFontName = fontCombo.getSelectedItem().toString().trim();
					settings.setProperty("general.default.font.name", defaultFontName);
					lnf.setDefaultFont(defaultFontName, 11, false, false);
					// The font alone triggers markSettingsChanged only when its name differs from
					// the stored one.
					if (!oldDefaultFontName.equals(defaultFontName))
						markSettingsChanged();
				}
				else
				{
					// An empty name means no custom font; loadSettings then leaves the box
					// unticked and shows "Dialog".
					settings.setProperty("general.default.font.name", "");
				}
				// The look and feel is installed even when the class is unchanged, so a new font
				// takes effect at once.
				UIManager.setLookAndFeel(lnf);
			}
			else if (systemRadio.isSelected())
			{
				settings.setProperty("general.lookandfeel.class", "<system>");
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			else
			{
				settings.setProperty("general.lookandfeel.class", classNameField.getText()
					.trim());
				// A class name that cannot be loaded makes setLookAndFeel throw; the name has
				// already been stored by then.
				UIManager.setLookAndFeel(classNameField.getText().trim());
			}
			// The component tree is refreshed only when the stored class string differs from the
			// old one.
			if (!settings.getProperty("general.lookandfeel.class").equals(oldLnf))
			{
				SwingUtilities.updateComponentTreeUI(MainApp.mainFrame);
				markSettingsChanged();
			}

			// The welcome flag is saved last, so an exception earlier in the save skips it.
			settings.setProperty("general.show.welcome.page", String.valueOf(welcomeCheck.isSelected()));
		}
		catch (Exception e)
		{
			logger.error("Meet exception when saving parameters.", e);
		}
	}

	/**
	 * The font controls are usable only with the BridaNor look and feel. The combo also needs the
	 * box ticked, and the class field is for the custom option alone.
	 */
	private void updateFieldStates()
	{
		// For example, with the BridaNor radio selected and the box ticked, the font combo is
		// enabled; switching to the system radio disables both font controls, and only the custom
		// radio enables the class field.
		changeFontCheck.setEnabled(bridanorRadio.isSelected());
		fontCombo.setEnabled(changeFontCheck.isEnabled() && changeFontCheck.isSelected());
		classNameField.setEnabled(otherRadio.isSelected());
	}
}
