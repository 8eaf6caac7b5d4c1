/*
 * A combo box that does two extra things. Picking the separator entry is undone and the previous
 * choice comes back. Its popup is also widened to fit the longest item. resizePopup runs on every
 * look-and-feel update and again just before the popup opens. Popup heights are cached in a static
 * map keyed by item count, and every instance shares that map.
 */
package com.bridanor.foreui.widget.enhance;

import com.bridanor.foreui.widget.plot_area.FontUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicComboPopup;

public class SeparatorComboBox extends JComboBox {
	private static final long serialVersionUID = 1L;

	public SeparatorComboBox() {
		super();
		addSelectionListener();
	}

	public SeparatorComboBox(ComboBoxModel aModel) {
		super(aModel);
		addSelectionListener();
	}

	public SeparatorComboBox(Object[] items) {
		super(items);
		addSelectionListener();
	}

	public SeparatorComboBox(Vector<?> items) {
		super(items);
		addSelectionListener();
	}

	private void addSelectionListener() {
		this.addActionListener(new LastValidSelectionListener(this));
	}

	/**
	 * An item counts as a separator only if it equals this exact string.
	 * LastValidSelectionListener reverts any selection of it.
	 */
	public final static String SEPARATOR_ITEM = "----------";

	@Override
	public void updateUI() {
		super.updateUI();
		resizePopup();
	}
	
	// Popup heights keyed by item count
	private static Map<Integer, Integer> popupHeightCache = new HashMap<Integer, Integer>();

	// Widens the popup so the longest item fits
	@SuppressWarnings("rawtypes")
	private void resizePopup() {
		// updateUI also runs from the JComboBox constructor, before this class adds its own
		// listener. If the UI has no popup child at that point, the method does nothing.
		BasicComboPopup popup = (BasicComboPopup) getUI().getAccessibleChild(this, 0);
		if (popup == null) {
			return;
		}
		// Starting from the combo's own preferred width means the popup is never narrower than the
		// combo. Each item is measured in the font that FontUtil.getFont returns for that item's
		// text at size 11, not in the combo's font.
		int maxWidth = (int) this.getPreferredSize().getWidth();
		for (int i = 0; i < this.getItemCount(); i++) {
			String c = this.getItemAt(i).toString();
			FontMetrics fm = getFontMetrics(FontUtil.getFont(c, 11));
			if (maxWidth < fm.stringWidth(c)) {
				maxWidth = fm.stringWidth(c);
			}
		}
		Component comp = popup.getComponent(0);

		int scrollBarWidth = 0;
		// A missing entry reads as 0, which means "not measured yet". Example: the first 5-item
		// popup whose list wants 90 pixels stores 105. After that, any 5-item combo in this class
		// uses 105, even if its items are taller or shorter.
		Integer cacheHeight = popupHeightCache.get(getItemCount());
		int maxHeight = (cacheHeight == null) ? 0 : cacheHeight;
		if (comp instanceof JScrollPane) {
			JScrollPane scrollPane = (JScrollPane) comp;
			if (scrollPane.getVerticalScrollBar().isVisible()) {
				scrollBarWidth += scrollPane.getVerticalScrollBar().getWidth();
			}
			
			if (maxHeight == 0) {
				JList list = (JList) scrollPane.getViewport().getView();
				maxHeight = list.getPreferredSize().height + 15;
				popupHeightCache.put(getItemCount(), maxHeight);
			}
		}
		// The width adds 10 pixels of padding. Example: a longest item of 120 with a visible
		// 15-pixel scroll bar gives 145. If the child is not a JScrollPane and no height is
		// cached, the height stays 0.
		popup.setPreferredSize(new Dimension(maxWidth + scrollBarWidth + 10,
				maxHeight));
		// The layout is reset and the scroll pane is added again at CENTER, so it stretches to
		// fill the preferred size just set.
		popup.setLayout(new BorderLayout());
		popup.add(comp, BorderLayout.CENTER);
	}

	@Override
	public void firePopupMenuWillBecomeVisible() {
		// The resize runs before the popup listeners hear that the popup is about to open.
		resizePopup();
		super.firePopupMenuWillBecomeVisible();
	}

	// Restores the previous selection when the separator is picked
	private class LastValidSelectionListener implements ActionListener {
		private JComboBox combo;
		private Object prevItem;

		/**
		 * prevItem starts as the selection the combo had when the listener was made.
		 */
		LastValidSelectionListener(JComboBox combo) {
			this.combo = combo;
			this.prevItem = combo.getSelectedItem();
		}

		public void actionPerformed(ActionEvent e) {
			Object newItem = combo.getSelectedItem();
			// setSelectedItem fires a new action event. That event sees prevItem rather than the
			// separator, so it takes the else branch and only refreshes the tooltip.
			if (SEPARATOR_ITEM.equals(newItem)) {
				combo.setSelectedItem(prevItem);
			} else {
				combo.setToolTipText(newItem == null ? null : newItem.toString());
				prevItem = newItem;
			}
		}
	}
}
