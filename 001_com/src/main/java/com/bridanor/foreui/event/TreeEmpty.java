/*
 * Memberless TreeNode2 subclass, adding no state or behaviour to its parent.
 */
package com.bridanor.foreui.event;

public class TreeEmpty  extends TreeNode2 { }
