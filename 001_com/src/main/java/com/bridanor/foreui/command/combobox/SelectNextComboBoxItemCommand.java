/*
 * Moves a combo box's selection one entry forward as an undoable command. An instance made with no
 * arguments serves only to query and build: createCommand checks the clicked item and returns a
 * new instance bound to that item and the next index. execute saves the current index before
 * writing the new one, so undo can restore it. Both execute and undo register this command with
 * the undo manager only while the command is enabled.
 */
package com.bridanor.foreui.command.combobox;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 次のコンボボックスアイテムを選択するコマンド、値の設定及び取得ができる．
 * 
 */
public class SelectNextComboBoxItemCommand extends ComboBoxCommand {

    /**
     * 対象の元素
     */
    private PlotItem element;

    /**
     * 前回のインデックス
     */
    private int previousIndex;

    /**
     * 新しいインデックス
     */
    private int newIndex;

    /**
     * チェックコンストラクタ
     */
    public SelectNextComboBoxItemCommand() {
        // A null element and index -1 leave this instance able to check, read and create, but not
        // to run execute or undo.
        this(null, -1);
    }

    /**
     * コンストラクタ
     * 
     * @param element 対象の元素
     * @param newIndex 新しいインデックス
     */
    public SelectNextComboBoxItemCommand(PlotItem element, int newIndex) {
        this.element = element;
        this.newIndex = newIndex;
    }

    @Override
    public Command createCommand(List<PlotItem> items, List<PlotItem> selectionLayob, PlotItem clickedItem, Object value) {
        if (canApply(items, selectionLayob, clickedItem)) {
            ComboBox comboBox = (ComboBox) clickedItem.getData();
            // Example: with three entries and index 1 selected, index becomes 2 and a command is
            // built; with index 2 selected, 3 fails the size check and null is returned.
            int index = comboBox.getSelectedIndex() + 1;
            if (index < comboBox.getItemStrings().size()) {
                return new SelectNextComboBoxItemCommand(clickedItem, index);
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
        // Saved at run time rather than at creation, so undo goes back to whatever index was
        // current when execute ran.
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
        return resourceBundle.getString("command.combobox.select.next");
    }
}
