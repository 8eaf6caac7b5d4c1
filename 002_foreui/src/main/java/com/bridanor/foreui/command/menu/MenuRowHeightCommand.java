/*
 * Changes a menu's row height as an undoable command. An instance made with the no-argument
 * constructor acts as the control model: getValue reads the current height, and apply turns a new
 * value into a command bound to that item. redo saves the old height before writing the new one,
 * and undo writes the saved height back, so undo depends on redo having run first.
 */
package com.bridanor.foreui.command.menu;

import com.bridanor.foreui.event.ChangeEvent;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * メニューの行の高さを変更するコマンドです。
 */
public class MenuRowHeightCommand extends MenuCommand {
    private ElementProxy plotItem;
    /**
     * Set only inside redo; before that it holds the int default of zero.
     */
    private int previousRowHeight;
    private int rowHeight;

    public MenuRowHeightCommand() {
        // With no target element, this instance only works for apply, getValue and the name and
        // label lookups, because redo and undo dereference plotItem.
        this(null, -1);
    }

    /**
     * 新しく MenuRowHeightCommand を初期化します。
     */
    public MenuRowHeightCommand(ElementProxy plotItem, int rowHeight) {
        this.plotItem = plotItem;
        this.rowHeight = rowHeight;
    }

    public Command apply(List<ElementProxy> selected, List<ElementProxy> items, ElementProxy item, Object value) {
        if (isEnabledFor(selected, items, item)) {
            // The control value must be an Integer; a null value fails when unboxed below.
            Integer rh = (Integer)value;
            Menu menu = (Menu)item.getElement();
            // An unchanged height yields null, so no command is made for a no-op; for example, a
            // current height of 20 with a value of 20 returns null.
            if (rh.intValue() != menu.getRowHeight()) {
                return new MenuRowHeightCommand(item, rh.intValue());
            }
        }

        return null;
    }

    public Object getValue(List<ElementProxy> selected, List<ElementProxy> items, ElementProxy item) {
        if (isEnabledFor(selected, items, item)) {
            return Integer.valueOf(((Menu)item.getElement()).getRowHeight());
        }

        return null;
    }

    public void redo() {
        Menu menu = (Menu)plotItem.getElement();
        previousRowHeight = menu.getRowHeight();
        menu.setRowHeight(rowHeight);
        // The proxy is refreshed from the changed element before listeners are notified.
        plotItem.updateFrom(menu);

        if (isEnabled()) {
            getManager().notifyChange(new ChangeEvent(this));
        }
    }

    public void undo() {
        Menu menu = (Menu)plotItem.getElement();
        menu.setRowHeight(previousRowHeight);
        plotItem.updateFrom(menu);

        if (isEnabled()) {
            getManager().notifyChange(new ChangeEvent(this));
        }
    }

    public String getName() {
        return messages.getString("command.menu.rowheight");
    }

}
