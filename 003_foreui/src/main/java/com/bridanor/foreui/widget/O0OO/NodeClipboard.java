/*
 * Holds copied or cut tree nodes in one shared instance. setNodes replaces the stored list with
 * deep copies of the nodes returned by C.o00000 for the chosen list, then passes each stored copy
 * to null_.new__2. copyNodes hands out a fresh deep copy of the stored list on every call, each
 * also passed to null_.new__2, so pasting twice yields independent subtrees. copyNode clones a
 * node, its BaseEntity user object and all its descendants recursively.
 */
package com.bridanor.foreui.widget.O0OO;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.O0OO.B.C;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 节点复制/剪切的剪切板
 */
public class NodeClipboard {
    /**
     * Logs under C's class name, not this class's.
     */
    protected static final Log LOG = LogFactory.getLog(C.class);

    private static final NodeClipboard INSTANCE = new NodeClipboard();
    /**
     * 树中已被复制或者剪切节点列表(注意，该列表里的节点永远不会触发这样的节点：子节点和父节点都被复制)
     */
    private List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();

    /**
     * Private, so getInstance is the only way to reach the clipboard.
     */
    private NodeClipboard() {

    }

    /**
     * 获取实例
     *
     * @return
     */
    public static NodeClipboard getInstance() {
        return INSTANCE;
    }

    /**
     * 获取目前复制的节点列表
     *
     * @return
     */
    public List<DefaultMutableTreeNode> getNodes() {
        // Returns the live internal list, so a caller's changes alter the clipboard contents;
        // copyNodes gives detached copies instead.
        return nodes;
    }

    /**
     * 设置已复制的节点树
     *
     * @param chooseNodes 已选中的节点树
     */
    public void setNodes(List<DefaultMutableTreeNode> chooseNodes) {
        // Clearing first makes each call a replacement, so an empty chosen list empties the
        // clipboard.
        nodes.clear();
        //拷贝数据到本地
        for (DefaultMutableTreeNode node : C.o00000(chooseNodes)) {
            nodes.add(copyNode(node));
        }
        //重新生成id
        for(DefaultMutableTreeNode node : nodes) {
            null_.new__2(node);
        }
    }

    /**
     * 拷贝所有子节点，以免外部修改影响内部
     *
     * @return
     */
    public List<DefaultMutableTreeNode> copyNodes() {
        java.util.List<DefaultMutableTreeNode> copied = new ArrayList<DefaultMutableTreeNode>();

        for(DefaultMutableTreeNode node : nodes) {
            DefaultMutableTreeNode n = copyNode(node);
            null_.new__2(n);
            copied.add(n);
        }
        return copied;
    }

    /**
     * 复制节点
     *
     * @param source
     * @return
     */
    public static DefaultMutableTreeNode copyNode(DefaultMutableTreeNode source) {
        // DefaultMutableTreeNode.clone gives a node with no parent and no children that shares the
        // user object, so the user object and the children are copied separately below.
        DefaultMutableTreeNode cloned = (DefaultMutableTreeNode) source.clone();
        try {
            // Every user object is cast to BaseEntity; if its clone fails, the error is logged and
            // the copy keeps sharing the source's user object.
            cloned.setUserObject(((BaseEntity) cloned.getUserObject()).clone());
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
        // Recursion copies the whole subtree, nesting as deep as the tree itself.
        for (int i = 0, len = source.getChildCount(); i < len; i++) {
            cloned.add(copyNode((DefaultMutableTreeNode)source.getChildAt(i)));
        }
        return cloned;
    }

}
