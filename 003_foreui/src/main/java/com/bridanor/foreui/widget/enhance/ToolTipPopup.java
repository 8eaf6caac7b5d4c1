/*
 * Shows a single tooltip popup at a time, using the shared PopupFactory, placed 16 px to the right
 * of the given point. The popup is stored in a static field shared by all instances, so creating a
 * new one first hides any previous tooltip.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * 工具提示弹出框
 *
 */
public class ToolTipPopup {
    private static Popup popup;

    public ToolTipPopup(JComponent owner, String content, Point point) {
        // Any earlier tooltip is closed first, so only one is ever on screen.
        hidePopup();

        JToolTip toolTip = owner.createToolTip();
        toolTip.setTipText(content);
        popup = PopupFactory.getSharedInstance().getPopup(owner,
                toolTip, point.x + 16, point.y);
        popup.show();
    }

    /**
     * 隐藏弹出框
     */
    public static void hidePopup() {
        if (popup != null) {
            // Runtime exceptions from hide are ignored, and the field is cleared in every case.
            try {
                popup.hide();
            } catch (RuntimeException e) {
            }
        }
        popup = null;
    }
}
