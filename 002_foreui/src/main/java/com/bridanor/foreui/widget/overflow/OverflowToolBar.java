/*
 * Lays out a row of components and moves those that do not fit into a popup, opened by a
 * right-pointing arrow at the east edge. addItem only records a component in items. Components are
 * sorted into the visible or overflow panel by the resize listener, so a new item appears after
 * the next resize. Each click on the arrow shows the overflow panel in a fresh popup, and every
 * resize first hides that popup.
 */
package com.bridanor.foreui.widget.overflow;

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
import javax.swing.border.Border;

public class OverflowToolBar extends JPanel {
	
	private static final long serialVersionUID = 1L;

	private JPanel visiblePanel;
	
	private ArrowButton overflowButton;
	
	private JPanel overflowPanel;
	
	private JPopupMenu popupMenu;
	
	private List<Component> items;
	
	/**
	 * Height the bar asks for, border included. addItem only ever raises it, to fit the tallest
	 * item.
	 */
	private int rowHeight = 15;
	
	public OverflowToolBar(int alignment) {
		this.setLayout(new BorderLayout());
		this.setOpaque(false);
		this.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		
		visiblePanel = new JPanel(new FlowLayout(alignment, 0, 0));
		visiblePanel.setOpaque(false);
		this.add(visiblePanel, BorderLayout.CENTER);
		
		overflowButton = new ArrowButton(3, 15);
		overflowButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                popupMenu = new JPopupMenu();
                popupMenu.add(overflowPanel);
                // Opens the popup to the right of the arrow, centred vertically on it. A popup
                // taller than the button gets a negative y.
                popupMenu.show(overflowButton, overflowButton.getWidth(), (overflowButton.getHeight() - popupMenu.getPreferredSize().height) / 2);
            }
        });
		this.add(overflowButton, BorderLayout.EAST);
		
		overflowPanel = new JPanel(new FlowLayout(alignment));
		overflowPanel.setOpaque(false);
		
		items = new ArrayList<Component>();
		
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				hidePopup();
				
				int width = getWidth();
				int itemNb = items.size();
				int allItemsWidth = 0;
				
				for (int i = 0; i < itemNb; i++) {
					allItemsWidth += items.get(i).getPreferredSize().width;
				}
				
				// When the preferred widths sum to at least the bar width, the arrow's width is
				// reserved and items are placed greedily. A narrower later item can still land in
				// the visible panel after a wider one overflowed.
				boolean hasOverflow = allItemsWidth >= width;
				visiblePanel.removeAll();
				overflowPanel.removeAll();
				
				int visibleItemsWidth = 0;
				for (int i = 0; i < itemNb; i++) {
					Component item = items.get(i);
					Dimension currPreferredSize = item.getPreferredSize();
					// Example: bar width 100, items 40, 40 and 30, arrow 14. The total of 110
					// overflows and the limit is 86, so both 40s stay visible and the 30 goes to
					// the popup.
					if (visibleItemsWidth + currPreferredSize.width >= width - (hasOverflow ? overflowButton.getPreferredSize().width : 0)) {
						overflowPanel.add(item);
					} else {
						visiblePanel.add(item);
						visibleItemsWidth += currPreferredSize.width;
					}
				}
				overflowButton.setVisible(hasOverflow);
				visiblePanel.revalidate();
				visiblePanel.repaint();
			}
		});
	}
	
	public void addItem(Component item) {
		// With the 5+5 border, an item 22 high needs 32, which is more than 15, so rowHeight
		// becomes 32 and the current preferred width is kept.
		if(this.getBorder().getBorderInsets(this).top + item.getPreferredSize().height + this.getBorder().getBorderInsets(this).bottom > rowHeight) {
			Border b = this.getBorder();
			Insets insets = b.getBorderInsets(this);
			int preferredHeight = insets.top + item.getPreferredSize().height + insets.bottom;
			if(preferredHeight > rowHeight) {
				rowHeight = preferredHeight;
			}
			this.setPreferredSize(new Dimension(this.getPreferredSize().width, rowHeight));
		}
		items.add(item);
	}
	
	public void hidePopup() {
		if(popupMenu != null && popupMenu.isVisible()) {
			popupMenu.setVisible(false);
		}
	}
}
