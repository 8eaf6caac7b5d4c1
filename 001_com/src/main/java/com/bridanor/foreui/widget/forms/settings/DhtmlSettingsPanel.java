/*
 * Builds a two-column settings form for DHTML output, with one column for simulation and one for
 * export, and moves its values to and from the shared store held by SettingsDialog. Each column
 * has the same eleven controls under separate fields and separate keys. buildLayout must run
 * before loadSettings or saveSettings, because it creates every control those methods touch. When
 * LicenseManager.isLicensed() is false, a notice panel is shown at the top, loadSettings fills
 * both columns with fixed values and disables them, and saveSettings writes nothing. Otherwise
 * loadSettings reads each key and wires the toolbar checkboxes to syncDependentBoxes, and
 * saveSettings writes the same keys back and persists them.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.LicenseManager;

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
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dhtml settings panel
 */
public class DhtmlSettingsPanel extends FormPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Simulation column controls, all created in buildLayout and null until it runs; they map one
     * to one onto the dhtml.simulation.* keys.
     */
    private JCheckBox simToolbarBox;
    private JCheckBox simPageButtonBox;
    private JCheckBox simPropertyButtonBox;
    private JCheckBox simAlignButtonBox;
    /**
     * Stores its selected index directly (0 top, 1 left, 2 bottom, 3 right, following the item
     * order in buildLayout), so reordering the items changes what saved numbers mean.
     */
    private JComboBox simToolbarPosition;
    private JCheckBox simPinnedBox;
    private JCheckBox simCompressBox;
    /**
     * Index 0, 1 and 2 are saved as the words "left", "center" and "right", not as numbers.
     */
    private JComboBox simAlignCombo;
    private JCheckBox simLazyLoadingBox;
    private JCheckBox simTouchEventsBox;
    private JCheckBox simSlideScreenBox;

    /**
     * Export column controls, mirroring the simulation ones with the same labels but mapped onto
     * the dhtml.export.* keys.
     */
    private JCheckBox exportToolbarBox;
    private JCheckBox exportPageButtonBox;
    private JCheckBox exportPropertyButtonBox;
    private JCheckBox exportAlignButtonBox;
    private JComboBox exportToolbarPosition;
    private JCheckBox exportPinnedBox;
    private JCheckBox exportCompressBox;
    private JComboBox exportAlignCombo;
    private JCheckBox exportLazyLoadingBox;
    private JCheckBox exportTouchEventsBox;
    private JCheckBox exportSlideScreenBox;

    @Override
    public void buildLayout() {
        // The 5-pixel gaps separate the optional north notice from the two-column center.
        setLayout(new BorderLayout(5, 5));

        JPanel pTrial = new JPanel();
        // Both notice texts are produced by FileUtil.decodeText when the layout is built.
        pTrial.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), FileUtil.decodeText("Pokvpql?[vl~}sz{")));
        pTrial.add(new JLabel(FileUtil.decodeText("Kwz?pokvpql?pq?kwvl?o~xz?~mz?{vl~}sz{?ypm?kmv~s?jlzml1")));
        // The notice panel is always built but only added when the license check fails, so
        // licensed users never see it.
        if (!com.bridanor.foreui.util.LicenseManager.isLicensed()) {
            add(pTrial, BorderLayout.NORTH);
        }

        // One row with two equal-width cells; the first panel added becomes the left column
        // (simulation) and the second the right (export).
        JPanel center = new JPanel(new GridLayout(1, 2));
        add(center, BorderLayout.CENTER);

        JPanel pSimulation = new JPanel();
        center.add(pSimulation);
        // PAGE_AXIS stacks children top to bottom in add order, so the order of the add calls
        // below is the on-screen order.
        pSimulation.setLayout(new BoxLayout(pSimulation, BoxLayout.PAGE_AXIS));
        pSimulation.setBorder(
                BorderFactory.createTitledBorder(
                        BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)),
                        Messages.getString("main.frame.action.settings.dhtml.simulation"))
        );

        simToolbarBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.toolbar"));
        pSimulation.add(simToolbarBox);

        simPageButtonBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.toolbar.custom.page"));
        // The 20-pixel left inset indents the three toolbar button boxes under the toolbar
        // checkbox that controls whether they are enabled.
        simPageButtonBox.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        pSimulation.add(simPageButtonBox);

        simPropertyButtonBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.toolbar.custom.property"));
        simPropertyButtonBox.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        pSimulation.add(simPropertyButtonBox);

        simAlignButtonBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.toolbar.custom.alignment"));
        simAlignButtonBox.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        pSimulation.add(simAlignButtonBox);

        // Vertical struts add fixed 10-pixel gaps between groups of controls.
        pSimulation.add(Box.createVerticalStrut(10));

        // Item order defines the stored position index: top 0, left 1, bottom 2, right 3.
        simToolbarPosition = new JComboBox(new Object[]{
                Messages.getString("main.frame.action.settings.dhtml.toolbar.top"),
                Messages.getString("main.frame.action.settings.dhtml.toolbar.left"),
                Messages.getString("main.frame.action.settings.dhtml.toolbar.bottom"),
                Messages.getString("main.frame.action.settings.dhtml.toolbar.right")
        });
        // Caps height at 30 and width at the preferred width so BoxLayout does not stretch the
        // combo to fill the whole column.
        simToolbarPosition.setMaximumSize(new Dimension(simToolbarPosition.getPreferredSize().width, 30));
        // Alignment 0 places the combo at the left edge of the column, in line with the
        // checkboxes.
        simToolbarPosition.setAlignmentX(0);
        pSimulation.add(simToolbarPosition);

        pSimulation.add(Box.createVerticalStrut(10));

        simPinnedBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.toolbar.pinned"));
        pSimulation.add(simPinnedBox);

        pSimulation.add(Box.createVerticalStrut(10));

        simCompressBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.compress"));
        pSimulation.add(simCompressBox);

        pSimulation.add(Box.createVerticalStrut(10));

        simLazyLoadingBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.lazy.loading"));
        pSimulation.add(simLazyLoadingBox);

        pSimulation.add(Box.createVerticalStrut(10));

        simTouchEventsBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.convert.touch.events"));
        pSimulation.add(simTouchEventsBox);

        pSimulation.add(Box.createVerticalStrut(10));

        simSlideScreenBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.slide.screen.events"));
        pSimulation.add(simSlideScreenBox);

        pSimulation.add(Box.createVerticalStrut(10));

        // Item order must stay left, center, right to match the word mapping in loadSettings and
        // saveSettings.
        simAlignCombo = new JComboBox(new Object[]{
                Messages.getString("main.frame.action.settings.dhtml.align.left"),
                Messages.getString("main.frame.action.settings.dhtml.align.center"),
                Messages.getString("main.frame.action.settings.dhtml.align.right")
        });
        simAlignCombo.setMaximumSize(new Dimension(simAlignCombo.getPreferredSize().width, 30));
        simAlignCombo.setAlignmentX(0);
        pSimulation.add(simAlignCombo);


        // Built exactly like the simulation column but with its own control instances, so the two
        // columns hold independent values.
        JPanel pExport = new JPanel();
        center.add(pExport);
        pExport.setLayout(new BoxLayout(pExport, BoxLayout.PAGE_AXIS));
        pExport.setBorder(
                BorderFactory.createTitledBorder(
                        BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)),
                        Messages.getString("main.frame.action.settings.dhtml.export"))
        );

        exportToolbarBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.toolbar"));
        pExport.add(exportToolbarBox);

        exportPageButtonBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.toolbar.custom.page"));
        exportPageButtonBox.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        pExport.add(exportPageButtonBox);

        exportPropertyButtonBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.toolbar.custom.property"));
        exportPropertyButtonBox.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        pExport.add(exportPropertyButtonBox);

        exportAlignButtonBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.toolbar.custom.alignment"));
        exportAlignButtonBox.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        pExport.add(exportAlignButtonBox);

        pExport.add(Box.createVerticalStrut(10));

        exportToolbarPosition = new JComboBox(new Object[]{
                Messages.getString("main.frame.action.settings.dhtml.toolbar.top"),
                Messages.getString("main.frame.action.settings.dhtml.toolbar.left"),
                Messages.getString("main.frame.action.settings.dhtml.toolbar.bottom"),
                Messages.getString("main.frame.action.settings.dhtml.toolbar.right")
        });
        exportToolbarPosition.setMaximumSize(new Dimension(exportToolbarPosition.getPreferredSize().width, 30));
        exportToolbarPosition.setAlignmentX(0);
        pExport.add(exportToolbarPosition);

        pExport.add(Box.createVerticalStrut(10));

        exportPinnedBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.toolbar.pinned"));
        pExport.add(exportPinnedBox);

        pExport.add(Box.createVerticalStrut(10));

        exportCompressBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.compress"));
        pExport.add(exportCompressBox);

        pExport.add(Box.createVerticalStrut(10));

        exportLazyLoadingBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.lazy.loading"));
        pExport.add(exportLazyLoadingBox);

        pExport.add(Box.createVerticalStrut(10));

        exportTouchEventsBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.convert.touch.events"));
        pExport.add(exportTouchEventsBox);

        pExport.add(Box.createVerticalStrut(10));

        exportSlideScreenBox = new JCheckBox(Messages.getString("main.frame.action.settings.dhtml.slide.screen.events"));
        pExport.add(exportSlideScreenBox);

        pExport.add(Box.createVerticalStrut(10));

        exportAlignCombo = new JComboBox(new Object[]{
                Messages.getString("main.frame.action.settings.dhtml.align.left"),
                Messages.getString("main.frame.action.settings.dhtml.align.center"),
                Messages.getString("main.frame.action.settings.dhtml.align.right")
        });
        exportAlignCombo.setMaximumSize(new Dimension(exportAlignCombo.getPreferredSize().width, 30));
        exportAlignCombo.setAlignmentX(0);
        pExport.add(exportAlignCombo);
    }

    @Override
    public void loadSettings(Properties p) {
        // Unlicensed path: both columns get the same fixed values and are then locked, and no
        // listeners are attached.
        if (!LicenseManager.isLicensed()) {
            simToolbarBox.setSelected(true);
            simPageButtonBox.setSelected(true);
            simPropertyButtonBox.setSelected(true);
            simAlignButtonBox.setSelected(true);
            // Index 2 is the third position item (bottom); on the next line of each column the
            // align combo gets index 1 (center).
            simToolbarPosition.setSelectedIndex(2);
            simPinnedBox.setSelected(true);
            simCompressBox.setSelected(true);
            simAlignCombo.setSelectedIndex(1);
            simLazyLoadingBox.setSelected(false);
            simTouchEventsBox.setSelected(true);
            simSlideScreenBox.setSelected(false);

            exportToolbarBox.setSelected(true);
            exportPageButtonBox.setSelected(true);
            exportPropertyButtonBox.setSelected(true);
            exportAlignButtonBox.setSelected(true);
            exportToolbarPosition.setSelectedIndex(2);
            exportPinnedBox.setSelected(true);
            exportCompressBox.setSelected(true);
            exportAlignCombo.setSelectedIndex(1);
            exportLazyLoadingBox.setSelected(false);
            exportTouchEventsBox.setSelected(true);
            exportSlideScreenBox.setSelected(false);

            // Disabling every control stops edits; the two combos in each column also get a gray
            // foreground to look inactive.
            simToolbarBox.setEnabled(false);
            simPageButtonBox.setEnabled(false);
            simPropertyButtonBox.setEnabled(false);
            simAlignButtonBox.setEnabled(false);
            simToolbarPosition.setEnabled(false);
            simToolbarPosition.setForeground(Color.GRAY);
            simPinnedBox.setEnabled(false);
            simCompressBox.setEnabled(false);
            simAlignCombo.setEnabled(false);
            simAlignCombo.setForeground(Color.GRAY);
            simLazyLoadingBox.setEnabled(false);
            simTouchEventsBox.setEnabled(false);
            simSlideScreenBox.setEnabled(false);

            exportToolbarBox.setEnabled(false);
            exportPageButtonBox.setEnabled(false);
            exportPropertyButtonBox.setEnabled(false);
            exportAlignButtonBox.setEnabled(false);
            exportToolbarPosition.setEnabled(false);
            exportToolbarPosition.setForeground(Color.GRAY);
            exportPinnedBox.setEnabled(false);
            exportCompressBox.setEnabled(false);
            exportAlignCombo.setEnabled(false);
            exportAlignCombo.setForeground(Color.GRAY);
            exportLazyLoadingBox.setEnabled(false);
            exportTouchEventsBox.setEnabled(false);
            exportSlideScreenBox.setEnabled(false);

        } else {
            // The listener is attached only on the licensed path, so toggling the toolbar box
            // immediately re-enables or disables its three dependent boxes.
            simToolbarBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.simulation.include.toolbar"));
            simToolbarBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    syncDependentBoxes();
                }
            });
            simPageButtonBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.simulation.toolbar.button.page"));
            simPropertyButtonBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.simulation.toolbar.button.property"));
            simAlignButtonBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.simulation.toolbar.button.alignment"));
            // The stored integer must be between -1 and 3; JComboBox.setSelectedIndex throws
            // IllegalArgumentException for anything outside that range.
            simToolbarPosition.setSelectedIndex(SettingsDialog.getIntSetting("dhtml.simulation.toolbar.position"));
            simPinnedBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.simulation.toolbar.pinned"));
            simCompressBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.simulation.compress"));
            String sAlign = SettingsDialog.getSetting("dhtml.simulation.align");
            // Maps the stored word to an index: "left" gives 0, "center" gives 1, and any other
            // value, including "right" or a missing (null) setting, gives 2.
            simAlignCombo.setSelectedIndex("left".equals(sAlign) ? 0 : "center".equals(sAlign) ? 1 : 2);
            simLazyLoadingBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.simulation.lazy.loading"));
            simTouchEventsBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.simulation.convert.touch.events"));
            simSlideScreenBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.simulation.slide.screen"));

            // Export column is loaded the same way from the dhtml.export.* keys, with its own
            // toolbar listener.
            exportToolbarBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.export.include.toolbar"));
            exportToolbarBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    syncDependentBoxes();
                }
            });
            exportPageButtonBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.export.toolbar.button.page"));
            exportPropertyButtonBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.export.toolbar.button.property"));
            exportAlignButtonBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.export.toolbar.button.alignment"));
            exportToolbarPosition.setSelectedIndex(SettingsDialog.getIntSetting("dhtml.export.toolbar.position"));
            exportPinnedBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.export.toolbar.pinned"));
            exportCompressBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.export.compress"));
            String sExAlign = SettingsDialog.getSetting("dhtml.export.align");
            // Same mapping as the simulation column: for example "center" selects index 1, while
            // an unknown word falls through to index 2.
            exportAlignCombo.setSelectedIndex("left".equals(sExAlign) ? 0 : "center".equals(sExAlign) ? 1 : 2);
            exportLazyLoadingBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.export.lazy.loading"));
            exportTouchEventsBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.export.convert.touch.events"));
            exportSlideScreenBox.setSelected(SettingsDialog.getBooleanSetting("dhtml.export.slide.screen"));

            // Runs once after all values are loaded so the dependent boxes match the loaded
            // toolbar state before the user touches anything.
            syncDependentBoxes();
        }
    }

    /**
     * Each column's toolbar checkbox decides whether its page, property and alignment boxes are
     * enabled. Only the enabled state changes; their selection is kept, so a disabled box still
     * has its checked value saved by saveSettings.
     */
    private void syncDependentBoxes() {
        boolean fSelected = simToolbarBox.isSelected();
        simPageButtonBox.setEnabled(fSelected);
        simPropertyButtonBox.setEnabled(fSelected);
        simAlignButtonBox.setEnabled(fSelected);

        fSelected = exportToolbarBox.isSelected();
        exportPageButtonBox.setEnabled(fSelected);
        exportPropertyButtonBox.setEnabled(fSelected);
        exportAlignButtonBox.setEnabled(fSelected);
    }

    @Override
    public void saveSettings(Properties p) {
        if (LicenseManager.isLicensed()) {
            Properties settings = SettingsDialog.getSettings();
            // Booleans are stored as "true" or "false" through String.valueOf, the form read back
            // by getBooleanSetting in loadSettings.
            settings.put("dhtml.simulation.include.toolbar", String.valueOf(simToolbarBox.isSelected()));
            settings.put("dhtml.simulation.toolbar.button.page", String.valueOf(simPageButtonBox.isSelected()));
            settings.put("dhtml.simulation.toolbar.button.property", String.valueOf(simPropertyButtonBox.isSelected()));
            settings.put("dhtml.simulation.toolbar.button.alignment", String.valueOf(simAlignButtonBox.isSelected()));
            // Position is stored as the decimal index, for example "2" when the bottom item is
            // selected, or "-1" if nothing is selected.
            settings.put("dhtml.simulation.toolbar.position", String.valueOf(simToolbarPosition.getSelectedIndex()));
            settings.put("dhtml.simulation.toolbar.pinned", String.valueOf(simPinnedBox.isSelected()));
            settings.put("dhtml.simulation.compress", String.valueOf(simCompressBox.isSelected()));
            // Reverse of the load mapping: 0 becomes "left", 1 becomes "center", and any other
            // index, including -1, becomes "right".
            settings.put("dhtml.simulation.align", simAlignCombo.getSelectedIndex() == 0 ? "left" : simAlignCombo.getSelectedIndex() == 1 ? "center" : "right");
            settings.put("dhtml.simulation.lazy.loading", String.valueOf(simLazyLoadingBox.isSelected()));
            settings.put("dhtml.simulation.convert.touch.events", String.valueOf(simTouchEventsBox.isSelected()));
            settings.put("dhtml.simulation.slide.screen", String.valueOf(simSlideScreenBox.isSelected()));

            // Export values go under the dhtml.export.* keys, which must match the keys read in
            // loadSettings for a round trip.
            settings.put("dhtml.export.include.toolbar", String.valueOf(exportToolbarBox.isSelected()));
            settings.put("dhtml.export.toolbar.button.page", String.valueOf(exportPageButtonBox.isSelected()));
            settings.put("dhtml.export.toolbar.button.property", String.valueOf(exportPropertyButtonBox.isSelected()));
            settings.put("dhtml.export.toolbar.button.alignment", String.valueOf(exportAlignButtonBox.isSelected()));
            settings.put("dhtml.export.toolbar.position", String.valueOf(exportToolbarPosition.getSelectedIndex()));
            settings.put("dhtml.export.toolbar.pinned", String.valueOf(exportPinnedBox.isSelected()));
            settings.put("dhtml.export.compress", String.valueOf(exportCompressBox.isSelected()));
            settings.put("dhtml.export.align", exportAlignCombo.getSelectedIndex() == 0 ? "left" : exportAlignCombo.getSelectedIndex() == 1 ? "center" : "right");
            settings.put("dhtml.export.lazy.loading", String.valueOf(exportLazyLoadingBox.isSelected()));
            settings.put("dhtml.export.convert.touch.events", String.valueOf(exportTouchEventsBox.isSelected()));
            settings.put("dhtml.export.slide.screen", String.valueOf(exportSlideScreenBox.isSelected()));

            // Persists the shared settings once, after all twenty-two keys of both columns have
            // been put.
            SettingsDialog.saveSettings();
        }
    }
}
