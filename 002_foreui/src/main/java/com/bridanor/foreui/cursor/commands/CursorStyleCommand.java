/*
 * Changes a cursor element's drawing style as an undoable command, and also serves as the control
 * model for that setting. The control shows a value one lower than the cursor's stored style
 * index. getValue subtracts one, and apply adds one back before building a new command bound to
 * the item. redo records the old style index before applying the new one, and undo restores the
 * recorded index.
 */
package com.bridanor.foreui.cursor.commands;

import com.bridanor.foreui.event.ChangeEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Cursor;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

/**
 * カーソルの描画形状を変更するためのコマンドです。
 */
public class CursorStyleCommand extends AbstractCommand implements ControlModel {
    private ElementProxy plotItem;
    /**
     * Filled in by redo and read by undo; it is zero until redo runs.
     */
    private int previousStyleIndex;
    private int styleIndex;


    public CursorStyleCommand() {
        // With a null plotItem this instance works only for the control methods; redo and undo
        // would dereference null.
        this(null, -1);
    }

    /**
     * 新しく CursorStyleCommand を初期化します。
     *
     * @param plotItem カーソルの描画形状を変更する ElementProxy
     * @param styleIndex カーソルの描画形状
     */
    public CursorStyleCommand(ElementProxy plotItem, int styleIndex) {
        this.plotItem = plotItem;
        this.styleIndex = styleIndex;
    }

    public String getLabel() {
        return messages.getString("tool.button.category.cursor");
    }

    /**
     * Only the focused item matters; a null item or a non-Cursor element disables the command,
     * which guards the casts in apply and getValue.
     */
    public boolean isEnabledFor(List<ElementProxy> selected, List<ElementProxy> items, ElementProxy item) {
        if (item != null && item.getElement() instanceof Cursor) {
            return true;
        }

        return false;
    }

    public Command apply(List<ElementProxy> selected, List<ElementProxy> items, ElementProxy item, Object value) {
        if (isEnabledFor(selected, items, item)) {
            // Control value 0 becomes style index 1. There is no equality check, so a command is
            // returned even when the style is unchanged. A null or non-Integer value fails here.
            return new CursorStyleCommand(item, ((Integer)value).intValue() + 1);
        }

        return null;
    }

    public Object getValue(List<ElementProxy> selected, List<ElementProxy> items, ElementProxy item) {
        if (isEnabledFor(selected, items, item)) {
            // Mirror of the +1 in apply: style index 3 is shown as control value 2.
            return Integer.valueOf(((Cursor)item.getElement()).getStyleIndex() - 1);
        }

        return null;
    }

    public String getName() {
        return messages.getString("command.cursor.style");
    }

    public void redo() {
        Cursor cursor = (Cursor)plotItem.getElement();
        // The old value is taken from the element at redo time, not at construction.
        previousStyleIndex = cursor.getStyleIndex();
        cursor.setStyleIndex(styleIndex);
        plotItem.updateFrom(cursor);

        if (isEnabled()) {
            getManager().notifyChange(new ChangeEvent(this));
        }
    }

    public void undo() {
        Cursor cursor = (Cursor)plotItem.getElement();
        cursor.setStyleIndex(previousStyleIndex);
        plotItem.updateFrom(cursor);

        if (isEnabled()) {
            getManager().notifyChange(new ChangeEvent(this));
        }
    }

}
