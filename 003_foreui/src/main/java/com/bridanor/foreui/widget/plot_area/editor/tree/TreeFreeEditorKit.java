/*
 * A subclass that adds nothing: the tree's canvas gets exactly the view factory that the table's
 * free editor kit builds.
 */
package com.bridanor.foreui.widget.plot_area.editor.tree;

import com.bridanor.foreui.widget.plot_area.editor.table.TableFreeEditorKit;

/**
 * Styled text for the tree's free-edit canvas: the same unwrapped rows as the table's.
 */
public class TreeFreeEditorKit extends TableFreeEditorKit {
	private static final long serialVersionUID = 1L;
}
