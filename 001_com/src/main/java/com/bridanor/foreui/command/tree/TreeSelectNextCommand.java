/*
 * Moves a tree element's selection to the next row whose parent row is not collapsed, as an
 * undoable command. On the no-argument instance, createCommand scans rows forward from the current
 * index through the tree's 2D model. It returns an instance holding the row it found, or -1 when
 * that row is not below the node-string count. execute saves the old index before setting the new
 * one, and undo sets it back.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeSelectNextCommand extends TreeCommand {

    private PlotItem target;
    private int previousSelectedIndex;
    private int nextSelectedIndex;

    public TreeSelectNextCommand() {
        this(null, -1);
    }

    public TreeSelectNextCommand(PlotItem target, int nextSelectedIndex) {
        this.target = target;
        this.nextSelectedIndex = nextSelectedIndex;
    }

    @Override
    public Command createCommand(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem target, Object value) {
        if (isApplicable(allItems, selectedItems, target)) {
            Tree tree = (Tree) target.getElement();

            int rowCount = tree.getNodeStrings().size();
            int currentSelectedIndex = tree.getSelectedIndex();
            int newSelectedIndex = 0;
            int currentRow = currentSelectedIndex;
            DefaultMutableTreeNode node = null;
            try {
                // skip rows hidden under a collapsed parent
                while (true) {
                    // The row is advanced before the lookup, so a current index of -1 starts the
                    // scan at row 0. Each step fetches the node at that row, then the row of its
                    // immediate parent, and asks the tree whether that parent row is collapsed;
                    // only the immediate parent is consulted.
                    currentRow++;
                    node = tree.getTree2DModel().getTreeNodeByRow(currentRow);
                    if (!tree.getSpecifiedRowCollapse(tree.getTree2DModel().getRowByTreeNode(((DefaultMutableTreeNode) node.getParent())))) {
                        newSelectedIndex = currentRow;
                        break;
                    }
                }
            } catch (RuntimeException e) {
                // a failed lookup stops the search at the row that failed
                newSelectedIndex = currentRow;
            }
            // Example with rowCount 5 and row 2 selected: if row 3's parent is collapsed and row
            // 4's is not, the result is 4. If the scan reaches row 5, whether by a match or by an
            // exception there, 5 is not below 5 and the result is -1.
            if (newSelectedIndex < rowCount) {
                return new TreeSelectNextCommand(target, newSelectedIndex);
            } else {
                return new TreeSelectNextCommand(target, -1);
            }
        }

        return null;
    }

    @Override
    public Object getCurrentValue(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem target) {
        if (isApplicable(allItems, selectedItems, target)) {
            Tree tree = (Tree) target.getElement();
            return tree.getSelectedIndex();
        }
        return null;
    }

    @Override
    public void execute() {
        Tree tree = (Tree) target.getElement();

        previousSelectedIndex = tree.getSelectedIndex();
        tree.setSelectedIndex(nextSelectedIndex);
        target.setElement(tree);

        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        Tree tree = (Tree) target.getElement();

        tree.setSelectedIndex(previousSelectedIndex);
        target.setElement(tree);

        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.tree.select.next");
    }
}
