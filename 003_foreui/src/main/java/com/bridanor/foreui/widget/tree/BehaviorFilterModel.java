/*
 * Filters the rows a JTree sees. While a filter is on, the count, child and index queries answer
 * from the children that pass matchesFilter, and this list is worked out again on every call.
 * getChild also marks each entity it hands out as shown. Both setters store their filter and call
 * reload, so the tree asks again for everything. Inserts and removals made through this model
 * change the full node tree, but their events carry indices among the shown children, so the
 * view's rows match what it was told.
 */
package com.bridanor.foreui.widget.tree;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.BehaviorRoot;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree model of a plot's behaviours that shows only the nodes passing its filters: the search
 * text (a node whose text, or an ancestor's or descendant's text, contains it) and, while
 * "show behaviour for selection only" is on, the ids of the selected elements or page (the
 * selectors for exactly those ids and what stands under them).
 */
public class BehaviorFilterModel extends DefaultTreeModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Null when there is no search text, otherwise trimmed. It is compared against lower-cased
	 * entity text, so "Click" never matches while "click" does.
	 */
	private String filterText;
	/**
	 * A private copy of the ids. Null turns the selection filter off whatever the setting says.
	 */
	private List<String> filterIds;

	public BehaviorFilterModel() {
		// The root here holds no user object. That does not matter because matchesFilter passes
		// the root without testing it.
		super(new DefaultMutableTreeNode());
	}

	public BehaviorFilterModel(BehaviorRoot root) {
		super(new DefaultMutableTreeNode(root));
	}

	/** Sets the search text, already lower case; blank shows everything. */
	public void setFilterText(String text) {
		filterText = text == null || text.trim().isEmpty() ? null : text.trim();
		reload();
	}

	/** Sets the ids of the selection; returns false when they are the ones already set. */
	public boolean setFilterIds(List<String> ids) {
		// Only an equal non-null list counts as no change. Two nulls in a row still reload and
		// return true.
		if (filterIds != null && ids != null && filterIds.equals(ids)) {
			return false;
		}
		// Copied so that later edits to the caller's list cannot change the filter without a
		// reload.
		filterIds = ids == null ? null : new ArrayList<String>(ids);
		reload();
		return true;
	}

	private boolean isFiltering() {
		// The setting is read on every call, so switching it off shows all nodes at the next
		// query, even while ids are set.
		return filterText != null || (filterIds != null && Settings.getBoolean("edit.show.behavior.for.selection.only"));
	}

	public boolean matchesFilter(DefaultMutableTreeNode node) {
		// The root and detached nodes always pass. Any other node has a path of at least two
		// entries, so path[1] below is its top-level node under the root.
		if (node == null || node.getParent() == null) {
			return true;
		}
		// A whole branch is judged by its top-level node. Everything under a non-matching
		// selector, or under a top-level node that is no Selector, is hidden.
		if (filterIds != null && Settings.getBoolean("edit.show.behavior.for.selection.only")) {
			TreeNode[] path = node.getPath();
			Object top = ((DefaultMutableTreeNode) path[1]).getUserObject();
			if (!(top instanceof Selector) || !((Selector) top).isIdsMatched(filterIds)) {
				return false;
			}
		}
		if (filterText == null) {
			return true;
		}
		// The text test looks upward first. The node passes if it or any ancestor below the root
		// matches, so the children of a matching node stay visible.
		for (TreeNode n = node; n != null && n.getParent() != null; n = n.getParent()) {
			if (matchesText((DefaultMutableTreeNode) n)) {
				return true;
			}
		}
		// Then it looks downward. depthFirstEnumeration also yields the node itself, and a match
		// anywhere below keeps the path to that match visible.
		for (Enumeration<?> e = node.depthFirstEnumeration(); e.hasMoreElements();) {
			if (matchesText((DefaultMutableTreeNode) e.nextElement())) {
				return true;
			}
		}
		return false;
	}

	private boolean matchesText(DefaultMutableTreeNode node) {
		Object o = node.getUserObject();
		// Only BaseEntity user objects take part, and their String.valueOf text is lower-cased
		// before the contains test.
		return o instanceof BaseEntity && String.valueOf(o).toLowerCase().contains(filterText);
	}

	/**
	 * Keeps model order. For example, with children A, B and C where B fails, the list is [A, C],
	 * so shown index 1 is C.
	 */
	private List<TreeNode> shownChildren(Object parent) {
		List<TreeNode> shown = new ArrayList<TreeNode>();
		TreeNode p = (TreeNode) parent;
		for (int i = 0; i < p.getChildCount(); i++) {
			if (matchesFilter((DefaultMutableTreeNode) p.getChildAt(i))) {
				shown.add(p.getChildAt(i));
			}
		}
		return shown;
	}

	/** The tree asks for each row it lays out: that entity is marked shown, the rows the diagnose strip paints. */
	@Override
	public Object getChild(Object parent, int index) {
		// While filtering, index counts only shown children, so it must come from this model's own
		// getChildCount.
		Object child = isFiltering() ? shownChildren(parent).get(index) : super.getChild(parent, index);
		Object entity = ((DefaultMutableTreeNode) child).getUserObject();
		if (entity instanceof BaseEntity) {
			((BaseEntity) entity).show(true);
		}
		return child;
	}

	@Override
	public int getChildCount(Object parent) {
		// Both branches must agree with getChild, since JTree asks for the count and then for each
		// index below it.
		return isFiltering() ? shownChildren(parent).size() : super.getChildCount(parent);
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return isFiltering() ? shownChildren(parent).indexOf(child) : super.getIndexOfChild(parent, child);
	}

	/** While filtering, the view indices differ from the nodes', so the event carries the shown index. */
	@Override
	public void insertNodeInto(MutableTreeNode child, MutableTreeNode parent, int index) {
		if (isFiltering()) {
			parent.insert(child, index);
			// Computed after the insert so that the child is in the list. A child that fails the
			// filter gives -1 and no event, because the view never shows it.
			int shown = getIndexOfChild(parent, child);
			if (shown >= 0) {
				fireTreeNodesInserted(this, getPathToRoot(parent), new int[] { shown }, new Object[] { child });
			}
		} else {
			super.insertNodeInto(child, parent, index);
		}
	}

	@Override
	public void removeNodeFromParent(MutableTreeNode node) {
		if (isFiltering()) {
			MutableTreeNode parent = (MutableTreeNode) node.getParent();
			// Taken before the node leaves its parent, because afterwards indexOf can no longer
			// find it.
			int shown = getIndexOfChild(parent, node);
			parent.remove(parent.getIndex(node));
			if (shown >= 0) {
				fireTreeNodesRemoved(this, getPathToRoot(parent), new int[] { shown }, new Object[] { node });
			}
		} else {
			super.removeNodeFromParent(node);
		}
	}
}
