/*
 * Moves a combo box's selection one entry back as an undoable command. A no-argument instance
 * serves only to query and build: createCommand checks the clicked item and returns a new instance
 * bound to that item and the previous index. execute saves the current index before writing the
 * new one so undo can restore it. Both execute and undo register this command with the undo
 * manager only while it is enabled.
 */
package com.bridanor.foreui.command.combobox;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 前のコンボボックスアイテムを選択するコマンド、値の設定及び取得ができる．
 * 
 */
public class SelectPrevComboBoxItemCommand extends ComboBoxCommand {

    /**
     * 対象の元素
     */
    private PlotItem element;

    /**
     * 前回のインデックス
     */
    private int previousIndex;

    /**
     * 新しくインデックス
     */
    private int newIndex;

    /**
     * チェックコンストラクタ
     */
    public SelectPrevComboBoxItemCommand() {
        // A null element leaves this instance usable for canApply, getValue and createCommand, but
        // execute or undo on it would fail.
        this(null, -1);
    }

    /**
     * コンストラクタ
     * 
     * @param element 対象の元素
     * @param newIndex 新しくインデックス
     */
    public SelectPrevComboBoxItemCommand(PlotItem element, int newIndex) {
        this.element = element;
        this.newIndex = newIndex;
    }

    @Override
    public Command createCommand(List<PlotItem> items, List<PlotItem> selectionLayob, PlotItem clickedItem, Object value) {
        if (canApply(items, selectionLayob, clickedItem)) {
            ComboBox comboBox = (ComboBox) clickedItem.getData();
            // Example: with index 2 selected the target is 1 and a command is built; with index 0
            // selected, -1 fails the check below and null is returned.
            int index = comboBox.getSelectedIndex() - 1;
            if (index >= 0) {
                return new SelectPrevComboBoxItemCommand(clickedItem, index);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> items, List<PlotItem> selectionLayob, PlotItem clickedItem) {
        if (canApply(items, selectionLayob, clickedItem)) {
            return ((ComboBox) clickedItem.getData()).getSelectedIndex();
        }
        return null;
    }

    @Override
    public void execute() {
        ComboBox comboBox = (ComboBox)element.getData(); // コンボボックス
        // Saved here rather than in the constructor, so undo restores the index current when
        // execute ran.
        previousIndex = comboBox.getSelectedIndex();
        comboBox.setSelectedIndex(newIndex);
        element.setData(comboBox);
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        ComboBox comboBox = (ComboBox)element.getData(); // コンボボックス
        comboBox.setSelectedIndex(previousIndex);
        element.setData(comboBox);
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.combobox.select.prev");
    }
}
