/*
 * Panel with a clickable arrow and header row on top and a content component below that is hidden
 * while collapsed. Clicking the arrow toggles the state through setCollapsed, which applies it
 * later on the event thread, swaps the arrow icon, resizes the panel to its new preferred height
 * and notifies every registered listener. Arrow icons come from GlobalEnv in four variants: open
 * or closed, each plain or highlighted while the pointer is over the arrow.
 */
package com.bridanor.foreui.widget.enhance.panel;

import com.bridanor.foreui.GlobalEnv;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CollapsiblePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JComponent content;
	private boolean collapsed;
	private List<CollapseListener> listeners;
	private JLabel arrowLabel;

	public CollapsiblePanel(JComponent header, JComponent content, boolean collapsed) {
		this.collapsed = collapsed;
		this.content = content;
		listeners = new ArrayList<CollapseListener>();
		setLayout(new BorderLayout(0, 0));
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createRaisedBevelBorder());
		arrowLabel = new JLabel(GlobalEnv.getImageIcon(this.collapsed? "arrow_closed.png": "arrow_opened.png"));
		arrowLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				arrowLabel.setIcon(getArrowIcon(true));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				arrowLabel.setIcon(getArrowIcon(false));
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				setCollapsed(!CollapsiblePanel.this.collapsed);
			}
		});
		panel.add(arrowLabel, BorderLayout.WEST);
		panel.add(header, BorderLayout.CENTER);
		add(panel, BorderLayout.NORTH);
		content.setVisible(!collapsed);
		content.setBorder(BorderFactory.createEtchedBorder());
		content.addMouseListener(new MouseAdapter() {
		});
		add(content, BorderLayout.CENTER);
	}

	/**
	 * Picks one of four icons from the current collapsed flag, so it must be called after that
	 * flag changes.
	 */
	private Icon getArrowIcon(boolean highlight) {
		if (collapsed)
			return GlobalEnv.getImageIcon((highlight)? "arrow_closed_highlight.png": "arrow_closed.png");
		else
			return GlobalEnv.getImageIcon((highlight)? "arrow_opened_highlight.png": "arrow_opened.png");
	}

	public void setCollapsed(final boolean collapsed) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				CollapsiblePanel.this.collapsed = collapsed;
				// The highlighted icon is used because the change usually comes from a click with
				// the pointer still over the arrow.
				arrowLabel.setIcon(getArrowIcon(true));
				content.setVisible(!CollapsiblePanel.this.collapsed);
				revalidate();
				Dimension d = getPreferredSize();
				// Setting the size directly gives the panel its new height at once, without
				// waiting for the parent to lay it out again.
				setSize(getWidth(), d.height);
				// Listeners are told on every call, even when the state did not change.
				for (CollapseListener listener: listeners) {
					if (CollapsiblePanel.this.collapsed)
						listener.collapse();
					else
						listener.expand();
				}
			}
		});
	}

	public void refresh() {
		if (!collapsed) {
			// Both changes are queued in order, so listeners see a collapse and then an expand,
			// and the content is laid out again.
			setCollapsed(true);
			setCollapsed(false);
		}
	}

	public void addListener(CollapseListener listener) {
		listeners.add(listener);
	}

	public void removeListener(CollapseListener listener) {
		listeners.remove(listener);
	}

	public void clearListeners() {
		listeners.clear();
	}

	public JComponent getContent() {
		return content;
	}
}
