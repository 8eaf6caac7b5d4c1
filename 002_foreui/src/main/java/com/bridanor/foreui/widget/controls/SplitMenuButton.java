package com.bridanor.foreui.widget.controls;

import com.bridanor.foreui.widget.popup.MenuItemButton;
import com.bridanor.foreui.widget.popup.ScrollablePopupMenu;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.plaf.metal.MetalComboBoxIcon;

/**
 * A custom control which contains both a button and a popup menu.
 *
 */
public class SplitMenuButton extends JButton implements ActionListener,
		MouseListener {

	/**
	 * Menu entries equal to SEPARATOR_LABEL become popup separators, so this exact text can never
	 * be a selectable item.
	 */
	private static final long serialVersionUID = 1L;
	public static final String SEPARATOR_LABEL = "[Separator for MenuButton]";
	private static final int ARROW_GAP_BEFORE = 5;
	private static final int ARROW_GAP_AFTER = 5;
	private static final int TEXT_PADDING = 5;
	private static final int ARROW_PADDING = 5;
	private static final int SEPARATOR_INSET = 2;
	private static final int BOTTOM_INSET = 4;

	private final Icon arrowIcon;
	private final ScrollablePopupMenu popupMenu;
	private final List<ActionListener> actionListeners;
	private final List<SplitMenuButton.SelectionListener> selectionListeners;

	/**
	 * arrowX is set on every paint and pressX on every mouse press. A press right of arrowX counts
	 * as an arrow click. Before the first paint arrowX is 0, so any press with x > 0 opens the
	 * popup.
	 */
	private int arrowX, pressX;
	/**
	 * The fixed size is computed only once, on the first paint, because it needs FontMetrics from
	 * a live Graphics. Later text or icon changes do not resize the button.
	 */
	private boolean sized = false;

	public SplitMenuButton(Action action, String[] menuItems) {
		actionListeners = new ArrayList<ActionListener>();
		selectionListeners = new ArrayList<SplitMenuButton.SelectionListener>();

		// Set up the normal button
		setAction(action);
		setHorizontalAlignment(SwingConstants.LEFT);
		setFocusable(false);

		// Add our listeners
		super.addActionListener(this);
		// mousePressed runs before the action event that follows the release, so pressX is already
		// set when actionPerformed decides between the popup and the forwarded action.
		addMouseListener(this);

		// Create the arrow
		arrowIcon = new MetalComboBoxIcon();

		// Create a popup for each menu item
		popupMenu = new ScrollablePopupMenu();
		for (int i = 0; i < menuItems.length; i++) {
			if (!SEPARATOR_LABEL.equals(menuItems[i])) {
				MenuItemButton newItem = new MenuItemButton(menuItems[i]);
				popupMenu.addItem(newItem);
				newItem.addActionListener(this);
			} else {
				popupMenu.addSeparator();
			}
		}
	}

	/**
	 * Draws the icon and separator
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Get the bounds of the button
		Rectangle b = getBounds();

		// Draw the arrow
		arrowX = b.width - arrowIcon.getIconWidth() - ARROW_GAP_AFTER
				- ARROW_PADDING;
		// The icon is drawn ARROW_GAP_AFTER from the right edge, and arrowX lies ARROW_PADDING
		// further left. For example, a 100-wide button with a 10-wide icon draws the icon at x=85,
		// puts the separator lines at 80 and 81, and treats presses at x > 80 as arrow clicks.
		int arrowY = (b.height - arrowIcon.getIconHeight()) / 2;
		arrowIcon.paintIcon(this, g, b.width - arrowIcon.getIconWidth()
				- ARROW_GAP_AFTER, arrowY);

		// Draw the separator
		Color brighter = null;
		Color darker = null;
		Color currColor = g.getColor();
		if (brighter == null) {
			Color base = getBackground();
			brighter = base.brighter();
			darker = base.darker();
		}
		// A dark line next to a bright one, both taken from the background, gives an etched
		// separator. The original colour is restored afterwards so later painting is unaffected.
		g.setColor(darker);
		g.drawLine(arrowX, SEPARATOR_INSET, arrowX, b.height - BOTTOM_INSET);
		g.setColor(brighter);
		g.drawLine(arrowX + 1, SEPARATOR_INSET, arrowX + 1, b.height
				- BOTTOM_INSET);
		g.setColor(currColor);

		// Set the preferred width
		if (!sized) {
			sized = true;
			String text = getText();
			FontMetrics fm = getGraphics().getFontMetrics();
			int textWidth = text == null ? 0 : (int) fm.stringWidth(text);
			// For example, with no icon, a gap of 4, 50 pixels of text and a 10-wide arrow:
			// 0+4+5+50+5+5+10+5 = 84.
			int width = (getIcon() == null ? 0 : getIcon().getIconWidth())
					+ getIconTextGap() + ARROW_GAP_BEFORE + textWidth
					+ TEXT_PADDING + ARROW_GAP_AFTER + arrowIcon.getIconWidth()
					+ ARROW_PADDING;

			// The height comes from the minimum size. Preferred, maximum and minimum are all fixed
			// to the same size so layouts neither stretch nor shrink the button.
			Dimension size = getMinimumSize();

			setPreferredSize(new Dimension(width, size.height));
			setMaximumSize(new Dimension(width, size.height));
			setMinimumSize(new Dimension(width, size.height));
			setSize(new Dimension(width, size.height));
			getParent().validate();
		}
	}

	/**
	 * Replaces the items shown in the popup menu.
	 * 
	 * @param menuItems
	 *            The item labels; entries equal to SEPARATOR_LABEL become
	 *            separators
	 */
	public void setItems(String[] menuItems) {
		// Remove all the current items
		popupMenu.removeAll();
		// Same rule as the constructor: SEPARATOR_LABEL entries become separators, and every item
		// reports back to actionPerformed.
		for (int i = 0; i < menuItems.length; i++) {
			if (!SEPARATOR_LABEL.equals(menuItems[i])) {
				MenuItemButton newItem = new MenuItemButton(menuItems[i]);
				newItem.addActionListener(this);
				popupMenu.addItem(newItem);
			} else {
				popupMenu.addSeparator();
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this) {
			// The popup is centred under the button, and may start at a negative x. For example, a
			// 100-wide button and a 140-wide popup give x = -20. An empty popup is not shown.
			if (pressX > arrowX) {
				if (popupMenu.getComponentCount() > 0) {
					popupMenu.show(this, (getWidth() - popupMenu
							.getPreferredSize().width) / 2, getHeight());
				}
			} else {
				// Only clicks left of the arrow reach outside listeners. The event is passed on
				// unchanged, so its source is this button.
				for (ActionListener listener : actionListeners) {
					listener.actionPerformed(e);
				}
			}
		} else if (e.getSource() instanceof MenuItemButton) {
			for (SplitMenuButton.SelectionListener listener : selectionListeners) {
				// The index is taken from the popup's component index, not from the menuItems
				// array.
				listener.onItemSelected(
						popupMenu.getComponentIndex((MenuItemButton) e
								.getSource()), e);
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		pressX = e.getX();
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Adds a listener for this object
	 * 
	 * @param listener
	 *            The listener to add
	 */
	@Override
	public void addActionListener(ActionListener listener) {
		// JButton's own listener list holds only this object. Listeners added here receive only
		// the events that actionPerformed forwards.
		synchronized (this) {
			actionListeners.add(listener);
		}
	}

	@Override
	public void removeActionListener(ActionListener listener) {
		synchronized (this) {
			actionListeners.remove(listener);
		}
	}

	/**
	 * Adds a SelectionListener to the Button
	 * 
	 * @param listener
	 *            The listener to add
	 */
	public void addSelectionListener(SplitMenuButton.SelectionListener listener) {
		synchronized (this) {
			selectionListeners.add(listener);
		}
	}

	/**
	 * Removes a SelectionListener
	 * 
	 * @param listener
	 *            The listener to remove
	 */
	public void removeSelectionListener(
			SplitMenuButton.SelectionListener listener) {
		synchronized (this) {
			selectionListeners.remove(listener);
		}
	}

	/**
	 * Returns the popupMenu that contains the menu items
	 * 
	 * @return The popup menu
	 */
	public JPopupMenu getPopupMenu() {
		// This returns the live popup, so changes made to it appear in the menu.
		return popupMenu;
	}

	/**
	 * Defines the interface to add/remove a SelectionListener to this object
	 * 
	 */
	public interface SelectionListener {

		/**
		 * This is called when an item is selected in the popup menu.
		 * 
		 * @param indexSelected
		 *            The index of the selection
		 * @param e
		 *            The ActionEvent
		 */
		void onItemSelected(int indexSelected, ActionEvent e);
	}
}
