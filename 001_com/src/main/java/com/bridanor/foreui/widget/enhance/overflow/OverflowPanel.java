/*
 * Lays out a row of components and, when their combined preferred widths do not fit, moves the
 * ones that don't fit into a second panel shown in a popup beside an east-pointing arrow button.
 * addItem only records a component and may raise the preferred height. Components are placed only
 * when this panel is resized: the resize listener empties both panels and redistributes every
 * recorded item. Clicking the arrow builds a fresh popup holding the overflow panel, and each
 * resize hides any open popup first.
 */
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

@SuppressWarnings("serial")
public class OverflowPanel extends JPanel {
	private JPanel inlinePanel;
	private ArrowButton overflowButton;
	private JPanel overflowPanel;
	private JPopupMenu popupMenu;
	private List<Component> items;
	/**
	 * Preferred height including the border; it grows in addItem and never shrinks.
	 */
	private int panelHeight = 15;

	public OverflowPanel(int align) {
        setLayout(new BorderLayout());
        setOpaque(false);
        // Empty border with top and bottom padding.
        setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

		// Inline Panel
		inlinePanel = new JPanel(new FlowLayout(align, 0, 0));
		inlinePanel.setOpaque(false);
		add(inlinePanel, BorderLayout.CENTER);

		//Overflow button.
		overflowButton = new ArrowButton(SwingConstants.EAST, 15);
        overflowButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                // A new popup is built on each click and shown to the right of the button,
                // vertically centred on it.
                popupMenu = new JPopupMenu();
                popupMenu.add(overflowPanel);
                popupMenu.show(overflowButton, overflowButton.getWidth(),
						(overflowButton.getHeight() - popupMenu.getPreferredSize().height) / 2);
			}
		});
		add(overflowButton, BorderLayout.EAST);

		// Overflow panel
		overflowPanel = new JPanel(new FlowLayout(align));
		overflowPanel.setOpaque(false);

		items = new ArrayList<Component>();
        addComponentListener(new ComponentAdapter() {
            @Override
			public void componentResized(ComponentEvent e) {
				hidePopup();
				int containerWidth = getWidth();

				int total = 0;
				int itemCount = items.size();
				for (int i = 0; i < itemCount; i++)
					total += items.get(i).getPreferredSize().width;
				// Overflow starts once the total reaches the width, so a 100-pixel panel holding
				// items 40, 40 and 40 (120 in all) overflows.
				boolean overflow = total >= containerWidth;

				inlinePanel.removeAll();
				overflowPanel.removeAll();
				total = 0;
		        for (int i = 0; i < itemCount; i ++) {
					// Get each component from the list.
					Component comp = items.get(i);
					// Calculate the size of each component.
					Dimension d = comp.getPreferredSize();
					// Add this as per overflow or regular.
					if (( total + d.width) >= (containerWidth -
							(overflow ? overflowButton.getPreferredSize().width: 0)))
						overflowPanel.add(comp);
					else {
						inlinePanel.add(comp);
						total += d.width;
					}
                }
				// Show/Hide overflow button.
				overflowButton.setVisible(overflow);
				inlinePanel.revalidate();
				inlinePanel.repaint();
            }
        });
    }

	public void addItem(Component c) {
		// Only an item taller than panelHeight itself triggers growth; a 20-pixel item gives 5 +
		// 20 + 5 = 30 with the 5-pixel borders, and the preferred width is kept.
		if (c.getPreferredSize().height > panelHeight) {
            Insets insets = getBorder().getBorderInsets(this);
            int height = insets.top + c.getPreferredSize().height + insets.bottom;
            if (height > panelHeight)
                panelHeight = height;
            setPreferredSize(new Dimension(getPreferredSize().width, panelHeight));
		}
		items.add(c);
	}

	public void hidePopup() {
        // popupMenu stays null until the arrow button is first clicked.
        if ((null != popupMenu) && popupMenu.isVisible())
			popupMenu.setVisible(false);
	}
}
