/*
 * Base container keeping its child items in a list guarded by the instance lock; accept gives the
 * visitor to each child of a copy.
 */
package com.bridanor.foreui.event;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTreeNode implements ChildContainer, Cloneable {

    protected List<TreeItem> children = new ArrayList<>();

    @Override
    public void add(TreeItem item) {
        synchronized (this) {
            children.add(item);
        }
    }

    @Override
    public void accept(TreeNode2 visitor) {
        // Walking a copy lets children be added or removed during the walk without affecting it.
        List<TreeItem> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(children);
        }
        for (int i = 0, last = snapshot.size(); i < last; i++) {
            snapshot.get(i).accept(visitor);
        }
    }

    @Override
    public void remove(TreeItem item) {
        synchronized (this) {
            children.remove(item);
        }
    }

}
