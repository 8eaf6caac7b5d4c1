/*
 * Base for the tree-editing commands: each one keeps the view and its DefaultTreeModel and edits
 * the tree only through that model. It also offers recursive expansion, and topmostNodes reduces a
 * selection to its highest nodes so a subtree is handled once, through its ancestor.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.widget.tree.BehaviorTreeView;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractTreeAction implements TreeAction {
	protected static final Log log = LogFactory.getLog(AbstractTreeAction.class);
	protected static final ResourceBundle messages = AppResources.getResourceBundle();

	protected BehaviorTreeView tree;
	protected DefaultTreeModel model;
	
	public AbstractTreeAction(BehaviorTreeView tree) {
		this.tree = tree;
		// The view's model must be a DefaultTreeModel or construction throws ClassCastException;
		// subclasses rely on its insertNodeInto and removeNodeFromParent.
		this.model = (DefaultTreeModel) tree.getModel();
	}
	
	protected void expandAll(DefaultMutableTreeNode node) {
		if (node == null) {
			return;
		}
		
		tree.expandPath(new TreePath(node.getPath()));
		int childCount = node.getChildCount();
		// Visits the whole subtree depth-first; a child that is not a DefaultMutableTreeNode is
		// skipped together with everything below it.
		for (int i=0; i<childCount; i++) {
			TreeNode child = node.getChildAt(i);
			if (child instanceof DefaultMutableTreeNode) {
				this.expandAll((DefaultMutableTreeNode) child);
			}
		}
	}

	/**
	 * Keeps input order and drops a node only if an ancestor was kept earlier. For [A, A/B] this
	 * gives [A], but for [A/B, A] it keeps both. The same node listed twice is also kept twice.
	 */
	public static List<DefaultMutableTreeNode> topmostNodes(List<DefaultMutableTreeNode> list) {
		List<DefaultMutableTreeNode> result = new ArrayList<DefaultMutableTreeNode>();
		for (DefaultMutableTreeNode item : list) {
			if (!hasAncestorIn(item, result)) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Returns true if any ancestor of the given node is in the reference list.
	 */
	private static boolean hasAncestorIn(DefaultMutableTreeNode node, List<DefaultMutableTreeNode> referenceList) {
		// The recursion ends here, after the root, whose getParent() returns null.
		if (node == null) {
			return false;
		}
		if (referenceList.contains(node.getParent())) {
			return true;
		}
		return hasAncestorIn((DefaultMutableTreeNode) node.getParent(), referenceList);
	}

}
