/*
 * TreeNode2 subclass with no members, set apart only by its type.
 */
package com.bridanor.foreui.event;

public class TreeBranch extends TreeNode2 { }
