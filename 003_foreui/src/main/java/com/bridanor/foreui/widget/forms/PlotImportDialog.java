/*
 * A modal Swing dialog lets the user pick a .4ui plot file, loads it on a background runnable,
 * then imports it into the plot open in the current plot area by running an ImportPlotCommand on
 * that area's command queue. The dialog moves through stages set by setStage: first only the path
 * row and buttons, then a progress bar while loading, then the import-mode options, the alignment
 * grid when page sizes differ, and an enabled OK button. The loaded plot is kept in a field that
 * the OK and hide listeners share. If the dialog is hidden without an import, that plot is
 * released back to PlotStorage.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.document.ImportPlotCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.image.PlotThumbnail;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plotio.PlotStorage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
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
 * The plot field is written by the background loader and read on the event thread by the OK and
 * hide listeners. The imported flag lets the hide listener tell a finished import from a cancel.
 */
public class PlotImportDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  private static final Log log = LogFactory.getLog(PlotImportDialog.class);

  private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

  private JPanel pathPanel;
  private JTextField pathField;
  private JPanel progressPanel;
  private JProgressBar progressBar;
  private JPanel modePanel;
  private JRadioButton insertRadio;
  private JRadioButton appendRadio;
  private JPanel alignPanel;
  private JToggleButton alignLeftTop;
  private JToggleButton alignCenterTop;
  private JToggleButton alignRightTop;
  private JToggleButton alignLeftCenter;
  private JToggleButton alignCenterCenter;
  private JToggleButton alignRightCenter;
  private JToggleButton alignLeftBottom;
  private JToggleButton alignCenterBottom;
  private JToggleButton alignRightBottom;
  private JButton okButton;

  /**
   * Set only by the OK handler; the componentHidden listener reads it to decide whether to release
   * the loaded plot.
   */
  private boolean imported;
  /**
   * Null until a load succeeds, and reset to null whenever the latest load returns null.
   */
  private Plot plot;

  /**
   * Panels are stacked top to bottom in a page-axis BoxLayout, and each one is left-aligned so
   * they line up on one edge; the dialog opens in the initial stage and then opens the file
   * chooser on its own.
   */
  public PlotImportDialog() {
    super(MainApp.mainFrame);
    setModal(true);
    setTitle(resourceBundle.getString("import.plot.wizard.title"));

    JPanel contentPane = new JPanel();
    contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
    setContentPane(contentPane);

    // Add choose-plot notes
    JLabel notesLabel = new JLabel(resourceBundle.getString("import.plot.wizard.choose.plot.tips"));
    notesLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    notesLabel.setAlignmentX(LEFT_ALIGNMENT);
    contentPane.add(notesLabel);

    // Add plot file path and browse button
    pathPanel = new JPanel(new BorderLayout(5, 5));
    pathPanel.setAlignmentX(LEFT_ALIGNMENT);
    pathPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
    contentPane.add(pathPanel);

    pathField = new JTextField();
    // Read-only because it only shows the chosen file's name; importPlot also uses this text in
    // its log message.
    pathField.setEditable(false);
    pathPanel.add(pathField, BorderLayout.CENTER);

    JButton browseButton = new JButton(resourceBundle.getString("global.browse"));
    browseButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        SmartFileChooser fc = new SmartFileChooser();
        fc.setDialogTitle(resourceBundle.getString("import.plot.wizard.choose.plot.title"));
        fc.setId("Plot.IO");
        fc.setAccessory(new PlotThumbnail(fc, new Dimension(200, 200)));
        fc.setMultiSelectionEnabled(false);
        fc.setFileSelectionMode(SmartFileChooser.FILES_ONLY);
        fc.setFileFilter(new FileFilter() {
          @Override
          public boolean accept(File f) {
            // Directories are always accepted so the user can move through folders in the chooser.
            if (f.isDirectory())
              return true;

            // Hide the file of the plot currently being edited
            PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
            if (plotArea != null) {
              String filePath = PlotStorage.getPlotPath(plotArea.getPlot());
              // If the current plot has no stored path (getPlotPath returns null), no file is
              // hidden.
              if (filePath != null && f.equals(new File(filePath)))
                return false;
            }
            // The extension test ignores case, so "site.4UI" is shown and "site.png" is not.
            return FileUtil.getExtension(f).equalsIgnoreCase("4ui");
          }

          @Override
          public String getDescription() {
            return resourceBundle.getString("main.frame.foreui.filetype");
          }
        });
        int op = fc.showOpenDialog(MainApp.mainFrame);
        if (op == SmartFileChooser.APPROVE_OPTION) {
          // With no plot area open, approving the chooser does nothing and the dialog stays in its
          // initial stage.
          final PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
          if (plotArea != null) {
            // Shows the progress bar and disables OK while loading, so OK cannot act on a
            // half-loaded plot.
            setStage(true, false, false, false);
            // The current plot is read on the event thread before loading starts, so the later
            // size check uses the plot that was open when the file was chosen.
            final Plot curPlot = plotArea.getPlot();
            ThreadUtil.invokeInNonEDT(new Runnable() {
              @Override
              public void run() {
                // The load runs off the event thread. Its result goes straight into the shared
                // field, and a failed load leaves it null.
                plot = PlotStorage.loadPlot(fc.getSelectedFile());
                if (plot != null) {
                  // Every widget update after the load is sent back to the event thread.
                  SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                      PlotStorage.forgetPlot(plot);
                      pathField.setText(fc.getSelectedFile().getName());
                      // The alignment grid is shown only when sizes differ. For example, a current
                      // plot of 800x600 and an imported one of 1024x768 shows it. Two 800x600
                      // plots hide it, and the import then uses the default center-center choice.
                      setStage(false, true,
                          curPlot.getWidth() != plot.getWidth() || curPlot.getHeight() != plot.getHeight(),
                          true);
                    }
                  });
                } else {
                  SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                      // A failed load returns to the initial stage with OK disabled; the path
                      // field keeps any earlier file name.
                      setStage(false, false, false, false);
                    }
                  });
                }
              }
            });
          }
        }
      }
    });
    pathPanel.add(browseButton, BorderLayout.EAST);

    // Add progress bar
    progressPanel = new JPanel(new BorderLayout(5, 5));
    progressPanel.setAlignmentX(LEFT_ALIGNMENT);
    progressPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
    contentPane.add(progressPanel);

    progressBar = new JProgressBar();
    // Indeterminate because loading reports no progress value.
    progressBar.setIndeterminate(true);
    progressPanel.add(progressBar, BorderLayout.CENTER);

    // Add choose-import-mode options
    modePanel = new JPanel(new GridLayout(2, 1));
    modePanel.setAlignmentX(LEFT_ALIGNMENT);
    modePanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
    contentPane.add(modePanel);

    ButtonGroup modeGroup = new ButtonGroup();
    insertRadio = new JRadioButton(resourceBundle.getString("import.plot.wizard.mode.insert"));
    modePanel.add(insertRadio);
    modeGroup.add(insertRadio);
    appendRadio = new JRadioButton(resourceBundle.getString("import.plot.wizard.mode.append"));
    // Append is the default mode, so appendRadio.isSelected() is true unless the user picks
    // insert.
    appendRadio.setSelected(true);
    modePanel.add(appendRadio);
    modeGroup.add(appendRadio);

    // Add choose-page-align options
    alignPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
    alignPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
    alignPanel.setAlignmentX(LEFT_ALIGNMENT);
    contentPane.add(alignPanel);

    JLabel alignLabel = new JLabel(resourceBundle.getString("import.plot.wizard.page.align"));
    alignPanel.add(alignLabel);

    // Add controller for 9 possible alignment combinations
    JPanel pageAlignPanel = new JPanel(new GridLayout(3, 3, 2, 2));
    alignPanel.add(pageAlignPanel);

    alignLeftTop = new JToggleButton(GlobalEnv.getImageIcon("align_lt.png"));
    alignLeftTop.setToolTipText(resourceBundle.getString("global.align.left.top"));
    pageAlignPanel.add(alignLeftTop);

    alignCenterTop = new JToggleButton(GlobalEnv.getImageIcon("align_ct.png"));
    alignCenterTop.setToolTipText(resourceBundle.getString("global.align.center.top"));
    pageAlignPanel.add(alignCenterTop);

    alignRightTop = new JToggleButton(GlobalEnv.getImageIcon("align_rt.png"));
    alignRightTop.setToolTipText(resourceBundle.getString("global.align.right.top"));
    pageAlignPanel.add(alignRightTop);

    alignLeftCenter = new JToggleButton(GlobalEnv.getImageIcon("align_lc.png"));
    alignLeftCenter.setToolTipText(resourceBundle.getString("global.align.left.center"));
    pageAlignPanel.add(alignLeftCenter);

    alignCenterCenter = new JToggleButton(GlobalEnv.getImageIcon("align_cc.png"));
    alignCenterCenter.setToolTipText(resourceBundle.getString("global.align.center.center"));
    // Preselected so both align getters return 0 when the user never touches the grid.
    alignCenterCenter.setSelected(true);
    pageAlignPanel.add(alignCenterCenter);

    alignRightCenter = new JToggleButton(GlobalEnv.getImageIcon("align_rc.png"));
    alignRightCenter.setToolTipText(resourceBundle.getString("global.align.right.center"));
    pageAlignPanel.add(alignRightCenter);

    alignLeftBottom = new JToggleButton(GlobalEnv.getImageIcon("align_lb.png"));
    alignLeftBottom.setToolTipText(resourceBundle.getString("global.align.left.bottom"));
    pageAlignPanel.add(alignLeftBottom);

    alignCenterBottom = new JToggleButton(GlobalEnv.getImageIcon("align_cb.png"));
    alignCenterBottom.setToolTipText(resourceBundle.getString("global.align.center.bottom"));
    pageAlignPanel.add(alignCenterBottom);

    alignRightBottom = new JToggleButton(GlobalEnv.getImageIcon("align_rb.png"));
    alignRightBottom.setToolTipText(resourceBundle.getString("global.align.right.bottom"));
    pageAlignPanel.add(alignRightBottom);

    // One group for all nine buttons keeps a single alignment chosen. This is what lets each
    // getter below test only one row or column.
    ButtonGroup alignButtonGroup = new ButtonGroup();
    alignButtonGroup.add(alignLeftTop);
    alignButtonGroup.add(alignCenterTop);
    alignButtonGroup.add(alignRightTop);
    alignButtonGroup.add(alignLeftCenter);
    alignButtonGroup.add(alignCenterCenter);
    alignButtonGroup.add(alignRightCenter);
    alignButtonGroup.add(alignLeftBottom);
    alignButtonGroup.add(alignCenterBottom);
    alignButtonGroup.add(alignRightBottom);

    JSeparator separator = new JSeparator();
    // Very wide but only 2 pixels high, so BoxLayout stretches the separator across the dialog but
    // not down it.
    separator.setMaximumSize(new Dimension(65535, 2));
    contentPane.add(separator);

    // Add OK/Cancel buttons
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 10));
    buttonPanel.setAlignmentX(LEFT_ALIGNMENT);
    contentPane.add(buttonPanel);

    okButton = new JButton(resourceBundle.getString("global.ok"));
    okButton.setPreferredSize(new Dimension(80, 26));
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
        // OK does nothing until a plot has loaded and a plot area is open.
        if (plot != null && plotArea != null) {
          // Hides the option panels and disables OK while the import runs on the event thread.
          setStage(true, false, false, false);
          importPlot(plotArea, plot, appendRadio.isSelected(), getHorizontalAlign(), getVerticalAlign());
          // Set before hiding, because hiding fires componentHidden, which would otherwise release
          // the plot that was just imported.
          imported = true;
          setVisible(false);
          JOptionPane.showMessageDialog(MainApp.mainFrame,
              resourceBundle.getString("import.plot.wizard.plot.imported"),
              resourceBundle.getString("global.ok"), JOptionPane.INFORMATION_MESSAGE);
        }
      }
    });

    JButton cancelButton = new JButton(resourceBundle.getString("global.cancel"));
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Cancel only hides the dialog; the hide listener frees any loaded plot.
        setVisible(false);
      }
    });
    cancelButton.setPreferredSize(new Dimension(80, 26));

    // On Mac the Cancel button goes left of OK; on other platforms OK comes first.
    if (PatchUtil.isRunningOnMac()) {
      buttonPanel.add(cancelButton);
      buttonPanel.add(Box.createHorizontalStrut(20));
      buttonPanel.add(okButton);
    } else {
      buttonPanel.add(okButton);
      buttonPanel.add(Box.createHorizontalStrut(20));
      buttonPanel.add(cancelButton);
    }

    setStage(false, false, false, false);
    setLocationRelativeTo(MainApp.mainFrame);

    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentHidden(ComponentEvent e) {
        // Runs on any hide, including Cancel and closing the window, which hides a JDialog by
        // default. The plot is released only when one was loaded and not imported.
        if (!imported && plot != null) {
          log.info("Plot importing is cancelled.");
          PlotStorage.release(plot);
        }
      }
    });

    // Initialize by open a file choose dialog.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // Queued with invokeLater, so the chooser opens after the constructor returns instead of
        // during construction.
        browseButton.doClick();
      }
    });
  }

  /**
   * Each flag sets one part of the dialog: progress visible, mode visible, align visible, OK
   * enabled. The code uses (false,false,false,false) for the initial and failed states,
   * (true,false,false,false) while loading or importing, and (false,true,sizesDiffer,true) once a
   * plot is loaded; pack() then resizes the dialog to the panels now showing.
   */
  private void setStage(boolean progress, boolean mode, boolean align, boolean ok) {
    progressPanel.setVisible(progress);
    modePanel.setVisible(mode);
    alignPanel.setVisible(align);
    okButton.setEnabled(ok);
    pack();
    getContentPane().requestFocus();
  }

  // -1 = left, 1 = right, 0 = center
  private int getHorizontalAlign() {
    // Reads the selected column of the grid: left column gives -1, right column gives 1, middle
    // column gives 0. For example, alignRightBottom gives 1.
    if (alignLeftTop.isSelected() || alignLeftCenter.isSelected() || alignLeftBottom.isSelected())
      return -1;
    else if (alignRightTop.isSelected() || alignRightCenter.isSelected() || alignRightBottom.isSelected())
      return 1;
    return 0;
  }

  // -1 = top, 1 = bottom, 0 = center
  private int getVerticalAlign() {
    // Reads the selected row of the grid: top row gives -1, bottom row gives 1, middle row gives
    // 0. For example, alignLeftCenter gives 0.
    if (alignLeftTop.isSelected() || alignCenterTop.isSelected() || alignRightTop.isSelected())
      return -1;
    else if (alignLeftBottom.isSelected() || alignCenterBottom.isSelected() || alignRightBottom.isSelected())
      return 1;
    return 0;
  }

  /**
   * The import goes through the plot area's command queue rather than changing the plot directly;
   * the alignment values come from the two getters above.
   */
  private void importPlot(PlotArea plotArea, Plot importedPlot, boolean append, int hAlign, int vAlign) {
    log.info("Importing plot '" + pathField.getText() + "' into current editing plot.");
    ImportPlotCommand importPlotCommand = new ImportPlotCommand(plotArea, importedPlot, append, hAlign, vAlign);
    plotArea.getCommandQueue().execute(importPlotCommand);
  }

}
