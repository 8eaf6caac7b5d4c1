package com.bridanor.foreui.widget.enhance;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A JButton that takes its icon and text from a WrappedAction.
 */
public class ActionButton extends JButton {
 
    private static final long serialVersionUID = 1L;

    /**
     * The constructor for this class.
     * 
     * @param action the action to be used
     */
    public ActionButton(Action action) {
        super(action);
        if (action instanceof WrappedAction) {
            WrappedAction wrappedAction = (WrappedAction) action;
            // Prefers the large icon over the small one, replacing the icon set by super(action).
            Icon icon = (Icon) wrappedAction.getValue("SwingLargeIconKey");
            if (icon == null) {
                icon = (Icon) wrappedAction.getValue(Action.SMALL_ICON);
            }
            setIcon(icon);
        }
    }
 
    /**
     * Resets the appearance of the button.
     * 
     * @param useSmallIcon <code>true</code> to use the small icon
     * @param useNameText <code>true</code> to use the action name as the button
     *        text
     */
    public void updateAppearance(boolean useSmallIcon, boolean useNameText) {
        Action action = getAction();
        // Buttons whose action is not a WrappedAction keep their current appearance.
        if (!(action instanceof WrappedAction)) {
            return;
        }
        WrappedAction wrappedAction = (WrappedAction)action;
 
        if (useSmallIcon) {
            setIcon(wrappedAction.getSmallIcon());
        } else {
            setIcon(wrappedAction.getLargeIcon());
        }
        if (useNameText) {
            setText(wrappedAction.getName());
            // The name is either the visible text or the tooltip, so the button always shows it
            // somewhere.
            setToolTipText(null);
        } else {
            setText("");
            setToolTipText(wrappedAction.getName());
        }
    }
} // class ActionButton
