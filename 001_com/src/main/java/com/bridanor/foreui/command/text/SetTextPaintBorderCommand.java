/*
 * Turns a text box's border on or off as an undoable command. It accepts only a clicked item whose
 * data is a TextBox and reports the border tool category. A no-argument instance reads the current
 * flag and builds commands: createCommand returns a command bound to the clicked item only when
 * the requested Boolean differs from the current flag. execute saves the old flag and writes the
 * new one; undo writes it back. While enabled, each adds a CommandHolder and then a TreeSpacer to
 * the undo manager.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ToolCommand;

import java.util.List;

/**
 * テキストの枠線が表示するかどうかを設定するコマンド、値の設定及び取得ができる．
 */
public class SetTextPaintBorderCommand extends AbstractCommand implements ToolCommand {

    /**
     * 対象の元素
     */
    private PlotItem element;

    /**
     * 前回の枠線表示フラグ
     */
    private boolean previousPaintBorder;

    /**
     * 新しい枠線表示フラグ
     */
    private boolean paintBorder;

    /**
     * チェックコンストラクタ
     */
    public SetTextPaintBorderCommand() {
        // The element is null, so this instance cannot run execute or undo, only check, read and
        // create.
        this(null, false);
    }

    /**
     * コンストラクタ
     * 
     * @param element 対象の元素
     * @param paintBorder 枠線表示フラグ
     */
    public SetTextPaintBorderCommand(PlotItem element, boolean paintBorder) {
        this.element = element;
        this.paintBorder = paintBorder;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.text.paint.border");
    }

    @Override
    public Command createCommand(List<PlotItem> items, List<PlotItem> selectionLayob, PlotItem clickedItem, Object value) {
        if (canApply(items, selectionLayob, clickedItem)) {
            // value must be a non-null Boolean: another type fails this cast, and null fails when
            // unboxed in the comparison.
            Boolean newPaintBorder = (Boolean) value;
            boolean paintBorder = ((TextBox) (clickedItem).getData()).isPaintBorder(); // 枠線表示フラグ
            // Equal flags return null, so no command is created for a change that would do
            // nothing.
            if (newPaintBorder.booleanValue() != paintBorder) {
                return new SetTextPaintBorderCommand(clickedItem, newPaintBorder.booleanValue());
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> items, List<PlotItem> selectionLayob, PlotItem clickedItem) {
        if (canApply(items, selectionLayob, clickedItem)) {
            return ((TextBox) clickedItem.getData()).isPaintBorder();
        }
        return null;
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.border");
    }

    @Override
    public boolean canApply(List<PlotItem> items, List<PlotItem> selectionLayob, PlotItem clickedItem) {
        // Only the clicked item's data type matters here; both lists are ignored.
        if (clickedItem != null && clickedItem.getData() instanceof com.bridanor.foreui.data.element.TextBox) {
            return true;
        }
        return false;
    }

    @Override
    public void execute() {
        TextBox textBox = (TextBox)element.getData(); // 元素
        // Saved when execute runs, so undo restores the flag current at that moment.
        previousPaintBorder = textBox.isPaintBorder();
        textBox.setPaintBorder(paintBorder);
        element.setData(textBox);
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
            // The TreeSpacer is added right after the CommandHolder, in the same order in both
            // execute and undo.
            getUndoManager().add(new TreeSpacer());
        }
    }

    @Override
    public void undo() {
        TextBox textBox = (TextBox) element.getData(); // 元素
        textBox.setPaintBorder(previousPaintBorder);
        element.setData(textBox);
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
            getUndoManager().add(new TreeSpacer());
        }
    }
}
