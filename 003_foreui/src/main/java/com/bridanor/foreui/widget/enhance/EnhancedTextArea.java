/*
 * Text area that draws a gray placeholder centered in its bounds while its text is empty or
 * whitespace only. Only the one-string constructor stores a placeholder and registers the document
 * listener. The other constructors behave like a plain JTextArea and never paint one. Edits,
 * setText and append all trigger a repaint, so paintComponent can check the text again and show or
 * hide the placeholder.
 */
package com.bridanor.foreui.widget.enhance;

import com.bridanor.foreui.util.SwingUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class EnhancedTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;

	private String placeholder;

	public EnhancedTextArea() {
		super();
	}

	public EnhancedTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
	}

	public EnhancedTextArea(Document doc) {
		super(doc);
	}

	public EnhancedTextArea(int rows, int columns) {
		super(rows, columns);
	}

	public EnhancedTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
	}

	public EnhancedTextArea(String placeholder) {
		super();
		this.placeholder = placeholder;
		// Repaint on every edit so the placeholder shows or hides at once
		getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				repaint();
			}

			public void insertUpdate(DocumentEvent e) {
				repaint();
			}

			public void removeUpdate(DocumentEvent e) {
				repaint();
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Draw the placeholder centered while the text is blank
		if (this.placeholder != null && getText().trim().length() == 0) {
			Rectangle rect = SwingUtil.measureStringBounds(g, this.placeholder).getBounds();
			Color color = g.getColor();
			g.setColor(Color.gray);

			int x = (getWidth() - rect.width) / 2;
			// drawString takes a baseline, so rect.y is added to the centered top. For example, a
			// 100-high area, a 20-high box and bounds starting at y = -15 give 40 - 15 = 25.
			int y = (getHeight() - rect.height) / 2 + rect.y;
			g.drawString(this.placeholder, x, y);

			// The saved color is put back so later painting with the same Graphics is not left
			// gray.
			g.setColor(color);
		}
	}

	@Override
	public void setText(String t) {
		super.setText(t);
		this.repaint();
	}

	@Override
	public void append(String str) {
		super.append(str);
		this.repaint();
	}
}
