/*
 * A modal dialog for editing tooltip text in either a single-line field or a multi-line area,
 * switched by a checkbox. The constructors differ only in owner; the string-only form uses the
 * main frame, and each delegates to buildUi. Toggling the checkbox copies the text into the newly
 * shown editor, hides the other one, moves the caret to the end and repacks the window. After the
 * dialog closes, getResult returns the text of whichever editor is active if OK was pressed, and
 * an empty string otherwise.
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

public class TooltipEditDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
	
	private JTextField singleLineField;
	private JTextArea multiLineArea;
	private JCheckBox multiRowBox;
	/**
	 * OK sets it to true, while Cancel and Escape, which clicks Cancel, set it to false; closing
	 * the window any other way leaves the last value, which is false by default.
	 */
	private boolean confirmed;
	
	public TooltipEditDialog(Dialog owner, String tips) throws HeadlessException {
		super(owner);
		buildUi(tips);
	}

	public TooltipEditDialog(Frame owner, String tips) throws HeadlessException {
		super(owner);
		buildUi(tips);
	}

	public TooltipEditDialog(Window owner, String tips) throws HeadlessException {
		super(owner);
		buildUi(tips);
	}

	public TooltipEditDialog(String tips) throws HeadlessException {
		super(MainApp.mainFrame);
		buildUi(tips);
	}

	private void buildUi(String tips) {
		this.setTitle(resourceBundle.getString("tooltip.edit.dialog.title")); //$NON-NLS-1$
		this.setModal(true);
		singleLineField = new JTextField();
		// Fixes the width at 300 but keeps the field's natural height.
		singleLineField.setPreferredSize(new Dimension(300, singleLineField.getPreferredSize().height));
		multiLineArea = new JTextArea();
		final JScrollPane scrollPane = new JScrollPane(multiLineArea);
		// Single-line mode is the starting state, so the area's scroll pane begins hidden.
		scrollPane.setVisible(false);
		scrollPane.setPreferredSize(new Dimension(300, 80));
		multiRowBox = new JCheckBox(resourceBundle.getString("tooltip.edit.dialog.multirow")); //$NON-NLS-1$
		multiRowBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (multiRowBox.isSelected()) {
					singleLineField.setVisible(false);
					scrollPane.setVisible(true);
					multiLineArea.setText(singleLineField.getText());
					int endPos = multiLineArea.getText().length();
					multiLineArea.select(endPos, endPos); // Set the caret to end of text.
					SwingUtilities.invokeLater(new Runnable() { // Ensure the text area has been painted again before set focus. 
						@Override
						public void run() {
							multiLineArea.requestFocus();
						}
					});
				} else {
					singleLineField.setVisible(true);
					scrollPane.setVisible(false);
					singleLineField.setText(multiLineArea.getText());
					int endPos = singleLineField.getText().length();
					singleLineField.select(endPos, endPos); // Set the caret to end of text.
					SwingUtilities.invokeLater(new Runnable() { // Ensure the text field has been painted again before set focus. 
						@Override
						public void run() {
							singleLineField.requestFocus();
						}
					});
				}
				// Repacks because the visible editor has changed, and the multi-line area is
				// taller than the field.
				pack();
			}
		});
		// Multi-line text opens in area mode: doClick runs the listener, which copies the
		// still-empty field into the area. The tips text then replaces that copy and is fully
		// selected, so typing overwrites it.
		if (isMultiline(tips)) {
			multiRowBox.doClick();
			multiLineArea.setText(tips);
			multiLineArea.selectAll();
		} else {
			singleLineField.setText(tips);
			singleLineField.selectAll();
		}
		
		JPanel contentPane = new JPanel(new BorderLayout(0, 10));
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.setContentPane(contentPane);
		contentPane.add(new JLabel(resourceBundle.getString("tooltip.edit.dialog.tips")), BorderLayout.NORTH); //$NON-NLS-1$
		JPanel textPanel = new JPanel(new BorderLayout(0, 0));
		contentPane.add(textPanel, BorderLayout.CENTER);
		// Both editors share this panel, but only one is visible at a time, so the layout shows
		// either the field or the scroll pane.
		textPanel.add(singleLineField, BorderLayout.NORTH);
		textPanel.add(scrollPane, BorderLayout.CENTER);
		
		JPanel southPanel = new JPanel(new BorderLayout(0, 0));
		contentPane.add(southPanel, BorderLayout.SOUTH);
		southPanel.add(multiRowBox, BorderLayout.WEST);
		southPanel.add(Box.createHorizontalGlue(), BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		southPanel.add(buttonPanel, BorderLayout.EAST);
		final JButton okButton = new JButton(resourceBundle.getString("global.ok")); //$NON-NLS-1$
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				confirmed = true;
				setVisible(false);
			}
		});
		final JButton cancelButton = new JButton(resourceBundle.getString("global.cancel")); //$NON-NLS-1$
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				confirmed = false;
				setVisible(false);
			}
		});
		
		if (PatchUtil.isRunningOnMac()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(Box.createHorizontalStrut(10));
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(Box.createHorizontalStrut(10));
			buttonPanel.add(cancelButton);
		}
		
		// Gives OK the same preferred size as Cancel so the two buttons match.
		okButton.setPreferredSize(cancelButton.getPreferredSize());
		// Enter triggers OK through the default button, and Escape anywhere in the window clicks
		// Cancel.
		getRootPane().setDefaultButton(okButton);
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		pack();
		// Centres the dialog on its owner after pack has fixed its final size.
		setLocationRelativeTo(this.getParent());
	}
	
	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Reads the editor chosen by the checkbox's current state, which is the one shown when the
	 * dialog closed.
	 */
	public String getResult() {
		if (isConfirmed()) {
			if (multiRowBox.isSelected())
				return multiLineArea.getText();
			else
				return singleLineField.getText();
		} else {
			return ""; //$NON-NLS-1$
		}
	}
	
	/**
	 * A null text counts as single-line, so it goes through the field branch in buildUi.
	 */
	private boolean isMultiline(String text) {
		if (text != null && text.contains("\n")) //$NON-NLS-1$
			return true;
		else
			return false;
	}
}
