/*
 * Provides a modal editor for a note's text that switches between a single-line field and a
 * scrolled multi-line area through a check box. Only one editor is visible at a time, and the
 * check box listener copies the text across on each switch, so getText reads whichever editor the
 * check box selects. Callers show the dialog and then call isConfirmed; getText returns an empty
 * string unless OK was pressed.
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

public class NoteEditDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	
	private static final ResourceBundle	bundle
		= GlobalEnv.getResourceBundle();
	
	private JTextField singleLineField;
	private JTextArea multiLineArea;
	private JCheckBox multiRowCheckBox;
	/**
	 * Set only by OK (true) or Cancel (false); closing the window another way leaves the previous
	 * value, which is false for a new dialog.
	 */
	private boolean confirmed;
	
	/**
	 * The constructors differ only in the owner they pass on; all of them build the same content
	 * through initComponents.
	 */
	public NoteEditDialog(final Dialog owner, final String text)
			throws HeadlessException {
		super(owner);
		initComponents(text);
	}

	public NoteEditDialog(final Frame owner, final String text)
			throws HeadlessException {
		super(owner);
		initComponents(text);
	}

	public NoteEditDialog(final Window owner, final String text)
			throws HeadlessException {
		super(owner);
		initComponents(text);
	}
	
	/**
	 * Without an explicit owner, the main frame owns the dialog.
	 */
	public NoteEditDialog(final String text) throws HeadlessException {
		super(MainApp.mainFrame);
		initComponents(text);
	}
	
	private void initComponents(final String text) {
		// set the title and modality property
		this.setTitle(bundle.getString("note.edit.dialog.title"));
		this.setModal(true);
		
		// create the layout components
		this.singleLineField = new JTextField();
		// Keeps the field's natural height but sets its preferred width to 300 so the packed
		// dialog has room for text.
		this.singleLineField.setPreferredSize(
			new Dimension(300,
				this.singleLineField.getPreferredSize().height));
		this.multiLineArea = new JTextArea();
		final JScrollPane scrollPane = new JScrollPane(this.multiLineArea);
		// Starts hidden; the check box listener swaps its visibility with the single-line field.
		scrollPane.setVisible(false);
		scrollPane.setPreferredSize(new Dimension(300, 80));
		this.multiRowCheckBox = new JCheckBox(
			bundle.getString("note.edit.dialog.multirow"));
		this.multiRowCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Switching mode copies the text into the newly shown editor with the caret at the
				// end, and focus is requested later on the event queue, after the visibility
				// change has taken effect.
				if (multiRowCheckBox.isSelected()) {
					singleLineField.setVisible(false);
					scrollPane.setVisible(true);
					multiLineArea.setText(singleLineField.getText());
					final int caretPos = multiLineArea.getText().length();
					multiLineArea.select(caretPos, caretPos);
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
					final int caretPos = singleLineField.getText().length();
					singleLineField.select(caretPos, caretPos);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							singleLineField.requestFocus();
						}
					});
				}
				// Re-packs because the two editors have different preferred heights.
				pack();
			}
		});
		// Text containing a newline opens in multi-line mode; doClick checks the box and runs the
		// listener, which copies the still-empty field, so the text is set afterwards and fully
		// selected.
		if (isMultiRowText(text)) {
			this.multiRowCheckBox.doClick();
			this.multiLineArea.setText(text);
			this.multiLineArea.selectAll();
		} else {
			this.singleLineField.setText(text);
			this.singleLineField.selectAll();
		}
		// setup the layout manager for the content panel of this dialog
		final JPanel contentPane = new JPanel(new BorderLayout(0, 10));
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.setContentPane(contentPane);
		// create the tips label before adding to the dialog
		final JLabel tipsLabel = new JLabel(
			bundle.getString("note.edit.dialog.tips"));
		contentPane.add(tipsLabel, BorderLayout.NORTH);
		// create the text editor panel and add it into the content panel
		final JPanel editorPanel = new JPanel(new BorderLayout(0, 0));
		contentPane.add(editorPanel, BorderLayout.CENTER);
		editorPanel.add(this.singleLineField, BorderLayout.NORTH);
		editorPanel.add(scrollPane, BorderLayout.CENTER);
		// create the bottom panel and add it into the conteny panel
		final JPanel bottomPanel = new JPanel(new BorderLayout(0, 0));
		contentPane.add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.add(this.multiRowCheckBox, BorderLayout.WEST);
		bottomPanel.add(Box.createHorizontalGlue(), BorderLayout.CENTER);
		final JPanel buttonsPanel
				= new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		bottomPanel.add(buttonsPanel, BorderLayout.EAST);
		// create the OK and Cancel button
		final JButton okButton = new JButton(bundle.getString("global.ok"));
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				confirmed = true;
				setVisible(false);
			}
		});
		final JButton cancelButton = new JButton(
			bundle.getString("global.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				confirmed = false;
				setVisible(false);
			}
		});
		// put the 2 buttons into the buttons panel
		if (PatchUtil.isRunningOnMac()) {
			buttonsPanel.add(cancelButton);
			buttonsPanel.add(Box.createHorizontalStrut(10));
			buttonsPanel.add(okButton);
		} else {
			buttonsPanel.add(okButton);
			buttonsPanel.add(Box.createHorizontalStrut(10));
			buttonsPanel.add(cancelButton);
		}
		// associate the buttons to form
		okButton.setPreferredSize(cancelButton.getPreferredSize());
		this.getRootPane().setDefaultButton(okButton);
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		// size and position the dialog
		this.pack();
		this.setLocationRelativeTo(this.getParent());
	}
	
	public boolean isConfirmed() {
		return this.confirmed;
	}
	
	/**
	 * Returns the visible editor's text only after OK, and the empty string otherwise.
	 */
	public String getText() {
		String result = "";
		if (this.isConfirmed()) {
			if (this.multiRowCheckBox.isSelected()) {
				result = this.multiLineArea.getText();
			} else {
				result = this.singleLineField.getText();
			}
		}
		return result;
	}
	
	private boolean isMultiRowText(final String text) {
		// Null or newline-free text is treated as single-line.
		return ((text != null) && text.contains("\n"));
	}
}
