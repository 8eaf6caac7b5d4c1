/*
 * Turns an ellipse's border on or off as an undoable command. It accepts only a clicked item whose
 * data is an Ellipse and reports the border tool category. A no-argument instance reads the
 * current flag and builds commands: createCommand returns a command bound to the clicked item only
 * when the requested Boolean differs from the current flag. execute saves the old flag and writes
 * the new one; undo writes the saved flag back. While enabled, each adds a CommandHolder for this
 * command and then a TreeSpacer to the undo manager.
 */
package com.bridanor.foreui.command.ellipse;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Ellipse;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ToolCommand;

import java.util.List;

/**
 * 楕円元素の枠線を表示するかどうかを設定するコマンド、値の設定及び取得ができる．
 * 
 */
public class SetEllipsePaintBorderCommand extends AbstractCommand implements ToolCommand {

    /**
     * 対象の元素
     */
    private PlotItem element;

    /**
     * 前回の枠線の表示フラグ
     */
    private boolean previousPaintBorder;

    /**
     * 新しく枠線の表示フラグ
     */
    private boolean paintBorder;

    /**
     * チェックコンストラクタ
     */
    public SetEllipsePaintBorderCommand() {
        // With a null element this instance can check, read and create, but execute or undo would
        // fail.
        this(null, false);
    }

    /**
     * コンストラクタ
     * 
     * @param element 対象の元素
     * @param paintBorder 枠線の表示フラグ
     */
    public SetEllipsePaintBorderCommand(PlotItem element, boolean paintBorder) {
        this.element = element;
        this.paintBorder = paintBorder;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.ellipse.paint.border");
    }

    @Override
    public Command createCommand(List<PlotItem> items, List<PlotItem> selectionLayob, PlotItem clickedItem, Object value) {
        if (canApply(items, selectionLayob, clickedItem)) {
            // value must be a non-null Boolean; any other type fails this cast, and null fails at
            // the unboxing comparison below.
            Boolean newPaintBorder = (Boolean) value;
            boolean paintBorder = ((Ellipse) (clickedItem).getData()).isPaintBorder(); // 楕円の枠線の表示フラグ
            // An unchanged flag yields null, so no command is built for a change that would do
            // nothing.
            if (newPaintBorder.booleanValue() != paintBorder) {
                return new SetEllipsePaintBorderCommand(clickedItem, newPaintBorder.booleanValue());
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> items, List<PlotItem> selectionLayob, PlotItem clickedItem) {
        if (canApply(items, selectionLayob, clickedItem)) {
            Ellipse ellipse = (Ellipse) clickedItem.getData();
            return ellipse.isPaintBorder();
        }
        return null;
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.border");
    }

    @Override
    public boolean canApply(List<PlotItem> items, List<PlotItem> selectionLayob, PlotItem clickedItem) {
        // The item lists are not consulted; only the clicked item's data type decides.
        if (clickedItem != null && clickedItem.getData() instanceof com.bridanor.foreui.data.element.Ellipse) {
            return true;
        }
        return false;
    }

    @Override
    public void execute() {
        Ellipse ellipse = (Ellipse) element.getData(); // 楕円
        // Captured at run time so undo restores the state current when execute ran.
        previousPaintBorder = ellipse.isPaintBorder(); // 枠線の表示フラグ
        ellipse.setPaintBorder(paintBorder);
        element.setData(ellipse);
        if (isEnabled()) {
            // The CommandHolder goes first and the TreeSpacer right after it, the same order undo
            // uses below.
            getUndoManager().add(new CommandHolder(this));
            getUndoManager().add(new TreeSpacer());
        }
    }

    @Override
    public void undo() {
        Ellipse ellipse = (Ellipse) element.getData(); // 楕円
        ellipse.setPaintBorder(previousPaintBorder);
        element.setData(ellipse);
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
            getUndoManager().add(new TreeSpacer());
        }
    }
}
