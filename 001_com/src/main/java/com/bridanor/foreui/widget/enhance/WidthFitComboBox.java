/*
 * A combo box whose popup is widened so the longest item fits in the combo's own font. A null item
 * counts as empty text. The resize runs on every look-and-feel update and again just before the
 * popup opens. The popup keeps its natural height.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicComboPopup;

public class WidthFitComboBox extends JComboBox {
	private static final long serialVersionUID = 1L;

	public WidthFitComboBox() {
		super();
	}

	public WidthFitComboBox(ComboBoxModel aModel) {
		super(aModel);
	}

	public WidthFitComboBox(Object[] items) {
		super(items);
	}

	public WidthFitComboBox(Vector<?> items) {
		super(items);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		resizePopup();
	}

	// Widens the popup so the longest item fits
	@SuppressWarnings("rawtypes")
	private void resizePopup() {
		// The widths use the combo's current font, so a change of font changes the next resize.
		FontMetrics fm = getFontMetrics(getFont());
		BasicComboPopup popup = (BasicComboPopup) getUI().getAccessibleChild(this, 0);
		if (popup == null) {
			return;
		}
		int scrollBarWidth = 0;
		int maxWidth = (int) this.getPreferredSize().getWidth();
		for (int i = 0; i < this.getItemCount(); i++) {
			Object itemObj = getItemAt(i);
			String c = (itemObj == null) ? "" : itemObj.toString();
			if (maxWidth < fm.stringWidth(c)) {
				maxWidth = fm.stringWidth(c);
			}
		}


		Component comp = popup.getComponent(0);

		if (comp instanceof JScrollPane) {
			JScrollPane scrollPane = (JScrollPane) comp;
			if (scrollPane.getVerticalScrollBar().isVisible()) {
				scrollBarWidth += scrollPane.getVerticalScrollBar().getWidth();
			}
		}

		// Clearing the stored size first makes getPreferredSize below recompute the height from
		// the popup's contents. Without it, the height set on the first resize would be read back
		// and kept forever.
		popup.setPreferredSize(null);
		// The width is the longest item plus the scroll bar when one is visible. Example: 140 plus
		// 15 gives 155.
		popup.setPreferredSize(new Dimension(maxWidth + scrollBarWidth,
				popup.getPreferredSize().height));
		popup.setLayout(new BorderLayout());
		popup.add(comp, BorderLayout.CENTER);
	}

	@Override
	public void firePopupMenuWillBecomeVisible() {
		resizePopup();
		super.firePopupMenuWillBecomeVisible();
	}
}
