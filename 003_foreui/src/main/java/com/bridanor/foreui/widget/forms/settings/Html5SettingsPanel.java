/*
 * Builds a settings panel with two side-by-side columns of the same HTML5 options, one for
 * simulation and one for export. Each column has toolbar checkboxes, a toolbar-position combo,
 * several feature checkboxes and an alignment combo. initComponents creates every control, so it
 * must run before loadSettings or saveSettings, which use the fields it assigns. loadSettings
 * branches on LicenseManager.isUnrestricted(). Restricted licenses get fixed values with every
 * control disabled; unrestricted ones get values from Settings plus a listener on each toolbar
 * checkbox that calls updateEnabledState. saveSettings writes the controls back under the same
 * keys and saves the settings file, again only when unrestricted.
 */
package com.bridanor.foreui.widget.forms.settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.LicenseManager;

public class Html5SettingsPanel extends AbstractSettingsPanel {
    private static final long serialVersionUID6 = 1L;

    /**
     * Simulation column controls, persisted under html5.simulation.* keys. The two combo boxes
     * hold selection indexes, which loadSettings and saveSettings convert to and from the stored
     * values.
     */
    private JCheckBox simulationToolbarBox;
    private JCheckBox simulationToolbarPage;
    private JCheckBox simulationToolbarProperty;
    private JCheckBox simulationAlignmentButton;
    private JComboBox<Object> simulationToolbarPosition;
    private JCheckBox simulationToolbarPinned;
    private JCheckBox simulationCompress;
    private JComboBox<Object> simulationAlign;
    private JCheckBox simulationLazyLoading;
    private JCheckBox simulationConvertTouch;
    private JCheckBox simulationSlideScreen;

    /**
     * Export column controls, matching the simulation set one for one but persisted under
     * html5.export.* keys.
     */
    private JCheckBox exportToolbarBox;
    private JCheckBox exportToolbarPage;
    private JCheckBox exportPropertyButton;
    private JCheckBox exportAlignmentButton;
    private JComboBox<Object> exportToolbarPosition;
    private JCheckBox exportToolbarPinned;
    private JCheckBox exportCompress;
    private JComboBox<Object> exportAlign;
    private JCheckBox exportLazyLoading;
    private JCheckBox exportConvertTouch;
    private JCheckBox exportSlideScreen;

    @Override
    public void initComponents() {
        // The 5-pixel gaps separate the optional prompt panel at NORTH from the two-column grid at
        // CENTER.
        setLayout(new BorderLayout(5, 5));

        JPanel promptPanel = new JPanel();
        // The border title and label text come from FileUtil.decode rather than Messages. The
        // panel is built on every call but added to the layout only for a restricted license.
        promptPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), FileUtil.decode("Pokvpql?[vl~}sz{")));
        promptPanel.add(new JLabel(FileUtil.decode("Kwz?pokvpql?pq?kwvl?o~xz?~mz?{vl~}sz{?ypm?kmv~s?jlzml1")));
        if (!LicenseManager.isUnrestricted())
            add(promptPanel, BorderLayout.NORTH);

        // One row of two equal-width cells. The simulation column is added first and sits on the
        // left; the export column is added second and sits on the right.
        JPanel gridPanel = new JPanel(new GridLayout(1, 2));
        add(gridPanel, BorderLayout.CENTER);
        JPanel panel = new JPanel();
        gridPanel.add(panel);
        // PAGE_AXIS stacks the controls top to bottom in the exact order they are added below.
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        // An etched line with 5 pixels of inner padding, wrapped in a titled border that carries
        // the column heading.
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)), Messages.getString("main.frame.action.settings.html5.simulation")));

        simulationToolbarBox = new JCheckBox(Messages.getString("main.frame.action.settings.html5.toolbar"));
        panel.add(simulationToolbarBox);
        simulationToolbarPage = new JCheckBox(Messages.getString("main.frame.action.settings.html5.toolbar.custom.page"));
        // The 20-pixel left inset indents the three toolbar sub-options under the toolbar checkbox
        // that controls whether they are enabled.
        simulationToolbarPage.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        panel.add(simulationToolbarPage);
        simulationToolbarProperty = new JCheckBox(Messages.getString("main.frame.action.settings.html5.toolbar.custom.property"));
        simulationToolbarProperty.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        panel.add(simulationToolbarProperty);
        simulationAlignmentButton = new JCheckBox(Messages.getString("main.frame.action.settings.html5.toolbar.custom.alignment"));
        simulationAlignmentButton.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        panel.add(simulationAlignmentButton);
        // Fixed 10-pixel struts separate the option groups vertically.
        panel.add(Box.createVerticalStrut(10));
        // The selected index, not the label, is what gets stored, so item order matters: 0 top, 1
        // left, 2 bottom, 3 right. Reordering these items would change the meaning of previously
        // saved positions.
        simulationToolbarPosition = new JComboBox<>(new Object[]{Messages.getString("main.frame.action.settings.html5.toolbar.top"), Messages.getString("main.frame.action.settings.html5.toolbar.left"), Messages.getString("main.frame.action.settings.html5.toolbar.bottom"), Messages.getString("main.frame.action.settings.html5.toolbar.right")});
        // BoxLayout grows a component up to its maximum size. Capping the combo at its preferred
        // width and 30 pixels stops it from stretching across the whole column.
        simulationToolbarPosition.setMaximumSize(new Dimension(simulationToolbarPosition.getPreferredSize().width, 30));
        // Left alignment places the combo at the column's left edge, in line with the checkboxes
        // above and below it.
        simulationToolbarPosition.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        panel.add(simulationToolbarPosition);
        panel.add(Box.createVerticalStrut(10));
        simulationToolbarPinned = new JCheckBox(Messages.getString("main.frame.action.settings.html5.toolbar.pinned"));
        panel.add(simulationToolbarPinned);
        panel.add(Box.createVerticalStrut(10));
        simulationCompress = new JCheckBox(Messages.getString("main.frame.action.settings.html5.compress"));
        panel.add(simulationCompress);
        panel.add(Box.createVerticalStrut(10));
        simulationLazyLoading = new JCheckBox(Messages.getString("main.frame.action.settings.html5.lazy.loading"));
        panel.add(simulationLazyLoading);
        panel.add(Box.createVerticalStrut(10));
        simulationConvertTouch = new JCheckBox(Messages.getString("main.frame.action.settings.html5.convert.touch.events"));
        panel.add(simulationConvertTouch);
        panel.add(Box.createVerticalStrut(10));
        simulationSlideScreen = new JCheckBox(Messages.getString("main.frame.action.settings.html5.slide.screen.events"));
        panel.add(simulationSlideScreen);
        panel.add(Box.createVerticalStrut(10));
        // Indexes 0, 1 and 2 correspond to the stored strings left, center and right through the
        // conversions in loadSettings and saveSettings.
        simulationAlign = new JComboBox<>(new Object[]{Messages.getString("main.frame.action.settings.html5.align.left"), Messages.getString("main.frame.action.settings.html5.align.center"), Messages.getString("main.frame.action.settings.html5.align.right")});
        simulationAlign.setMaximumSize(new Dimension(simulationAlign.getPreferredSize().width, 30));
        simulationAlign.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        panel.add(simulationAlign);

        // The same variable is reused for the export column, which repeats the simulation layout
        // control for control.
        panel = new JPanel();
        gridPanel.add(panel);
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)), Messages.getString("main.frame.action.settings.html5.export")));
        exportToolbarBox = new JCheckBox(Messages.getString("main.frame.action.settings.html5.toolbar"));
        panel.add(exportToolbarBox);
        exportToolbarPage = new JCheckBox(Messages.getString("main.frame.action.settings.html5.toolbar.custom.page"));
        exportToolbarPage.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        panel.add(exportToolbarPage);
        exportPropertyButton = new JCheckBox(Messages.getString("main.frame.action.settings.html5.toolbar.custom.property"));
        exportPropertyButton.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        panel.add(exportPropertyButton);
        exportAlignmentButton = new JCheckBox(Messages.getString("main.frame.action.settings.html5.toolbar.custom.alignment"));
        exportAlignmentButton.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        panel.add(exportAlignmentButton);
        panel.add(Box.createVerticalStrut(10));
        // Same item order as the simulation position combo, so a stored index means the same side
        // in both columns.
        exportToolbarPosition = new JComboBox<>(new Object[]{Messages.getString("main.frame.action.settings.html5.toolbar.top"), Messages.getString("main.frame.action.settings.html5.toolbar.left"), Messages.getString("main.frame.action.settings.html5.toolbar.bottom"), Messages.getString("main.frame.action.settings.html5.toolbar.right")});
        exportToolbarPosition.setMaximumSize(new Dimension(exportToolbarPosition.getPreferredSize().width, 30));
        exportToolbarPosition.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        panel.add(exportToolbarPosition);
        panel.add(Box.createVerticalStrut(10));
        exportToolbarPinned = new JCheckBox(Messages.getString("main.frame.action.settings.html5.toolbar.pinned"));
        panel.add(exportToolbarPinned);
        panel.add(Box.createVerticalStrut(10));
        exportCompress = new JCheckBox(Messages.getString("main.frame.action.settings.html5.compress"));
        panel.add(exportCompress);
        panel.add(Box.createVerticalStrut(10));
        exportLazyLoading = new JCheckBox(Messages.getString("main.frame.action.settings.html5.lazy.loading"));
        panel.add(exportLazyLoading);
        panel.add(Box.createVerticalStrut(10));
        exportConvertTouch = new JCheckBox(Messages.getString("main.frame.action.settings.html5.convert.touch.events"));
        panel.add(exportConvertTouch);
        panel.add(Box.createVerticalStrut(10));
        exportSlideScreen = new JCheckBox(Messages.getString("main.frame.action.settings.html5.slide.screen.events"));
        panel.add(exportSlideScreen);
        panel.add(Box.createVerticalStrut(10));
        // Same three alignment items as the simulation column, so both columns share the left,
        // center and right index mapping.
        exportAlign = new JComboBox<>(new Object[]{Messages.getString("main.frame.action.settings.html5.align.left"), Messages.getString("main.frame.action.settings.html5.align.center"), Messages.getString("main.frame.action.settings.html5.align.right")});
        exportAlign.setMaximumSize(new Dimension(exportAlign.getPreferredSize().width, 30));
        exportAlign.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        panel.add(exportAlign);
    }

    @Override
    public void loadSettings(Properties prop) {
        if (!LicenseManager.isUnrestricted()) {
            // Restricted license: show fixed defaults and lock every control
            simulationToolbarBox.setSelected(true);
            simulationToolbarPage.setSelected(true);
            simulationToolbarProperty.setSelected(true);
            simulationAlignmentButton.setSelected(true);
            // Index 2 selects the third position item, bottom. Index 1 on the align combos below
            // selects center.
            simulationToolbarPosition.setSelectedIndex(2);
            simulationToolbarPinned.setSelected(true);
            simulationCompress.setSelected(true);
            simulationAlign.setSelectedIndex(1);
            simulationLazyLoading.setSelected(false);
            simulationConvertTouch.setSelected(true);
            simulationSlideScreen.setSelected(false);

            // The export column gets exactly the same fixed values as the simulation column.
            exportToolbarBox.setSelected(true);
            exportToolbarPage.setSelected(true);
            exportPropertyButton.setSelected(true);
            exportAlignmentButton.setSelected(true);
            exportToolbarPosition.setSelectedIndex(2);
            exportToolbarPinned.setSelected(true);
            exportCompress.setSelected(true);
            exportAlign.setSelectedIndex(1);
            exportLazyLoading.setSelected(false);
            exportConvertTouch.setSelected(true);
            exportSlideScreen.setSelected(false);

            // Controls are disabled only after their values are set, so the fixed values stay
            // visible. This branch never calls updateEnabledState, so the sub-options stay
            // disabled whatever the toolbar box shows.
            simulationToolbarBox.setEnabled(false);
            simulationToolbarPage.setEnabled(false);
            simulationToolbarProperty.setEnabled(false);
            simulationAlignmentButton.setEnabled(false);
            simulationToolbarPosition.setEnabled(false);
            // Combos also get grey text, in addition to being disabled.
            simulationToolbarPosition.setForeground(Color.GRAY);
            simulationToolbarPinned.setEnabled(false);
            simulationCompress.setEnabled(false);
            simulationAlign.setEnabled(false);
            simulationAlign.setForeground(Color.GRAY);
            simulationLazyLoading.setEnabled(false);
            simulationConvertTouch.setEnabled(false);
            simulationSlideScreen.setEnabled(false);

            exportToolbarBox.setEnabled(false);
            exportToolbarPage.setEnabled(false);
            exportPropertyButton.setEnabled(false);
            exportAlignmentButton.setEnabled(false);
            exportToolbarPosition.setEnabled(false);
            exportToolbarPosition.setForeground(Color.GRAY);
            exportToolbarPinned.setEnabled(false);
            exportCompress.setEnabled(false);
            exportAlign.setEnabled(false);
            exportAlign.setForeground(Color.GRAY);
            exportLazyLoading.setEnabled(false);
            exportConvertTouch.setEnabled(false);
            exportSlideScreen.setEnabled(false);

        } else {
            // Values are read from the shared Settings store; the prop argument is not read
            // anywhere in this method.
            simulationToolbarBox.setSelected(Settings.getBoolean("html5.simulation.include.toolbar"));
            // Toggling the toolbar box re-runs updateEnabledState, so its three sub-options follow
            // it as soon as the user clicks.
            simulationToolbarBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    updateEnabledState();
                }
            });
            simulationToolbarPage.setSelected(Settings.getBoolean("html5.simulation.toolbar.button.page"));
            simulationToolbarProperty.setSelected(Settings.getBoolean("html5.simulation.toolbar.button.property"));
            simulationAlignmentButton.setSelected(Settings.getBoolean("html5.simulation.toolbar.button.alignment"));
            // The stored position is used directly as a combo index. JComboBox throws an
            // IllegalArgumentException for anything below -1 or above 3 here.
            simulationToolbarPosition.setSelectedIndex(Settings.getInt("html5.simulation.toolbar.position"));
            simulationToolbarPinned.setSelected(Settings.getBoolean("html5.simulation.toolbar.pinned"));
            simulationCompress.setSelected(Settings.getBoolean("html5.simulation.compress"));
            String align = Settings.getString("html5.simulation.align");
            // The stored string becomes an index: left gives 0, center gives 1, and anything else
            // gives 2. That includes right, an unknown word, or null, since equals is called on
            // the literal.
            simulationAlign.setSelectedIndex("left".equals(align) ? 0 : "center".equals(align) ? 1 : 2);
            simulationLazyLoading.setSelected(Settings.getBoolean("html5.simulation.lazy.loading"));
            simulationConvertTouch.setSelected(Settings.getBoolean("html5.simulation.convert.touch.events"));
            simulationSlideScreen.setSelected(Settings.getBoolean("html5.simulation.slide.screen"));

            // Export values and listener follow the same pattern as the simulation column, under
            // the html5.export.* keys.
            exportToolbarBox.setSelected(Settings.getBoolean("html5.export.include.toolbar"));
            exportToolbarBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    updateEnabledState();
                }
            });
            exportToolbarPage.setSelected(Settings.getBoolean("html5.export.toolbar.button.page"));
            exportPropertyButton.setSelected(Settings.getBoolean("html5.export.toolbar.button.property"));
            exportAlignmentButton.setSelected(Settings.getBoolean("html5.export.toolbar.button.alignment"));
            exportToolbarPosition.setSelectedIndex(Settings.getInt("html5.export.toolbar.position"));
            exportToolbarPinned.setSelected(Settings.getBoolean("html5.export.toolbar.pinned"));
            exportCompress.setSelected(Settings.getBoolean("html5.export.compress"));
            String exportAlignSetting = Settings.getString("html5.export.align");
            // Same string-to-index mapping as the simulation column; for example, a stored
            // "center" selects index 1.
            exportAlign.setSelectedIndex("left".equals(exportAlignSetting) ? 0 : "center".equals(exportAlignSetting) ? 1 : 2);
            exportLazyLoading.setSelected(Settings.getBoolean("html5.export.lazy.loading"));
            exportConvertTouch.setSelected(Settings.getBoolean("html5.export.convert.touch.events"));
            exportSlideScreen.setSelected(Settings.getBoolean("html5.export.slide.screen"));

            // Runs once after all values are loaded, so the sub-option enabled state matches the
            // loaded toolbar checkboxes before the user touches them. The listeners only react to
            // later clicks.
            updateEnabledState();
        }
    }

    /**
     * Enables each column's three toolbar sub-option checkboxes exactly when that column's toolbar
     * checkbox is selected; no other control is touched. Only the unrestricted branch of
     * loadSettings and the two toolbar-checkbox listeners call it.
     */
    private void updateEnabledState() {
        boolean simulationEnabled = simulationToolbarBox.isSelected();
        // With the toolbar box unchecked, for example, page, property and alignment buttons all
        // become disabled but keep their checked state, so it is still saved.
        simulationToolbarPage.setEnabled(simulationEnabled);
        simulationToolbarProperty.setEnabled(simulationEnabled);
        simulationAlignmentButton.setEnabled(simulationEnabled);

        boolean exportEnabled = exportToolbarBox.isSelected();
        exportToolbarPage.setEnabled(exportEnabled);
        exportPropertyButton.setEnabled(exportEnabled);
        exportAlignmentButton.setEnabled(exportEnabled);
    }

    @Override
    public void saveSettings(Properties prop) {
        // Only an unrestricted license writes anything, so the fixed values shown by loadSettings
        // are never persisted. Values go into Settings.getProperties() and are written by
        // Settings.saveSettingsFile(); prop itself is not touched.
        if (LicenseManager.isUnrestricted()) {
            Properties p = Settings.getProperties();

            // Booleans are stored as the strings true or false via String.valueOf, under the same
            // keys loadSettings reads.
            p.put("html5.simulation.include.toolbar", String.valueOf(simulationToolbarBox.isSelected()));
            p.put("html5.simulation.toolbar.button.page", String.valueOf(simulationToolbarPage.isSelected()));
            p.put("html5.simulation.toolbar.button.property", String.valueOf(simulationToolbarProperty.isSelected()));
            p.put("html5.simulation.toolbar.button.alignment", String.valueOf(simulationAlignmentButton.isSelected()));
            // Position is stored as the raw combo index; the bottom item, for example, is saved as
            // "2".
            p.put("html5.simulation.toolbar.position", String.valueOf(simulationToolbarPosition.getSelectedIndex()));
            p.put("html5.simulation.toolbar.pinned", String.valueOf(simulationToolbarPinned.isSelected()));
            p.put("html5.simulation.compress", String.valueOf(simulationCompress.isSelected()));
            // Reverse of the loadSettings mapping: 0 saves left, 1 saves center, and any other
            // index saves right. A saved value therefore loads back to the same index.
            p.put("html5.simulation.align", simulationAlign.getSelectedIndex() == 0 ? "left" : simulationAlign.getSelectedIndex() == 1 ? "center" : "right");
            p.put("html5.simulation.lazy.loading", String.valueOf(simulationLazyLoading.isSelected()));
            p.put("html5.simulation.convert.touch.events", String.valueOf(simulationConvertTouch.isSelected()));
            p.put("html5.simulation.slide.screen", String.valueOf(simulationSlideScreen.isSelected()));

            // Export keys mirror the simulation keys one for one, so the two columns stay
            // independent in storage.
            p.put("html5.export.include.toolbar", String.valueOf(exportToolbarBox.isSelected()));
            p.put("html5.export.toolbar.button.page", String.valueOf(exportToolbarPage.isSelected()));
            p.put("html5.export.toolbar.button.property", String.valueOf(exportPropertyButton.isSelected()));
            p.put("html5.export.toolbar.button.alignment", String.valueOf(exportAlignmentButton.isSelected()));
            p.put("html5.export.toolbar.position", String.valueOf(exportToolbarPosition.getSelectedIndex()));
            p.put("html5.export.toolbar.pinned", String.valueOf(exportToolbarPinned.isSelected()));
            p.put("html5.export.compress", String.valueOf(exportCompress.isSelected()));
            // Same index-to-string conversion as the simulation alignment above.
            p.put("html5.export.align", exportAlign.getSelectedIndex() == 0 ? "left" : exportAlign.getSelectedIndex() == 1 ? "center" : "right");
            p.put("html5.export.lazy.loading", String.valueOf(exportLazyLoading.isSelected()));
            p.put("html5.export.convert.touch.events", String.valueOf(exportConvertTouch.isSelected()));
            p.put("html5.export.slide.screen", String.valueOf(exportSlideScreen.isSelected()));

            // Runs only after every key from both columns has been put, so the saved file receives
            // the full set written by this panel.
            Settings.saveSettingsFile();
        }
    }

}
