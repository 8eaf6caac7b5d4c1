/*
 * Turns a combo box's decoration flag on or off as an undoable command. A no-argument instance
 * serves to read the current flag and to build commands: createCommand compares the requested
 * Boolean with the clicked combo box and returns a command bound to that item only when they
 * differ. execute saves the old flag before writing the new one, and undo writes the saved flag
 * back. Both register this command with the undo manager only while it is enabled.
 */
package com.bridanor.foreui.command.combobox;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * コンボボックス装飾を表示するかどうかを設定するコマンド、値の設定及び取得ができる．
 * 
 */
public class SetComboBoxPaintDecorationCommand extends ComboBoxCommand {

    /**
     * 対象の元素
     */
    private PlotItem element;

    /**
     * 前回のコンボボックスの装飾表示フラグ
     */
    private boolean previousPaintDecoration;

    /**
     * 新しくコンボボックスの装飾表示フラグ
     */
    private boolean paintDecoration;

    /**
     * チェックコンストラクタ
     */
    public SetComboBoxPaintDecorationCommand() {
        // The element is null, so this instance can check, read and create, but cannot execute or
        // undo.
        this(null, true);
    }

    /**
     * コンストラクタ
     * 
     * @param element 対象の元素
     * @param paintDecoration 装飾表示フラグ
     */
    public SetComboBoxPaintDecorationCommand(PlotItem element, boolean paintDecoration) {
        this.element = element;
        this.paintDecoration = paintDecoration;
    }

    @Override
    public Command createCommand(List<PlotItem> items, List<PlotItem> selectionLayob, PlotItem clickedItem, Object value) {
        if (canApply(items, selectionLayob, clickedItem)) {
            boolean paintDecoration = ((ComboBox) clickedItem.getData()).isPaintDecoration(); // コンボボックスの装飾表示フラグ
            // value must be a non-null Boolean: any other type fails this cast, and null fails
            // when unboxed on the next line.
            Boolean newPaintDecoration = (Boolean) value;
            // When the flag already equals the request, null is returned, so no command exists for
            // a change that would do nothing.
            if (paintDecoration != newPaintDecoration.booleanValue()) {
                return new SetComboBoxPaintDecorationCommand(clickedItem, newPaintDecoration.booleanValue());
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> items, List<PlotItem> selectionLayob, PlotItem clickedItem) {
        if (canApply(items, selectionLayob, clickedItem)) {
            return ((ComboBox) clickedItem.getData()).isPaintDecoration();
        }
        return null;
    }

    @Override
    public void execute() {
        ComboBox comboBox = (ComboBox) element.getData(); // コンボボックス
        // Read at run time so undo restores the flag as it was when execute ran.
        previousPaintDecoration = comboBox.isPaintDecoration();
        comboBox.setPaintDecoration(paintDecoration);
        element.setData(comboBox);
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        ComboBox comboBox = (ComboBox) element.getData(); // コンボボックス
        comboBox.setPaintDecoration(previousPaintDecoration);
        element.setData(comboBox);
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.combobox.set.paint.decoration");
    }
}
