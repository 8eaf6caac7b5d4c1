/*
 * Popup menu whose entries sit in a vertical box panel inside a scroll pane, so long or wide menus
 * scroll instead of growing past a maximum size. Items and separators are added to that inner
 * panel later on the event thread, not to the popup itself, which is why index lookup searches the
 * panel. Each show sizes the scroll pane from the panel's preferred size, and any action from an
 * added button hides the popup.
 */
package com.bridanor.foreui.widget.enhance.menu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public class ScrollPopupMenu extends JPopupMenu implements ActionListener {
	private static final long serialVersionUID = 1L;
	private JPanel itemPanel;
	private JScrollPane scrollPane;
	/**
	 * Largest viewport area shown before scroll bars are needed; the no-argument constructor uses
	 * 200 by 500.
	 */
	private Dimension maxSize;

	public ScrollPopupMenu() {
		this(new Dimension(200, 500));
	}

	public ScrollPopupMenu(Dimension maxSize) {
		this.maxSize = maxSize;
		itemPanel = new JPanel();
		itemPanel.setLayout(new BoxLayout(itemPanel, BoxLayout.PAGE_AXIS));
		itemPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		itemPanel.setAlignmentY(.5f);
		scrollPane = new JScrollPane();
		scrollPane.setViewportView(itemPanel);
		scrollPane.setBorder(null);
		add(scrollPane);
	}

	@Override
	public void show(Component invoker, int x, int y) {
		pack();
		itemPanel.revalidate();
		Dimension d = itemPanel.getPreferredSize();
		int hBarHeight = 0;
		int vBarWidth = 0;
		if (d.width > maxSize.width)
			hBarHeight = scrollPane.getHorizontalScrollBar().getPreferredSize().height;
		if (d.height > maxSize.height)
			vBarWidth = scrollPane.getVerticalScrollBar().getPreferredSize().width;
		// Example: with a 200x500 cap and a panel preferring 150x700, h is clamped to 500, only
		// the vertical bar width is added, and the scroll pane prefers (150 + bar width) by 500.
		int w = d.width > maxSize.width? maxSize.width: d.width;
		int h = d.height > maxSize.height? maxSize.height: d.height;
		scrollPane.setPreferredSize(new Dimension(w + vBarWidth, h + hBarHeight));
		super.show(invoker, x, y);
	}

	public void hidePopup() {
		if (isVisible())
			setVisible(false);
	}

	public void addItem(final SynthMenuButton menuItem) {
		Dimension d = menuItem.getPreferredSize();
		// Unbounded width with the preferred height lets the box layout stretch the button across
		// the menu without making it taller.
		menuItem.setMaximumSize(new Dimension(Short.MAX_VALUE, d.height));
		// Removing first keeps a button that is added twice from notifying this popup twice.
		menuItem.removeActionListener(this);
		menuItem.addActionListener(this);
		menuItem.setToolTipText(menuItem.getText());
		// The add is queued on the event thread, so a show() in the same event task does not yet
		// include this item.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				itemPanel.add(menuItem);
			}
		});
	}

	@Override
	public void addSeparator() {
		final JSeparator s = new JSeparator();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				itemPanel.add(s);
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		hidePopup();
	}

	@Override
	public int getComponentIndex(Component c) {
		// Menu buttons are children of the inner panel, not of the popup, so they are searched
		// there; -1 means the button is not in the menu.
		if (c instanceof SynthMenuButton) {
			int count = itemPanel.getComponentCount();
			for (int i = 0; i < count; i++) {
				if (itemPanel.getComponent(i) == c)
					return i;
			}
			return -1;
		}
		else
			return super.getComponentIndex(c);
	}

	@Override
	public void removeAll() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				itemPanel.removeAll();
			}
		});
	}
}
