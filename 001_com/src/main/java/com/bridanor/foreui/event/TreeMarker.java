/*
 * TreeNode2 subclass with an empty body, differing only in type.
 */
package com.bridanor.foreui.event;

public class TreeMarker extends TreeNode2 { }
