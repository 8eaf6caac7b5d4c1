/*
 * Builds a Swing settings page for display options and moves their values between the controls and
 * the settings store. The options are toolbar icon size and text, element list button size, plot
 * opacities, shadow blur style and an action flag. initComponents must run before loadSettings or
 * saveSettings, because both use the control fields it creates. loadSettings fills the controls
 * from string properties and static boolean lookups. saveSettings writes each control back as a
 * string, copies the blur choice into ImageUtil, and asks the main frame, if one exists, to
 * repaint and refresh its toolbar, source pane and plots.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;

import java.awt.FlowLayout;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DisplaySettingsPanel extends AbstractSettingsPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Both opacity spinners hold percentages; their models bound every stepped value to 0 through
     * 100.
     */
    private SmartIntegerSpinner invisibleOpacitySpinner;
    private SmartIntegerSpinner masterOpacitySpinner;
    private JCheckBox plotActionFlagBox;
    /**
     * Each pair of radio buttons below shares a ButtonGroup built in initComponents, so at most
     * one of a pair is selected at a time.
     */
    private JRadioButton smallToolbarIconRadio;
    private JRadioButton bigToolbarIconRadio;
    private JCheckBox toolbarTextCheckBox;
    private JCheckBox toolbarBehaviorTextCheckBox;
    private JRadioButton smallListButtonRadio;
    private JRadioButton bigListButtonRadio;
    private JRadioButton gaussianBlurRadio;
    private JRadioButton boxBlurRadio;

    @Override
    public void initComponents() {
        // The page-axis layout stacks the titled groups top to bottom in the order they are added:
        // toolbar, element list, then plot.
        final BoxLayout bl = new BoxLayout(this,BoxLayout.PAGE_AXIS);
        setLayout(bl);

        {
            JPanel buttonPanel = new JPanel();
            BoxLayout bl2 = new BoxLayout(buttonPanel,BoxLayout.PAGE_AXIS);
            buttonPanel.setLayout(bl2);
            buttonPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Messages.getString("main.frame.action.settings.display.toolbar")));
            add(buttonPanel);

            JPanel sizePanel = new JPanel(new FlowLayout (FlowLayout.LEFT, 5, 5));
            sizePanel.add(new JLabel(Messages.getString("main.frame.action.settings.display.toolbar.main")));
            smallToolbarIconRadio = new JRadioButton(Messages.getString("main.frame.action.settings.display.toolbar.small.icon"));
            sizePanel.add(smallToolbarIconRadio);
            bigToolbarIconRadio = new JRadioButton(Messages.getString("main.frame.action.settings.display.toolbar.big.icon"));
            sizePanel.add(bigToolbarIconRadio);
            // Grouping makes the two toolbar size radios mutually exclusive; neither starts
            // selected, so loadSettings picks one.
            ButtonGroup bg = new ButtonGroup ();
            bg.add(smallToolbarIconRadio);
            bg.add(bigToolbarIconRadio);
            toolbarTextCheckBox = new JCheckBox(Messages.getString("main.frame.action.settings.display.toolbar.text"));
            sizePanel.add(toolbarTextCheckBox);
            buttonPanel.add(sizePanel);

            JPanel behaviorPanel = new JPanel(new FlowLayout (FlowLayout.LEFT, 5, 5));
            behaviorPanel.add(new JLabel(Messages.getString("main.frame.action.settings.display.toolbar.behavior")));
            // Uses the same label text key as the toolbar text box, but it is stored under its own
            // property, display.behavior.toolbar.text.
            toolbarBehaviorTextCheckBox = new JCheckBox(Messages.getString("main.frame.action.settings.display.toolbar.text"));
            behaviorPanel.add(toolbarBehaviorTextCheckBox);
            buttonPanel.add(behaviorPanel);
        }

        {
            JPanel buttonPanel = new JPanel();
            BoxLayout bl2 = new BoxLayout(buttonPanel,BoxLayout.PAGE_AXIS);
            buttonPanel.setLayout(bl2);
            buttonPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Messages.getString("main.frame.action.settings.display.element.list")));
            add(buttonPanel);

            JPanel listButtonPanel = new JPanel(new FlowLayout (FlowLayout.LEFT, 5, 5));
            smallListButtonRadio = new JRadioButton(Messages.getString("main.frame.action.settings.display.element.list.small.button"));
            listButtonPanel.add(smallListButtonRadio);
            bigListButtonRadio = new JRadioButton(Messages.getString("main.frame.action.settings.display.element.list.big.button"));
            listButtonPanel.add(bigListButtonRadio);

            ButtonGroup bg = new ButtonGroup ();
            bg.add(smallListButtonRadio);
            bg.add(bigListButtonRadio);

            buttonPanel.add(listButtonPanel);
        }

        // Declared outside its block because the later opacity, blur and action blocks all add
        // their rows to this plot group.
        final JPanel buttonPanel = new JPanel();
        {
            BoxLayout bl2 = new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS);
            buttonPanel.setLayout(bl2);
            buttonPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Messages.getString("main.frame.action.settings.display.plot")));
            add(buttonPanel);
        }

        {
            final JPanel opacityPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
            {
                opacityPanel.add(new JLabel(Messages.getString("main.frame.action.settings.display.invisible.opacity")));
                {
                    // Starts at 30 with bounds 0 to 100 and step 1; the "#" editor pattern shows
                    // the value as a bare integer such as 30, with no grouping or decimals.
                    SpinnerNumberModel sharpnessSpinnerModel = new SpinnerNumberModel(30, 0, 100, 1);
                    invisibleOpacitySpinner = new SmartIntegerSpinner(sharpnessSpinnerModel);
                    invisibleOpacitySpinner.setEditor(new JSpinner.NumberEditor(invisibleOpacitySpinner, "#"));
                }
                opacityPanel.add(invisibleOpacitySpinner);
                opacityPanel.add(new JLabel("%"));
            }
            buttonPanel.add(opacityPanel);

            // The 30-pixel strut separates the invisible and master opacity controls, which share
            // one flow row.
            opacityPanel.add(Box.createHorizontalStrut(30));
            opacityPanel.add(new JLabel(Messages.getString("main.frame.action.settings.display.master.opacity")));
            {
                // Same bounds and step as the invisible opacity spinner, but the default is 60.
                SpinnerNumberModel sharpnessSpinnerModel = new SpinnerNumberModel(60, 0, 100, 1);
                masterOpacitySpinner = new SmartIntegerSpinner(sharpnessSpinnerModel);
                masterOpacitySpinner.setEditor(new JSpinner.NumberEditor(masterOpacitySpinner, "#"));
            }
            opacityPanel.add(masterOpacitySpinner);
            opacityPanel.add(new JLabel("%"));
            buttonPanel.add(opacityPanel);
        }

        {
            final JPanel blurPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
            blurPanel.add(new JLabel(Messages.getString("main.frame.action.settings.display.shadow.rendering")));
            boxBlurRadio = new JRadioButton(Messages.getString("main.frame.action.settings.display.shadow.blur.box"));
            blurPanel.add(boxBlurRadio);
            gaussianBlurRadio = new JRadioButton(Messages.getString("main.frame.action.settings.display.shadow.blur.gaussian"));
            blurPanel.add(gaussianBlurRadio);
            // Neither blur radio is preselected here; loadSettings decides which one starts
            // selected.
            ButtonGroup bg = new ButtonGroup ();
            bg.add(gaussianBlurRadio);
            bg.add(boxBlurRadio);
            buttonPanel.add(blurPanel);
        }

        {
            final JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
            plotActionFlagBox = new JCheckBox(Messages.getString("main.frame.action.settings.display.action.flag"));
            actionPanel.add(plotActionFlagBox);
            buttonPanel.add(actionPanel);
        }
    }

    @Override
    public void loadSettings(Properties properties) {
        // An empty value leaves the spinner at its default (30 here, 60 for master opacity). A
        // value such as "45" is parsed and sets 45, while non-numeric text makes parseInt throw
        // NumberFormatException.
        String property = settings.getProperty("display.invisible.opacity");
        if (property.length() > 0) {
            final int value = Integer.parseInt(property);
            invisibleOpacitySpinner.setValue(value);
        }

        property = settings.getProperty("display.master.opacity");
        if (property.length() > 0) {
            final int value = Integer.parseInt(property);
            masterOpacitySpinner.setValue(value);
        }
        // Boolean options come from the static Settings.getBoolean lookups rather than from the
        // string properties used for the opacities.
        plotActionFlagBox.setSelected(Settings.getBoolean("display.action.flag.on.plot"));
        // One toolbar radio is always selected here: a false result selects the big icon radio.
        if (Settings.getBoolean("display.toolbar.small.icon")) {
            smallToolbarIconRadio.setSelected(true);
        } else {
            bigToolbarIconRadio.setSelected(true);
        }
        toolbarTextCheckBox.setSelected(Settings.getBoolean("display.toolbar.text"));
        toolbarBehaviorTextCheckBox.setSelected(Settings.getBoolean("display.behavior.toolbar.text"));
        if (Settings.getBoolean("display.element.source.small.button")) {
            smallListButtonRadio.setSelected(true);
        } else {
            bigListButtonRadio.setSelected(true);
        }
        property = settings.getProperty("display.shadow.blur");
        // A missing value, an empty one or "box" in any case selects box blur, and "gaussian" in
        // any case selects Gaussian. Any other text selects neither, so the group keeps whatever
        // it held before.
        if (property == null || property.isEmpty() || property.equalsIgnoreCase("box")) {
            boxBlurRadio.setSelected(true);
        } else if (property.equalsIgnoreCase("gaussian")) {
            gaussianBlurRadio.setSelected(true);
        }
    }

    @Override
    public void saveSettings(Properties properties) {
        // String.valueOf writes the spinner's number in plain form, for example 30 as "30", which
        // is the form loadSettings parses back.
        settings.setProperty("display.invisible.opacity", String.valueOf(invisibleOpacitySpinner.getValue()));
        settings.setProperty("display.master.opacity", String.valueOf(masterOpacitySpinner.getValue()));
        settings.setProperty("display.action.flag.on.plot", String.valueOf(plotActionFlagBox.isSelected()));
        // Only the small radio's state is stored; on load, false selects the big radio, so each
        // size pair round-trips as one boolean.
        settings.setProperty("display.toolbar.small.icon", String.valueOf(smallToolbarIconRadio.isSelected()));
        settings.setProperty("display.toolbar.text", String.valueOf(toolbarTextCheckBox.isSelected()));
        settings.setProperty("display.behavior.toolbar.text", String.valueOf(toolbarBehaviorTextCheckBox.isSelected()));
        settings.setProperty("display.element.source.small.button", String.valueOf(smallListButtonRadio.isSelected()));
        // Writes "gaussian" whenever box is not selected, which also covers the case where neither
        // blur radio is selected.
        settings.setProperty("display.shadow.blur", boxBlurRadio.isSelected() ? "box" : "gaussian");
        // Copies the Gaussian choice into the static ImageUtil.gaussian field so it matches the
        // saved setting; the field is written only when its value differs.
        if (gaussianBlurRadio.isSelected() != ImageUtil.gaussian) {
            ImageUtil.gaussian = gaussianBlurRadio.isSelected();
        }
        // Refresh the main frame, toolbar, canvas and plots with the new settings
        if (MainApp.mainFrame != null) {
            // When MainApp.mainFrame is null the properties are still written, and only this
            // refresh step is skipped.
            MainApp.mainFrame.repaint();
            MainApp.mainFrame.updateToolBarStyle();
            MainApp.mainFrame.updateSourcePaneScrollSizes();

            // Plots are refreshed after the toolbar style and source pane sizes, so they pick up
            // the new opacity and flag values in the same save.
            MainApp.mainFrame.updatePlots();
        }
    }
}
