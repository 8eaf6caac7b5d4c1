/*
 * Base for tree-element commands. It supplies the tree tool-button category from the resource
 * bundle and accepts only a non-null target whose element is a Tree, which lets subclasses cast
 * getElement() to Tree without further checks.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ToolButtonControl;

import java.util.List;

public abstract class TreeCommand extends AbstractCommand implements ToolButtonControl {

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.tree");
    }

    @Override
    public boolean isApplicable(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem target) {
        if (target != null && target.getElement() instanceof Tree) {
            return true;
        }
        return false;
    }
}
