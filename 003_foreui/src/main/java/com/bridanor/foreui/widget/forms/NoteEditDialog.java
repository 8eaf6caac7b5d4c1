/*
 * Modal dialog that edits a note either in a one-line field or in a scrolling multi-line area,
 * switched by a checkbox that copies the text across on each toggle. Every constructor hands the
 * starting text to buildUi, which starts in multi-line mode when that text holds a newline. OK
 * sets confirmed and hides; Cancel and Escape clear it and hide. Because the dialog is modal,
 * setVisible(true) blocks until then, and getNoteText afterwards returns the text of the visible
 * mode, or an empty string unless confirmed.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class NoteEditDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();


  // -------------------------------------------------------------------------------

  public NoteEditDialog(Dialog owner, String text) throws HeadlessException {
    super(owner);
    buildUi(text);
  }

  public NoteEditDialog(Frame owner, String text) throws HeadlessException {
    super(owner);
    buildUi(text);
  }

  public NoteEditDialog(Window owner, String text) throws HeadlessException {
    super(owner);
    buildUi(text);
  }

  /**
   * With no owner given, the main frame becomes the owner.
   */
  public NoteEditDialog(String text) throws HeadlessException {
    super(MainApp.mainFrame);
    buildUi(text);
  }

  // -------------------------------------------------------------------------------

  private JTextField singleLineField;
  private JTextArea multiLineArea;
  private JCheckBox multiRowCheckBox;
  /**
   * Starts false; only the OK button sets it to true.
   */
  private boolean confirmed;

  private void buildUi(String text) {
    setTitle(resourceBundle.getString("note.edit.dialog.title"));
    setModal(true);

    singleLineField = new JTextField();
    // Fixes the width at 300 and keeps the field's natural height.
    singleLineField.setPreferredSize(new Dimension(300, singleLineField.getPreferredSize().height));

    multiLineArea = new JTextArea();
    JScrollPane scrollPane = new JScrollPane(multiLineArea);
    // The area starts hidden, so single-line mode is the initial state.
    scrollPane.setVisible(false);
    scrollPane.setPreferredSize(new Dimension(300, 80));
    multiRowCheckBox = new JCheckBox(resourceBundle.getString("note.edit.dialog.multirow"));

    multiRowCheckBox.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // Copies the text into the mode being shown and puts the caret at its end. Focus is
        // requested later through invokeLater, after the visibility change, and pack resizes the
        // dialog to the new content.
        if (multiRowCheckBox.isSelected()) {
          singleLineField.setVisible(false);
          scrollPane.setVisible(true);

          multiLineArea.setText(singleLineField.getText());
          int length = multiLineArea.getText().length();
          multiLineArea.select(length, length);

          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              multiLineArea.requestFocus();
            }
          });
        } else {
          singleLineField.setVisible(true);
          scrollPane.setVisible(false);

          singleLineField.setText(multiLineArea.getText());
          int length = singleLineField.getText().length();
          singleLineField.select(length, length);

          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              singleLineField.requestFocus();
            }
          });
        }
        pack();
      }

    });

    // doClick runs the toggle, which copies the still-empty field into the area; the note is then
    // written and fully selected. Example: "a\nb" opens in multi-line mode, "ab" in single-line.
    if (needsMultiRow(text)) {
      multiRowCheckBox.doClick();
      multiLineArea.setText(text);
      multiLineArea.selectAll();
    } else {
      singleLineField.setText(text);
      singleLineField.selectAll();
    }


    // layout
    JPanel contentPanel = new JPanel(new BorderLayout(0, 10));
    contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    setContentPane(contentPanel);

    contentPanel.add(new JLabel(resourceBundle.getString("note.edit.dialog.tips")), BorderLayout.NORTH);

    JPanel middlePanel = new JPanel(new BorderLayout(0, 0));
    contentPanel.add(middlePanel, BorderLayout.CENTER);
    middlePanel.add(singleLineField, BorderLayout.NORTH);
    middlePanel.add(scrollPane, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel(new BorderLayout(0, 0));
    contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(multiRowCheckBox, BorderLayout.WEST);
    buttonPanel.add(Box.createHorizontalGlue(), BorderLayout.CENTER);

    JPanel flowPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    buttonPanel.add(flowPanel, BorderLayout.EAST);
    JButton okButton = new JButton(resourceBundle.getString("global.ok"));
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        confirmed = true;
        NoteEditDialog.this.setVisible(false);
      }
    });
    JButton cancelButton = new JButton(resourceBundle.getString("global.cancel"));
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        confirmed = false;
        NoteEditDialog.this.setVisible(false);
      }
    });
    if (PatchUtil.isRunningOnMac()) {
      flowPanel.add(cancelButton);
      flowPanel.add(Box.createHorizontalStrut(10));
      flowPanel.add(okButton);
    } else {
      flowPanel.add(okButton);
      flowPanel.add(Box.createHorizontalStrut(10));
      flowPanel.add(cancelButton);
    }
    // Gives OK the same size as Cancel.
    okButton.setPreferredSize(cancelButton.getPreferredSize());
    // Enter triggers OK.
    getRootPane().setDefaultButton(okButton);
    // Escape clicks Cancel, so confirmed is cleared before hiding.
    getRootPane().registerKeyboardAction(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        cancelButton.doClick();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    pack();
    // Centers the dialog over its owner.
    setLocationRelativeTo(getParent());
  }

  public boolean isConfirmed() {
    return confirmed;
  }

  /**
   * A closed or cancelled dialog yields "", so callers cannot tell cancelling from clearing the
   * note except through isConfirmed.
   */
  public String getNoteText() {
    if (isConfirmed()) {
      if (multiRowCheckBox.isSelected()) {
        return multiLineArea.getText();
      } else {
        return singleLineField.getText();
      }
    } else {
      return "";
    }
  }

  /**
   * Only a line feed counts; null or text without one stays single-line.
   */
  private boolean needsMultiRow(String text) {
    return text != null && text.contains("\n");
  }

}
