/*
 * A combo box whose drop-down list widens to fit its longest item. The popup is resized after
 * every look-and-feel update and again just before it opens, so it always measures the items
 * present at that moment. The width is the larger of the combo's preferred width and the widest
 * item text in the current font, plus the vertical scrollbar's width when that bar is showing.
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

/**
 * 展开候选项时自动调节宽度
 *
 */
public class AutoWidthComboBox extends JComboBox {
    private static final long serialVersionUID = 1L;

    public AutoWidthComboBox() {
        super();
    }

    public AutoWidthComboBox(ComboBoxModel aModel) {
        super(aModel);
    }

    public AutoWidthComboBox(Object[] items) {
        super(items);
    }

    public AutoWidthComboBox(Vector<?> items) {
        super(items);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        resizePopup();
    }

    private void resizePopup() {
        FontMetrics fm = getFontMetrics(getFont());
        // The popup is taken to be the UI's first accessible child, cast to BasicComboPopup; when
        // there is none yet the method returns without resizing.
        BasicComboPopup popup = (BasicComboPopup) getUI().getAccessibleChild(this, 0);
        if (popup == null) {
            return;
        }
        // Starts from the combo's own width so the list is never narrower than the box. For
        // example, a box 120 px wide with a longest item of 180 px gives 180, and a visible 15 px
        // scrollbar makes it 195.
        int maxWidth = (int) getPreferredSize().getWidth();
        for (int i = 0; i < getItemCount(); ++i) {
            Object obj = getItemAt(i);
            String str;
            // A null item is measured as empty text.
            if (obj == null) {
                str = "";
            } else {
                str = obj.toString();
            }
            if (maxWidth < fm.stringWidth(str)) {
                maxWidth = fm.stringWidth(str);
            }
        }
        Component c =  popup.getComponent(0);
        JScrollPane scroller = null;
        int extraWidth = 0;
        if (c instanceof JScrollPane) {
            scroller = (JScrollPane)c;
            // The scrollbar width is only added when the bar is visible, so short lists are not
            // padded.
            if (scroller.getVerticalScrollBar().isVisible()) {
                extraWidth += scroller.getVerticalScrollBar().getWidth();
            }
        }
        popup.setPreferredSize(new Dimension(maxWidth + extraWidth, popup.getPreferredSize().height));
        // The scroller is put back into the centre of a BorderLayout so it stretches to the
        // popup's new preferred width.
        popup.setLayout(new BorderLayout());
        popup.add(c, BorderLayout.CENTER);
    }

    @Override
    public void firePopupMenuWillBecomeVisible() {
        // Resizing happens before the listeners are notified, so the popup opens at the width for
        // the current item list.
        resizePopup();
        super.firePopupMenuWillBecomeVisible();
    }
}
