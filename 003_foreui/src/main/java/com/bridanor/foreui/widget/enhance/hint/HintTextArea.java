/*
 * Text area that shows a yellow-backed label in a Popup placed at its lower left edge. Focus
 * changes and text insertions or removals all go through updateHint. It shows the popup only when
 * the text is empty, the area has the focus and it is on screen. A non-null popup means the hint
 * is visible, and showHint and hideHint keep this true, so repeated calls do nothing.
 */
package com.bridanor.foreui.widget.enhance.hint;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text area that shows a hint in a small popup just below it while it has the focus and holds
 * no text. Typing, losing the focus or hideHint() takes the hint away.
 */
public class HintTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;

	private final JLabel hintLabel;
	private Popup popup;

	public HintTextArea(String hint, Map<TextAttribute, ?> hintStyle) {
		hintLabel = new JLabel(hint);
		hintLabel.setFont(hintLabel.getFont().deriveFont(hintStyle));
		hintLabel.setForeground(Color.DARK_GRAY);
		hintLabel.setOpaque(true);
		hintLabel.setBackground(new Color(255, 255, 225));
		hintLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(2, 4, 2, 4)));
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				updateHint();
			}

			@Override
			public void focusLost(FocusEvent e) {
				hideHint();
			}
		});
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				updateHint();
			}

			public void removeUpdate(DocumentEvent e) {
				updateHint();
			}

			// Attribute changes leave the text length unchanged, so they need no hint update.
			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	private void updateHint() {
		// isShowing must be true because getLocationOnScreen throws when the component is not on
		// screen.
		if (getText().length() == 0 && hasFocus() && isShowing()) {
			showHint();
		} else {
			hideHint();
		}
	}

	private void showHint() {
		if (popup == null) {
			Point p = getLocationOnScreen();
			popup = PopupFactory.getSharedInstance().getPopup(this, hintLabel, p.x, p.y + getHeight());
			popup.show();
		}
	}

	public void hideHint() {
		if (popup != null) {
			popup.hide();
			popup = null;
		}
	}
}
