/*
 * Anything that accepts a TreeNode2 visitor, as container children do.
 */
package com.bridanor.foreui.event;

public interface TreeItem {
    public void accept(TreeNode2 visitor);
}
