package com.bridanor.foreui.widget.selector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

/**
 * The element selector's check rules: a checked page stands for its elements, unchecking one
 * element of a checked page keeps its siblings checked, the page then shows as partly checked.
 */
public class CheckTreeSelectionModelTest {

	private DefaultMutableTreeNode root, page, button, label;
	private CheckTreeSelectionModel model;

	@Before
	public void setUp() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		root = new DefaultMutableTreeNode("plot");
		page = new DefaultMutableTreeNode("page");
		button = new DefaultMutableTreeNode("button");
		label = new DefaultMutableTreeNode("label");
		root.add(page);
		page.add(button);
		page.add(label);
		model = new CheckTreeSelectionModel(new DefaultTreeModel(root));
	}

	private TreePath path(DefaultMutableTreeNode node) {
		return new TreePath(node.getPath());
	}

	@Test
	public void uncheckingOneElementOfACheckedPageKeepsItsSiblings() {
		model.addSelectionPath(path(button));
		model.addSelectionPath(path(page));
		// The page stands for its elements: the button is not held on its own any more.
		assertArrayEquals(new TreePath[] { path(page) }, model.getSelectionPaths());
		assertTrue(model.isPathSelected(path(button), true));
		assertFalse(model.isPathSelected(path(button), false));

		model.removeSelectionPath(path(button));
		assertFalse(model.isPathSelected(path(button), true));
		assertTrue(model.isPathSelected(path(label), true));
		assertFalse(model.isPathSelected(path(page), true));
		assertTrue(model.isPartiallySelected(path(page)));
		assertTrue(model.isPartiallySelected(path(root)));
	}
}
