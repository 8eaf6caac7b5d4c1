/*
 * Builds a Swing tree model from the tree element's indented node strings and writes the nodes
 * back as tab-indented rows. The constructor parses the rows into nodes under a root labelled with
 * the element id, and keeps every parsed node in a flat list in text-row order. The row queries
 * read that list, and the insert and remove overrides keep it in step with edits made through the
 * model. commitData rebuilds the text and stores it only when it differs.
 */
package com.bridanor.foreui.widget.plot_area.editor.tree;

import com.bridanor.foreui.data.element.Tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * Tree model built from the node strings of a tree element.
 * 
 */
public class Tree2DModel extends DefaultTreeModel {

	private static final long serialVersionUID = 1L;

	private Tree tree;

	/**
	 * Non-root nodes in preorder, the same order as the text rows; the root is never in it.
	 */
	private List<DefaultMutableTreeNode> allNodes;

	public Tree2DModel(Tree tree) {
		super(new DefaultMutableTreeNode(tree));
		this.tree = tree;
		allNodes = new ArrayList<DefaultMutableTreeNode>();

		loadTreeStructure();
	}

	private void loadTreeStructure() {
		List<String> rowList = tree.getNodeStrings();

		// Replaces the root given to super, so the root shows the element id rather than the
		// element.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(tree.safeGetId());
		setRoot(root);

		DefaultMutableTreeNode curr = root;
		int previousIndent = 0;
		for (String rowString : rowList) {
			int indent = Tree.getIndentCount(rowString);
			DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode(Tree.getNodeText(rowString));
			// Example with indents 0, 2, 1: the first row goes under the root, the second (delta
			// 2) under the first, and the third (delta 1 - 1 = 0) becomes the second's sibling.
			DefaultMutableTreeNode nodeToAdd = getAncestorNodeByDeltaIndent(curr, indent - previousIndent);
			nodeToAdd.add(dmtn);
			
			curr = dmtn;
			// Uses the node's real depth, not the raw indent, so a row indented 2 under a row
			// indented 0 counts as 1 for the next row.
			previousIndent = getActualIndentByNode(curr);
			
			allNodes.add(dmtn);
		}
	}

	/**
	 * A positive delta nests one level down; zero or a negative delta climbs 1 - delta parents (0
	 * gives the parent, -2 three levels up), stopping at the root.
	 */
	private DefaultMutableTreeNode getAncestorNodeByDeltaIndent(DefaultMutableTreeNode n, int deltaIndent) {
		if (deltaIndent > 0) {
			return n.isLeaf() ? n : (DefaultMutableTreeNode) n.getLastChild();
		} else {
			DefaultMutableTreeNode theAncestor = n;
			int i = deltaIndent;
			while (i <= 0 && !theAncestor.isRoot()) {
				theAncestor = (DefaultMutableTreeNode) theAncestor.getParent();
				i++;
			}
			return theAncestor;
		}
	}
	
	private int getActualIndentByNode(DefaultMutableTreeNode n) {
		int indent = -1;
		while (!n.isRoot()) {
			n = (DefaultMutableTreeNode) n.getParent();
			indent++;
		}
		return indent;
	}

	private void getRowStrings(DefaultMutableTreeNode n, int indent, List<String> strings) {
		if (!n.isRoot()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < indent; i++) {
				sb.append('\t');
			}
			sb.append(n.getUserObject().toString());

			strings.add(sb.toString());
		}

		int childrenCount = n.getChildCount();
		for (int i = 0; i < childrenCount; i++) {
			getRowStrings((DefaultMutableTreeNode) n.getChildAt(i), indent + 1, strings);
		}
	}

	/**
	 * Writes the node structure back to the tree text if it has changed.
	 */
	public void commitData() {

		List<String> rowList = new ArrayList<String>();

		getRowStrings((DefaultMutableTreeNode) getRoot(), -1, rowList);

		String treeContent = Tree.buildTreeContent(rowList);
		if (!treeContent.equals(tree.getText())) {
			tree.setText(treeContent);
		}
	}

	private int getDescendantsCount(DefaultMutableTreeNode n) {
		int count = n.getChildCount();
		for (int i = 0; i < n.getChildCount(); i++) {
			count += getDescendantsCount((DefaultMutableTreeNode) n.getChildAt(i));
		}
		return count;
	}

	public int getDescendantsCountForRow(int row) {
		if (row >= 0 && row < allNodes.size()) {
			return getDescendantsCount(allNodes.get(row));
		} else {
			return 0;
		}
	}

	public int getRowByTreeNode(DefaultMutableTreeNode node) {
		return allNodes.indexOf(node);
	}

	public DefaultMutableTreeNode getTreeNodeByRow(int rowNum) {
		if (rowNum >= 0 && rowNum < allNodes.size()) {
			return allNodes.get(rowNum);
		} else {
			return null;
		}
	}
	
	@Override
	public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
		super.insertNodeInto(newChild, parent, index);
		
		// Slot just after the parent's existing subtree, which keeps row order when the new child
		// is appended last and is a leaf. For the root, indexOf gives -1, so with 3 descendants
		// after the insert the slot is 2, the list end.
		int rowToInsert = getRowByTreeNode((DefaultMutableTreeNode)parent) + getDescendantsCount((DefaultMutableTreeNode)parent);
		allNodes.add(rowToInsert, (DefaultMutableTreeNode)newChild);
	}
	
	@Override
	public void removeNodeFromParent(MutableTreeNode node) {
		super.removeNodeFromParent(node);
		// Drops the node and its whole subtree from the row list.
		for (Object n : Collections.list(((DefaultMutableTreeNode) node).preorderEnumeration())) {
			allNodes.remove(n);
		}
	}
	
}
