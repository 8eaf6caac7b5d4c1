/*
 * A modal dialog edits tooltip text in either a one-line field or a scrolled multi-line area, with
 * a checkbox that switches between them and copies the text across. Every constructor only picks
 * the owner and calls init, which builds the layout and preselects the mode from the given text
 * but does not show the dialog. The caller shows it with setVisible(true), which blocks because
 * the dialog is modal, then reads isConfirmed and getText once it closes.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.PatchUtil;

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
import java.util.ResourceBundle;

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

/**
 * 提示文字编辑对话框
 */
public class TooltipDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private static final ResourceBundle resources = GlobalEnv.getResourceBundle();

    private JTextField singleLineField;
    private JTextArea multiLineArea;
    private JCheckBox multiRowCheckBox;

    /**
     * Set true only by OK and false by cancel or Escape. Closing the window any other way leaves
     * the last value, which is false on a new dialog.
     */
    private boolean confirmed;

    public TooltipDialog(Dialog owner, String tooltip) throws HeadlessException {
        super(owner);
        init(tooltip);
    }

    public TooltipDialog(Frame owner, String tooltip) throws HeadlessException {
        super(owner);
        init(tooltip);
    }

    public TooltipDialog(Window owner, String tooltip) throws HeadlessException {
        super(owner);
        init(tooltip);
    }

    /**
     * Owned by the application's main frame.
     */
    public TooltipDialog(String tooltip) throws HeadlessException {
        super(MainApp.mainFrame);
        init(tooltip);
    }

    private void init(String tooltip) {
        setTitle(resources.getString("tooltip.edit.dialog.title"));
        setModal(true);

        // 单行输入框和多行输入框
        singleLineField = new JTextField();
        singleLineField.setPreferredSize(new Dimension(300, singleLineField.getPreferredSize().height));
        multiLineArea = new JTextArea();
        JScrollPane jsp = new JScrollPane(multiLineArea);
        // The multi-line area starts hidden; the checkbox handler swaps which input is visible.
        jsp.setVisible(false);
        jsp.setPreferredSize(new Dimension(300, 80));

        // 单行和多行的切换
        multiRowCheckBox = new JCheckBox(resources.getString("tooltip.edit.dialog.multirow"));
        // Toggling copies the current text into the input being shown, puts the caret at its end
        // and focuses that input on a later event-thread turn, once it is visible. pack then
        // resizes the dialog to fit the newly visible input.
        multiRowCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (multiRowCheckBox.isSelected()) {
                    singleLineField.setVisible(false);
                    jsp.setVisible(true);
                    multiLineArea.setText(singleLineField.getText());
                    int len = multiLineArea.getText().length();
                    multiLineArea.select(len, len);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            multiLineArea.requestFocus();
                        }
                    });
                } else {
                    singleLineField.setVisible(true);
                    jsp.setVisible(false);
                    singleLineField.setText(multiLineArea.getText());
                    int len = singleLineField.getText().length();
                    singleLineField.select(len, len);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            singleLineField.requestFocus();
                        }
                    });
                }
                pack();
            }
        });

        // 根据提示文字来调整当前的单行多行
        if (isMultiLine(tooltip)) {
            multiRowCheckBox.doClick();
            multiLineArea.setText(tooltip);
            multiLineArea.selectAll();
        } else {
            singleLineField.setText(tooltip);
            singleLineField.selectAll();
        }

        // 总面板
        JPanel contentPane = new JPanel(new BorderLayout(0, 10));
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setContentPane(contentPane);

        contentPane.add(new JLabel(resources.getString("tooltip.edit.dialog.tips")), BorderLayout.NORTH);

        JPanel inputPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(inputPane, BorderLayout.CENTER);
        inputPane.add(singleLineField, BorderLayout.NORTH);
        inputPane.add(jsp, BorderLayout.CENTER);

        JPanel buttonPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(buttonPane, BorderLayout.SOUTH);
        buttonPane.add(multiRowCheckBox, BorderLayout.WEST);
        buttonPane.add(Box.createHorizontalGlue(), BorderLayout.CENTER);

        // 确认取消按钮
        JPanel buttonRightPane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        buttonPane.add(buttonRightPane, BorderLayout.EAST);

        JButton confirmButton = new JButton(resources.getString("global.ok"));
        confirmButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                confirmed = true;
                setVisible(false);
            }
        });

        final JButton cancelButton = new JButton(resources.getString("global.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                confirmed = false;
                setVisible(false);
            }
        });

        if (PatchUtil.isRunningOnMac()) {
            buttonRightPane.add(cancelButton);
            buttonRightPane.add(Box.createHorizontalStrut(10));
            buttonRightPane.add(confirmButton);
        } else {
            buttonRightPane.add(confirmButton);
            buttonRightPane.add(Box.createHorizontalStrut(10));
            buttonRightPane.add(cancelButton);
        }

        // Gives OK the same preferred size as cancel so the two buttons match.
        confirmButton.setPreferredSize(cancelButton.getPreferredSize());

        // 注册按钮
        getRootPane().setDefaultButton(confirmButton);
        getRootPane().registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButton.doClick();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        pack();

        // Centres the dialog on its owner; with no parent Swing centres it on the screen.
        setLocationRelativeTo(getParent());
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Returns the text of whichever input is visible, but only after OK. A cancelled or closed
     * dialog gives an empty string, so check isConfirmed to tell a cancel from a cleared tooltip.
     */
    public String getText() {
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
     * Only a \n counts as a line break, and null is single-line.
     */
    private boolean isMultiLine(String text) {
        return text != null && text.contains("\n");
    }
}
