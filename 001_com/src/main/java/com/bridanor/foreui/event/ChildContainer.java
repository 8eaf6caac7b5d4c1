/*
 * Contract to add, remove and visit child tree items.
 */
package com.bridanor.foreui.event;

public interface ChildContainer {
    public void add(TreeItem item);
    public void remove(TreeItem item);
    public void accept(TreeNode2 visitor);

}
