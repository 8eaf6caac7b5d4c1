/*
 * Paints gray placeholder text centered in a text field whenever its trimmed text is empty. It
 * repaints on document edits and on setText, so the placeholder appears and disappears with the
 * content.
 */
package com.bridanor.foreui.widget.enhance;

import com.bridanor.foreui.util.SwingUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class PlaceholderTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	private String placeholder;

	public PlaceholderTextField() {
	}

	public PlaceholderTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
	}

	public PlaceholderTextField(int columns) {
		super(columns);
	}

	public PlaceholderTextField(String text, int columns) {
		super(text, columns);
	}

	public PlaceholderTextField(String text) {
		super(text);
	}

	public PlaceholderTextField(String text, String placeholder) {
		super(text);
		setPlaceholder(placeholder);
	}

	/**
	 * The repaint listener is attached to the document current at the time of the call, and each
	 * call attaches another. Constructors without a placeholder leave it null, so nothing is drawn
	 * until this is called.
	 */
	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
		getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				PlaceholderTextField.this.repaint();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				PlaceholderTextField.this.repaint();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				PlaceholderTextField.this.repaint();
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (placeholder != null && getText().trim().length() == 0) {
			Rectangle rect = SwingUtil.measureStringBounds(g, placeholder).getBounds();
			Color color = g.getColor();
			g.setColor(Color.gray);
			// This centers horizontally, so a width of 200 and a text width of 80 give x 60.
			// Vertically it centers the measured height and adds its y offset. Whitespace-only
			// text still shows the placeholder.
			g.drawString(placeholder, ((getWidth() - rect.width) / 2), rect.y + ((getHeight() - rect.height) / 2));
			g.setColor(color);
		}
	}

	@Override
	public void setText(String t) {
		super.setText(t);
		repaint();
	}
}
