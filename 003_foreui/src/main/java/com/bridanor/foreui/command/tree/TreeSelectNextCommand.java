/*
 * Undoable command that moves a Tree element's selection to the next row whose parent is not
 * collapsed. createCommand is called on a prototype. It computes the target row from the element's
 * current selection and model, then stores that row in a new instance bound to the selected
 * wrapper. redo applies that stored index and does not recompute it. When no later row qualifies,
 * the target is -1.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeSelectNextCommand extends TreeCommand {
    /**
     * Row that redo selects, or -1 for none. previousIndex is read inside redo, so undo returns to
     * the row that was selected before the latest redo.
     */
    private int targetIndex;
    private int previousIndex;

    private ElementWrapper owner;

    public TreeSelectNextCommand() {
        this(null, -1);
    }

    /**
     * @param owner ElementWrapper associated with the command
     * @param index target selected index
     */
    public TreeSelectNextCommand(ElementWrapper owner, int index) {
        this.owner = owner;
        targetIndex = index;
    }

    /**
     * Returns null for non-applicable selections.
     */
    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> oldSelected, ElementWrapper selected, Object newValue) {
        if (isApplicable(elements, oldSelected, selected)) {
            Tree tree = (Tree) selected.getElement();
            // Row count, used as the exclusive upper bound for a valid target.
            int n = tree.getNodeStrings().size();
            int index = tree.getSelectedIndex();
            // Skip rows whose parent is collapsed; running past the last row ends the search
            try {
                DefaultMutableTreeNode node;
                // Advances at least one row past the current selection. Any RuntimeException from
                // a lookup stops the search, leaving index at the row that failed. Example: with
                // five rows, row 2 selected, row 3 under a collapsed parent and row 4 under an
                // expanded one, index stops at 4.
                do {
                    node = tree.getTree2DModel().getTreeNodeByRow(++index);
                } while (tree.getSpecifiedRowCollapse(tree.getTree2DModel().getRowByTreeNode((DefaultMutableTreeNode) node.getParent())));
            } catch (RuntimeException e) {}
            // Any index at or past n yields -1. Example: with five rows and row 4 selected, index
            // reaches at least 5, so the target is -1.
            if (index < n) {
                return new TreeSelectNextCommand(selected, index   );
            } else {
                return new TreeSelectNextCommand(selected, -1);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> oldSelected, ElementWrapper selected) {
        return isApplicable(elements, oldSelected, selected)?((Tree) selected.getElement()).getSelectedIndex():null;
    }

    @Override
    public void redo() {
        Tree element = (Tree) owner.getElement();
        // Captured here rather than in createCommand, so the selection is read when the command
        // actually runs.
        previousIndex = element.getSelectedIndex();
        element.setSelectedIndex(targetIndex);
        owner.updateFromElement(element);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Tree element = (Tree) owner.getElement();
        element.setSelectedIndex(previousIndex);
        owner.updateFromElement(element);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.tree.select.next");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(new BaseElement[]{owner.getElement()});
    }

}
