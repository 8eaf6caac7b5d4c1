/*
 * Creates an event from a class given at run time and appends it under the root if the root entity
 * accepts it. It then expands the tree and selects the new node.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.widget.tree.BehaviorTreeView;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class AddEventTypeAction extends AbstractTreeAction {

	private Class eventClass;

	public AddEventTypeAction(BehaviorTreeView tree, Class eventClass) {
		super(tree);
		this.eventClass = eventClass;
	}

	@Override
	public boolean execute() {
		try {
			// This needs an accessible no-arg constructor and a BaseEvent subtype. Instantiation
			// errors and a failed cast both reach the catch below and return false.
			BaseEvent event = (BaseEvent) eventClass.newInstance();

			DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.model.getRoot();
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(event);
			BaseEntity parent = (BaseEntity) root.getUserObject();
			// The root entity decides whether this event type is allowed; on refusal the model is
			// unchanged.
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
