/*
 * Toggles whether a tree element paints its root handles, as an undoable command. The no-argument
 * instance acts as a factory: createCommand reads the tree's current flag and returns a new
 * instance carrying the target and the requested flag only when the two differ. execute saves the
 * old flag, applies the new one and runs checkParameter on "paintRootHandles", and undo reapplies
 * the saved flag with the same check.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class TreePaintRootHandlesCommand extends TreeCommand {

    private PlotItem target;

    private boolean previousPaintRootHandles;
    private boolean paintRootHandles;

    public TreePaintRootHandlesCommand() {
        this(null, false);
    }

    public TreePaintRootHandlesCommand(PlotItem target, boolean paintRootHandles) {
        this.target = target;
        this.paintRootHandles = paintRootHandles;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.tree.paint.root.handles");
    }

    @Override
    public Command createCommand(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem target, Object value) {
        // value must be a non-null Boolean, because the comparison unboxes it. A value equal to
        // the current flag yields null, so no no-op command is created.
        if (isApplicable(allItems, selectedItems, target)) {
            Boolean paintRootHandles = (Boolean) value;
            Tree tree = (Tree) target.getElement();
            if (paintRootHandles != tree.isPaintRootHandles()) {
                return new TreePaintRootHandlesCommand(target, paintRootHandles);
            }
        }
        return null;
    }

    @Override
    public Object getCurrentValue(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem target) {
        if (isApplicable(allItems, selectedItems, target)) {
            Tree tree = (Tree) target.getElement();
            return tree.isPaintRootHandles();
        }
        return null;
    }

    @Override
    public void execute() {
        Tree tree = (Tree) target.getElement();

        // Read before the setter because undo depends on it. An instance that never ran execute
        // would have undo write false.
        previousPaintRootHandles = tree.isPaintRootHandles();
        tree.setPaintRootHandles(paintRootHandles);
        checkParameter(tree, "paintRootHandles");

        target.setElement(tree);

        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        Tree tree = (Tree) target.getElement();

        tree.setPaintRootHandles(previousPaintRootHandles);
        checkParameter(tree, "paintRootHandles");

        target.setElement(tree);

        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }
}
