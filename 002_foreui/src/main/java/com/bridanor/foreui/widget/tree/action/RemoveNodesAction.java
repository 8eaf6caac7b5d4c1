/*
 * Deletes the topmost selected nodes after the user confirms. canRemove rules out empty selections
 * and any selection that holds a BranchCase.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.tree.BehaviorTreeView;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class RemoveNodesAction extends AbstractTreeAction {
	
	private List<DefaultMutableTreeNode> nodes;
	
	public RemoveNodesAction(BehaviorTreeView tree, List<DefaultMutableTreeNode> nodes) {
		super(tree);
		this.nodes = AbstractTreeAction.topmostNodes(nodes);
	}
	
	/**
	 * BranchCase node cannot be removed, so remove action is not available if
	 * selected nodes contain BranchCase node.
	 */
	public static boolean canRemove(BehaviorTreeView tree, List<DefaultMutableTreeNode> nodes) {
		// Only topmost nodes are tested, so a BranchCase below a selected ancestor does not block
		// removal.
		List<DefaultMutableTreeNode> topNodes = AbstractTreeAction.topmostNodes(nodes);
		if (topNodes.size() == 0) {
			return false;
		}
		for (DefaultMutableTreeNode node : topNodes) {
			if (node.getUserObject() instanceof BranchCase) {
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean execute() {
        // The dialog is owned by the main frame. Any answer other than Yes, including closing the
        // dialog, returns false with no change.
        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(MainApp.mainFrame, 
        		messages.getString("behavior.edit.dialog.button.remove.warn"),
        		messages.getString("global.title.confirm"),
        		JOptionPane.YES_NO_OPTION)) {
        	
            for (DefaultMutableTreeNode node : nodes) {
                // execute() does not call canRemove, so BranchCase nodes are skipped here as well.
                if (node.getUserObject() instanceof BranchCase) {
                	continue;
                }
                // The parent is read before removal because removeNodeFromParent detaches the
                // node.
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
                model.removeNodeFromParent(node);
                // Selection moves to the parent of each removed node, so the parent of the last
                // one ends up selected.
                tree.selectPath(new TreePath(parent.getPath()));
            }
            return true;
        }
        
        return false;
	}

}
