/*
 * A popup menu whose entries sit in a vertical BoxLayout panel inside a scroll pane, so long lists
 * scroll instead of growing past a maximum size. show sizes the scroll pane from the panel's
 * preferred size, clamped to that maximum and enlarged by scroll bar thickness when clamped.
 * addButton, addSeparator and removeAll change the panel on the event dispatch thread. Each added
 * button's action closes the popup. getComponentIndex looks buttons up in the panel rather than in
 * the popup itself.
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

public class ScrollablePopupMenu extends JPopupMenu implements ActionListener {
	private static final long serialVersionUID = 1L;

	private JPanel panel;
	private JScrollPane scrollPane;
	private Dimension maximumSize;

	public ScrollablePopupMenu() {
		this(new Dimension(200, 500));
	}

	public ScrollablePopupMenu(Dimension max) {
		maximumSize = max;
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		panel.setAlignmentY(Component.CENTER_ALIGNMENT);
		scrollPane = new JScrollPane();
		scrollPane.setViewportView(panel);
		scrollPane.setBorder(null);
		add(scrollPane);
	}

	@Override
	public void show(Component invoker, int x, int y) {
		// Packing and revalidating first keeps the panel's preferred size current with entries
		// added since the last show.
		pack();
		panel.revalidate();
		Dimension dim = panel.getPreferredSize();
		int scrollbarV = 0;
		int scrollbarH = 0;

		// reserve room for the scroll bars when the content exceeds the maximum size
		if (dim.width > maximumSize.width) {
			scrollbarH = scrollPane.getHorizontalScrollBar()
					.getPreferredSize().height;
		}
		if (dim.height > maximumSize.height) {
			scrollbarV = scrollPane.getVerticalScrollBar().getPreferredSize().width;
		}

		// Example: panel 150x700, maximum 200x500, vertical bar 15 wide gives a scroll pane of
		// 165x500.
		int prefWidth = (dim.width > maximumSize.width ? maximumSize.width
				: dim.width);
		int prefHeight = (dim.height > maximumSize.height ? maximumSize.height
				: dim.height);

		scrollPane.setPreferredSize(new Dimension(prefWidth + scrollbarV,
				prefHeight + scrollbarH));

		super.show(invoker, x, y);
	}

	public void hidePopup() {
		if (isVisible())
			setVisible(false);
	}

	public void addButton(final MenuItemButton button) {
		final Dimension pref = button.getPreferredSize();
		// Unbounded width lets BoxLayout stretch every button to the panel width while keeping its
		// preferred height.
		button.setMaximumSize(new Dimension(Short.MAX_VALUE, pref.height));
		// Removing first means adding the same button twice still registers the popup only once.
		button.removeActionListener(this);
		button.addActionListener(this);
		// The tooltip shows the full label when the popup is too narrow to display it.
		button.setToolTipText(button.getText());

		// The button joins the panel on the event thread, at once when already running on it.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				panel.add(button);
			}
		};
		// Off the event thread the add is only queued, so the button may not be in the panel yet
		// when this returns.
		if (SwingUtilities.isEventDispatchThread())
			task.run();
		else
			SwingUtilities.invokeLater(task);
	}

	@Override
	public void addSeparator() {
		final JSeparator separator = new JSeparator();
		Runnable task = new Runnable() {
			@Override
			public void run() {
				panel.add(separator);
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			task.run();
		else
			SwingUtilities.invokeLater(task);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		hidePopup();
	}

	@Override
	public int getComponentIndex(Component component) {
		// The index is the position inside the panel, or -1 if the button is not there.
		if (component instanceof MenuItemButton) {
			int count = panel.getComponentCount();
			for (int i = 0; i < count; i++) {
				if (panel.getComponent(i) == component)
					return i;
			}
			return -1;
		} else {
			return super.getComponentIndex(component);
		}
	}

	@Override
	public void removeAll() {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				// Only the panel's entries are cleared; the scroll pane stays in the popup for
				// reuse.
				panel.removeAll();
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			task.run();
		else
			SwingUtilities.invokeLater(task);
	}
}
