package com.bridanor.foreui.widget.controls;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class TextFieldLimiter {
	/**
	 * -1 means no limit.
	 */
	private int maxLength = -1;

	public TextFieldLimiter(final JTextField textField) {
		((AbstractDocument) textField.getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
					throws BadLocationException {
				int kept = fb.getDocument().getLength() - length;
				// Typed or pasted text, less the selection it replaces, is dropped when the length
				// would pass maxLength; e.g. with 5, a sixth typed character is refused.
				if (maxLength == -1 || text == null || kept + text.length() <= maxLength) {
					super.replace(fb, offset, length, text, attrs);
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
