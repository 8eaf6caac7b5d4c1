/*
 * Undoable replacement of a tree node's entity, both in the parent entity and as the node's user
 * object, together with the node's child nodes. The constructor snapshots the old children and the
 * parent entity. The first redo builds children for the new entity and caches them, later redos
 * reinsert that cache, and undo reinserts the snapshot, so the same node objects are reused across
 * repeats. Each direction ends by reloading and expanding the node and firing a PlotAreaEvent,
 * then a CommandEvent, when enabled.
 */
package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.tree.BehaviorFilterModel;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class UpdateNodeCommand extends TreeCommand {

	private DefaultMutableTreeNode node;
	private List<DefaultMutableTreeNode> originalChildren;
	private List<DefaultMutableTreeNode> childNodes;
	private BaseEntity oldEntity;
	private BaseEntity newEntity;
	private BaseEntity parentEntity;
	
	public UpdateNodeCommand(EntityTree tree , DefaultMutableTreeNode node, BaseEntity newEntity) {
		super(tree);
		this.node=node;
		this.originalChildren=new ArrayList<DefaultMutableTreeNode>();
		for(int childI=0,childSize=this.node.getChildCount();childI<childSize;childI++){
			originalChildren.add((DefaultMutableTreeNode)this.node.getChildAt(childI));
		}
		this.oldEntity=(BaseEntity) node.getUserObject();
		this.newEntity=newEntity;
		// The parent is taken from the old entity once, so both directions work against the same
		// parent even after the replacement.
		this.parentEntity=this.oldEntity.getParentEntity();
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.update");
	}
	
	@Override
	public void redo() {
		BehaviorFilterModel model=(BehaviorFilterModel)tree.getModel();
		parentEntity.replaceChild(oldEntity, newEntity);
		node.setUserObject(newEntity);
		newEntity.diagnoseDone(false);
		// Children are dropped directly on the node, without model events, which is why
		// model.reload(node) follows the reinsertion.
		node.removeAllChildren();
		if(childNodes==null){
			EntityTree.buildTree(newEntity, node, model);
			childNodes=new ArrayList<DefaultMutableTreeNode>();
			for(int childI=0,childSize=node.getChildCount();childI<childSize;childI++){
				childNodes.add((DefaultMutableTreeNode)node.getChildAt(childI));
			}
		}else{
			for(DefaultMutableTreeNode childNode : childNodes){
				model.insertNodeInto(childNode, node, node.getChildCount());
			}
		}
		model.reload(node);
		tree.expandAll(node);
		// 转发
		if(isEnabled()){
			getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
	
	@Override
	public void undo() {
		BehaviorFilterModel model=(BehaviorFilterModel)tree.getModel();
		parentEntity.replaceChild(newEntity, oldEntity);
		node.setUserObject(oldEntity);
		oldEntity.diagnoseDone(false);
		node.removeAllChildren();
		for(DefaultMutableTreeNode childNode : originalChildren){
			model.insertNodeInto(childNode, node, node.getChildCount());
		}
		model.reload(node);
		tree.expandAll(node);
		// 转发
		if(isEnabled()){
			getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
}
