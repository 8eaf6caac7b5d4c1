/*
 * Changes the paintDefaultIcons flag of a tree plot item with undo support. getValue reports the
 * theme-resolved value when the element belongs to a plot, and otherwise the tree's own flag.
 * createCommand wraps the requested flag in a new command without comparing it to the current one.
 * execute stores the old flag, sets the new one and runs checkThemeParameter with the same name
 * and theme key that getValue uses. It then refreshes the item and, when enabled, adds the command
 * and a TreeSpacer to the undo manager; undo repeats this with the stored flag.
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
 * This class represents command to change the paintDefaultIcons property of the tree
 */
public class PaintDefaultIconsCommand extends TreeCommand {
    /**
     * Associated plot item.
     */
    private PlotItem plotItem;
    /**
     * Old value of the paintDefaultIcons property.
     */
    private boolean oldPaintDefaultIcons;
    /**
     * New value of the paintDefaultIcons property.
     */
    private boolean paintDefaultIcons;

    /**
     * Creates an instance of the PaintDefaultIconsCommand.
     */
    public PaintDefaultIconsCommand() {
        // plotItem stays null here; execute and undo read it, while createCommand and getValue use
        // only their caller argument.
        this(null, false);
    }

    /**
     * Creates new PaintDefaultIconsCommand
     *
     * @param plotItem   the plot element to be changed
     * @param paintDefaultIcons new value of the paintDefaultIcons property
     */
    public PaintDefaultIconsCommand(PlotItem plotItem, boolean paintDefaultIcons) {
        this.plotItem = plotItem;
        this.paintDefaultIcons = paintDefaultIcons;
    }

    @Override
    public String getDescription() {
        return Messages.getString("command.tree.paint.default.icons");
    }

    @Override
    public Command createCommand(List<PlotItem> elements, List<PlotItem> top,
                                 PlotItem caller, Object newValue) {
        if (isApplicable(elements, top, caller)) {
            Boolean newPaintDefaultIcons = (Boolean) newValue;
            // A command is built even when the new flag equals the current one, so executing it
            // still records an undo entry when enabled.
            return new PaintDefaultIconsCommand(caller, newPaintDefaultIcons);
        }
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> elements, List<PlotItem> top,
                           PlotItem caller) {
        if (isApplicable(elements, top, caller)) {
            BaseElement element = caller.getElement();
            Plot plot = element.getOwnerPlot();
            // Without an owner plot there is no UI theme to consult, so the flag stored on the
            // tree is returned.
            if (plot!=null) {
                return plot.getUITheme().getActualElementParameter(element, "paintDefaultIcons",
                    "tree.paint.default.icons");
            }else{
                return ((Tree) element).isPaintDefaultIcons();
            }
        }
        return null;
    }

    @Override
    public void execute() {
        Tree tree = (Tree) plotItem.getElement();
        // The old flag comes from the tree's own field, not from the theme lookup that getValue
        // performs.
        oldPaintDefaultIcons = tree.isPaintDefaultIcons();
        tree.setPaintDefaultIcons(paintDefaultIcons);
        checkThemeParameter(tree, "paintDefaultIcons",
            "tree.paint.default.icons");
        plotItem.updateElement(tree);
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
            getUndoManager().add(new TreeSpacer());
        }
    }

    @Override
    public void undo() {
        Tree tree = (Tree) plotItem.getElement();
        tree.setPaintDefaultIcons(oldPaintDefaultIcons);
        checkThemeParameter(tree, "paintDefaultIcons",
            "tree.paint.default.icons");
        plotItem.updateElement(tree);
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
            getUndoManager().add(new TreeSpacer());
        }
    }


}
