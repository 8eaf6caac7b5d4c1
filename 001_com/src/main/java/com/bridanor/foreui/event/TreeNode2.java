/*
 * Empty abstract base extended by the holder and Tree-prefixed node classes.
 */
package com.bridanor.foreui.event;

public abstract class TreeNode2 {

}
