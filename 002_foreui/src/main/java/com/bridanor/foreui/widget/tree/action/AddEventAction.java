/*
 * Builds a CustomEvent carrying the given name and appends it as the last child of the root if the
 * root entity accepts it. It then expands the root's subtree and selects the new node.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.event.CustomEvent;
import com.bridanor.foreui.widget.tree.BehaviorTreeView;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class AddEventAction extends AbstractTreeAction {

	/**
	 * The event is created along with the action, and its name is set in the constructor before
	 * execute() runs.
	 */
	private CustomEvent event = new CustomEvent();

	public AddEventAction(BehaviorTreeView tree, String eventName) {
		super(tree);
		event.setEventName(eventName);
	}

	@Override
	public boolean execute() {
		// Any exception, for example a root user object that is not a BaseEntity, is logged and
		// turned into a false result.
		try {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.model.getRoot();
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(event);
			BaseEntity parent = (BaseEntity) root.getUserObject();
			if (parent.canAcceptChild(event)) {
				this.model.insertNodeInto(node, root, root.getChildCount());
				this.expandAll(root);
				tree.selectPath(new TreePath(node.getPath()));
				tree.requestFocus();
				return true;
			} else {
				log.error("Parent node refuse the new event node.");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return false;
	}

}
