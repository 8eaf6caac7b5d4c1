/*
 * Moves a menu's selection back to the previous entry that is not a separator, wrapping from no
 * selection to the last entry, as an undoable command. On the prototype instance, apply computes
 * the target from the current index and item strings and returns a new command bound to that item.
 * redo stores the prior index and sets the target, and undo puts the stored index back.
 */
package com.bridanor.foreui.command.menu;

import com.bridanor.foreui.event.ChangeEvent;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * メニューの選択項目を前の項目へ変更するためのコマンドです。
 */
public class MenuSelectPrevCommand extends MenuCommand {
    private ElementProxy plotItem;
    private int previousSelectedIndex;
    /**
     * This is the index redo applies; the constructor parameter is named selectedIndex but is
     * stored here.
     */
    private int targetIndex;

    public MenuSelectPrevCommand() {
        this(null, -1);
    }

    /**
     * 新しく MenuSelectPrevCommand を初期化します。
     *
     * @param plotItem 選択項目を変更する ElementProxy
     * @param selectedIndex 選択する項目のインデックス
     */
    public MenuSelectPrevCommand(ElementProxy plotItem, int selectedIndex) {
        this.plotItem = plotItem;
        this.targetIndex = selectedIndex;
    }

    public Command apply(List<ElementProxy> selected, List<ElementProxy> items, ElementProxy item, Object value) {
        if (isEnabledFor(selected, items, item)) {
            Menu menu = (Menu)item.getElement();
            int currentIndex = menu.getSelectedIndex();
            List itemList = menu.getItemStrings();
            int size = itemList.size();

            // 区切り線を飛ばし、先頭の前は未選択 (-1)、未選択からは末尾へ戻る
            for (int index = currentIndex - 1; index >= -1; index--) {
                // The index == -1 test comes first, so itemList.get(-1) is never evaluated.
                // Example with entries A, separator, B: from 2 the loop skips 1 and returns 0;
                // from 0 it returns -1.
                if (index == -1 || !Menu.isSeparator((String)itemList.get(index))) {
                    return new MenuSelectPrevCommand(item, index);
                }
            }
            // Reached only when the current index is below zero, because the loop starts below -1.
            // Example: from -1 with three entries the result is 2, and with an empty list the
            // result is -1. The last entry is taken as is, without skipping a separator.
            return new MenuSelectPrevCommand(item, size - 1);
        }

        return null;
    }

    public Object getValue(List<ElementProxy> selected, List<ElementProxy> items, ElementProxy item) {
        if (isEnabledFor(selected, items, item)) {
            return Integer.valueOf(((Menu)item.getElement()).getSelectedIndex());
        }

        return null;
    }

    public void redo() {
        Menu menu = (Menu)plotItem.getElement();
        // Saving the live index at redo time keeps undo consistent with whatever state the menu
        // had just before.
        previousSelectedIndex = menu.getSelectedIndex();
        menu.setSelectedIndex(targetIndex);
        plotItem.updateFrom(menu);

        if (isEnabled()) {
            getManager().notifyChange(new ChangeEvent(this));
        }
    }

    public void undo() {
        Menu menu = (Menu)plotItem.getElement();
        menu.setSelectedIndex(previousSelectedIndex);
        plotItem.updateFrom(menu);

        if (isEnabled()) {
            getManager().notifyChange(new ChangeEvent(this));
        }
    }

    public String getName() {
        return messages.getString("command.menu.select.prev");
    }

}
