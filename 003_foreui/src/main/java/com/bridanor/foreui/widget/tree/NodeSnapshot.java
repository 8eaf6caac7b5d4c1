/*
 * Keeps one shared store of copied tree branches for cut, copy and paste. setNodes reduces the
 * given selection to its topmost nodes, deep-clones each branch and its entities through
 * cloneNode, and syncs the clones with EntityTree.syncChildren. cloneNodes clones the stored
 * branches again on every call, so each paste gets new nodes and entities. The stored clones are
 * reached through getInstance and stay as they are until the next setNodes.
 */
package com.bridanor.foreui.widget.tree;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.tree.action.BaseTreeAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Internal storage for cut/copy tree nodes. Provides singleton access for sharing
 * nodes between cut/copy and paste operations.
 */
public class NodeSnapshot {
	/**
	 * Used only to record a failed entity clone in cloneNode.
	 */
	protected static final Log log = LogFactory.getLog(NodeSnapshot.class);

	/**
	 * The single shared instance; the private constructor keeps it the only one, so cut, copy and
	 * paste actions all see the same content.
	 */
	private static final NodeSnapshot INSTANCE = new NodeSnapshot();

	/**
	 * Holds clones only, never nodes of a live tree, so later edits to the tree do not change what
	 * is stored.
	 */
	private java.util.List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();

	private NodeSnapshot() {
	}

	/**
	 * Returns the singleton clipboard instance.
	 * 
	 * @return the singleton NodeSnapshot
	 */
	public static NodeSnapshot getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the stored clipboard nodes directly.
	 * For paste operations, consider using {@link #cloneNodes()} instead to avoid
	 * repeated paste of the same nodes.
	 * 
	 * @return the list of clipboard nodes
	 */
	public java.util.List<DefaultMutableTreeNode> getNodes() {
		// Returns the stored list itself, so a caller that changes it changes the clipboard.
		return nodes;
	}

	/**
	 * Sets the clipboard content, replacing any previous content.
	 * Only the topmost (root-level selected) nodes are stored, with their user objects
	 * cloned to be independent of the source tree.
	 * 
	 * @param nodes the nodes to store
	 */
	public void setNodes(java.util.List<DefaultMutableTreeNode> nodes) {
		// The previous content is dropped even when the new selection is empty, which leaves the
		// store empty.
		this.nodes.clear();
		// Drops nodes whose ancestor is also given, since cloneNode already copies whole subtrees
		// and a nested node would otherwise be stored twice.
		List<DefaultMutableTreeNode> topNodes = BaseTreeAction.removeNestedNodes(nodes);
		for (DefaultMutableTreeNode node : topNodes) {
			this.nodes.add(cloneNode(node));
		}

		// Sync children list for stored nodes
		for (DefaultMutableTreeNode node : this.nodes) {
			// Runs after all clones exist, so each stored root is synced with its complete cloned
			// subtree.
			EntityTree.syncChildren(node);
		}
	}

	/**
	 * Returns a deep clone of the stored clipboard nodes.
	 * Each call returns independent copies, so the same content can be pasted
	 * multiple times without conflicts.
	 * 
	 * @return a list of deeply cloned tree nodes
	 */
	public java.util.List<DefaultMutableTreeNode> cloneNodes() {
		List<DefaultMutableTreeNode> result = new ArrayList<DefaultMutableTreeNode>();
		for (DefaultMutableTreeNode node : this.nodes) {
			// Cloning again instead of returning the stored nodes means two pastes of one copy
			// give two separate sets of entities, and the stored branches never join a tree.
			DefaultMutableTreeNode cloned = cloneNode(node);
			EntityTree.syncChildren(cloned);
			result.add(cloned);
		}
		return result;
	}

	/**
	 * Deep clones a tree node and all its descendants.
	 * User objects are cloned via {@link BaseEntity#clone()}.
	 * 
	 * @param source the source node to clone
	 * @return a deeply cloned node tree
	 */
	public static DefaultMutableTreeNode cloneNode(DefaultMutableTreeNode source) {
		// DefaultMutableTreeNode.clone() is shallow: the copy has no parent and no children and
		// shares the user object, hence the two steps below.
		DefaultMutableTreeNode copy = (DefaultMutableTreeNode) source.clone();
		// Clone user object
		try {
			// The cast requires every node of the branch, not only its top, to hold a BaseEntity.
			copy.setUserObject(((BaseEntity) copy.getUserObject()).clone());
		} catch (CloneNotSupportedException e) {
			// On failure the copy keeps the user object it shares with the source.
			log.error(e.getMessage(), e);
		}
		// Recursively clone children
		int childCount = source.getChildCount();
		// Children are cloned depth-first and added in source order, so the copy keeps the
		// branch's shape and order. The recursion goes as deep as the branch does.
		for (int i = 0; i < childCount; i++) {
			DefaultMutableTreeNode childCopy = cloneNode((DefaultMutableTreeNode) source.getChildAt(i));
			copy.add(childCopy);
		}
		return copy;
	}

}
