/*
 * Builds the general settings form with three bordered sections stacked vertically: a language
 * combo, a look-and-feel choice, and a welcome-page checkbox. loadSettings fills these from the
 * shared properties. saveSettings writes them back. A changed locale goes through applyLocale,
 * which patches the launcher scripts, stores the language and country, and swaps the resource
 * bundle. A changed look-and-feel is applied at once through UIManager and the main frame's
 * component tree is refreshed. Either change calls markDirty. updateLafComboState keeps the class
 * combo usable only while the "other" radio is chosen.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.FileTextReplacer;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.CenterLayout;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class GeneralSettingsPanel extends AbstractSettingsPanel {

  private static final long serialVersionUID4 = 1L;

  /** Use system look&feel */
  private JRadioButton systemLafRadio;

  /** Use other look&feel */
  private JRadioButton otherLafRadio;

  /** look&feel class */
  private JComboBox<String> lafClassCombo;

  /** Language */
  private JComboBox<Locale> languageCombo;

  /** Show welcome page */
  private JCheckBox welcomeCheck;

  /**
   * Runs from the superclass constructor, before loadSettings, so every widget loadSettings
   * touches must be created here.
   */
  @Override
  public void initComponents() {
    // User interface
    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

    JPanel languagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    TitledBorder langBorder = BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(),
        resourceBundle.getString("main.frame.action.settings.general.language"));
    languagePanel.setBorder(langBorder);
    // A maximum height of 40 stops BoxLayout from stretching the language row vertically, while
    // the 65535 width still lets it fill the panel horizontally.
    languagePanel.setMaximumSize(new Dimension(65535, 40));
    languagePanel.add(new JLabel(resourceBundle
        .getString("main.frame.action.settings.general.language.label")));

    // Language
    Locale[] locales = SimpleDateFormat.getAvailableLocales();
    // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
    // iter.remove() on it would throw UnsupportedOperationException.
    List<Locale> localeList = new ArrayList<Locale>(Arrays.asList(locales));
    Iterator<Locale> iter = localeList.iterator();
    while (iter.hasNext()) {
      Locale l = iter.next();
      if (!LiveResourceBundle.isBundleAvailable(l)) {
        // not existing .properties file
        iter.remove();
      }
    }
    // sort by chars, using display language
    Collections.sort(localeList, new Comparator<Locale>() {
      // Locales whose bundle is in the package sort before the rest. Ties are broken by display
      // language, then display country, both in the JVM default locale. For example, two packaged
      // locales shown as "German" and "English" sort English first.
      public int compare(Locale o1, Locale o2) {
        boolean p1 = LiveResourceBundle.isBundleInPackage(o1);
        boolean p2 = LiveResourceBundle.isBundleInPackage(o2);
        // package / no package
        if (p1 && !p2) {
          return -1;
        } else if (!p1 && p2) {
          return 1;
        }
        // alphabet order
        int result = o1.getDisplayLanguage().compareTo(o2.getDisplayLanguage());
        if (result == 0) {
          result = o1.getDisplayCountry().compareTo(o2.getDisplayCountry());
        }
        return result;
      }
    });
    // the strings count of the "en" bundle serves as the total for the percentages
    final LiveResourceBundle riResourceBundle = GlobalEnv.getResourceBundleByLocale(new Locale(
        "en"));
    // Each locale's percentage divides by this count. Because the division is done in double, a
    // count of zero gives "Infinity%" or "NaN%" rather than an exception.
    final int totalCount = riResourceBundle.getStringsCount();
    languageCombo = new JComboBox<Locale>(localeList.toArray(new Locale[localeList.size()]));
    languageCombo.setRenderer(new DefaultListCellRenderer() {
      private static final long serialVersionUID = 1L;

      // Called for the selected value and for each dropdown row. It looks up the locale's bundle
      // each time it paints.
      public Component getListCellRendererComponent(JList<?> l, Object v, int index,
          boolean isSelected, boolean hasFocus) {
        Component c = super.getListCellRendererComponent(l, v, index, isSelected, hasFocus);
        if (c instanceof JLabel && v instanceof Locale) {
          JLabel label = (JLabel) c;
          Locale locale = (Locale) v;
          LiveResourceBundle bundle = GlobalEnv.getResourceBundleByLocale(locale);
          int resourceCount = 0;
          // Packaged bundles are measured by their total strings, and other bundles only by their
          // custom items.
          if (LiveResourceBundle.isBundleInPackage(locale)) {
            resourceCount = bundle.getStringsCount();
          } else {
            resourceCount = bundle.getCustomItemsCount();
          }
          // Example: 150 of 200 strings gives "  75%". The leading spaces separate the number from
          // the icon or name.
          String percent = String.format("  %.0f%%", resourceCount * 100.0 / totalCount);
          // Builds the flag file name, for example "locale_de_DE.png", or "locale_fr.png" when the
          // country is empty.
          StringBuilder file = new StringBuilder("locale_");
          file.append(locale.getLanguage());
          if (!locale.getCountry().isEmpty()) {
            file.append('_').append(locale.getCountry());
          }
          file.append(".png");
          // When a flag exists, the label shows only the percentage. Otherwise it shows a generic
          // icon plus the language name and the country in parentheses, if there is one.
          if (GlobalEnv.isImageIconExisting(file.toString())) {
            label.setIcon(GlobalEnv.getImageIcon(file.toString()));
            label.setText(percent);
          } else {
            label.setIcon(GlobalEnv.getImageIcon("locale_none.png"));
            if (locale.getDisplayCountry().isEmpty()) {
              label.setText(locale.getDisplayLanguage() + percent);
            } else {
              label.setText(locale.getDisplayLanguage() + " (" + locale.getDisplayCountry() + ")"
                  + percent);
            }
          }
        }
        return c;
      }
    });
    languagePanel.add(languageCombo);
    add(languagePanel);

    // Look&feel
    JPanel lookAndFeelPanel = new JPanel(new GridLayout(3, 1));
    TitledBorder lnfBorder = BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(),
        resourceBundle.getString("main.frame.action.settings.general.lnf"));
    lookAndFeelPanel.setBorder(lnfBorder);
    systemLafRadio = new JRadioButton(
        resourceBundle.getString("main.frame.action.settings.general.lnf.system"));
    otherLafRadio = new JRadioButton(
        resourceBundle.getString("main.frame.action.settings.general.lnf.other"));
    // The group makes the two radios mutually exclusive. Both listeners only refresh whether the
    // class combo is enabled.
    ButtonGroup lafRadioGroup = new ButtonGroup();
    lafRadioGroup.add(systemLafRadio);
    lafRadioGroup.add(otherLafRadio);
    systemLafRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateLafComboState();
      }
    });
    otherLafRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateLafComboState();
      }
    });
    JPanel systemLafPanel = new JPanel(new BorderLayout(5, 5));
    HyperLinkButton toolLookBtn = new HyperLinkButton(
        resourceBundle.getString("main.frame.action.settings.help"));
    toolLookBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        UrlAccess.visitURL("http://www.vendor.example/articles/Tool_Look_And_Feel.htm");
      }
    });
    systemLafPanel.add(systemLafRadio, BorderLayout.WEST);
    JPanel lnfLinkPanel = new JPanel(new BorderLayout(5, 5));
    lnfLinkPanel.add(toolLookBtn, BorderLayout.WEST);
    systemLafPanel.add(lnfLinkPanel, BorderLayout.CENTER);
    lookAndFeelPanel.add(systemLafPanel);
    lookAndFeelPanel.add(otherLafRadio);

    JPanel lnfClassPanel = new JPanel(new BorderLayout(5, 5));
    lnfClassPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    lnfClassPanel.add(
        new JLabel(resourceBundle.getString("main.frame.action.settings.general.lnf.class")),
        BorderLayout.WEST);
    lafClassCombo = new JComboBox<String>(new String[] { "javax.swing.plaf.nimbus.NimbusLookAndFeel",
        "javax.swing.plaf.metal.MetalLookAndFeel", "com.bridanor.lookandfeel.BridaNorLookAndFeel" });
    // Editable so the user can type any look-and-feel class name besides the three listed.
    lafClassCombo.setEditable(true);

    JPanel centerPanel = new JPanel(new CenterLayout());
    centerPanel.add(lafClassCombo);
    lnfClassPanel.add(centerPanel, BorderLayout.CENTER);
    lookAndFeelPanel.add(lnfClassPanel);
    add(lookAndFeelPanel);

    // welcome
    JPanel welcomePagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    TitledBorder welcomeBorder = BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(),
        resourceBundle.getString("main.frame.action.settings.general.welcome.page"));
    welcomePagePanel.setBorder(welcomeBorder);
    welcomeCheck = new JCheckBox(
        resourceBundle.getString("main.frame.action.settings.general.welcome.page.show"));
    welcomePagePanel.add(welcomeCheck);
    add(welcomePagePanel);
  }

  @Override
  public void loadSettings(Properties settings) {
    // language
    String lang = this.settings.getProperty("general.language");
    String country = this.settings.getProperty("general.country");
    Locale locale = new Locale(lang, country);
    // The combo is not editable, so a locale absent from the filtered list leaves the selection
    // unchanged.
    languageCombo.setSelectedItem(locale);
    // Look&Feel
    String lafClass = this.settings.getProperty("general.lookandfeel.class");
    // "<system>" is the marker for the platform look-and-feel. Any other value is treated as a
    // class name, even one not in the combo's list.
    if (lafClass.equals("<system>")) {
      systemLafRadio.setSelected(true);
    } else {
      otherLafRadio.setSelected(true);
      lafClassCombo.setSelectedItem(lafClass);
    }
    // welcome
    welcomeCheck.setSelected(Boolean.parseBoolean(this.settings.getProperty(
        "general.show.welcome.page")));
    // setSelected does not fire the radios' ActionListeners, so the combo's enabled state has to
    // be synced explicitly after loading.
    updateLafComboState();
  }

  /**
   * Apply new locale: rewrites the -Duser.language and -Duser.country options in the launcher
   * files (Info.plist on Mac, launch.bat otherwise, and launch.sh), then stores the values in the
   * settings and updates the resource bundle.
   */
  public static void applyLocale(Properties settings, String language, String country) {
    // For Mac
    if (PatchUtil.isRunningOnMac()) {
      // On macOS, Info.plist is looked up in the parent of the base path.
      File runtimeDir = new File(GlobalEnv.getBasePath()).getParentFile();
      try {
        File pListFile = new File(runtimeDir.getCanonicalPath(), "Info.plist");
        if (pListFile.exists()) {
          // The language pattern accepts 2 to 8 letters, and the country pattern accepts any run
          // of letters and digits, including none. A false return shows an error with the file
          // path put in place of "__file__". quoteReplacement keeps backslashes and "$" in the
          // path literal.
          boolean writable = FileTextReplacer.replaceInFile(new String[] {
                  "<string>-Duser.language=[a-zA-Z]{2,8}</string>",
                  "<string>-Duser.country=[a-zA-Z0-9]*</string>" },
              new String[] { "<string>-Duser.language=" + language + "</string>",
                  "<string>-Duser.country=" + country + "</string>" }, new boolean[] { false, false },
              pListFile);
          if (!writable) {
            JOptionPane.showMessageDialog(MainApp.mainFrame, resourceBundle
                .getString("global.file.not.writable")
                .replaceFirst("__file__", Matcher.quoteReplacement(pListFile.getAbsolutePath())), resourceBundle
                .getString("global.title.error"), JOptionPane.ERROR_MESSAGE);
          }
        }
      } catch (Exception e) {
        // Failures here, for example from getCanonicalPath, are only logged. launch.sh is still
        // patched and the settings are still updated.
        log.error(e.getMessage(), e);
      }
    } else {
      // Other systems: launch.bat
      File runFile = new File(GlobalEnv.getBasePath(), "launch.bat");
      // A missing launch.bat is skipped silently.
      if (runFile.exists()) {
        boolean writable = FileTextReplacer.replaceInFile(new String[] { "-Duser.language=[a-zA-Z]{2,8}",
                "-Duser.country=[a-zA-Z0-9]*" }, new String[] { "-Duser.language=" + language,
                "-Duser.country=" + country }, new boolean[] { false, false }, runFile);
        if (!writable) {
          // error
          JOptionPane.showMessageDialog(MainApp.mainFrame, resourceBundle.getString(
              "global.file.not.writable").replaceFirst("__file__", Matcher.quoteReplacement(runFile.getAbsolutePath())),
              resourceBundle.getString("global.title.error"), JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    // launch.sh, on every system
    File runFile = new File(GlobalEnv.getBasePath(), "launch.sh");
    // launch.sh is patched on every platform, including macOS and Windows, when it exists.
    if (runFile.exists()) {
      boolean writable = FileTextReplacer.replaceInFile(new String[] { "-Duser.language=[a-zA-Z]{2,8}",
              "-Duser.country=[a-zA-Z0-9]*" }, new String[] { "-Duser.language=" + language,
              "-Duser.country=" + country }, new boolean[] { false, false }, runFile);
      if (!writable) {
        // error
        JOptionPane.showMessageDialog(MainApp.mainFrame, resourceBundle.getString(
            "global.file.not.writable").replaceFirst("__file__", Matcher.quoteReplacement(runFile.getAbsolutePath())),
            resourceBundle.getString("global.title.error"), JOptionPane.ERROR_MESSAGE);
      }
    }
    // Stored even when a launcher file could not be written, so the settings and the scripts can
    // disagree until the next launch.
    settings.setProperty("general.language", language);
    settings.setProperty("general.country", country);
    GlobalEnv.updateResourceBundle(language, country);
  }

  @Override
  public void saveSettings(Properties settings) {
    // Any exception, such as an unknown look-and-feel class, is logged and skips every later step.
    // For example, a failing setLookAndFeel leaves the welcome-page flag unsaved.
    try {
      // language:
      String oldLang = settings.getProperty("general.language");
      String oldCountry = settings.getProperty("general.country");
      Locale newLocale = (Locale) languageCombo.getSelectedItem();
      String newLang = newLocale.getLanguage();
      String newCountry = newLocale.getCountry();
      // Compares against the stored values. A missing stored property throws NullPointerException,
      // which the catch below logs.
      if (!oldLang.equals(newLang) || !oldCountry.equals(newCountry)) {
        applyLocale(settings, newLang, newCountry);
        markDirty();
      }
      // Look&Feel
      String lafClass = settings.getProperty("general.lookandfeel.class");
      // The stored value becomes "<system>", while the platform class is what actually gets
      // installed.
      if (systemLafRadio.isSelected()) {
        settings.setProperty("general.lookandfeel.class", "<system>");
        // apply immediately
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } else {
        String systemClass = lafClassCombo.getSelectedItem().toString().trim();
        // the BridaNor class name is stored with a trailing space; trimmed when applied
        if (systemClass.equals("com.bridanor.lookandfeel.BridaNorLookAndFeel")) {
          // Because of the trailing space, an old value saved without it counts as changed when
          // compared below, which triggers a tree update and markDirty.
          systemClass += " ";
        }
        settings.setProperty("general.lookandfeel.class", systemClass);
        // apply immediately
        UIManager.setLookAndFeel(systemClass.trim());
      }
      // if new look-and-feel is updated
      if (!settings.getProperty("general.lookandfeel.class").equals(lafClass)) {
        // Restyles the already-built main frame with the new look-and-feel. Only a change in the
        // stored string reaches this step.
        SwingUtilities.updateComponentTreeUI(MainApp.mainFrame);
        markDirty();
      }
      // welcome
      settings
          .setProperty("general.show.welcome.page", String.valueOf(welcomeCheck.isSelected()));
    } catch (Exception ex) {
      // Reached for any exception in the steps above. The exception is logged, and the save is
      // otherwise abandoned silently.
      log.error("Meet exception when saving parameters.", ex);
    }
  }

  /**
   * Enables the class combo only while "other" is selected. It is called from both radio listeners
   * and at the end of loadSettings.
   */
  private void updateLafComboState() {
    lafClassCombo.setEnabled(otherLafRadio.isSelected());
  }

}
