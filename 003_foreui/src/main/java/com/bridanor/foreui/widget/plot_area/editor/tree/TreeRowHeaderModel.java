/*
 * List model that reports the tree's current row count and returns null for every element;
 * fireContentsChanged is public so other classes can signal a refresh.
 */
package com.bridanor.foreui.widget.plot_area.editor.tree;

import javax.swing.AbstractListModel;
import javax.swing.JTree;

/**
 * List model for the tree's row header.
 * 
 */
public class TreeRowHeaderModel extends AbstractListModel {

	private static final long serialVersionUID = 1L;

	private JTree tree;

	public TreeRowHeaderModel(JTree tree) {

		this.tree = tree;
	}

	public int getSize() {
		return tree.getRowCount();
	}

	public Object getElementAt(int idx) {

		return null;
	}

	public void fireContentsChanged(Object source, int index0, int index1) {
		super.fireContentsChanged(source, index0, index1);
	}
}
