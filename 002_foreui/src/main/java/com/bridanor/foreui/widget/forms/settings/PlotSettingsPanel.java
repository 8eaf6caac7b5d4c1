/*
 * Builds a form for plot defaults (theme, size, background color, a rumple option with a weight
 * slider, and an optional default font) and moves those values between the widgets and string
 * properties under "plot.default.". initComponents must run before loadSettings or saveSettings,
 * since both use the fields it creates. loadSettings parses each stored string into its widget,
 * and saveSettings writes each widget back as a string that loadSettings can read again. The
 * rumple checkbox, the slider and a PreviewPanel share state: the checkbox drives the slider's
 * value, its enabled state and the preview's tiling. Slider changes set the preview's alpha, and
 * pressing the slider shows the preview in a popup above it.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.C.element.NullBehavior;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.util.ValueUtil;
import com.bridanor.foreui.widget.controls.BrowserLauncher;
import com.bridanor.foreui.widget.controls.HyperlinkLabel;
import com.bridanor.foreui.widget.controls.NumberSpinner;
import com.bridanor.foreui.widget.plot.PreviewPanel;
import com.bridanor.foreui.widget.plot_area.FontCache;
import com.bridanor.foreui.widget.plot_area.colorpicker.ColorButton;
import com.bridanor.foreui.widget.plot_area.colorpicker.FontComboBox;
import com.bridanor.foreui.widget.plot_area.colorpicker.SelectorComboBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Plot settings panel.
 */
public class PlotSettingsPanel extends SettingsPanel {

    private static final long serialVersionUID = 1L;

    private JComboBox lnfCombo;
    private NumberSpinner widthSpinner;
    private NumberSpinner heightSpinner;
    private ColorButton bgColorButton;
    /**
     * Turns rumple on or off; its listener keeps the slider and preview in step.
     */
    private JCheckBox rumpleCheckBox;
    /**
     * Rumple weight from 25 to 100, enabled only while the checkbox is selected.
     */
    private JSlider rumpleSlider;
    private JCheckBox defaultFontCheckBox;
    /**
     * Holds a font family name; enabled only while defaultFontCheckBox is selected.
     */
    private SelectorComboBox fontCombo;

    /**
     * Shows the rumple effect; tiled when rumple is on, with alpha taken from the slider.
     */
    private PreviewPanel preview;

    /**
     * @inheritDoc
     */
    @Override
    public void initComponents() {
        // Stacks the plot preference panel above the plot settings panel.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        JPanel plotPanel = new JPanel();
        plotPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), Messages
                        .getString("main.frame.action.settings.plot.preference")));
        // Four fixed 40 px rows and two columns of 100 and 300 px; all weights are zero, so extra
        // space is not spread into the grid.
        GridBagLayout gbl = new GridBagLayout();
        gbl.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0 };
        gbl.rowHeights = new int[] { 40, 40, 40, 40 };
        gbl.columnWeights = new double[] { 0.0, 0.0 };
        gbl.columnWidths = new int[] { 100, 300 };
        plotPanel.setLayout(gbl);
        add(plotPanel);

        // Each row puts its label at column 0 and its control at column 1, then resets curx and
        // increments cury.
        int cury = 0;
        int curx = 0;

        // theme
        plotPanel.add(new JLabel(Messages
                .getString("main.frame.action.settings.plot.preference.theme")),
                new GridBagConstraints(curx, cury, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 5), 0, 0));
        curx++;

        // The combo lists every registered look and feel and starts on the default one until
        // loadSettings selects the stored one.
        List<BaseLnf> lnfs = BaseLnf.getRegisteredLnfs();
        DefaultComboBoxModel lnfModel = new DefaultComboBoxModel(lnfs
                .toArray(new BaseLnf[lnfs.size()]));
        lnfCombo = new JComboBox(lnfModel);
        lnfCombo.setSelectedItem(BaseLnf.getDefaultLnf());
        plotPanel.add(lnfCombo, new GridBagConstraints(curx, cury, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        curx = 0;
        cury++;

        // width and height
        Dimension pref = Plot.getPreferredSize();

        plotPanel.add(new JLabel(Messages
                .getString("main.frame.action.settings.plot.preference.size")),
                new GridBagConstraints(curx, cury, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 5), 0, 0));
        curx++;

        JPanel sizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sizePanel
                .add(new JLabel(
                        Messages.getString("main.frame.action.settings.plot.preference.size.width")));
        // Width accepts 100 to 9999 in steps of 1; the "#" editor pattern shows whole numbers
        // without grouping, so 1024 appears as 1024, not 1,024.
        SpinnerNumberModel widthModel = new SpinnerNumberModel(pref.width, 100,
                9999, 1);
        widthSpinner = new NumberSpinner(widthModel);
        widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner, "#"));
        sizePanel.add(widthSpinner);

        sizePanel
                .add(new JLabel(
                        Messages.getString("main.frame.action.settings.plot.preference.size.height")));
        SpinnerNumberModel heightModel = new SpinnerNumberModel(pref.height,
                100, 9999, 1);
        heightSpinner = new NumberSpinner(heightModel);
        heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner, "#"));
        sizePanel.add(heightSpinner);

        plotPanel.add(sizePanel, new GridBagConstraints(curx, cury, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        curx = 0;
        cury++;

        // background color
        plotPanel
                .add(new JLabel(
                        Messages.getString("main.frame.action.settings.plot.preference.bgcolor")),
                        new GridBagConstraints(curx, cury, 1, 1, 0.0, 0.0,
                                GridBagConstraints.EAST,
                                GridBagConstraints.NONE, new Insets(0, 0, 0, 5),
                                0, 0));
        curx++;

        // Starts white until loadSettings applies the stored color.
        bgColorButton = new ColorButton(null, new NullBehavior());
        bgColorButton.setColor(Color.WHITE);
        plotPanel.add(bgColorButton, new GridBagConstraints(curx, cury, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        curx = 0;
        cury++;

        // rumple
        preview = new PreviewPanel();

        rumpleCheckBox = new JCheckBox(
                Messages.getString("main.frame.action.settings.plot.preference.rumple"));
        plotPanel.add(rumpleCheckBox, new GridBagConstraints(curx, cury, 1, 1,
                0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 5), 0, 0));
        curx++;

        // The checkbox starts unselected, so the slider starts disabled at its minimum of 25.
        rumpleSlider = new JSlider();
        rumpleSlider.setEnabled(rumpleCheckBox.isSelected());
        rumpleSlider.setMinimum(25);
        rumpleSlider.setMaximum(100);
        rumpleSlider.setValue(rumpleSlider.getMinimum());
        // Selecting sets weight 50 and deselecting resets it to 25. Either setValue fires the
        // slider's change listener whenever the value changes, so the preview alpha follows before
        // tiling and the enabled state are updated.
        rumpleCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (rumpleCheckBox.isSelected()) {
                    rumpleSlider.setValue(50);
                } else {
                    rumpleSlider.setValue(rumpleSlider.getMinimum());
                }

                preview.setTiled(rumpleCheckBox.isSelected());
                rumpleSlider.setEnabled(rumpleCheckBox.isSelected());
            }
        });
        rumpleSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent arg0) {
                // The raw slider value, 25 to 100, is passed as the alpha.
                preview.setAlpha(rumpleSlider.getValue());
                preview.repaint();
            }
        });

        // The popup holds the preview and is shown only while the enabled slider is pressed.
        final JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(preview);
        rumpleSlider.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                if (rumpleSlider.isEnabled()) {
                    // The slider's location in its parent is converted into this panel's
                    // coordinates so the popup can be placed relative to the panel. For a slider
                    // at x=110 with width 200 and a popup 120 wide, the popup's x is 110 + (200 -
                    // 120) / 2 = 150, and its bottom edge sits at the slider's top.
                    Point p = rumpleSlider.getLocation();
                    Point parentP = SwingUtilities.convertPoint(rumpleSlider
                            .getParent(), p, PlotSettingsPanel.this);

                    Dimension dim = popupMenu.getPreferredSize();
                    popupMenu.show(PlotSettingsPanel.this, parentP.x
                            + (rumpleSlider.getWidth() - dim.width) / 2,
                            parentP.y - dim.height);
                }
            }

            // Releasing the mouse hides the popup again.
            public void mouseReleased(MouseEvent evt) {
                if (rumpleSlider.isEnabled() && popupMenu != null) {
                    popupMenu.setVisible(false);
                }
            }
        });

        plotPanel.add(rumpleSlider, new GridBagConstraints(curx, cury, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        // plot settings
        JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        settingsPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), Messages
                        .getString("main.frame.action.settings.plot.settings")));
        add(settingsPanel);

        defaultFontCheckBox = new JCheckBox(Messages
                .getString("main.frame.action.settings.plot.settings.default.font"));
        // fontCombo is assigned later in this method, but before any click can reach this
        // listener.
        defaultFontCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fontCombo.setEnabled(defaultFontCheckBox.isSelected());
            }
        });
        settingsPanel.add(defaultFontCheckBox);

        // font
        String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getAvailableFontFamilyNames();
        // Family names are sorted by String natural order, which is case-sensitive.
        Arrays.sort(fontNames);
        DefaultComboBoxModel fontModel = new DefaultComboBoxModel(fontNames);
        fontCombo = new FontComboBox(fontModel, true, null,
                new NullBehavior());
        // Draws the combo in the selected family at size 11. Switching editable off and back on
        // makes the look and feel remove and re-add the editor, so the editor takes the new font.
        fontCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (fontCombo.getSelectedItem() != null) {
                    FontCache.applyFont(fontCombo, fontCombo.getSelectedItem()
                            .toString(), 11);
                }
                fontCombo.setEditable(false);
                fontCombo.setEditable(true);
            }
        });

        settingsPanel.add(fontCombo);

        // help link
        HyperlinkLabel fontSettingsLink = new HyperlinkLabel(Messages
                .getString("main.frame.action.settings.help"));
        // Opens the font help page in the system browser.
        fontSettingsLink.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BrowserLauncher
                        .open("http://www.vendor.example/articles/Specify_Default_Font.htm");
            }
        });
        settingsPanel.add(fontSettingsLink);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void loadSettings(Properties newSettings) {

        // theme
        String lnfValue = settings.getProperty("plot.default.theme");
        // The stored look and feel name is mapped back to a registered instance, matching the
        // getLnfName value that saveSettings writes.
        lnfCombo.setSelectedItem(BaseLnf.getLnfByName(lnfValue));

        // width
        String widthValue = settings
                .getProperty("plot.default.width");
        // An empty value leaves the spinner unchanged; a non-numeric value throws
        // NumberFormatException.
        if (widthValue.length() > 0) {
            int width = Integer.parseInt(widthValue);
            widthSpinner.setValue(width);
        }

        // height
        String heightValue = settings
                .getProperty("plot.default.height");
        if (heightValue.length() > 0) {
            int height = Integer.parseInt(heightValue);
            heightSpinner.setValue(height);
        }

        // bg color
        String bgColoValue = settings
                .getProperty("plot.default.bgcolor");
        // The color is stored as a hex string, which is the inverse of colorToHex in saveSettings.
        bgColorButton.setColor(ValueUtil.hexToColor(bgColoValue));

        // rumple
        boolean rumple = Boolean.parseBoolean(settings
                .getProperty("plot.default.rumple"));
        // parseBoolean yields true only for "true" in any case; anything else, including null,
        // gives false. setSelected does not fire the action listener, so the slider and preview
        // are updated explicitly below.
        rumpleCheckBox.setSelected(rumple);
        // Unlike width and height, the weight has no empty check, so a blank or non-numeric value
        // throws here.
        int rumpleWeight = Integer.parseInt(settings
                .getProperty("plot.default.rumple.weight"));
        // Setting the value fires the change listener, so the preview alpha follows the stored
        // weight.
        rumpleSlider.setValue(rumpleWeight);
        rumpleSlider.setEnabled(rumple);
        preview.setTiled(rumple);

        // font
        String fontValue = settings
                .getProperty("plot.default.font");
        // A font value that is blank after trimming leaves the box unchecked and the combo
        // disabled; the raw value is still put into the combo.
        defaultFontCheckBox.setSelected(fontValue.trim().length() != 0);
        fontCombo.setEnabled(defaultFontCheckBox.isSelected());
        fontCombo.setSelectedItem(fontValue);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void saveSettings(Properties newSettings) {

        // theme
        settings.setProperty("plot.default.theme", ((BaseLnf) lnfCombo
                .getSelectedItem()).getLnfName());

        // width
        settings
                .setProperty("plot.default.width", String
                        .valueOf(widthSpinner.getValue()));

        // height
        settings.setProperty("plot.default.height",
                String.valueOf(heightSpinner.getValue()));

        // bg color
        settings.setProperty("plot.default.bgcolor", ValueUtil
                .colorToHex(bgColorButton.getColor()));

        // rumple
        settings.setProperty("plot.default.rumple", rumpleCheckBox
                .isSelected() ? "true" : "false");
        // When rumple is off, the weight saved is the slider minimum, 25, whatever the slider
        // shows.
        settings.setProperty("plot.default.rumple.weight", rumpleCheckBox
                .isSelected() ? String.valueOf(rumpleSlider.getValue()) : "25");

        // font
        settings
                .setProperty("plot.default.font", defaultFontCheckBox
                        .isSelected() ? fontCombo
                        .getSelectedItem().toString() : "");
    }
}
