/*
 * Base panel that pairs a label with a text component supplied by a subclass, plus an apply button
 * that is enabled only while the text differs from the last applied value. The constructor records
 * the default as that baseline and attaches a document listener that recomputes the button state
 * on every edit. It then wires the button to take the current text as the new baseline and pass it
 * to the optional callback. Subclasses build the text component and place the three parts in
 * initUi.
 */
package com.bridanor.foreui.widget.sitemap;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public abstract class LabeledEditPanel extends JPanel {
	protected static final LiveResourceBundle bundle = GlobalEnv.getResourceBundle();
	private JLabel label;
	private JTextComponent textField;
	private JButton applyButton;
	private String originalValue;
	private boolean showApply;

	public LabeledEditPanel(String labelKey, String defaultValue, ValueCallback callback) {
		this(labelKey, defaultValue, callback, false);
	}

	public LabeledEditPanel(String labelKey, String defaultValue, final ValueCallback callback, boolean showApply) {
		this.showApply = showApply;
		this.originalValue = defaultValue;

		// 初始化组件
		label = new JLabel(labelKey);
		// This abstract method is called from the superclass constructor, so a subclass's own
		// instance fields are not yet initialized when it runs.
		textField = createTextComponent();
		// The text is set before the listener is attached, so this initial text fires no update
		// while applyButton is still null.
		textField.setText(defaultValue);
		textField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent e) {
				updateApplyButton();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateApplyButton();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateApplyButton();
			}

		});

		applyButton = new JButton(bundle.getString("document.sitemap.apply"));
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The baseline becomes the applied text, so the button stays disabled until the
				// next differing edit.
				originalValue = textField.getText();
				applyButton.setEnabled(false);
				if (callback != null)
					callback.onApply(textField.getText());
			}
		});

		// initUi runs last, once label, text field and button all exist.
		initUi();
	}

	private void updateApplyButton() {
		// With a null default, equals never matches, so any edit leaves the button enabled.
		applyButton.setEnabled(!textField.getText().equals(originalValue));
	}

	protected abstract void initUi();

	protected abstract JTextComponent createTextComponent();

	// Getters
	public JButton getApplyButton() {
		return applyButton;
	}

	public JTextComponent getTextField() {
		return textField;
	}

	public JLabel getLabel() {
		return label;
	}

	public boolean isShowApply() {
		return showApply;
	}

	public void setShowApply(boolean showApply) {
		this.showApply = showApply;
	}

	public static interface ValueCallback {
		public void onApply(String value);
	}
}
