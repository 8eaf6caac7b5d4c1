/*
 * Builds a filter box from an outer text field that holds a borderless inner field in the center
 * and a clickable icon on the right. Text, document, focus, selection and action-listener calls
 * are passed to the inner field, so callers see a single field. Document changes swap the icon
 * between its empty and filled states. Focus changes repaint, so a gray tip shows over the empty
 * unfocused field. Clicking the icon clears the text and notifies the listeners.
 */
package com.bridanor.foreui.widget.enhance;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class FilterTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();
	
	private JTextField input;
	private JLabel iconLabel;
	private String tip;

	public FilterTextField() {
		setLayout(new BorderLayout(0,0));
		
		input = new JTextField();
		input.setBorder(null);
		input.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				// Hovering selects all text and moves focus into the inner field, but only when
				// the window already has a focus owner and the inner field lacks focus.
				if (SwingUtilities.getWindowAncestor(FilterTextField.this).getFocusOwner() != null && !input.hasFocus()) {
					input.selectAll();
					input.requestFocus();
				}
			}
		});
		add(input, BorderLayout.CENTER);
		
		iconLabel = new JLabel(GlobalEnv.getImageIcon("filter.png"));
		iconLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				iconLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				iconLabel.setCursor(Cursor.getDefaultCursor());
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				input.setText("");
				input.requestFocus();
				// Clearing fires the document listener first, so the icon is back in its empty
				// state before these listeners run. They are the listeners added through
				// addActionListener, and they get the icon label as source and "clear" as command.
				for (ActionListener listener : input.getActionListeners()) {
					listener.actionPerformed(new ActionEvent(FilterTextField.this.iconLabel, ActionEvent.ACTION_PERFORMED, "clear"));
				}
			}
		});
		add(iconLabel, BorderLayout.EAST);
		input.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				updateIcon();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateIcon();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateIcon();
			}
		});
		input.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				// The tip painting depends on focus, so both focus changes must repaint.
				repaint();
			}

			@Override
			public void focusLost(FocusEvent e) {
				repaint();
			}
		});
		setTip(bundle.getString("input.filter.tip.default"));
	}

	@Override
	public void setEnabled(boolean enabled) {
		input.setEnabled(enabled);
		super.setEnabled(enabled);
	}
	
	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}
	
	private void updateIcon() {
		// Whitespace-only text such as "  " counts as empty here and keeps the filter icon.
		if (input.getText().trim().length() > 0) {
			iconLabel.setIcon(GlobalEnv.getImageIcon("defilter.png"));
		} else {
			iconLabel.setIcon(GlobalEnv.getImageIcon("filter.png"));
		}
	}

	@Override
	public Document getDocument() {
		// The superclass constructor runs before input is assigned, so calls made during
		// construction get the outer field's own document.
		if (input != null) {
			return input.getDocument();
		}
		return super.getDocument();
	}
	
	@Override
	public void requestFocus() {
		input.requestFocus();
	}

	@Override
	public void selectAll() {
		input.selectAll();
	}

	@Override
	public String getText() {
		return input.getText();
	}
	
	@Override
	public synchronized void addActionListener(ActionListener listener) {
		input.addActionListener(listener);
	}

	@Override
	protected void paintChildren(Graphics g) {
		super.paintChildren(g);
		
		// This checks the untrimmed length, so whitespace-only text hides the tip. The clip keeps
		// the tip inside the inner field. The baseline centers the measured height and adds its y
		// offset: a height of 20 and a text height of 14 give r.y + 3 + stringBounds.y.
		if (!input.hasFocus() && input.getText().length() == 0) {
			Rectangle r = input.getBounds();
			String title = getTip();
			if(title != null) {
				Rectangle stringBounds = SwingUtil.measureStringBounds(g, title).getBounds();
				Color current = g.getColor();
				g.setColor(Color.GRAY);
				Shape oldClip = g.getClip();
				g.setClip(r);
				g.drawString(title, r.x + 4, r.y + (r.height - stringBounds.height) / 2 + stringBounds.y);
				g.setClip(oldClip);
				g.setColor(current);
			}
		}
	}
}
