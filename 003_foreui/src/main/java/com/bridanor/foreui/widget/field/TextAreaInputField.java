/*
 * Multi-line form of the text input field: a word-wrapping text area with the label and action
 * button on a top row above the scrollable text. When the button is hidden, leaving the text area
 * clicks it programmatically, so focus loss takes over the button's role.
 */
package com.bridanor.foreui.widget.field;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

public class TextAreaInputField extends TextInputField {
	private static final long serialVersionUID = 1L;

	public TextAreaInputField(String key, String value, TextInputField.Callback dst) {
		super(key, value, dst);
	}

	@Override
	protected JTextComponent createTextComponent() {
		JTextArea textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		return textArea;
	}

	@Override
	protected void buildLayout() {
		setLayout(new BorderLayout(5, 5));

		JPanel subPanel = new JPanel(new BorderLayout(0, 0));
		add(subPanel, BorderLayout.NORTH);

		subPanel.add(getLabel(), BorderLayout.WEST);
		subPanel.add(getActionButton(), BorderLayout.EAST);
		// A hidden button still exists, and doClick below can still fire it.
		getActionButton().setVisible(isButtonVisible());

		// The scroll pane in the center takes all remaining height.
		add(new JScrollPane(getTextComponent()), BorderLayout.CENTER);
		final JTextArea textArea = (JTextArea) getTextComponent();

		// Without a visible button, losing focus triggers the button's action
		if (!isButtonVisible()) {
			textArea.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent event) {
					getActionButton().doClick();
				}
			});
		}
	}
}
