package com.bridanor.foreui.widget.enhance.overflow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * A panel that displays items until the components preferred width is
 * exceeded, then any remaining items are displayed in a popup menu that is
 * shown by clicking on the arrow button.
 */
public class OverflowPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * The panel containing the visible items
	 */
	private JPanel visiblePanel;

	/**
	 * Button to show overflow panel
	 */
	private ArrowButton overflowButton;

	/**
	 * The panel containing items hidden from view
	 */
	private JPanel overflowPanel;

	/**
	 * The popup menu containing the overflow items
	 */
	private JPopupMenu popupMenu;

	/**
	 * The list of items added to this panel
	 */
	private List<Component> items;

	/**
	 * The overflow panels height
	 */
	private int panelHeight = 15;

	/**
	 * Create a new OverflowPanel
	 *
	 * @param align
	 *            the FlowLayout alignment of the items
	 */
	public OverflowPanel(int align) {

		setLayout(new BorderLayout());
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

		// The panel that shows the components thats not "overflowed"
		visiblePanel = new JPanel(new FlowLayout(align, 0, 0));
		visiblePanel.setOpaque(false);
		add(visiblePanel, BorderLayout.CENTER);

		// The button to display the overflow panel
		overflowButton = new ArrowButton(SwingConstants.EAST, 15);
		overflowButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Show popup containing the overflow panel
				popupMenu = new JPopupMenu();
				popupMenu.add(overflowPanel);
				popupMenu.show(overflowButton, overflowButton.getWidth(),
						(overflowButton.getHeight() - popupMenu
								.getPreferredSize().height) / 2);
			}
		});
		add(overflowButton, BorderLayout.EAST);

		// The panel that shows the "overflowed" components in a popup
		overflowPanel = new JPanel(new FlowLayout(align));
		overflowPanel.setOpaque(false);

		// Keep a list of components added, when the component is resized items will
		// be moved between the visible and hidden panels as appropriate
		items = new ArrayList<Component>();
		// Items are only distributed on resize. addItem does not place a component until the next
		// resize.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent evt) {
				// The popup is closed before overflowPanel's content changes.
				hidePopup();
				int componentWidth = getWidth();

				// Calculate the width of all components added
				int itemsWidth = 0;
				Component component;
				int numItems = items.size();
				for (int i = 0; i < numItems; i++) {
					component = items.get(i);
					itemsWidth += component.getPreferredSize().width;
				}

				// Does the menu require the overflow button
				boolean displayOverflowButton = itemsWidth >= componentWidth;

				// Remove all components from both panels so they can be
				// relaid out as required
				visiblePanel.removeAll();
				overflowPanel.removeAll();

				// Lay out the items between the two panels as appropriate
				itemsWidth = 0;
				Dimension itemSize;
				for (int i = 0; i < numItems; i++) {
					component = items.get(i);
					itemSize = component.getPreferredSize();
					// Visible items need not be a prefix. With width 100 and button width 14, the
					// budget is 86. Items of 50, 50 and 30 put the first and third in view and the
					// second in the popup.
					if (itemsWidth + itemSize.width >= componentWidth - (displayOverflowButton
								? overflowButton.getPreferredSize().width
								: 0)) {
						overflowPanel.add(component);
					} else {
						visiblePanel.add(component);
						itemsWidth += itemSize.width;
					}
				}

				// Set visibility of the overflow button
				overflowButton.setVisible(displayOverflowButton);
				visiblePanel.revalidate();
				visiblePanel.repaint();
			}
		});
	}

	/**
	 * Adds a re-packageable component to the panel
	 *
	 * @param component
	 *            the component to add
	 */
	public void addItem(Component component) {
		// Update preferred panel height based on added component
		if (component.getPreferredSize().height > panelHeight) {
			// Only components taller than the current panelHeight are checked. The height grows by
			// the 5+5 border insets, so a 20-pixel item gives 30. It never shrinks.
			Insets inset = getBorder().getBorderInsets(this);
			int h = inset.top + component.getPreferredSize().height
					+ inset.bottom;
			if (h > panelHeight) {
				panelHeight = h;
			}
			setPreferredSize(new Dimension(getPreferredSize().width,
					panelHeight));
		}
		items.add(component);
	}

	/**
	 * Does nothing before the first click creates the popup.
	 */
	public void hidePopup() {
		// Hide the overflow panel
		if (popupMenu != null && popupMenu.isVisible()) {
			popupMenu.setVisible(false);
		}
	}
}
