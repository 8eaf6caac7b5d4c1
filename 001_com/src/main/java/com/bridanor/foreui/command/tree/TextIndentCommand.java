package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * This class represents command to change the textIndent property of the tree
 */
public class TextIndentCommand extends TreeCommand {
    /**
     * Associated plot item.
     */
    private PlotItem plotItem;
    /**
     * Old value of the textIndent property.
     */
    private int oldTextIndent;
    /**
     * New value of the textIndent property.
     */
    private int textIndent;

    /**
     * Creates an instance of the TextIndentCommand.
     */
    public TextIndentCommand() {
        // The -1 indent and null plot item make this instance unusable for execute; use it for
        // createCommand and getValue.
        this(null, -1);
    }

    /**
     * Creates new TextIndentCommand
     *
     * @param plotItem     the plot element to be changed
     * @param textIndent new value of the textIndent property
     */
    public TextIndentCommand(PlotItem plotItem, int textIndent) {
        this.plotItem = plotItem;
        this.textIndent = textIndent;
    }

    @Override
    public Command createCommand(List<PlotItem> elements, List<PlotItem> top,
                                 PlotItem caller, Object newValue) {
        if (isApplicable(elements, top, caller)) {
            Integer newTextIndent = (Integer) newValue;
            Tree tree = (Tree)caller.getElement();
            // newValue must be a non-null Integer. An equal indent returns null, so a no-op edit
            // never reaches the undo manager.
            if (newTextIndent.intValue()!=tree.getTextIndent()) {
                return new TextIndentCommand(caller, newTextIndent.intValue());
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> elements, List<PlotItem> top,
                           PlotItem caller) {
        if (isApplicable(elements, top, caller)){
            return  ((Tree)caller.getElement()).getTextIndent();
        }
        return null;
    }

    @Override
    public void execute() {
        Tree tree = (Tree) plotItem.getElement();
        // The old indent is captured before the set so undo can put it back.
        oldTextIndent = tree.getTextIndent();
        tree.setTextIndent(textIndent);
        plotItem.updateElement(tree);
        // Recorded only while enabled; unlike the boolean tree commands, no TreeSpacer is added.
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        Tree tree = (Tree) plotItem.getElement();
        tree.setTextIndent(oldTextIndent);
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
