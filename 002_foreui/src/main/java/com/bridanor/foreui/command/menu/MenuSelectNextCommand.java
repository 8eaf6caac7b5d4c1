/*
 * Moves a menu's selection forward to the next entry that is not a separator, as an undoable
 * command. On the prototype instance, apply reads the menu's current index and item strings, picks
 * the target index, and returns a new command bound to that item. redo saves the current index and
 * sets the target, and undo restores the saved index. getValue reports the current selected index.
 */
package com.bridanor.foreui.command.menu;

import com.bridanor.foreui.event.ChangeEvent;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * メニューの選択項目を次の項目へ変更するためのコマンドです。
 */
public class MenuSelectNextCommand extends MenuCommand {
    private ElementProxy plotItem;
    /**
     * Captured by redo so that undo can restore it; it is zero until redo has run.
     */
    private int previousSelectedIndex;
    private int selectedIndex;

    public MenuSelectNextCommand() {
        this(null, -1);
    }

    /**
     * 新しく MenuSelectNextCommand を初期化します。
     *
     * @param plotItem 選択項目を変更する ElementProxy
     * @param selectedIndex 選択する項目のインデックス
     */
    public MenuSelectNextCommand(ElementProxy plotItem, int selectedIndex) {
        this.plotItem = plotItem;
        this.selectedIndex = selectedIndex;
    }

    /**
     * The control value is ignored; the target index comes only from the menu's current state.
     */
    public Command apply(List<ElementProxy> selected, List<ElementProxy> items, ElementProxy item, Object value) {
        if (isEnabledFor(selected, items, item)) {
            Menu menu = (Menu)item.getElement();
            int currentIndex = menu.getSelectedIndex();
            List itemList = menu.getItemStrings();
            int size = itemList.size();

            // 区切り線を飛ばし、末尾を越えたら未選択にする
            for (int index = currentIndex + 1; index < size; index++) {
                if (!Menu.isSeparator((String)itemList.get(index))) {
                    return new MenuSelectNextCommand(item, index);
                }
            }
            // Reached when no later entry is a non-separator, including an empty list. A command
            // is still returned when the index does not change, such as -1 to -1.
            return new MenuSelectNextCommand(item, -1);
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
        // Reading the index here rather than in apply means undo returns to the state just before
        // this redo ran.
        previousSelectedIndex = menu.getSelectedIndex();
        menu.setSelectedIndex(selectedIndex);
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
        return messages.getString("command.menu.select.next");
    }

}
