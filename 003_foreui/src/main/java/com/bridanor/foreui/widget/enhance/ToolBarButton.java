/*
 * JButton for tool bars that chooses its own icon when it is given a WrappedAction. The
 * constructor prefers the action's large icon. updateDisplay later switches between the action's
 * two icons and moves the name between the label and the tooltip. JButton configures itself from
 * the action first, so the icon set afterwards replaces the one JButton chose.
 */
package com.bridanor.foreui.widget.enhance;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button showing the icon of a WrappedAction.
 */
public class ToolBarButton extends JButton
{
    private static final long serialVersionUID = 1L;

    /**
     * Uses the large icon of a WrappedAction, falling back to its small icon when no large one is
     * set. Other actions keep JButton's default icon handling.
     */
    public ToolBarButton(Action action) {
        super(action);
        if (action instanceof WrappedAction) {
            WrappedAction wrapped = (WrappedAction) action;
            Icon largeIcon = (Icon)wrapped.getValue(Action.LARGE_ICON_KEY);                    
            if (largeIcon == null){
                largeIcon = (Icon)wrapped.getValue(Action.SMALL_ICON);
            }
            setIcon(largeIcon);
        }
    }

    /**
     * Choose the small or large icon and whether the text or a tooltip
     * shows the action's name, according to the flags.
     */
    public void updateDisplay(boolean showIcon, boolean shouldShowText) {
            
        // The action is read back from the button, so updateDisplay works on whatever action is
        // set at the time of the call, not only the one given to the constructor.
        Action action = this.getAction();
        // Actions that are not WrappedAction are left unchanged.
        if (action instanceof WrappedAction) {
            WrappedAction wrapped = (WrappedAction) action;
            
            // Set the image and set or clear the text
            if( showIcon) {
                setIcon(wrapped.getSmallIcon());
            } else {
                setIcon(wrapped.getLargeIcon());
            }
            // When the text is hidden, the name moves to the tooltip so it stays visible on hover.
            if( shouldShowText ) {
                setText(wrapped.getName());
                setToolTipText(null);
            } else {
                setText("");
                setToolTipText(wrapped.getName());
            }
        }
    }
}
