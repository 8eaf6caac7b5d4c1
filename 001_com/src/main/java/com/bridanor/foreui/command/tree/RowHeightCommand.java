package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * This class represents command to change the rowHeight property of the tree
 */
public class RowHeightCommand extends TreeCommand {
    /**
     * Associated plot item.
     */
    private PlotItem plotItem;
    /**
     * Old value of the rowHeight property.
     */
    private int oldRowHeight;
    /**
     * New value of the rowHeight property.
     */
    private int rowHeight;

    /**
     * Creates an instance of the RowHeightCommand.
     */
    public RowHeightCommand() {
        // The -1 height and null plot item make this instance unusable for execute; use it for
        // createCommand and getValue.
        this(null, -1);
    }

    /**
     * Creates new RowHeightCommand
     *
     * @param plotItem     the plot element to be changed
     * @param rowHeight new value of the rowHeight property
     */
    public RowHeightCommand(PlotItem plotItem, int rowHeight) {
        this.plotItem = plotItem;
        this.rowHeight = rowHeight;
    }

    @Override
    public Command createCommand(List<PlotItem> elements, List<PlotItem> top,
                                 PlotItem caller, Object newValue) {
        if (isApplicable(elements, top, caller)) {
            Integer newRowHeight = (Integer) newValue;
            Tree tree = (Tree)caller.getElement();
            // newValue must be a non-null Integer. An equal height returns null, so a no-op edit
            // creates no command and no undo entry.
            if (newRowHeight.intValue()!=tree.getRowHeight()) {
                return new RowHeightCommand(caller, newRowHeight.intValue());
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> elements, List<PlotItem> top,
                           PlotItem caller) {
        if (isApplicable(elements, top, caller)){
            return  ((Tree)caller.getElement()).getRowHeight();
        }
        return null;
    }

    @Override
    public void execute() {
        Tree tree = (Tree) plotItem.getElement();
        // The old height is captured before the set so undo can put it back.
        oldRowHeight = tree.getRowHeight();
        tree.setRowHeight(rowHeight);
        plotItem.updateElement(tree);
        // Recorded only while enabled, with no TreeSpacer after it.
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        Tree tree = (Tree) plotItem.getElement();
        tree.setRowHeight(oldRowHeight);
        plotItem.updateElement(tree);
        // Undo also records a holder for this command when enabled.
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public String getDescription() {
        return Messages.getString("command.tree.rowheight");
    }
}
