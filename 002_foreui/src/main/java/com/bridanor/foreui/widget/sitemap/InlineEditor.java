/*
 * Builds a labelled editor row: the label on the west, a JTextField in the centre and the base
 * class's apply button on the east, all taken from the base class's getters. Edits are committed
 * by clicking that apply button in code, on Enter and, when not multi-line, on focus loss.
 */
package com.bridanor.foreui.widget.sitemap;

import com.bridanor.foreui.widget.controls.FillLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

@SuppressWarnings("serial")
public class InlineEditor extends InlineEditorBase {

	private static final long serialVersionUID = 1L;

	public InlineEditor(String label, String text, ApplyCallback applyCallback) {
		super(label, text, applyCallback);
	}

	@Override
	protected JTextComponent createTextComponent() {
		return new JTextField();
	}

	@Override
	protected void initComponents() {
		setLayout(new BorderLayout(5, 5));
		add(getLabel(), BorderLayout.WEST);

		JPanel textAreaPanel = new JPanel(new FillLayout());
		textAreaPanel.add(getTextComponent());
		add(textAreaPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.add(getApplyButton());
		add(buttonPanel, BorderLayout.EAST);

		// The apply button is shown only in multi-line mode; a hidden button can still be clicked
		// in code, which the handlers below rely on.
		buttonPanel.setVisible(isMultiLine());

		// The cast holds only because createTextComponent above returns a JTextField.
		JTextField textField = (JTextField) getTextComponent();

		if (!isMultiLine()) {
			textField.addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent e) {
					getApplyButton().doClick();
				}
			});
		}

		textField.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getApplyButton().doClick();
			}
		});
	}
}
