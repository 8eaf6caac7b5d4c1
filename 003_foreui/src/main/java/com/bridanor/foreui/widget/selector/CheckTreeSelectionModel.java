/*
 * A tree selection model used as check-box state, whose stored paths are only the topmost checked
 * nodes. Adding a path drops any stored descendants of it and skips it when an ancestor is already
 * stored. Removing a path that is checked only through an ancestor splits that ancestor into its
 * other children, so the rest of the subtree stays checked. The TreeModel is kept for that split,
 * to list each ancestor's children.
 */
package com.bridanor.foreui.widget.selector;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Check state of a tree's nodes. A checked node stands for its whole subtree: its descendants are
 * never held as paths of their own, so they count as checked through it.
 */
public class CheckTreeSelectionModel extends DefaultTreeSelectionModel {
	private static final long serialVersionUID = 1L;

	private TreeModel model;

	public CheckTreeSelectionModel(TreeModel model) {
		this.model = model;
		// Discontiguous mode lets separate branches be checked at the same time.
		setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}

	/**
	 * With dig, a path also counts as checked when one of its ancestors is checked.
	 */
	public boolean isPathSelected(TreePath path, boolean dig) {
		if (!dig) {
			return super.isPathSelected(path);
		}
		// Climbs from the node towards the root; a null path at the end means no stored ancestor
		// was found.
		while (path != null && !super.isPathSelected(path)) {
			path = path.getParentPath();
		}
		return path != null;
	}

	/**
	 * Not checked itself, but some node below it is.
	 */
	public boolean isPartiallySelected(TreePath path) {
		// A node checked directly or through an ancestor counts as fully checked, never as partly
		// checked.
		if (isPathSelected(path, true)) {
			return false;
		}
		TreePath[] selectionPaths = getSelectionPaths();
		if (selectionPaths == null) {
			return false;
		}
		for (TreePath selectionPath : selectionPaths) {
			// isDescendant is also true for the path itself, but that case is ruled out above.
			if (path.isDescendant(selectionPath)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setSelectionPaths(TreePath[] paths) {
		// Replacing the whole check state goes through addSelectionPaths, so the same pruning
		// applies.
		clearSelection();
		if (paths != null) {
			addSelectionPaths(paths);
		}
	}

	@Override
	public void addSelectionPaths(TreePath[] paths) {
		// Checked descendants are dropped, the new path now stands for them.
		for (TreePath path : paths) {
			TreePath[] selectionPaths = getSelectionPaths();
			if (selectionPaths == null) {
				// With nothing stored there is nothing to prune for any later path either, so the
				// loop stops.
				break;
			}
			List<TreePath> toBeRemoved = new ArrayList<TreePath>();
			for (TreePath selectionPath : selectionPaths) {
				if (path.isDescendant(selectionPath) && !path.equals(selectionPath)) {
					toBeRemoved.add(selectionPath);
				}
			}
			if (!toBeRemoved.isEmpty()) {
				super.removeSelectionPaths(toBeRemoved.toArray(new TreePath[0]));
			}
		}
		List<TreePath> toBeAdded = new ArrayList<TreePath>();
		for (TreePath path : paths) {
			// Skips paths already checked, directly or through a stored ancestor. The test looks
			// at what is stored, so it doesn't see paths queued earlier in this same call.
			if (!isPathSelected(path, true)) {
				toBeAdded.add(path);
			}
		}
		if (!toBeAdded.isEmpty()) {
			super.addSelectionPaths(toBeAdded.toArray(new TreePath[0]));
		}
	}

	@Override
	public void removeSelectionPaths(TreePath[] paths) {
		for (TreePath path : paths) {
			// The root, or a path that is stored itself, is simply removed; any other path is
			// either checked only through an ancestor or not checked at all.
			if (path.getPathCount() == 1 || super.isPathSelected(path)) {
				super.removeSelectionPaths(new TreePath[] { path });
			} else {
				uncheckBelowCheckedAncestor(path);
			}
		}
	}

	/**
	 * Unchecking a node whose ancestor is checked: the ancestor is unchecked and every sibling
	 * along the way down to the node is checked instead.
	 */
	private void uncheckBelowCheckedAncestor(TreePath path) {
		TreePath parent = path.getParentPath();
		if (parent == null) {
			return;
		}
		// The parent is not stored. If nothing above it is checked either, the node is already
		// unchecked and nothing changes; otherwise the parent is split first, recursively, so that
		// its siblings become stored.
		if (!super.isPathSelected(parent)) {
			if (!isPathSelected(parent, true)) {
				return;
			}
			uncheckBelowCheckedAncestor(parent);
		} else {
			super.removeSelectionPaths(new TreePath[] { parent });
		}
		Object parentNode = parent.getLastPathComponent();
		Object node = path.getLastPathComponent();
		// Stores every child of the parent except the node. For example, unchecking C where A is
		// stored, A has child B and B has children C and D: A is replaced by its children other
		// than B, then B by D, leaving C unchecked.
		int count = model.getChildCount(parentNode);
		for (int i = 0; i < count; i++) {
			Object child = model.getChild(parentNode, i);
			// Compared by identity with the node objects the model hands back.
			if (child != node) {
				super.addSelectionPaths(new TreePath[] { parent.pathByAddingChild(child) });
			}
		}
	}
}
