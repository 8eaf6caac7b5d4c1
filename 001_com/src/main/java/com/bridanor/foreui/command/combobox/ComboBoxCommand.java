/*
 * Abstract base for tool commands that change a combo box, supplying a shared tool-button category
 * from the resource bundle. It accepts only a clicked item whose data is a ComboBox and ignores
 * both item lists; subclasses build, run and undo the change.
 */
package com.bridanor.foreui.command.combobox;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ToolCommand;

import java.util.List;

/**
 * コンボボックス変更するコマンドの抽象クラス．
 * 
 */
public abstract class ComboBoxCommand extends AbstractCommand implements ToolCommand {

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.combobox");
    }

    @Override
    public boolean canApply(List<PlotItem> items, List<PlotItem> selectionLayob, PlotItem clickedItem) {
        if (clickedItem != null && clickedItem.getData() instanceof ComboBox) {
            return true;
        }
        return false;
    }
}
