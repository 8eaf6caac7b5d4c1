/*
 * Changes the paintBorder flag of a tree plot item with undo support. createCommand asks getValue
 * for the current flag, which reads true until the tree marks paintBorder as touched, and builds a
 * command only when the requested flag differs. execute saves the old flag, sets the new one, then
 * calls checkParameter and updateElement. When enabled, it adds the command and then a TreeSpacer
 * to the undo manager; undo repeats these steps with the saved flag.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * This class represents command to change the paintBorder property of the tree
 */
public class PaintBorderCommand extends TreeCommand {
    /**
     * Associated plot item.
     */
    private PlotItem plotItem;
    /**
     * Old value of the paintBorder property.
     */
    private boolean oldPaintBorder;
    /**
     * New value of the paintBorder property.
     */
    private boolean paintBorder;

    /**
     * Creates an instance of the PaintBorderCommand.
     */
    public PaintBorderCommand() {
        // Leaves plotItem null, so this instance can serve createCommand and getValue, which work
        // on the caller argument, but not execute or undo, which read plotItem.
        this(null, false);
    }

    /**
     * Creates new PaintBorderCommand
     *
     * @param plotItem   the plot element to be changed
     * @param paintBorder new value of the paintBorder property
     */
    public PaintBorderCommand(PlotItem plotItem, boolean paintBorder) {
        this.plotItem = plotItem;
        this.paintBorder = paintBorder;
    }

    @Override
    public String getDescription() {
        return Messages.getString("command.tree.paint.border");
    }

    @Override
    public Command createCommand(List<PlotItem> elements, List<PlotItem> top,
                                 PlotItem caller, Object newValue) {
        if (isApplicable(elements, top, caller)) {
            Boolean newPaintBorder = (Boolean) newValue;
            Boolean oldPaint = (Boolean) getValue(elements, top, caller);
            // Example: if paintBorder was never touched, getValue gives true, so a request for
            // true yields null and no command, while a request for false yields a command.
            if (newPaintBorder.booleanValue()!=oldPaint.booleanValue()) {
                return new PaintBorderCommand(caller, newPaintBorder);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> elements, List<PlotItem> top,
                           PlotItem caller) {
        if (isApplicable(elements, top, caller)) {
            Tree tree = (Tree) caller.getElement();
            return tree.isParameterTouched("paintBorder") ? tree.isPaintBorder() : true;
        }
        return null;
    }

    @Override
    public void execute() {
        Tree tree = (Tree) plotItem.getElement();
        // The old flag is read at execute time, not in the constructor, so undo restores the value
        // the tree held just before this run.
        oldPaintBorder = tree.isPaintBorder();
        tree.setPaintBorder(paintBorder);
        checkParameter(tree, "paintBorder");
        plotItem.updateElement(tree);
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
            getUndoManager().add(new TreeSpacer());
        }
    }

    @Override
    public void undo() {
        Tree tree = (Tree) plotItem.getElement();
        tree.setPaintBorder(oldPaintBorder);
        checkParameter(tree, "paintBorder");
        plotItem.updateElement(tree);
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
            getUndoManager().add(new TreeSpacer());
        }
    }


}
