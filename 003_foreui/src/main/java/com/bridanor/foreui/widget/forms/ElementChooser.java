/*
 * Keeps one shared, non-modal, always-on-top dialog where the user types comma-separated element
 * ids and then confirms or cancels. The single instance is built once. Each show call sets the
 * listener, the single-select, allow-empty and plot-sync flags, and places the dialog over a
 * component. showWithElements refills the text from plot wrappers without triggering parsing.
 * Every text edit re-parses the ids against the current plot into selectedElements and updates the
 * OK button. Whenever the dialog is hidden, the listener gets the shared list or a cancel notice,
 * and with plot sync the plot selection captured at show time is put back.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.hint.HintDefaults;
import com.bridanor.foreui.widget.enhance.hint.HintTextArea;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ElementChooser {

  private static final long serialVersionUID = 1L;

  private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();


  /**
   * Called once per hide: selectionPerformed after OK with the shared selectedElements list
   * itself, which later edits clear and refill; selectionCancelled in every other case.
   */
  public interface SelectionListener {
    void selectionPerformed(List<BaseElement> elements);

    void selectionCancelled();
  }

  // -------------------------------------------------------------------------------

  private ElementChooser() {
    // Field initializers run before this body, so plotElements and the flags already exist here;
    // the dialog is built once for the shared instance.
    selectedElements = new ArrayList<BaseElement>();

    JComponent contentPanel = new JPanel(new BorderLayout(5, 5));
    contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    contentPanel.add(northPanel, BorderLayout.NORTH);
    northPanel.add(new JLabel(resourceBundle.getString("choose.elements.dialog.message")));

    inputArea = new HintTextArea(
        resourceBundle.getString("choose.elements.dialog.tip.no.selection"), HintDefaults.hintStyle());
    inputArea.setLineWrap(true);
    // Any change, typed or set in code, re-parses the whole text; resetSelection detaches this
    // listener while it writes, so its own appends cause no parse.
    documentListener = new DocumentListener() {
      @Override
      public void removeUpdate(DocumentEvent e) {
        refreshSelection();
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        refreshSelection();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        refreshSelection();
      }
    };
    inputArea.getDocument().addDocumentListener(documentListener);
    scrollPane = new JScrollPane(inputArea);
    contentPanel.add(scrollPane, BorderLayout.CENTER);

    JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    // Left without text here; the resetSelection call below gives it its first label.
    okButton = new JButton();
    okButton.setMargin(new Insets(2, 15, 2, 15));
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Must be set before hiding, because componentHidden reads it to choose which listener
        // method to call.
        confirmed = true;
        hide();
      }
    });
    JButton cancelButton = new JButton(resourceBundle.getString("global.cancel"));
    cancelButton.setMargin(new Insets(2, 15, 2, 15));
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        hide();
      }
    });
    // On Mac, Cancel sits left of OK; elsewhere OK comes first.
    if (PatchUtil.isRunningOnMac()) {
      southPanel.add(cancelButton);
      southPanel.add(Box.createHorizontalStrut(10));
      southPanel.add(okButton);
    } else {
      southPanel.add(okButton);
      southPanel.add(Box.createHorizontalStrut(10));
      southPanel.add(cancelButton);
    }
    contentPanel.add(southPanel, BorderLayout.SOUTH);

    // This constructor makes a non-modal dialog, so show returns at once and the result arrives
    // only through the listener.
    dialog = new JDialog(MainApp.mainFrame, resourceBundle.getString("choose.elements.dialog.title"));
    dialog.setContentPane(contentPanel);
    dialog.setAlwaysOnTop(true);
    dialog.setPreferredSize(new Dimension(500, 190));
    dialog.pack();

    // First fill with no elements: labels OK for a count of 0 and, since allowEmpty is still
    // false, disables it.
    resetSelection(new ArrayList<ElementWrapper>(), null);

    dialog.getRootPane().setDefaultButton(okButton);

    // Escape clicks Cancel, so it takes the same hide path and ends in selectionCancelled.
    contentPanel.registerKeyboardAction(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        cancelButton.doClick();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    // listeners

    dialog.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentMoved(ComponentEvent e) {
        inputArea.hideHint();
      }

      @Override
      public void componentResized(ComponentEvent e) {
        inputArea.hideHint();
      }

      // Every way of hiding ends here, including OK, Cancel, Escape and a direct hide call.
      @Override
      public void componentHidden(ComponentEvent e) {
        inputArea.hideHint();
        if (listener != null) {
          if (!confirmed) {
            listener.selectionCancelled();
          } else {
            listener.selectionPerformed(selectedElements);
          }
        }
        // Clears the plot selection and reselects every captured wrapper except the anchor, then
        // the anchor last. Embedded wrappers are reselected through their element.
        if (syncToPlot) {
          PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
          if (plotArea != null) {
            plotArea.clearSelection();
            for (ElementWrapper elementWrapper : plotElements) {
              if (elementWrapper != anchorElement) {
                if (elementWrapper.isEmbedded()) {
                  plotArea.selectEmbeddedElement(elementWrapper.getElement());
                } else {
                  plotArea.selectElement(elementWrapper);
                }
              }
            }
            if (anchorElement != null) {
              if (anchorElement.isEmbedded()) {
                plotArea.selectEmbeddedElement(anchorElement.getElement());
              } else {
                plotArea.selectElement(anchorElement);
              }
            }
          }
        }
      }

    });
  }

  private JDialog dialog;
  private JButton okButton;
  private HintTextArea inputArea;
  private JScrollPane scrollPane;
  private List<BaseElement> selectedElements;
  private SelectionListener listener;

  /**
   * When true, parsing keeps only the first id that resolves, and resetSelection writes just one
   * id.
   */
  private boolean singleSelect = false;
  /**
   * Lets OK stay enabled with zero elements selected.
   */
  private boolean allowEmpty = false;
  /**
   * Reset to false by each show and set true only by OK.
   */
  private boolean confirmed = false;
  private boolean syncToPlot = false;
  /**
   * Snapshot of the plot's selected wrappers taken in show, restored on hide; it is cleared and
   * refilled, never replaced.
   */
  private List<ElementWrapper> plotElements = new ArrayList<ElementWrapper>();
  private ElementWrapper anchorElement = null;

  /**
   * Created eagerly at class load, so MainApp.mainFrame is read as the dialog owner at that
   * moment.
   */
  private final static ElementChooser instance = new ElementChooser();

  // -------------------------------------------------------------------------------

  public static void show(JComponent component, final String title, final SelectionListener listener) {
    // Multi-select, empty not allowed, no plot sync.
    show(component, title, listener, false, false, false);
  }

  public static void show(JComponent component, final String title, final SelectionListener listener,
      boolean singleSelect) {
    show(component, title, listener, singleSelect, false, false);
  }

  public static void show(JComponent component, final String title, final SelectionListener listener,
      boolean singleSelect, boolean allowEmpty, boolean syncToPlot) {
    // The instance is reused, so every per-call setting is overwritten here before the dialog
    // appears.
    instance.confirmed = false;
    instance.listener = listener;
    instance.singleSelect = singleSelect;
    instance.allowEmpty = allowEmpty;
    // The text and selection carry over from the last use, so OK can start enabled without any
    // typing.
    instance.okButton.setEnabled(instance.selectedElements.size() > 0 || allowEmpty);

    instance.syncToPlot = syncToPlot;
    // With no current plot area, the anchor and wrapper snapshot from an earlier show stay as they
    // were.
    if (syncToPlot) {
      PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
      if (plotArea != null) {
        instance.anchorElement = plotArea.getCurrentElement();
        instance.plotElements.clear();
        instance.plotElements.addAll(plotArea.getSelectedWrappers());
      }
    }

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension popupSize = instance.dialog.getSize();
    Point point = component.getLocationOnScreen();
    // Centers the dialog on the component and clamps only the bottom edge to the screen. Example:
    // component at (100,200) sized 400x300 and dialog 500x190 give x=100+(400-500)/2=50 and
    // y=200+(300-190)/2=255.
    point.x = point.x + (component.getWidth() - popupSize.width) / 2;
    point.y = point.y + (component.getHeight() - popupSize.height) / 2;
    point.y = Math.min(screenSize.height - popupSize.height, point.y);
    instance.dialog.setLocation(point.x, point.y);
    // A null title keeps whatever title the dialog last had.
    if (title != null) {
      instance.dialog.setTitle(title);
    }

    instance.dialog.setVisible(true);
    instance.inputArea.requestFocus();

    // in single selection mode keep only the plot area's current element
    if (singleSelect && instance.selectedElements.size() > 1) {
      PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
      if (plotArea != null) {
        ElementWrapper currentWrapper = plotArea.getCurrentElement();
        if (currentWrapper != null) {
          BaseElement baseElement = currentWrapper.getElement();
          instance.selectedElements.clear();
          instance.selectedElements.add(baseElement);
          instance.inputArea.setText(baseElement.safeGetId());
        } else {
          instance.refreshSelection();
        }
      }
    }

    // request focus again after a delay
    ThreadUtil.scheduleTask(new Runnable() {
      @Override
      public void run() {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            instance.inputArea.requestFocus();
          }
        });
      }
    }, 500);
  }

  /**
   * Hiding fires componentHidden, which notifies the listener and restores any plot selection.
   */
  public static void hide() {
    instance.dialog.setVisible(false);
  }

  public static boolean isVisible() {
    return instance.dialog.isVisible();
  }

  /**
   * Only refills the text and selection from the wrappers; it does not make the dialog visible.
   */
  public static void showWithElements(final List<ElementWrapper> elementWrappers,
      final ElementWrapper currentElement) {
    instance.resetSelection(elementWrappers, currentElement);
  }

  // -------------------------------------------------------------------------------

  private DocumentListener documentListener;

  /**
   * Does nothing, not even an OK update, without a current plot area.
   */
  private void refreshSelection() {
    PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
    if (plotArea != null) {
      Plot plot = plotArea.getPlot();
      String inputText = inputArea.getText();
      // Example: "a1, b2,,a1, zz" splits into five parts. Trimming and skipping blanks leaves a1,
      // b2, a1 and zz. The second a1 is skipped as a duplicate, and zz is dropped if the plot has
      // no such id, leaving a1 and b2.
      String[] codes = inputText.split(",");
      selectedElements.clear();
      for (int i = 0; i < codes.length; i++) {
        String code = codes[i].trim();
        if (code.length() > 0) {
          BaseElement element = plot.getElementById(code);
          if (element != null) {
            if (!selectedElements.contains(element)) {
              selectedElements.add(element);
              // Stops only after adding a new element; a duplicate in single mode is already the
              // first one, so the loop simply goes on.
              if (singleSelect) {
                break;
              }
            }
          }
        }
      }
      // Two or more elements use the multiple label and 0 or 1 the single one; __count__ becomes
      // the count, e.g. "3".
      if (selectedElements.size() > 1) {
        okButton.setText(resourceBundle.getString("choose.elements.dialog.finish.multiple").replaceFirst("__count__",
            String.valueOf(selectedElements.size())));
      } else {
        okButton.setText(resourceBundle.getString("choose.elements.dialog.finish.single").replaceFirst("__count__",
            String.valueOf(selectedElements.size())));
      }

      okButton.setEnabled(selectedElements.size() > 0 || allowEmpty);
    }

  }

  /**
   * Uses singleSelect as set by the latest show, or false before any show.
   */
  private void resetSelection(final List<ElementWrapper> elementWrappers, final ElementWrapper currentElement) {
    inputArea.getDocument().removeDocumentListener(documentListener);
    inputArea.setText("");
    selectedElements.clear();
    // In single mode the current element wins; otherwise the first wrapper is used, and an empty
    // list leaves nothing selected.
    if (singleSelect) {
      if (currentElement != null) {
        inputArea.append(currentElement.getElement().safeGetId());
        selectedElements.add(currentElement.getElement());
      } else {
        if (elementWrappers.size() > 0) {
          inputArea.append(elementWrappers.get(0).getElement().safeGetId());
          selectedElements.add(elementWrappers.get(0).getElement());
        }
      }
    } else {
      // Joins ids with ", " and adds elements without looking them up or checking duplicates,
      // unlike refreshSelection.
      for (ElementWrapper elementWrapper : elementWrappers) {
        if (inputArea.getText().length() > 0) {
          inputArea.append(", ");
        }
        inputArea.append(elementWrapper.getElement().safeGetId());
        selectedElements.add(elementWrapper.getElement());
      }
    }
    if (selectedElements.size() > 1) {
      okButton.setText(resourceBundle.getString("choose.elements.dialog.finish.multiple").replaceFirst("__count__",
          String.valueOf(selectedElements.size())));
    } else {
      okButton.setText(resourceBundle.getString("choose.elements.dialog.finish.single").replaceFirst("__count__",
          String.valueOf(selectedElements.size())));
    }
    okButton.setEnabled(selectedElements.size() > 0 || allowEmpty);
    // When OK is usable, focus moves from the text area to the dialog itself, after pending
    // events.
    if (okButton.isEnabled()) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          // move the focus to the dialog
          dialog.requestFocus();
        }
      });
    }

    // Reattached only after all writes, so the fill above never triggers refreshSelection.
    inputArea.getDocument().addDocumentListener(documentListener);
  }

}
