/*
 * Font selector combo box. Each list entry is drawn in its own font at size 11, and the popup is
 * widened to fit the widest entry as measured in that font. The width is recomputed when the UI is
 * reinstalled and again each time the popup is about to show, so items added later are counted. An
 * empty selection reads as a localized default-font label from the resource bundle.
 */
package com.bridanor.foreui.widget.plot_area.colorpicker;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.widget.plot_area.FontCache;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicComboPopup;

public class FontComboBox extends SelectorComboBox implements Control {

	private static final long serialVersionUID = 1L;
	private static final ResourceBundle bundle = AppResources.getResourceBundle();

	public FontComboBox(ComboBoxModel model, boolean permanent, String toolTip, ControlModel controlModel) {
		super(model, permanent, toolTip, controlModel);
		setRenderer(new DefaultListCellRenderer()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus) {
				Component l = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Each entry is rendered in the font it names at size 11, with 2 pixels of padding
				// above and below and 5 pixels at the sides.
				FontCache.applyFont(l, value.toString(), 11);
				if(l instanceof JLabel)
					((JLabel) l).setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
				return l;
			}
		});
	}

	@Override
	public Object getSelectedItem() {
		Object val = super.getSelectedItem();
		// When nothing is selected, the localized default-font label is returned instead of null,
		// so callers get a displayable value.
		if(val == null)
			return bundle.getString("tool.button.category.text.font.default");
		return val;
	}

	@Override
	public void updateUI() { 
		super.updateUI(); 
		adjustPopupWidth();
	}

	private void adjustPopupWidth() {
		// Accessible child 0 of the combo UI is taken as the popup; the cast requires a look and
		// feel whose popup is a BasicComboPopup.
		BasicComboPopup popup = (BasicComboPopup) this.getUI().getAccessibleChild(this, 0);
		if(popup == null) 
			return;
		else {
			// widen the popup to fit the widest list item
			int width = (int) this.getPreferredSize().getWidth();
			for(int i = 0; i < getItemCount(); i++) {
				// Items must be Strings; each is measured in its own font at size 11, matching the
				// renderer.
				String item = (String) getItemAt(i);
				FontMetrics metrics = getFontMetrics(FontCache.loadFont(item, 11));
				if(width < metrics.stringWidth(item))
					width = metrics.stringWidth(item);
			}
			Component content = popup.getComponent(0);
			if (content instanceof JScrollPane) {
				JScrollPane scrollPane = (JScrollPane) content;
				if (scrollPane.getVerticalScrollBar().isVisible())
					width += scrollPane.getVerticalScrollBar().getWidth();
			}
			popup.setPreferredSize(new Dimension(width, popup.getPreferredSize().height));
			// Re-adding the scroll pane at the center of a BorderLayout lets it stretch to the new
			// preferred width.
			popup.setLayout(new BorderLayout());
			popup.add(content, BorderLayout.CENTER);
		}
	}

	@Override
	public void firePopupMenuWillBecomeVisible() {
		// Measuring happens before listeners are told the popup will show, so the popup opens at
		// the new width.
		adjustPopupWidth();
		super.firePopupMenuWillBecomeVisible();
	}

}
