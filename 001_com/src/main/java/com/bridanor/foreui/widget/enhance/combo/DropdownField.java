/*
 * Builds an editable or read-only text field whose right edge carries an arrow that opens a
 * ComboPopupMenu of items below the field. The popup is owned by the menu passed in, so it joins
 * that menu's selection path instead of replacing it. Choosing an item copies its action command
 * into the field, and any document change, including that copy, hides the popup. Items are added
 * through addItem, which wires each one to the shared mouse listener and to this component as
 * action listener, then recomputes the popup's preferred size.
 */
package com.bridanor.foreui.widget.enhance.combo;

import com.bridanor.foreui.GlobalEnv;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Use a menu to implement a combobox.<br>
 */
public class DropdownField extends JComponent implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JPopupMenu menu;
	private JTextField textField;
	private JPopupMenu dropdown;
	private MouseListener itemMouseListener;
	private int fieldHeight;

	public DropdownField(JPopupMenu textInputMenu) {
		this(textInputMenu, false);
	}

	public DropdownField(JPopupMenu textInputMenu, boolean editable) {
		menu = textInputMenu;

		setLayout(new BorderLayout(0, 0));

		textField = new JTextField() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				// The arrow is drawn only while there are items and the popup is closed, 5 pixels
				// from the right edge and centred vertically; the 16-pixel right margin keeps text
				// clear of it.
				if (dropdown.getComponentCount() > 0 && !dropdown.isShowing()) {
					ImageIcon icoArrow = GlobalEnv.getImageIcon("arrow_opened.png");
					g.drawImage(icoArrow.getImage(), getWidth()
							- icoArrow.getIconWidth() - 5, (getHeight()
							- icoArrow.getIconHeight()) / 2, null);
				}
			}
		};

		textField.setMargin(new Insets(0, 0, 0, 16));
		textField.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				ImageIcon icoArrow = GlobalEnv.getImageIcon("arrow_opened.png");

				// A click counts as an arrow click only to the right of width minus icon width
				// minus 5; with a 200-pixel field and a 10-pixel icon that is x above 185.
				if (e.getX() > textField.getWidth()
						- icoArrow.getIconWidth() - 5) {
					toggleDropdown();
				}
			}
		});
		textField.setCursor(Cursor.getDefaultCursor());
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					showDropdown();
					dropdown.requestFocus();
				} else if (e.getKeyCode() == KeyEvent.VK_UP) {
					hideDropdown();
					textField.requestFocus();
				}
			}
		});

		textField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				hideDropdown();
			}

			public void insertUpdate(DocumentEvent e) {
				hideDropdown();
			}

			public void removeUpdate(DocumentEvent e) {
				hideDropdown();
			}
		});

		textField.setEditable(editable);
		add(textField, BorderLayout.CENTER);

		dropdown = new ComboPopupMenu(menu);

		// Measured once here and used as the y offset in showDropdown, so the popup opens just
		// below the field.
		fieldHeight = getPreferredSize().height;

		itemMouseListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				((JMenuItem) e.getSource()).doClick();
				MenuSelectionManager.defaultManager().setSelectedPath(
						new MenuElement[] { menu });
			}
		};
	}

	private boolean toggleDropdown() {
		// With no items the popup is never shown; any other state, including an already open
		// popup, closes it.
		if (dropdown.getComponentCount() > 0 && !dropdown.isShowing()) {
			showDropdown();
			return true;
		} else {
			hideDropdown();
			return false;
		}
	}

	public void showDropdown() {
		Dimension dd = dropdown.getPreferredSize();
		// The popup is at least as wide as this component: a 120-pixel item list under a 200-pixel
		// field opens 200 pixels wide.
		dropdown.setPopupSize(Math.max(dd.width, getWidth()), dd.height);
		dropdown.show(textField, 0, fieldHeight);
		textField.repaint();
	}

	public void hideDropdown() {
		dropdown.setVisible(false);
		textField.repaint();
	}

	public boolean isEditable() {
		return textField.isEditable();
	}

	public JTextField getTextField() {
		return textField;
	}

	public void setEditable(boolean editable) {
		textField.setEditable(editable);
	}

	public JMenuItem addItem(String text) {
		JMenuItem item = dropdown.add(text);
		updateDropdownSize();
		item.addMouseListener(itemMouseListener);
		item.addActionListener(this);
		return item;
	}

	public JMenuItem addItem(Action action) {
		JMenuItem item = dropdown.add(action);
		updateDropdownSize();
		item.addMouseListener(itemMouseListener);
		item.addActionListener(this);
		return item;
	}

	public JMenuItem addItem(JMenuItem menuItem) {
		menuItem.addMouseListener(itemMouseListener);
		menuItem.addActionListener(this);
		JMenuItem retItem = this.dropdown.add(menuItem);
		updateDropdownSize();
		return retItem;
	}

	public void clearText() {
		this.textField.setText("");
	}

	public void clearItems() {
		dropdown.removeAll();
		updateDropdownSize();
	}

	private void updateDropdownSize() {
		// Preferred width is the widest item and height the sum of item heights, so items of 80x20
		// and 120x20 give 120x40, and no items give 0x0.
		int width = 0, height = 0;
		int count = dropdown.getComponentCount();
		for (int i = 0; i < count; i++) {
			Dimension d = dropdown.getComponent(i).getPreferredSize();
			if (width < d.width) {
				width = d.width;
			}
			height += d.height;
		}
		dropdown.setPreferredSize(new Dimension(width, height));
		dropdown.revalidate();
	}

	public void actionPerformed(ActionEvent e) {
		textField.setText(e.getActionCommand());
	}

	public String getText() {
		return textField.getText();
	}
}
