/*
 * Changes the paintLines flag of a tree plot item with undo support. getValue resolves the flag
 * through the owner plot's UI theme under the key tree.paint.lines, or reads the tree directly
 * when there is no owner plot. createCommand builds a command for the requested flag with no
 * equality check. execute keeps the old flag, sets the new one, runs checkThemeParameter and
 * updates the plot item. When enabled, it adds the command followed by a TreeSpacer to the undo
 * manager; undo mirrors this with the kept flag.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * This class represents command to change the paintlines property of the tree
 */
public class PaintLinesCommand extends TreeCommand {
    /**
     * Associated plot item.
     */
    private PlotItem plotItem;
    /**
     * Old value of the paintLines property.
     */
    private boolean oldPaintLines;
    /**
     * New value of the paintLines property.
     */
    private boolean paintLines;

    /**
     * Creates an instance of the PaintLinesCommand.
     */
    public PaintLinesCommand() {
        // plotItem stays null, so only createCommand and getValue, which work on the caller
        // argument, fit an instance made this way.
        this(null, false);
    }

    /**
     * Creates new PaintLinesCommand
     *
     * @param plotItem   the plot element to be changed
     * @param paintLines new value of the paintLines property
     */
    public PaintLinesCommand(PlotItem plotItem, boolean paintLines) {
        this.plotItem = plotItem;
        this.paintLines = paintLines;
    }

    @Override
    public String getDescription() {
        return Messages.getString("command.tree.paint.lines");
    }

    @Override
    public Command createCommand(List<PlotItem> elements, List<PlotItem> top,
                                 PlotItem caller, Object newValue) {
        if (isApplicable(elements, top, caller)) {
            Boolean newPaintLines = (Boolean) newValue;
            return new PaintLinesCommand(caller, newPaintLines);
        }
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> elements, List<PlotItem> top,
                           PlotItem caller) {
        if (isApplicable(elements, top, caller)) {
            BaseElement element = caller.getElement();
            Plot plot = element.getOwnerPlot();
            // The theme lookup receives both the property name and the theme key, the same pair
            // later passed to checkThemeParameter in execute and undo.
            if (plot!=null) {
                return plot.getUITheme().getActualElementParameter(element, "paintLines",
                    "tree.paint.lines");
            }else{
                return ((Tree) element).isPaintLines();
            }
        }
        return null;
    }

    @Override
    public void execute() {
        Tree tree = (Tree) plotItem.getElement();
        // Captured at execute time, so undo restores what the tree held right before this command
        // ran, even if the command was created earlier.
        oldPaintLines = tree.isPaintLines();
        tree.setPaintLines(paintLines);
        checkThemeParameter(tree, "paintLines",
                "tree.paint.lines");
        plotItem.updateElement(tree);
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
            getUndoManager().add(new TreeSpacer());
        }
    }

    @Override
    public void undo() {
        Tree tree = (Tree) plotItem.getElement();
        tree.setPaintLines(oldPaintLines);
        checkThemeParameter(tree, "paintLines",
                "tree.paint.lines");
        plotItem.updateElement(tree);
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
            getUndoManager().add(new TreeSpacer());
        }
    }


}
