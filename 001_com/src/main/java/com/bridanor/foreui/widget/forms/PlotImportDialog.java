/*
 * A modal Swing dialog lets the user pick a plot file and merge it into the plot open in the main
 * frame's edit pane. The constructor stacks a message, a file row, a progress bar, mode radio
 * buttons, a 3x3 alignment grid and OK/Cancel, then queues a click on Browse so the chooser opens
 * first. A chosen file is loaded on a background thread, and the result is posted back to the
 * event thread, where setSectionsVisible reveals the sections that apply. OK runs an
 * ImportPlotCommand through the edit pane's command manager. Hiding the dialog without a completed
 * import hands the loaded plot to PlotStorage.deletePlot, so the listeners coordinate through the
 * shared plot and imported fields.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.attribute.plot.ImportPlotCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_io.PlotStorage;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.image.PlotThumbnail;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Dialog for importing a plot into current editing plot.
 */
public class PlotImportDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private static final Log LOG = LogFactory.getLog(PlotImportDialog.class);

    private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();

    private JPanel filePanel;

    private JTextField fileNameField;

    private JPanel progressPanel;

    private JProgressBar progressBar;

    private JPanel modePanel;

    private JRadioButton insertModeButton;

    private JRadioButton appendModeButton;

    private JPanel alignPanel;

    private JToggleButton topLeftToggle;

    private JToggleButton topCenterToggle;

    private JToggleButton topRightToggle;

    private JToggleButton centerLeftToggle;

    private JToggleButton centerToggle;

    private JToggleButton centerRightToggle;

    private JToggleButton bottomLeftToggle;

    private JToggleButton bottomCenterToggle;

    private JToggleButton bottomRightToggle;

    private JButton okButton;

    /**
     * Set only by the OK handler after the command has executed; the hide listener reads it to
     * decide whether the loaded plot is kept or deleted.
     */
    private boolean imported;

    /**
     * Written on the background loading thread and read on the event thread; stays null until a
     * load returns a plot, and a load that returns null sets it back to null.
     */
    private Plot plot;

    public PlotImportDialog() {
        super(MainApp.mainFrame);

        setModal(true);
        setTitle(bundle.getString("import.plot.wizard.title"));

        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
        setContentPane(contentPane);

        JLabel messageLabel = new JLabel(bundle.getString("import.plot.wizard.choose.plot.tips"));
        messageLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // BoxLayout lines children up by alignmentX, so every section uses LEFT_ALIGNMENT; a
        // section with a different value would be shifted against the others.
        messageLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        contentPane.add(messageLabel);

        // Section 1. choose file section.
        filePanel = new JPanel(new BorderLayout(5, 5));
        filePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        filePanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        contentPane.add(filePanel);
        fileNameField = new JTextField();
        // Read-only; it is filled with the file name only after a successful load, and importPlot
        // logs its text.
        fileNameField.setEditable(false);
        filePanel.add(fileNameField, BorderLayout.CENTER);
        final JButton browseButton = new JButton(bundle.getString("global.browse"));
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A fresh chooser and filter are built on each click, so the filter checks
                // whichever plot is open in the edit pane at that moment.
                final SmartFileChooser chooser = new SmartFileChooser();
                chooser.setDialogTitle(bundle.getString("import.plot.wizard.choose.plot.title"));
                chooser.setId("Plot.IO");
                chooser.setAccessory(new PlotThumbnail(chooser, new Dimension(200, 200)));
                chooser.setMultiSelectionEnabled(false);
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                chooser.setFileFilter(new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        // Directories must pass the filter or the user could not navigate into
                        // them.
                        if (f.isDirectory()) {
                            return true;
                        }

                        PlotEditPane plotEditPane = MainApp.mainFrame.getEditPane();
                        if (plotEditPane != null) {
                            // Cannot import plot from current editing plot.
                            String path = PlotStorage.getFilePath(plotEditPane.getPlot());
                            if (path != null) {
                                // The comparison uses File.equals on the stored path, so only that
                                // exact path is hidden from the list.
                                if (f.equals(new File(path))) {
                                    return false;
                                }
                            }
                        }

                        // Any other file is shown only if its extension is 4ui in any letter case,
                        // e.g. both Home.4ui and Home.4UI pass.
                        return FileUtil.getExtension(f).equalsIgnoreCase("4ui");
                    }

                    @Override
                    public String getDescription() {
                        return bundle.getString("main.frame.foreui.filetype");
                    }
                });
                int option = chooser.showOpenDialog(MainApp.mainFrame);
                if (option == JFileChooser.APPROVE_OPTION) {
                    PlotEditPane editPane = MainApp.mainFrame.getEditPane();
                    // With no edit pane open, an approved choice does nothing and the dialog keeps
                    // every optional section hidden.
                    if (editPane != null) {
                        // Shows the progress bar and disables OK while the file loads.
                        setSectionsVisible(true, false, false, false);
                        // Captured on the event thread before loading starts, so the size check
                        // later compares against the plot that was open when the file was chosen.
                        final Plot oldPlot = editPane.getPlot();
                        // Loading runs off the event thread so the indeterminate progress bar
                        // keeps animating and the UI stays responsive.
                        ThreadUtil.invokeInNonEDT(new Runnable() {
                            @Override
                            public void run() {
                                plot = PlotStorage.loadPlot(chooser.getSelectedFile());

                                if (plot != null) {
                                    // Swing components may be touched only on the event thread, so
                                    // UI updates from the worker are posted through invokeLater.
                                    SwingUtilities.invokeLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            PlotStorage.forgetPlot(plot);

                                            fileNameField.setText(chooser.getSelectedFile().getName());
                                            // The alignment grid appears only when the sizes
                                            // differ: an 800x600 open plot with an 800x600 import
                                            // hides it, and 1024x768 shows it. If it stays hidden,
                                            // the default center toggle still yields 0 and 0.
                                            setSectionsVisible(false, true, 
                                                            oldPlot.getWidth() != plot.getWidth() || oldPlot.getHeight() != plot.getHeight(), true);
                                        }
                                    });
                                } else {
                                    SwingUtilities.invokeLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            // After a failed load, every optional section is
                                            // hidden and OK stays disabled; plot is null at this
                                            // point.
                                            setSectionsVisible(false, false, false, false);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        });
        filePanel.add(browseButton, BorderLayout.EAST);

        // Section 2. importing section.
        progressPanel = new JPanel(new BorderLayout(5, 5));
        progressPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        progressPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        contentPane.add(progressPanel);

        progressBar = new JProgressBar();
        // Indeterminate because the loading call reports no progress.
        progressBar.setIndeterminate(true);
        progressPanel.add(progressBar, BorderLayout.CENTER);

        // Section 3. mode selection section.
        modePanel = new JPanel(new GridLayout(2, 1));
        modePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        modePanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        contentPane.add(modePanel);

        ButtonGroup group = new ButtonGroup();
        insertModeButton = new JRadioButton(bundle.getString("import.plot.wizard.mode.insert"));
        modePanel.add(insertModeButton);
        group.add(insertModeButton);
        appendModeButton = new JRadioButton(bundle.getString("import.plot.wizard.mode.append"));
        // Append is the default choice, and the group keeps exactly one of the two modes selected.
        appendModeButton.setSelected(true);
        modePanel.add(appendModeButton);
        group.add(appendModeButton);

        // Section 4. plot align section.
        alignPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        alignPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        alignPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        contentPane.add(alignPanel);

        JLabel label = new JLabel(bundle.getString("import.plot.wizard.page.align"));
        alignPanel.add(label);

        JPanel alignButtonsPanel = new JPanel(new GridLayout(3, 3, 2, 2));
        alignPanel.add(alignButtonsPanel);
        topLeftToggle = new JToggleButton(GlobalEnv.getImageIcon("align_lt.png"));
        topLeftToggle.setToolTipText(bundle.getString("global.align.left.top"));
        alignButtonsPanel.add(topLeftToggle);
        topCenterToggle = new JToggleButton(GlobalEnv.getImageIcon("align_ct.png"));
        topCenterToggle.setToolTipText(bundle.getString("global.align.center.top"));
        alignButtonsPanel.add(topCenterToggle);
        topRightToggle = new JToggleButton(GlobalEnv.getImageIcon("align_rt.png"));
        topRightToggle.setToolTipText(bundle.getString("global.align.right.top"));
        alignButtonsPanel.add(topRightToggle);
        centerLeftToggle = new JToggleButton(GlobalEnv.getImageIcon("align_lc.png"));
        centerLeftToggle.setToolTipText(bundle.getString("global.align.left.center"));
        alignButtonsPanel.add(centerLeftToggle);
        centerToggle = new JToggleButton(GlobalEnv.getImageIcon("align_cc.png"));
        centerToggle.setToolTipText(bundle.getString("global.align.center.center"));
        // Center is preselected, and the group below never lets the user clear the selection, so
        // exactly one toggle is always on and both alignment getters start at 0.
        centerToggle.setSelected(true);
        alignButtonsPanel.add(centerToggle);
        centerRightToggle = new JToggleButton(GlobalEnv.getImageIcon("align_rc.png"));
        centerRightToggle.setToolTipText(bundle.getString("global.align.right.center"));
        alignButtonsPanel.add(centerRightToggle);
        bottomLeftToggle = new JToggleButton(GlobalEnv.getImageIcon("align_lb.png"));
        bottomLeftToggle.setToolTipText(bundle.getString("global.align.left.bottom"));
        alignButtonsPanel.add(bottomLeftToggle);
        bottomCenterToggle = new JToggleButton(GlobalEnv.getImageIcon("align_cb.png"));
        bottomCenterToggle.setToolTipText(bundle.getString("global.align.center.bottom"));
        alignButtonsPanel.add(bottomCenterToggle);
        bottomRightToggle = new JToggleButton(GlobalEnv.getImageIcon("align_rb.png"));
        bottomRightToggle.setToolTipText(bundle.getString("global.align.right.bottom"));
        alignButtonsPanel.add(bottomRightToggle);

        // The group makes the nine toggles mutually exclusive, so each getter finds at most one
        // matching row or column.
        ButtonGroup alignButtonGroup = new ButtonGroup();
        alignButtonGroup.add(topLeftToggle);
        alignButtonGroup.add(topCenterToggle);
        alignButtonGroup.add(topRightToggle);
        alignButtonGroup.add(centerLeftToggle);
        alignButtonGroup.add(centerToggle);
        alignButtonGroup.add(centerRightToggle);
        alignButtonGroup.add(bottomLeftToggle);
        alignButtonGroup.add(bottomCenterToggle);
        alignButtonGroup.add(bottomRightToggle);

        // Section 5. button section.
        JSeparator split = new JSeparator();
        // The maximum height of 2 stops BoxLayout from stretching the separator vertically, while
        // the large width still lets it span the dialog.
        split.setMaximumSize(new Dimension(65535, 2));
        contentPane.add(split);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 10));
        buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        contentPane.add(buttonPanel);

        okButton = new JButton(bundle.getString("global.ok"));
        okButton.setPreferredSize(new Dimension(80, 26));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PlotEditPane editPane = MainApp.mainFrame.getEditPane();
                // plot is null before any successful load, so this guard ignores OK even if it
                // were enabled; the same guard covers an edit pane that has since closed.
                if (plot != null && editPane != null) {
                    // Hides the mode and alignment sections and disables OK while the command
                    // runs.
                    setSectionsVisible(true, false, false, false);
                    importPlot(editPane, plot, appendModeButton.isSelected(), getHorizontalAlignment(), getVerticalAlignment());
                    // Set before hiding, because the hide listener deletes the loaded plot
                    // whenever this flag is false.
                    imported = true;

                    setVisible(false);

                    JOptionPane.showMessageDialog(MainApp.mainFrame, 
                                    bundle.getString("import.plot.wizard.plot.imported"),
                                    bundle.getString("global.ok"),
                                    JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });

        JButton cancelButton = new JButton(bundle.getString("global.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel only hides the dialog; cleanup of a loaded plot is left to the
                // componentHidden listener.
                setVisible(false);
            }

        });
        cancelButton.setPreferredSize(new Dimension(80, 26));

        // On macOS, Cancel is placed left of OK; elsewhere OK comes first. The 20-pixel strut
        // separates the two buttons in both orders.
        if (PatchUtil.isRunningOnMac()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(Box.createHorizontalStrut(20));
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(Box.createHorizontalStrut(20));
            buttonPanel.add(cancelButton);
        }

        // Initially only the message and the file row show, and OK is disabled until a plot loads.
        setSectionsVisible(false, false, false, false);
        setLocationRelativeTo(MainApp.mainFrame);

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                // Runs for Cancel and for closing the window, since a JDialog hides on close by
                // default. It also runs after OK, but imported is true by then, so the plot is
                // kept.
                if (!imported && plot != null) {
                    LOG.info("Plot importing is cancelled.");

                    PlotStorage.deletePlot(plot);
                }
            }
        });

        // Queued rather than called directly, so the chooser opens only after the constructor has
        // returned and the event queue reaches this task.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                browseButton.doClick();
            }
        });
    }

    /**
     * Each flag shows or enables one section; pack then resizes the dialog to fit only the
     * sections that are visible.
     */
    private void setSectionsVisible(boolean progress, boolean mode, boolean align, boolean ok) {
        progressPanel.setVisible(progress);
        modePanel.setVisible(mode);
        alignPanel.setVisible(align);
        okButton.setEnabled(ok);

        pack();

        // Make current dialog requires focus here, and prevent requiring focus in file chooser.
        getContentPane().requestFocus();
    }

    // -1 for left, 1 for right, 0 for center.
    private int getHorizontalAlignment() {
        // Derived from the column of the selected toggle. For example, bottom-right gives 1 here
        // and 1 from getVerticalAlignment, and the default center gives 0 for both.
        if (topLeftToggle.isSelected() || centerLeftToggle.isSelected() || bottomLeftToggle.isSelected()) {
            return -1;
        } else if (topRightToggle.isSelected() || centerRightToggle.isSelected() || bottomRightToggle.isSelected()) {
            return 1;
        } else {
            return 0;
        }
    }

    // -1 for top, 1 for bottom, 0 for center.
    private int getVerticalAlignment() {
        // Derived from the row of the selected toggle; for example, top-center gives -1 here and 0
        // from getHorizontalAlignment.
        if (topLeftToggle.isSelected() || topCenterToggle.isSelected() || topRightToggle.isSelected()) {
            return -1;
        } else if (bottomLeftToggle.isSelected() || bottomCenterToggle.isSelected() || bottomRightToggle.isSelected()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * targetPlot is the plot loaded from the chosen file, and append is true when the append radio
     * button is selected.
     */
    private void importPlot(PlotEditPane editPane, Plot targetPlot, boolean append, int hAlign, int vAlign) {
        LOG.info("Importing plot '" + fileNameField.getText() + "' into current editing plot.");

        // Because the import goes through the edit pane's command manager rather than changing the
        // plot directly, it runs as one command there.
        ImportPlotCommand importCmd = new ImportPlotCommand(editPane, targetPlot, append, hAlign, vAlign);
        editPane.getCommandManager().execute(importCmd);
    }

}
