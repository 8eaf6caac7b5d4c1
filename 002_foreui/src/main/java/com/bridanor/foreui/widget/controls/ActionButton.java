package com.bridanor.foreui.widget.controls;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class ActionButton extends JButton {

    private static final long serialVersionUID = 1L;

    public ActionButton(Action action) {
        super(action);

        // Prefer the large icon and fall back to the small one. This runs after super(action), so
        // it replaces the icon the action configured.
        if (action instanceof IconAction) {
            IconAction aiAction = (IconAction) action;
            Icon icon = (Icon) aiAction.getValue(IconAction.LARGE_ICON_KEY);
            if (icon == null) {
                icon = (Icon) aiAction.getValue(Action.SMALL_ICON);
            }
            setIcon(icon);
        }
    }

    /**
     * Sync up button icon, text and tooltip with action if it's an IconAction.
     * 
     * @param small    true to use the small icon, false for the large one
     * @param showText true to show the name as text, false to show it as tooltip
     */
    public void syncWithAction(boolean small, boolean showText) {
        // Only IconAction-backed buttons change. A null icon or name is applied as is, which
        // clears the icon or text.
        Action action = getAction();
        if (action instanceof IconAction) {
            IconAction aiAction = (IconAction) action;

            if (small) {
                setIcon(aiAction.getSmallIcon());
            } else {
                setIcon(aiAction.getLargeIcon());
            }

            // The name goes to exactly one of text or tooltip, and the other is cleared.
            if (showText) {
                setText(aiAction.getName());
                setToolTipText(null);
            } else {
                setText("");
                setToolTipText(aiAction.getName());
            }
        }
    }
}
