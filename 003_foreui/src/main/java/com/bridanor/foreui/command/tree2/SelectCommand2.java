package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This class selects the tree nodes of the given entities.
 */
public class SelectCommand2 extends TreeCommand {

	/**
	 * The previous selection paths.
	 */
	private TreePath[] previousSelection;

	/**
	 * The entities to find and select.
	 */
	private List<BaseEntity> entities;

	/**
	 * Constructor.
	 */
	public SelectCommand2(EntityTree tree, List<BaseEntity> entities) {
		super(tree);

		this.entities = entities;
	}

	/**
	 * Constructor.
	 */
	public SelectCommand2(EntityTree tree, BaseEntity entity) {
		super(tree);

		this.entities = new ArrayList<BaseEntity>();
		entities.add(entity);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.select");
	}

	@Override
	public void redo() {
		// save original selection
		previousSelection = tree.getSelectionPaths();

		// init paths to select
		List<TreePath> paths = new ArrayList<TreePath>();

		// Only rows currently shown are scanned, so entities under collapsed nodes are not found.
		for (int i = 0; i < tree.getRowCount(); i++) {
			TreePath path = tree.getPathForRow(i);

			if (path.getLastPathComponent() instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
						.getLastPathComponent();
				// Matching uses the list's contains, so entities are compared with equals.
				if (node.getUserObject() instanceof BaseEntity
						&& entities.contains(node.getUserObject())) {
					paths.add(path);
				}
			}
		}

		// turn into array
		TreePath array[] = paths.toArray(new TreePath[paths.size()]);
		// When nothing matches, the current selection is left as it is.
		if (array.length > 0) {
			// select node
			tree.selectPaths(array);
		}
	}

	@Override
	public void undo() {
		// restore original selection
		if (previousSelection != null && previousSelection.length > 0) {
			// A null or empty saved selection leaves the current selection unchanged.
			tree.selectPaths(previousSelection);
		}
	}

}
