/*
 * Replaces the whole row-collapse map of a tree plot item, which maps row index to collapsed flag,
 * with a given map, and can put back the earlier map. The constructor copies the element's current
 * map as the undo state. execute writes the new map and undo writes the saved one, each into both
 * the element and the secondary element. Both methods record the command with the undo manager
 * when it is enabled.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class runs when a rowCollapse of a tree item changes.
 */
public class ChangeRowCollapseCommand extends TreeCommand {
    /**
     * Associated plot item.
     */
    private PlotItem plotItem;
    /**
     * Map which contains row index as a key and a rowCollapse as the value.
     */
    private Map<Integer, Boolean> newRowCollapseMap;
    /**
     * Copy taken when the command is built, not when it runs, so undo restores the map as it stood
     * at construction time.
     */
    private Map<Integer, Boolean> oldRowCollapseMap;

    public ChangeRowCollapseCommand(PlotItem plotItem, Map<Integer, Boolean> rowCollapseMap) {
        this.plotItem = plotItem;
        newRowCollapseMap = rowCollapseMap;
        Tree tree = (Tree) plotItem.getElement();
        oldRowCollapseMap = new HashMap<>();
        oldRowCollapseMap.putAll(tree.getRowCollapseMap());
    }

    @Override
    public Command createCommand(List<PlotItem> elements, List<PlotItem> top,
                                 PlotItem caller, Object newValue) {
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> elements, List<PlotItem> top,
                           PlotItem caller) {
        return null;
    }

    @Override
    public String getDescription() {
        return Messages.getString("command.tree.row.collapse");
    }

    @Override
    public void execute() {
        Tree tree = (Tree) plotItem.getElement();
        // Clearing before putAll drops rows that are absent from the new map: an old map {0=false,
        // 3=true} with a new map {0=true} leaves only {0=true}.
        tree.getRowCollapseMap().clear();
        tree.getRowCollapseMap().putAll(newRowCollapseMap);

        // The secondary element gets the same map, so both trees end with the same collapse state.
        Tree secTree = (Tree) plotItem.getSecondaryElement();
        secTree.getRowCollapseMap().clear();
        secTree.getRowCollapseMap().putAll(newRowCollapseMap);

        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        Tree tree = (Tree) plotItem.getElement();
        tree.getRowCollapseMap().clear();
        tree.getRowCollapseMap().putAll(oldRowCollapseMap);

        Tree secTree = (Tree) plotItem.getSecondaryElement();
        secTree.getRowCollapseMap().clear();
        secTree.getRowCollapseMap().putAll(oldRowCollapseMap);

        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }
}
