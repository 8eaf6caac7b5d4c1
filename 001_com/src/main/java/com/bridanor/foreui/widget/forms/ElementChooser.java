/*
 * A single shared, modeless dialog lets the user pick plot elements by typing comma-separated ids
 * into an auto-completing text area, and reports the result to a SelectionListener when the dialog
 * is hidden. Callers open it with show or showDialog, which reset the per-call flags and place it
 * over a component. setSelection pushes items picked elsewhere into the text through
 * applySelection. Typing re-parses the text in updateSelectionFromText, which resolves ids against
 * the plot of the current edit pane and refreshes the finish button. Finishing, cancelling or
 * pressing Escape all hide the dialog, and the hide handler calls the listener and, when asked,
 * restores the plot pane's earlier selection.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.completion.AutoCompleteField;
import com.bridanor.foreui.widget.enhance.completion.ElementIdCompleter;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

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
import java.util.ResourceBundle;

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

/**
 * 图元选择面板
 */
public class ElementChooser {
  private static final long serialVersionUID = 1L;

  /**
   * Must stay above INSTANCE: static fields initialise in source order and the constructor reads
   * resources, so moving INSTANCE above this line would hand the constructor a null bundle.
   */
  private static final ResourceBundle resources = GlobalEnv.getResourceBundle();

  /**
   * 交互界面
   */
  private JDialog dialog;

  /**
   * 文本输入框, 使用户可以通过键入图元ID来选择图元
   */
  private AutoCompleteField inputField;

  /**
   * 滚动面板, 给文本输入框添加滚动轴
   */
  private JScrollPane scrollPane;

  /**
   * 确认按钮
   */
  private JButton finishButton;

  /**
   * 当前选择的图元列表
   */
  private List<BaseElement> selectedElements;

  /**
   * 选择结束的处理函数
   */
  private SelectionListener listener;

  /**
   * 是否单选模式
   */
  private boolean singleSelect = false;

  /**
   * 是否允许空选
   */
  private boolean allowEmpty = false;

  /**
   * 是否确认选择, 确认后关闭时调用 selectionPerformed, 否则调用 selectionCancelled
   */
  private boolean confirmed = false;

  /**
   * 是否同步绘图面板中的选择状态
   */
  private boolean syncPlotSelection = false;

  /**
   * 已经被选中的元素
   */
  private List<PlotItem> initialItems = new ArrayList<PlotItem>();

  /**
   * 悬停图元
   */
  private PlotItem hoveredItem = null;

  /**
   * Built once when the class is first used, with MainApp.mainFrame at that moment as the dialog's
   * owner. Every static call works on this one dialog, so the text and the selection carry over
   * between uses unless showDialog or applySelection reset them.
   */
  private static final ElementChooser INSTANCE = new ElementChooser();

  /**
   * 文本输入框文本内容变化处理器
   */
  private DocumentListener documentListener;

  /**
   * 使用带名称的图元选择面板显示在某个组件前
   *
   * @param comp 组件
   * @param name 选择面板名称
   * @param sl   选择响应处理函数
   */
  public static void show(JComponent comp, String name, SelectionListener sl) {
    showDialog(comp, name, sl, false, false, false);
  }

  /**
   * 使用带名称的图元选择面板显示在某个组件前
   *
   * @param comp         组件
   * @param name         选择面板名称
   * @param sl           选择响应处理函数
   * @param singleSelect 是否单选模式
   */
  public static void show(JComponent comp, String name, SelectionListener sl, boolean singleSelect) {
    showDialog(comp, name, sl, singleSelect, false, false);
  }

  /**
   * Resets confirmed and the mode flags on the shared instance before showing, so nothing from the
   * previous use decides the outcome; the typed text and selectedElements are kept. The dialog is
   * modeless, so this returns at once and the result arrives later through sl. comp must be
   * showing on screen, because its screen location is read.
   */
  public static void showDialog(JComponent comp, String name, SelectionListener sl, boolean singleSelect, boolean canBeEmpty, boolean syncPlotSelection) {
    INSTANCE.confirmed = false;
    INSTANCE.listener = sl;
    INSTANCE.singleSelect = singleSelect;
    INSTANCE.allowEmpty = canBeEmpty;
    INSTANCE.syncPlotSelection = syncPlotSelection;
    // Uses the selection kept from the last use, because the text is not re-parsed here.
    INSTANCE.finishButton.setEnabled(INSTANCE.selectedElements.size() > 0 || canBeEmpty);

    // Snapshots the pane's selection and hovered item so the hide handler can put them back after
    // the chooser has changed the plot selection; with no pane the previous snapshot stays.
    if (syncPlotSelection) {
      PlotEditPane pane = MainApp.mainFrame.getPlotEditPane();
      if (pane != null) {
        INSTANCE.hoveredItem = pane.getHoveredElement();
        INSTANCE.initialItems.clear();
        INSTANCE.initialItems.addAll(pane.getPlotItems());
      }
    }

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlgSize = INSTANCE.dialog.getSize();
    Point compLoc = comp.getLocationOnScreen();
    // Centres the dialog over comp. For example, comp at x=100 and 300 wide with the 500-wide
    // dialog gives x = 100 + (300 - 500) / 2 = 0.
    compLoc.x += (comp.getWidth() - dlgSize.width) / 2;
    compLoc.y += (comp.getHeight() - dlgSize.height) / 2;
    // Only pulls the dialog up so its bottom edge stays on screen; x and a top edge above the
    // screen are not clamped.
    compLoc.y = Math.min(screenSize.height - dlgSize.height, compLoc.y);

    INSTANCE.dialog.setLocation(compLoc.x, compLoc.y);
    if (name != null) {
      INSTANCE.dialog.setTitle(name);
    }
    INSTANCE.dialog.setVisible(true);
    INSTANCE.inputField.requestFocus();

    // A selection of several elements left from a multi-select use is cut to the hovered element,
    // or else to the first id in the text that resolves. setText also fires the document listener,
    // which re-parses the single id.
    if (singleSelect) {
      if (INSTANCE.selectedElements.size() > 1) {
        PlotEditPane pane = MainApp.mainFrame.getPlotEditPane();
        if (pane != null) {
          PlotItem item = pane.getHoveredElement();
          if (item != null) {
            BaseElement element = item.getElement();
            INSTANCE.selectedElements.clear();
            INSTANCE.selectedElements.add(element);
            INSTANCE.inputField.setText(element.safeGetId());
          } else {
            INSTANCE.updateSelectionFromText();
          }
        }
      }
    }

    // Requests focus again after the delay of 500 passed to ThreadUtil, handing the work back to
    // the Swing event thread through invokeLater before it touches the field.
    ThreadUtil.scheduleTask(new Runnable() {
      public void run() {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            INSTANCE.inputField.requestFocus();
          }
        });
      }
    }, 500);
  }

  /**
   * 隐藏已经显示的图元选择面板
   */
  public static void hide() {
    // Hiding fires componentHidden, where the listener is called, so this is how finish and cancel
    // both end a selection.
    INSTANCE.dialog.setVisible(false);
  }

  public static boolean isShowing() {
    return INSTANCE.dialog.isVisible();
  }

  /**
   * Replaces the text and the selection with the given items, using the mode set by the last
   * showDialog call; it does not show the dialog.
   */
  public static void setSelection(List<PlotItem> selectedItems, PlotItem hoveredItem) {
    INSTANCE.applySelection(selectedItems, hoveredItem);
  }

  private ElementChooser() {
    selectedElements = new ArrayList<BaseElement>();

    JComponent root = new JPanel(new BorderLayout(5, 5));
    root.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    // 头部提示
    JPanel headerPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    root.add(headerPane, BorderLayout.NORTH);
    headerPane.add(new JLabel(resources.getString("choose.elements.dialog.message")));

    // 文本输入框
    inputField = new AutoCompleteField(resources.getString("choose.elements.dialog.tip.no.selection"), ElementIdCompleter.getInstance());
    inputField.setLineWrap(true);
    // Any edit of the text, whether typed or set from code, re-parses the ids; applySelection
    // detaches this listener while it writes the text itself.
    documentListener = new DocumentListener() {
      public void removeUpdate(DocumentEvent e) {
        updateSelectionFromText();
      }

      public void insertUpdate(DocumentEvent e) {
        updateSelectionFromText();
      }

      public void changedUpdate(DocumentEvent e) {
        updateSelectionFromText();
      }
    };
    inputField.getDocument().addDocumentListener(documentListener);

    // 滚动面板
    scrollPane = new JScrollPane(inputField);
    root.add(scrollPane, BorderLayout.CENTER);

    // 确认取消按钮区域
    JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    finishButton = new JButton();
    finishButton.setMargin(new Insets(2, 15, 2, 15));
    finishButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Only this button sets confirmed; the hide handler reads it to choose between
        // selectionPerformed and selectionCancelled.
        confirmed = true;
        ElementChooser.hide();
      }
    });
    JButton cancelButton = new JButton(resources.getString("global.cancel"));
    cancelButton.setMargin(new Insets(2, 15, 2, 15));
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        ElementChooser.hide();
      }
    });
    // Cancel comes first on macOS and finish comes first elsewhere.
    if (PatchUtil.isRunningOnMac()) {
      buttonPane.add(cancelButton);
      buttonPane.add(Box.createHorizontalStrut(10));
      buttonPane.add(finishButton);
    } else {
      buttonPane.add(finishButton);
      buttonPane.add(Box.createHorizontalStrut(10));
      buttonPane.add(cancelButton);
    }

    root.add(buttonPane, BorderLayout.SOUTH);

    dialog = new JDialog(MainApp.mainFrame, resources.getString("choose.elements.dialog.title"));
    dialog.setContentPane(root);
    dialog.setAlwaysOnTop(true);
    dialog.setPreferredSize(new Dimension(500, 190));
    dialog.pack();

    // singleSelect and allowEmpty are still false here, so this clears the text, sets the single
    // wording with a count of 0 and leaves finish disabled.
    applySelection(new ArrayList<PlotItem>(), null);

    // 注册按钮
    dialog.getRootPane().setDefaultButton(finishButton);
    // Escape anywhere in the window clicks cancel, so it takes the same cancelled path.
    root.registerKeyboardAction(new ActionListener() {
                                  @Override
                                  public void actionPerformed(ActionEvent e) {
                                    cancelButton.doClick();
                                  }
                                }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                JComponent.WHEN_IN_FOCUSED_WINDOW);

    dialog.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentMoved(ComponentEvent e) {
        inputField.hidePopup();
      }

      @Override
      public void componentResized(ComponentEvent e) {
        inputField.hidePopup();
      }

      @Override
      public void componentHidden(ComponentEvent e) {
        // Runs for finish, cancel and Escape alike, and confirmed decides which callback runs.
        // selectionPerformed receives the chooser's own list, which the next edit or setSelection
        // clears and refills.
        inputField.hidePopup();
        if (listener != null) {
          if (!confirmed) {
            listener.selectionCancelled();
          } else {
            listener.selectionPerformed(selectedElements);
          }
        }

        // Restores the snapshot taken in showDialog. The pane selection is cleared, each initial
        // item except the hovered one is reselected, and the hovered item is selected last, even
        // when it was among the initial items. Embedded items go through selectEmbeddedElement
        // with their element.
        if (syncPlotSelection) {
          PlotEditPane pane = MainApp.mainFrame.getPlotEditPane();
          if (pane != null) {
            PlotEditPane plotEdit = pane;
            plotEdit.clearSelection();
            for (PlotItem item : initialItems) {
              if (item != hoveredItem) {
                if (item.isEmbedded()) {
                  plotEdit.selectEmbeddedElement(item.getElement());
                } else {
                  plotEdit.selectElement(item);
                }
              }
            }
            if (hoveredItem != null) {
              if (hoveredItem.isEmbedded()) {
                plotEdit.selectEmbeddedElement(hoveredItem.getElement());
              } else {
                plotEdit.selectElement(hoveredItem);
              }
            }
          }
        }
      }
    });
  }

  /**
   * Splits the text on commas and trims each part, so "A1, B2, A1, , X" yields A1, B2, A1, an
   * empty part and X. The empty part is skipped, the second A1 is skipped as a duplicate, and an
   * id that getElementById returns null for is dropped, leaving [A1, B2] when X is unknown. In
   * single mode the loop stops at the first resolved id. Without an edit pane nothing changes, not
   * even the list.
   */
  private void updateSelectionFromText() {
    PlotEditPane pane = MainApp.mainFrame.getPlotEditPane();
    if (pane != null) {
      Plot plot = pane.getPlot();
      String[] elementIds = inputField.getText().split(",");
      selectedElements.clear();
      int count = elementIds.length;
      for (int i = 0; i < count; i++) {
        String elementId = elementIds[i].trim();
        if (elementId.length() > 0) {
          BaseElement element = plot.getElementById(elementId);
          if (element != null && !selectedElements.contains(element)) {
            selectedElements.add(element);
            if (singleSelect) break;
          }
        }
      }
      // The count fills the __count__ placeholder of the single or the multiple wording; zero and
      // one both use the single wording.
      if (selectedElements.size() > 1) {
        finishButton.setText(resources.getString("choose.elements.dialog.finish.multiple").replaceFirst("__count__", String.valueOf(selectedElements.size())));
      } else {
        finishButton.setText(resources.getString("choose.elements.dialog.finish.single").replaceFirst("__count__", String.valueOf(selectedElements.size())));
      }
      // Finish stays disabled on an empty selection unless canBeEmpty was passed to showDialog.
      finishButton.setEnabled(selectedElements.size() > 0 || allowEmpty);
    }
  }

  /**
   * Implemented by callers of show. Exactly one of the two methods is called each time the dialog
   * is hidden, and only when a listener was given.
   */
  public interface SelectionListener {
    public void selectionPerformed(List<BaseElement> selectedElements);

    public void selectionCancelled();
  }

  /**
   * Writes the given items' ids into the text and into the list directly. The document listener is
   * removed first so these writes do not trigger a re-parse, and it is added back at the end.
   * Single mode prefers the hovered item, then the first selected one; otherwise every item is
   * listed, joined by ", ". Items are not checked for duplicates here.
   */
  private void applySelection(List<PlotItem> selectedItems, PlotItem hoveredItem) {
    inputField.getDocument().removeDocumentListener(documentListener);
    inputField.setText("");
    selectedElements.clear();

    if (singleSelect) {
      if (hoveredItem != null) {
        inputField.append(hoveredItem.getElement().safeGetId());
        selectedElements.add(hoveredItem.getElement());
      } else if (selectedItems.size() > 0) {
        inputField.append(selectedItems.get(0).getElement().safeGetId());
        selectedElements.add(selectedItems.get(0).getElement());
      }
    } else {
      for (PlotItem item : selectedItems) {
        if (inputField.getText().length() > 0) {
          inputField.append(", ");
        }
        inputField.append(item.getElement().safeGetId());
        selectedElements.add(item.getElement());
      }
    }

    if (selectedElements.size() > 1) {
      finishButton.setText(resources.getString("choose.elements.dialog.finish.multiple").replaceFirst("__count__", String.valueOf(selectedElements.size())));
    } else {
      finishButton.setText(resources.getString("choose.elements.dialog.finish.single").replaceFirst("__count__", String.valueOf(selectedElements.size())));
    }
    finishButton.setEnabled(selectedElements.size() > 0 || allowEmpty);

    // When the selection is usable, focus moves to the dialog on a later event-thread turn, after
    // the text updates.
    if (finishButton.isEnabled()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          dialog.requestFocus();
        }
      });
    }

    inputField.getDocument().addDocumentListener(documentListener);
  }
}
