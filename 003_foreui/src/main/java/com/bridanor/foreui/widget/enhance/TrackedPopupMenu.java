package com.bridanor.foreui.widget.enhance;

import javax.swing.JPopupMenu;

/**
 * A popup menu which hides the 'AlwaysOnTop' windows before it
 * is displayed and shows them again when it is hidden.
 */
@Deprecated
public class TrackedPopupMenu extends JPopupMenu {
    private static final long serialVersionUID = 1L;

    
    public TrackedPopupMenu() {
        super();
    }
    public TrackedPopupMenu(String label) {
        super(label);       
    }
    /**
     * Hides the always-on-top windows before the popup appears, so it is not covered, and shows
     * them again only after the popup has been hidden.
     */
    @Override
    public void setVisible (boolean visible) {
        if (visible == true) {
            AlwaysOnTopSafeOptionPane.hideWindows();
        }
        super.setVisible(visible);
        if (!visible) {
            AlwaysOnTopSafeOptionPane.showWindows();
        }
    }
}
