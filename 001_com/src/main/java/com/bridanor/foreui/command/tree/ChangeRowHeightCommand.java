/*
 * Replaces the whole row-height map of a tree plot item, which maps row index to height, with a
 * given map, and can restore the earlier map. The constructor snapshots the element's current map
 * into a new HashMap. execute copies the new map, and undo copies the snapshot, into both the
 * element and the secondary element. Each of them records the command with the undo manager when
 * it is enabled.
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
 * This class runs when a rowHeight of a tree item changes.
 */
public class ChangeRowHeightCommand extends TreeCommand {
    /**
     * Associated plot item.
     */
    private PlotItem plotItem;
    /**
     * Map which contains row index as a key and a rowHeight as the value.
     */
    private Map<Integer, Integer> newRowHeightMap;
    /**
     * Snapshot from construction time, held in its own HashMap so later edits to the tree's map do
     * not reach it; the new map is kept as passed in.
     */
    private Map<Integer, Integer> oldRowHeightMap;

    public ChangeRowHeightCommand(PlotItem plotItem, Map<Integer, Integer> rowHeightMap) {
        this.plotItem = plotItem;
        newRowHeightMap = rowHeightMap;
        Tree tree = (Tree) plotItem.getElement();
        oldRowHeightMap = new HashMap<>();
        oldRowHeightMap.putAll(tree.getRowHeightMap());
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
        return Messages.getString("command.tree.row.heights");
    }

    @Override
    public void execute() {
        Tree tree = (Tree) plotItem.getElement();
        // Clear then putAll replaces every entry, so a row whose height is set but is not in the
        // new map loses that height.
        tree.getRowHeightMap().clear();
        tree.getRowHeightMap().putAll(newRowHeightMap);

        Tree secTree = (Tree) plotItem.getSecondaryElement();
        secTree.getRowHeightMap().clear();
        secTree.getRowHeightMap().putAll(newRowHeightMap);

        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        Tree tree = (Tree) plotItem.getElement();
        tree.getRowHeightMap().clear();
        tree.getRowHeightMap().putAll(oldRowHeightMap);

        Tree secTree = (Tree) plotItem.getSecondaryElement();
        secTree.getRowHeightMap().clear();
        secTree.getRowHeightMap().putAll(oldRowHeightMap);

        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }
}
