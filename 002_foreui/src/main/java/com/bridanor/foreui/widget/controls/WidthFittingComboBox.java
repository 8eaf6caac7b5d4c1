package com.bridanor.foreui.widget.controls;

import com.bridanor.foreui.widget.plot_area.FontCache;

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

// ~--- classes ----------------------------------------------------------------

/**
 * A JComboBox with variable width depending on the entries to display.
 * 
 */
public class WidthFittingComboBox extends JComboBox {

	private static final long serialVersionUID = 1L;
	/**
	 * Items equal to this string act as separators. SeparatorGuard rejects them as a selection.
	 */
	public static final String SEPARATOR = "----------";

	/**
	 * This cache is static and keyed by item count. All instances share it, so two combo boxes
	 * with the same number of items get whichever popup height was computed first.
	 */
	private static Map<Integer, Integer> heightCache = new HashMap<Integer, Integer>();

	// ~--- constructors ---------------------------------------------------------
	public WidthFittingComboBox() {
		super();
		installSeparatorGuard();
	}

	public WidthFittingComboBox(ComboBoxModel comboBoxModel) {
		super(comboBoxModel);
		installSeparatorGuard();
	}

	public WidthFittingComboBox(Object[] object) {
		super(object);
		installSeparatorGuard();
	}

	public WidthFittingComboBox(Vector<?> vector) {
		super(vector);
		installSeparatorGuard();
	}

	// ~--- methods --------------------------------------------------------------
	/**
	 * Our selection is not allowed to be a separator.
	 */
	private void installSeparatorGuard() {
		this.addActionListener(new SeparatorGuard(this));
	}

	@Override
	/**
	 * When the look and feel is changed this method is called.
	 */
	public void updateUI() {
		super.updateUI();
		// Sizing is redone after a look-and-feel change because the new UI supplies its own popup.
		resizePopup();
	}

	private void resizePopup() {
		// Child 0 of the UI is cast to BasicComboPopup. When it is null there is no popup yet, and
		// nothing is sized.
		BasicComboPopup accessibleChild = (BasicComboPopup) getUI()
				.getAccessibleChild(this, 0);

		if (accessibleChild == null) {
			return;
		}

		// maxWidth will become the maximum size among all the Items
		int maxWidth = (int) this.getPreferredSize().getWidth(); // set it
																 // initially to
																 // the with
																 // of the
																 // JComboBox

		for (int idx = 0; idx < this.getItemCount(); idx++) {
			String longtext = getItemAt(idx).toString();

			// Item text is measured with a size-11 font from FontCache, not with the combo box's
			// own font.
			FontMetrics fm = this.getFontMetrics(FontCache.loadFont(longtext,
					11));
			if (maxWidth < fm.stringWidth(longtext)) {
				maxWidth = fm.stringWidth(longtext);
			}
		}

		Component comp = accessibleChild.getComponent(0);
		int scrollBarOffset = 0;
		Integer height = heightCache.get(this.getItemCount());
		// A value of 0 means no height is cached for this item count.
		int preferredHeight = height == null ? 0 : height.intValue();
		// calculate the preferredHeight based on the number of items in the
		// list..
		if (comp instanceof JScrollPane) {
			JScrollPane spane = (JScrollPane) comp;
			if (spane.getVerticalScrollBar().isVisible()) {
				scrollBarOffset += spane.getVerticalScrollBar().getWidth();
			}
			if (preferredHeight == 0) {
				// The list's preferred height plus 15. It is cached only when computed here, that
				// is, only when the child is a JScrollPane.
				preferredHeight = ((JList) spane.getViewport().getView())
						.getPreferredSize().height
						+ 15;
				heightCache.put(this.getItemCount(), preferredHeight);
			}
		}

		// The width is never below the combo's preferred width. For example, widest text 120,
		// visible scrollbar 15, total 120+15+10 = 145.
		accessibleChild.setPreferredSize(new Dimension(
				maxWidth + scrollBarOffset + 10, preferredHeight));
		// The scroller is re-added in BorderLayout.CENTER so it fills the new preferred size.
		accessibleChild.setLayout(new BorderLayout());
		accessibleChild.add(comp, BorderLayout.CENTER);
	}

	@Override
	public void firePopupMenuWillBecomeVisible() {
		// The popup is resized before listeners are told, so each opening fits the current items.
		resizePopup();
		super.firePopupMenuWillBecomeVisible();
	}

	// ~--- inner classes --------------------------------------------------------
	/**
	 * It prevents a separator to be selected. It remembers the last valid
	 * selection.
	 */
	private class SeparatorGuard implements ActionListener {

		private JComboBox comboBox;
		private Object lastValidItem;

		// ~--- constructors -------------------------------------------------------
		/**
		 * 
		 * @param comboBox
		 *            must be not null
		 */
		SeparatorGuard(JComboBox comboBox) {
			this.comboBox = comboBox;
			// Seeded with the selection at construction time.
			lastValidItem = comboBox.getSelectedItem();
		}

		// ~--- methods ------------------------------------------------------------
		public void actionPerformed(ActionEvent e) {
			Object item = comboBox.getSelectedItem();

			if (SEPARATOR.equals(item)) {
				// Restoring the selection fires another action event, which this guard then sees
				// as a valid item.
				comboBox.setSelectedItem(lastValidItem);
			} else {
				// The tooltip shows the full text of the selection.
				comboBox.setToolTipText(item == null ? null : item.toString());
				lastValidItem = item;
			}
		}
	}
}
