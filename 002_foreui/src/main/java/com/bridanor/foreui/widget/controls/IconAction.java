/*
 * Abstract Action whose typed accessors store the icons, name and accelerator in AbstractAction's
 * key-value table, where putValue tells property listeners such as bound buttons about the change.
 * ActionButton reads LARGE_ICON_KEY first and falls back to SMALL_ICON.
 */
package com.bridanor.foreui.widget.controls;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class IconAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    public static final String LARGE_ICON_KEY = "SwingLargeIconKey";

    public void setSmallIcon(Icon icon) {
        putValue(Action.SMALL_ICON, icon);
    }

    public Icon getSmallIcon() {
        return (Icon) getValue(Action.SMALL_ICON);
    }

    public void setLargeIcon(Icon icon) {
        putValue(LARGE_ICON_KEY, icon);
    }

    public Icon getLargeIcon() {
        return (Icon) getValue(LARGE_ICON_KEY);
    }

    public void setName(String id) {
        putValue(AbstractAction.NAME, id);
    }

    public String getName() {
        return (String) getValue(AbstractAction.NAME);
    }

    public void setAccelerator(KeyStroke keyStroke) {
        putValue(AbstractAction.ACCELERATOR_KEY, keyStroke);
    }
}
