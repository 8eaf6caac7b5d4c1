/*
 * Adds check boxes to a JTree by keeping a separate CheckTreeSelectionModel for the check state,
 * installing a renderer that wraps the tree's current one, and listening for mouse clicks on the
 * tree. A click toggles the clicked path in that model, with rules for embedded elements, and then
 * notifies the registered CheckUpdateListeners. Any change to the model repaints the tree through
 * valueChanged.
 */
package com.bridanor.foreui.widget.selector;

import com.bridanor.foreui.data.element.BaseElement;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Manages checking state of nodes in a tree.
 * 
 * To examine the state of the check boxes, use <code>getSelectionModel()</code> and the normal tree selection methods.
 */
public class CheckTreeManager extends MouseAdapter implements TreeSelectionListener {
	
	/**
	 * Holds the check state, which is separate from the tree's own row selection.
	 */
	private CheckTreeSelectionModel selectionModel;
	private JTree tree = new JTree();
	// Width of the clickable check box area at the left of each row.
	private int hotspot = new JCheckBox().getPreferredSize().width;
	private List<CheckUpdateListener> listeners = new ArrayList<CheckUpdateListener>();

	/**
	 * Captures the tree's current model and renderer, so both should be set on the tree before
	 * this runs.
	 */
	public CheckTreeManager(JTree tree) {
		this.tree = tree;
		selectionModel = new CheckTreeSelectionModel(tree.getModel());
		tree.setCellRenderer(new CheckTreeCellRenderer(tree.getCellRenderer(),selectionModel));
		tree.addMouseListener(this);
		selectionModel.addTreeSelectionListener(this);
	}

	public void addCheckUpdateListener(CheckUpdateListener l){
		listeners.add(l);
	}

	public void removeCheckUpdateListener(CheckUpdateListener l){
		listeners.remove(l);
	}

	/**
	 * A click toggles a row only when it lands within hotspot pixels of the row's left edge, or
	 * anywhere on the row when that row is already selected in the tree; with hotspot 20 and the
	 * row at x=40, a click at x=55 toggles, and a click at x=70 toggles only for the selected row.
	 */
	public void mouseClicked(MouseEvent event) {
		
		final TreePath path = tree.getPathForLocation(event.getX(), event.getY());
		if (path == null)
			return;
		if (event.getX() > tree.getPathBounds(path).x + hotspot &&
                !path.equals(tree.getSelectionModel().getSelectionPath()))
		    return;
		boolean selected = selectionModel.isPathSelected(path, true);
		// Detached while the check state changes, so the intermediate events cause no repaints;
		// the finally block reattaches it and repaints once.
		selectionModel.removeTreeSelectionListener(this);
		try {
			boolean embedded = false;	//判断节点是否为嵌入元素
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			if(node.getUserObject() instanceof BaseElement){
				BaseElement element = (BaseElement)node.getUserObject();
				embedded = element.isEmbeddedElement();
				if(embedded){
					// A hidden embedded element cannot be toggled; returning here still runs the
					// finally block but notifies no listeners.
					if(element.isHiddenByContainer())
						return;
				}
			}
			if (selected) {
				selectionModel.removeSelectionPath(path);
			} else {
				// Before a non-embedded node is checked, the checks are cleared if the model's
				// current selection path is an embedded element, so the two kinds are not checked
				// together.
				if(!embedded){
					TreePath selectedPath = selectionModel.getSelectionPath();
					if(selectedPath != null){
						DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
						if(selectedNode.getUserObject() instanceof BaseElement){
							BaseElement selectedElement = (BaseElement)selectedNode.getUserObject();
							if(selectedElement.isEmbeddedElement())
								selectionModel.clearSelection();
						}
					}
				}
				selectionModel.addSelectionPath(path);
			}
			//勾选变化完成后统一通知监听器
			for(CheckUpdateListener listener : listeners)
				listener.checkUpdated();
		} finally {
			selectionModel.addTreeSelectionListener(this);
			tree.treeDidChange();
		}
	}

	public CheckTreeSelectionModel getSelectionModel() {
		return selectionModel;
	}

	/**
	 * Repaints the tree for check changes made outside mouseClicked, for example through
	 * getSelectionModel().
	 */
	public void valueChanged(TreeSelectionEvent event) {
		tree.treeDidChange();
	}
}
