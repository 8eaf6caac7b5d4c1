/*
 * Builds a settings form in three titled sections (toolbar appearance, element-list button size,
 * plot opacity) and copies those choices between its widgets and string entries in `settings`.
 * buildLayout creates every widget, so it has to run before loadSettings or saveSettings, which
 * use the fields it assigns. loadSettings fills the widgets from stored values. saveSettings
 * writes them back under the same keys as strings such as "45" or "true", then, when
 * MainApp.mainFrame exists, asks it to repaint and refresh its toolbars, element buttons and
 * display.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;

import java.awt.FlowLayout;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DisplaySettingsPanel extends FormPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Percentage from 0 to 100, persisted under display.invisible.opacity; masterOpacity below
     * follows the same scheme under display.master.opacity.
     */
    private SmartIntegerSpinner invisibleOpacity;
    private SmartIntegerSpinner masterOpacity;
    private JCheckBox actionFlag;
    /**
     * Shares a ButtonGroup with toolbarBigIcon; only this radio's state is persisted, so a stored
     * "false" means big icons.
     */
    private JRadioButton toolbarSmallIcon;
    private JRadioButton toolbarBigIcon;
    private JCheckBox toolbarText;
    private JCheckBox toolbarBehaviorText;
    /**
     * Paired with elementListBigButton in the same way as the toolbar radios, stored under
     * display.element.source.small.button.
     */
    private JRadioButton elementListSmallButton;
    private JRadioButton elementListBigButton;


    @Override
    public void buildLayout() {
        // PAGE_AXIS stacks the three titled sections top to bottom in the order they are added.
        this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Messages.getString("main.frame.action.settings.display.toolbar")));
        this.add(panel);

        // Each row is a left-aligned FlowLayout with 5-pixel gaps, so its label and controls sit
        // on one line.
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panel2.add(new JLabel(Messages.getString("main.frame.action.settings.display.toolbar.main")));
        toolbarSmallIcon = new JRadioButton(Messages.getString("main.frame.action.settings.display.toolbar.small.icon"));
        panel2.add(toolbarSmallIcon);
        toolbarBigIcon = new JRadioButton(Messages.getString("main.frame.action.settings.display.toolbar.big.icon"));
        panel2.add(toolbarBigIcon);
        // The ButtonGroup makes the two radios mutually exclusive but selects neither;
        // loadSettings is what checks one of them.
        ButtonGroup g = new ButtonGroup();
        g.add(toolbarSmallIcon);
        g.add(toolbarBigIcon);
        toolbarText = new JCheckBox(Messages.getString("main.frame.action.settings.display.toolbar.text"));
        panel2.add(toolbarText);
        panel.add(panel2);

        // panel2 is reused for the next row; the previous row is already attached to panel, so
        // reassigning the variable drops nothing.
        panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panel2.add(new JLabel(Messages.getString("main.frame.action.settings.display.toolbar.behavior")));
        // Uses the same label text as toolbarText but is saved under its own key,
        // display.behavior.toolbar.text.
        toolbarBehaviorText = new JCheckBox(Messages.getString("main.frame.action.settings.display.toolbar.text"));
        panel2.add(toolbarBehaviorText);
        panel.add(panel2);

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Messages.getString("main.frame.action.settings.display.element.list")));
        this.add(panel);

        panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        elementListSmallButton = new JRadioButton(Messages.getString("main.frame.action.settings.display.element.list.small.button"));
        panel2.add(elementListSmallButton);
        elementListBigButton = new JRadioButton(Messages.getString("main.frame.action.settings.display.element.list.big.button"));
        panel2.add(elementListBigButton);
        // A fresh group keeps the element-list radios independent of the toolbar radios.
        g = new ButtonGroup();
        g.add(elementListSmallButton);
        g.add(elementListBigButton);
        panel.add(panel2);

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Messages.getString("main.frame.action.settings.display.plot")));
        this.add(panel);

        panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panel2.add(new JLabel(Messages.getString("main.frame.action.settings.display.invisible.opacity")));
        // Starts at 30 with range 0..100 and step 1; that 30 remains if no stored value is loaded.
        SpinnerNumberModel spinModel = new SpinnerNumberModel(30, 0, 100, 1);
        invisibleOpacity = new SmartIntegerSpinner(spinModel);
        // The "#" pattern shows whole numbers only, for example 45 rather than 45.0.
        invisibleOpacity.setEditor(new JSpinner.NumberEditor(invisibleOpacity, "#")); //$NON-NLS-1$
        panel2.add(invisibleOpacity);
        panel2.add(new JLabel("%")); //$NON-NLS-1$
        panel.add(panel2);

        panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panel2.add(new JLabel(Messages.getString("main.frame.action.settings.display.master.opacity")));
        // Same range as the invisible-opacity spinner but starting at 60.
        spinModel = new SpinnerNumberModel(60, 0, 100, 1);
        masterOpacity = new SmartIntegerSpinner(spinModel);
        masterOpacity.setEditor(new JSpinner.NumberEditor(masterOpacity, "#")); //$NON-NLS-1$
        panel2.add(masterOpacity);
        panel2.add(new JLabel("%")); //$NON-NLS-1$
        panel.add(panel2);

        panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        actionFlag = new JCheckBox(Messages.getString("main.frame.action.settings.display.action.flag"));
        panel2.add(actionFlag);
        panel.add(panel2);
    }

    @Override
    public void loadSettings(Properties properties) {
        String value = settings.getProperty("display.invisible.opacity"); //$NON-NLS-1$

        // An empty string leaves the spinner at its current value, such as the initial 30; a
        // non-numeric string makes Integer.parseInt throw NumberFormatException, which ends
        // loading before any later widget is set.
        if (value.length() > 0) {
            int opacity = Integer.parseInt(value);
            invisibleOpacity.setValue(opacity);
        }

        value = settings.getProperty("display.master.opacity"); //$NON-NLS-1$

        if (value.length() > 0) {
            int opacity = Integer.parseInt(value);
            masterOpacity.setValue(opacity);
        }

        actionFlag.setSelected(SettingsDialog.getBooleanSetting("display.action.flag.on.plot")); //$NON-NLS-1$

        // A false result selects the big-icon radio, so after loading exactly one radio of the
        // pair is checked.
        if (SettingsDialog.getBooleanSetting("display.toolbar.small.icon")) //$NON-NLS-1$
        {
            toolbarSmallIcon.setSelected(true);
        } else {
            toolbarBigIcon.setSelected(true);
        }

        toolbarText.setSelected(SettingsDialog.getBooleanSetting("display.toolbar.text")); //$NON-NLS-1$
        toolbarBehaviorText.setSelected(SettingsDialog.getBooleanSetting("display.behavior.toolbar.text")); //$NON-NLS-1$

        // Same either-or rule as the toolbar icons, applied to the element-list button size.
        if (SettingsDialog.getBooleanSetting("display.element.source.small.button")) //$NON-NLS-1$
        {
            elementListSmallButton.setSelected(true);
        } else {
            elementListBigButton.setSelected(true);
        }

    }

    @Override
    public void saveSettings(Properties properties) {
        // String.valueOf turns the spinner's number into text such as "45", which loadSettings
        // parses back with Integer.parseInt.
        settings.setProperty("display.invisible.opacity", String.valueOf(invisibleOpacity.getValue())); //$NON-NLS-1$
        settings.setProperty("display.master.opacity", String.valueOf(masterOpacity.getValue())); //$NON-NLS-1$
        settings.setProperty("display.action.flag.on.plot", String.valueOf(actionFlag.isSelected())); //$NON-NLS-1$

        // Only the small-icon state is written; the big-icon radio is implied by "false".
        settings.setProperty("display.toolbar.small.icon", String.valueOf(toolbarSmallIcon.isSelected())); //$NON-NLS-1$
        settings.setProperty("display.toolbar.text", String.valueOf(toolbarText.isSelected())); //$NON-NLS-1$
        settings.setProperty("display.behavior.toolbar.text", String.valueOf(toolbarBehaviorText.isSelected())); //$NON-NLS-1$

        settings.setProperty("display.element.source.small.button", String.valueOf(elementListSmallButton.isSelected())); //$NON-NLS-1$

        // Refresh the main frame so the new display settings take effect
        if (MainApp.mainFrame != null) {
            // The frame is refreshed only after every key has been written, so the refresh calls
            // run after the new values are in settings.
            MainApp.mainFrame.repaint();
            MainApp.mainFrame.refreshToolbars();
            MainApp.mainFrame.getElementSourcePanel().refreshButtons();
            MainApp.mainFrame.refreshDisplay();
        }

    }

}
