/*
 * Pastes a list of tree nodes under one parent node and reverses that paste. The nodes come from
 * A.ô00000().class__2() when the command is built. Applying adds each node's entity to the parent
 * entity and mirrors the addition in the tree model. It then lets every entity in each pasted
 * subtree react through onEntityPaste, expands the parent and hands the pasted paths to the tree.
 * Reverting removes the same entities and nodes, then expands and hands over the parent path
 * instead. Both directions post an Object built from oo0000() and a K when if__2() holds.
 */
package com.bridanor.foreui.command.e;

import com.bridanor.foreui.A.K;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.O0OO.A_2;
import com.bridanor.foreui.widget.O0OO.null_;
import com.bridanor.foreui.widget.oOOoOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO.A;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class PasteCommand extends E {

    private DefaultMutableTreeNode parentNode;
    private List<DefaultMutableTreeNode> pastedNodes;

    public PasteCommand(null_ jTree, DefaultMutableTreeNode parent) {
        super(jTree);

        this.parentNode = parent;
        // The node list is fetched once here, so applying again after a revert reuses the same
        // node objects.
        this.pastedNodes = A.ô00000().class__2();
    }

    @Override
    public String Ø00000() {
        return ô00000.getString("behavior.command.paste");
    }

    @Override
    public void Ô00000() {
        A_2 treeModel = (A_2) nullfloatnew.getModel();
        BaseEntity parent = (BaseEntity) parentNode.getUserObject();
        List<TreePath> pastedPathes = new ArrayList<TreePath>();
        for (DefaultMutableTreeNode node : pastedNodes) {
            BaseEntity entity = (BaseEntity) node.getUserObject();
            // 新增行为
            if (parent.canAcceptChild(entity) && parent.addChild(entity)) {
                // Inserting at getChildCount() appends after the existing children, so a parent
                // with 3 children gets the first pasted node at index 3 and the next at 4.
                treeModel.insertNodeInto(node, parentNode, parentNode.getChildCount());
                o00000(node);
                nullfloatnew.o00000(node);
                pastedPathes.add(new TreePath(node.getPath()));
            }
        }

        TreePath parentPath = new TreePath(parentNode.getPath());
        nullfloatnew.expandPath(parentPath);
        nullfloatnew.o00000(pastedPathes.toArray(new TreePath[pastedNodes.size()]));
        if(if__2()){
            new__2().super__3(new com.bridanor.foreui.A.Object(oo0000()));
            new__2().super__3(new K(this));
        }
    }

    @Override
    public void Ó00000() {
        A_2 treeModel = (A_2) nullfloatnew.getModel();
        BaseEntity parent = (BaseEntity) parentNode.getUserObject();
        for (DefaultMutableTreeNode node : pastedNodes) {
            BaseEntity entity = (BaseEntity) node.getUserObject();
            // 删除行为
            if (parent.removeChild(entity)) {
                treeModel.removeNodeFromParent(node);
            }
        }

        TreePath parentPath = new TreePath(parentNode.getPath());
        nullfloatnew.expandPath(parentPath);
        // After a revert the parent itself is passed on, since the pasted nodes are gone.
        nullfloatnew.o00000(parentPath);
        if(if__2()){
            new__2().super__3(new com.bridanor.foreui.A.Object(oo0000()));
            new__2().super__3(new K(this));
        }
    }

    /**
     * Walks the subtree depth first, calling onEntityPaste on a node before its children, each
     * time with the value from nullfloatnew.õ00000().
     */
    private void o00000(DefaultMutableTreeNode node) {
        BaseEntity entity = (BaseEntity) node.getUserObject();
        entity.onEntityPaste(nullfloatnew.õ00000());
        int size = node.getChildCount();
        for (int i = 0; i < size; i++) {
            o00000((DefaultMutableTreeNode) node.getChildAt(i));
        }
    }

}
