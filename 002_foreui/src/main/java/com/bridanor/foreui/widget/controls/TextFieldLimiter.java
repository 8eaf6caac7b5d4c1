package com.bridanor.foreui.widget.controls;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class TextFieldLimiter {
	/**
	 * -1 means no limit.
	 */
	private int maxLength = -1;

	public TextFieldLimiter(final JTextField textField) {
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				String v = textField.getText();
				// Typed characters are dropped once the length reaches maxLength; e.g. with 5, a
				// sixth keystroke is consumed.
				if (maxLength != -1 && v.length() >= maxLength) {
					e.consume();
				}
			}
		});
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}
}
