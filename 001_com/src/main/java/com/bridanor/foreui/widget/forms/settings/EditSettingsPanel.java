/*
 * Builds the editing-settings form and copies its spinners and check boxes to and from string
 * entries in `settings`. The layout is a TableLayout grid: object-snap and grid-snap panels in the
 * left column, a header image and a keyboard-offset panel in the right, and a full-width list of
 * check boxes below, most with a help link. buildLayout has to run before loadSettings or
 * saveSettings, because it creates every widget they use. saveSettings writes each value back as a
 * string, then passes the snap threshold, keep distance, grid size and tooltip flag to
 * MainApp.mainFrame and switches Swing tooltips on or off to match.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;
import com.bridanor.foreui.widget.enhance.UrlAccess;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.ToolTipManager;

public class EditSettingsPanel extends FormPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Integer spinners and check boxes mirrored one-to-one by the edit.* keys in loadSettings and
     * saveSettings.
     */
    private SmartIntegerSpinner snapThreshold;
    private SmartIntegerSpinner keepDistance;
    private SmartIntegerSpinner gridSize;
    private SmartIntegerSpinner majorOffset;
    private JCheckBox autoAdjustZ;
    private JCheckBox autoResize;
    private JCheckBox moveOutOfBounds;
    private JCheckBox showTooltip;
    private JCheckBox autoShowHideToolpane;
    private JCheckBox behaviorGoesWithElement;

    @Override
    public void buildLayout() {
        // In TableLayout, -2 means preferred size and -1 means fill, so column 0 takes its
        // preferred width, column 1 takes the leftover width, and all three rows size to their
        // content.
        TableLayout layout = new TableLayout(new double[][]{
                {-2, -1},
                {-2, -2, -2}
        });

        layout.setHGap(5);
        layout.setVGap(5);
        setLayout(layout);

        JLabel header = new JLabel(GlobalEnv.getImageIcon("edit_settings.png"));
        header.setBorder(BorderFactory.createEtchedBorder());
        header.setAlignmentX(LEFT_ALIGNMENT);
        // TableLayout constraints read "column, row", so the header image goes at the top of the
        // right-hand column.
        this.add(header, "1, 0");

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Messages.getString("main.frame.action.settings.edit.kb.operation")));
        panel.add(new JLabel(Messages.getString("main.frame.action.settings.edit.major.offset")));
        // Keyboard move offset: starts at 10, range 1..999, step 1.
        SpinnerNumberModel spinnerModel = new SpinnerNumberModel(10, 1, 999, 1);
        majorOffset = new SmartIntegerSpinner(spinnerModel);
        panel.add(majorOffset);
        panel.setAlignmentX(LEFT_ALIGNMENT);

        this.add(panel, "1, 1");


        panel = new JPanel(new GridLayout(2, 1));
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Messages.getString("main.frame.action.settings.edit.objsnap")));
        // This GridBagLayout replaces the GridLayout passed to the constructor, so it is what
        // positions the children: two 30-pixel rows, a 100-pixel label column and a 60-pixel
        // spinner column.
        GridBagLayout layoutGBL = new GridBagLayout();
        layoutGBL.rowWeights = new double[]{0.0, 0.0};
        layoutGBL.rowHeights = new int[]{30, 30};
        layoutGBL.columnWeights = new double[]{0.0, 0.0};
        layoutGBL.columnWidths = new int[]{100, 60};
        panel.setLayout(layoutGBL);
        panel.setAlignmentX(LEFT_ALIGNMENT);
        panel.setMaximumSize(new Dimension(200, 120));

        this.add(panel, "0, 0");

        // GridBagConstraints arguments are gridx, gridy, width, height, weightx, weighty, anchor,
        // fill, insets, ipadx, ipady; labels are anchored east with a 5-pixel right inset so they
        // sit flush against their spinners.
        panel.add(new JLabel(Messages.getString("main.frame.action.settings.edit.objsnap.threshold")), new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 5),
                0,
                0));
        // Snap threshold: starts at 5, range 0..999, step 1.
        spinnerModel = new SpinnerNumberModel(5, 0, 999, 1);
        snapThreshold = new SmartIntegerSpinner(spinnerModel);
        // Spinners fill their 60-pixel column horizontally and sit centred in it.
        panel.add(snapThreshold, new GridBagConstraints(
                1,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0),
                0,
                0));

        panel.add(new JLabel(Messages.getString("main.frame.action.settings.edit.objsnap.distance")), new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 5),
                0,
                0));
        // Keep distance: starts at 10, range 0..999, step 1.
        spinnerModel = new SpinnerNumberModel(10, 0, 999, 1);
        keepDistance = new SmartIntegerSpinner(spinnerModel);
        panel.add(keepDistance, new GridBagConstraints(
                1,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0),
                0,
                0));

        panel = new JPanel(new GridLayout(2, 1));
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Messages.getString("main.frame.action.settings.edit.gridsnap")));
        // As above, the GridBagLayout set next replaces the GridLayout; this panel holds a single
        // grid-size row.
        GridBagLayout layout1 = new GridBagLayout();
        layout1.rowWeights = new double[]{0.0, 0.0};
        layout1.rowHeights = new int[]{30};
        layout1.columnWeights = new double[]{0.0, 0.0};
        layout1.columnWidths = new int[]{100, 60};
        panel.setLayout(layout1);
        panel.setAlignmentX(LEFT_ALIGNMENT);
        panel.setMaximumSize(new Dimension(200, 100));

        this.add(panel, "0, 1");

        panel.add(new JLabel(Messages.getString("main.frame.action.settings.edit.gridsnap.size")), new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 5),
                0,
                0));
        // Grid size: starts at 30 with a lower limit of 16, while the other spinners allow 0 or 1.
        spinnerModel = new SpinnerNumberModel(30, 16, 999, 1);
        gridSize = new SmartIntegerSpinner(spinnerModel);
        panel.add(gridSize, new GridBagConstraints(
                1,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0),
                0,
                0));

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        // "0, 2, 1, 2" spans columns 0 through 1 on row 2, so the check-box list runs the full
        // width below both snap panels.
        this.add(panel, "0, 2, 1, 2");

        // Rows use FlowLayout with no vertical gap; the struts between rows supply the 5-pixel
        // spacing.
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        panel.add(panel2);
        autoAdjustZ = new JCheckBox(Messages.getString("main.frame.action.settings.edit.auto.adjust.z"));
        panel2.add(autoAdjustZ);
        // Each check box has its own help link whose listener passes a fixed article address to
        // UrlAccess.visitURL.
        HyperLinkButton hb = new HyperLinkButton(Messages.getString("main.frame.action.settings.help"));
        hb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL("http://www.product-site.example/articles/Auto_Adjust_Z_Value.htm");
            }
        });
        panel2.add(hb);

        panel.add(Box.createVerticalStrut(5));

        panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        panel.add(panel2);
        autoResize = new JCheckBox(Messages.getString("main.frame.action.settings.edit.auto.resize"));
        panel2.add(autoResize);
        hb = new HyperLinkButton(Messages.getString("main.frame.action.settings.help"));
        hb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL("http://www.product-site.example/articles/Auto_Resize_Element.htm");
            }
        });
        panel2.add(hb);

        panel.add(Box.createVerticalStrut(5));

        panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        panel.add(panel2);
        moveOutOfBounds = new JCheckBox(Messages.getString("main.frame.action.settings.edit.move.out.of.bounds"));
        panel2.add(moveOutOfBounds);
        hb = new HyperLinkButton(Messages.getString("main.frame.action.settings.help"));
        hb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL("http://www.product-site.example/articles/Move_Out_Of_Bounds.htm");
            }
        });
        panel2.add(hb);

        panel.add(Box.createVerticalStrut(5));

        panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        panel.add(panel2);
        showTooltip = new JCheckBox(Messages.getString("main.frame.action.settings.edit.tooltip"));
        panel2.add(showTooltip);

        hb = new HyperLinkButton(Messages.getString("main.frame.action.settings.help"));
        hb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL("http://www.product-site.example/articles/Instructional_Tooltip.htm");
            }
        });
        panel2.add(hb);

        panel.add(Box.createVerticalStrut(5));

        panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        panel.add(panel2);
        behaviorGoesWithElement = new JCheckBox(Messages.getString("main.frame.action.settings.edit.behavior.goes.with.element"));
        panel2.add(behaviorGoesWithElement);
        hb = new HyperLinkButton(Messages.getString("main.frame.action.settings.help"));
        hb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL("http://www.product-site.example/articles/Behavior_Goes_with_Element.htm");
            }
        });
        panel2.add(hb);

        panel.add(Box.createVerticalStrut(5));

        panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        panel.add(panel2);
        autoShowHideToolpane = new JCheckBox(Messages.getString("main.frame.action.settings.edit.auto.show.hide.toolpane"));
        panel2.add(autoShowHideToolpane);
        hb = new HyperLinkButton(Messages.getString("main.frame.action.settings.help"));
        hb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL("http://www.product-site.example/articles/Auto_Show_Hide_Tools_Panel.htm");
            }
        });
        panel2.add(hb);

        // A taller 10-pixel strut ends the list and leaves space below the last row.
        panel.add(Box.createVerticalStrut(10));

    }

    @Override
    public void loadSettings(Properties properties) {
        // All four integers are parsed before any spinner is set, so a missing or non-numeric
        // value throws NumberFormatException and leaves every spinner unchanged.
        int value1 = Integer.parseInt(settings.getProperty("edit.snap.threshold")); //$NON-NLS-1$
        int value2 = Integer.parseInt(settings.getProperty("edit.keep.distance")); //$NON-NLS-1$
        int value3 = Integer.parseInt(settings.getProperty("edit.grid.size")); //$NON-NLS-1$
        int value4 = Integer.parseInt(settings.getProperty("edit.move.major.offset")); //$NON-NLS-1$
        boolean value5 = SettingsDialog.getBooleanSetting("edit.move.element.out.of.bounds"); //$NON-NLS-1$

        snapThreshold.setValue(value1);
        keepDistance.setValue(value2);
        gridSize.setValue(value3);
        majorOffset.setValue(value4);
        // Boolean.parseBoolean is true only for "true" in any letter case; null or any other text
        // unchecks the box.
        autoAdjustZ.setSelected(Boolean.parseBoolean(settings.getProperty("edit.auto.adjust.z"))); //$NON-NLS-1$
        autoResize.setSelected(Boolean.parseBoolean(settings.getProperty("edit.auto.resize.element"))); //$NON-NLS-1$
        moveOutOfBounds.setSelected(value5);
        // These flags go through SettingsDialog.getBooleanSetting rather than parsing the raw
        // property as the two lines above do.
        showTooltip.setSelected(SettingsDialog.getBooleanSetting("edit.show.tooltip")); //$NON-NLS-1$
        autoShowHideToolpane.setSelected(SettingsDialog.getBooleanSetting("edit.auto.show.hide.toolpane")); //$NON-NLS-1$
        behaviorGoesWithElement.setSelected(SettingsDialog.getBooleanSetting("edit.behavior.goes.with.element")); //$NON-NLS-1$



    }

    @Override
    public void saveSettings(Properties properties) {
        // The spinner models were built with int arguments, so their values are Integer and the
        // casts unbox them.
        int value1 = (Integer) snapThreshold.getValue();
        int value2 = (Integer) keepDistance.getValue();
        int value3 = (Integer) gridSize.getValue();
        int value4 = (Integer) majorOffset.getValue();

        // Values are stored as decimal strings, such as "5", that loadSettings reads back with
        // Integer.parseInt.
        settings.setProperty("edit.snap.threshold", String.valueOf(value1)); //$NON-NLS-1$
        settings.setProperty("edit.keep.distance", String.valueOf(value2)); //$NON-NLS-1$
        settings.setProperty("edit.grid.size", String.valueOf(value3)); //$NON-NLS-1$
        settings.setProperty("edit.move.major.offset", String.valueOf(value4)); //$NON-NLS-1$
        settings.setProperty("edit.auto.adjust.z", String.valueOf(autoAdjustZ.isSelected())); //$NON-NLS-1$
        settings.setProperty("edit.auto.resize.element", String.valueOf(autoResize.isSelected())); //$NON-NLS-1$
        settings.setProperty("edit.move.element.out.of.bounds", String.valueOf(moveOutOfBounds.isSelected())); //$NON-NLS-1$
        settings.setProperty("edit.show.tooltip", String.valueOf(showTooltip.isSelected())); //$NON-NLS-1$
        settings.setProperty("edit.auto.show.hide.toolpane", String.valueOf(autoShowHideToolpane.isSelected())); //$NON-NLS-1$
        settings.setProperty("edit.behavior.goes.with.element", String.valueOf(behaviorGoesWithElement.isSelected())); //$NON-NLS-1$

        // Push the new values to the main frame
        MainApp.mainFrame.setSnapThreshold(value1);
        // Only the snap threshold, keep distance, grid size and tooltip flag reach the frame here;
        // the other values are only written to settings.
        MainApp.mainFrame.setKeepDistance(value2);
        MainApp.mainFrame.setGridSize(value3);
        MainApp.mainFrame.setShowTooltip(showTooltip.isSelected());

        // ToolTipManager.sharedInstance is shared across the application, so this turns tooltips
        // on or off everywhere; it runs after setShowTooltip so that it reads the frame's updated
        // flag.
        ToolTipManager.sharedInstance().setEnabled(MainApp.mainFrame.isShowTooltip());

    }

}
