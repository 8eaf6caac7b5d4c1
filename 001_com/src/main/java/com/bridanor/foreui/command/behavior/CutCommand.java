/*
 * Cuts the selected behavior tree nodes. Execute puts the top-level selected nodes on the shared
 * clipboard and deletes them through an inner DeleteCommand. Undo puts back the clipboard contents
 * taken at construction and reverses the delete.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.widget.BehaviorTreeWidget.BehaviorTree;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class CutCommand extends PlotTreeCommand {

    private List<DefaultMutableTreeNode> oldClipboard;
    private List<DefaultMutableTreeNode> newClipboard;
    private DeleteCommand deleteCommand;

    public CutCommand(BehaviorTree tree) {
        super(tree);
        // Holds the selection with nested nodes removed, so each subtree goes onto the clipboard
        // once.
        oldClipboard = removeDescendants(tree.getSelectedNodes());
        newClipboard = ElementClipboard.getInstance().takeTreeNodes();
        deleteCommand = new DeleteCommand(tree);
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.cut");
    }

    @Override
    public void execute() {
        ElementClipboard.getInstance().setTreeNodes(oldClipboard);
        deleteCommand.setUndoManager(getUndoManager());
        deleteCommand.execute();
        // Clears the tree selection, since the selected nodes have just been deleted.
        tree.selectPath((TreePath) null);
    }

    @Override
    public void undo() {
        ElementClipboard.getInstance().setTreeNodes(newClipboard);
        deleteCommand.setUndoManager(getUndoManager());
        deleteCommand.undo();
    }
}
