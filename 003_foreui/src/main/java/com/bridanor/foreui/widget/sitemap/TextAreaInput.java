/*
 * Lays out a labeled multi-line text editor that wraps by word and applies its value through the
 * inherited apply button. The label and button sit in a top row, and the scrollable text area
 * fills the rest. Without showApply, leaving the text area clicks the hidden button, so the same
 * apply path runs.
 */
package com.bridanor.foreui.widget.sitemap;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

public class TextAreaInput extends LabeledEditPanel {

	private static final long serialVersionUID = 1L;
	
	public TextAreaInput(String labelText, String initialValue, ValueCallback callback) {
		super(labelText, initialValue, callback);
	}

	@Override
	protected JTextComponent createTextComponent() {
		JTextArea textArea = new JTextArea();
		// Lines break at word boundaries within the visible width, so no horizontal scrolling is
		// needed.
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		return textArea;
	}

	@Override
	protected void initUi() {
		setLayout(new BorderLayout(5, 5));
		
		JPanel northPanel = new JPanel(new BorderLayout(0, 0));
		add(northPanel, BorderLayout.NORTH);
		
		northPanel.add(getLabel(), BorderLayout.WEST);
		northPanel.add(getApplyButton(), BorderLayout.EAST);
		// The apply button shows only when showApply is set; otherwise losing focus applies the
		// value.
		getApplyButton().setVisible(isShowApply());
		
		// The scroll pane wraps the text area so that long text scrolls vertically instead of
		// growing the panel.
		add(new JScrollPane(getTextField()), BorderLayout.CENTER);
		
		JTextArea textArea = (JTextArea) getTextField();
		if (!isShowApply()) {
			// apply the value when the text area loses focus
			textArea.addFocusListener(new FocusAdapter() {
	
				@Override
				public void focusLost(FocusEvent e) {
					// doClick fires the button's action listeners even while the button is hidden,
					// so losing focus follows the same apply path as a manual click.
					getApplyButton().doClick();
				}
			});
		}
	}

}
