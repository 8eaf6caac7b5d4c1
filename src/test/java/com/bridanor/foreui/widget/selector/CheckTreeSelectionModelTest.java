/*
 * Tests CheckTreeSelectionModel on a small hand-built tree, and the outline window of the running
 * program, which uses the same check rules. The model tests get a fresh root, page, button and
 * label tree from setUp() before each test. The window tests share one program started by
 * startForPlots(), open a new plot tab each time, and work through ProgramTestSupport helpers.
 * Those helpers run Swing calls on the event thread with edt() and poll with waitFor().
 * shownLabel() renders a row's cell the way the tree would, so the tests can check what a row
 * actually shows.
 */
package com.bridanor.foreui.widget.selector;

import static com.bridanor.foreui.ProgramTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.dnd.basic.TextBoxElementSource;
import com.bridanor.foreui.widget.dnd.widget.ButtonElementSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.sitemap.SiteMapTree;
import com.bridanor.foreui.widget.sitemap.SitemapPanel;

/**
 * The element selector's check rules: a checked page stands for its elements, unchecking one
 * element of a checked page keeps its siblings checked, the page then shows as partly checked.
 * And the outline window of the started program, whose rows are worked through these rules.
 */
public class CheckTreeSelectionModelTest {

	/**
	 * Rebuilt by setUp() before each test, so a selection made in one test never carries into
	 * another.
	 */
	private DefaultMutableTreeNode root, page, button, label;
	private CheckTreeSelectionModel model;

	@BeforeClass
	public static void start() throws Exception {
		startForPlots();
	}

	@Before
	public void setUp() throws Exception {
		root = new DefaultMutableTreeNode("plot");
		page = new DefaultMutableTreeNode("page");
		button = new DefaultMutableTreeNode("button");
		label = new DefaultMutableTreeNode("label");
		root.add(page);
		page.add(button);
		page.add(label);
		model = new CheckTreeSelectionModel(new DefaultTreeModel(root));
	}

	/**
	 * Builds the full path from the root, so it equals the paths the model stores and hands back.
	 */
	private TreePath path(DefaultMutableTreeNode node) {
		return new TreePath(node.getPath());
	}

	@Test
	public void uncheckingOneElementOfACheckedPageKeepsItsSiblings() {
		// The button is checked before its page on purpose: this shows that checking the parent
		// absorbs the child's own selection.
		model.addSelectionPath(path(button));
		model.addSelectionPath(path(page));
		// The page stands for its elements: the button is not held on its own any more.
		assertArrayEquals(new TreePath[] { path(page) }, model.getSelectionPaths());
		// The true flag counts a path as selected through a checked ancestor; with false, a path
		// counts only when it is held directly, as the next line shows.
		assertTrue(model.isPathSelected(path(button), true));
		assertFalse(model.isPathSelected(path(button), false));

		// Unchecking a child of a checked page leaves the page unchecked but keeps the label
		// checked, and the partial state is then reported on the page and on every ancestor up to
		// the root.
		model.removeSelectionPath(path(button));
		assertFalse(model.isPathSelected(path(button), true));
		assertTrue(model.isPathSelected(path(label), true));
		assertFalse(model.isPathSelected(path(page), true));
		assertTrue(model.isPartiallySelected(path(page)));
		assertTrue(model.isPartiallySelected(path(root)));
	}

	/** The label the outline's cell renderer lays out in the row, when it lies inside the row's painted bounds. */
	private static JLabel shownLabel(ElementTree tree, int row, String text) {
		Object node = tree.getPathForRow(row).getLastPathComponent();
		// Arguments: not selected, expanded, not a leaf, this row, no focus. The test does not
		// depend on how selection or focus paint.
		Component cell = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, true, false, row, false);
		Rectangle bounds = tree.getRowBounds(row);
		// The renderer component is given the row's size and validated, so its children get real
		// positions. A label then counts only if it lies wholly within the row's height, and null
		// means no such label with that text.
		cell.setBounds(0, 0, bounds.width, bounds.height);
		cell.validate();
		for (Component c : ((Container) cell).getComponents()) {
			if (c instanceof JLabel && text.equals(((JLabel) c).getText()) && c.getY() >= 0
					&& c.getY() + c.getHeight() <= bounds.height) {
				return (JLabel) c;
			}
		}
		return null;
	}

	/** Job: the outline window shows each element's label in its row, and a click on a row selects that element. */
	@Test
	public void outlineRowShowsLabelAndClickSelects() throws Exception {
		PlotArea area = newPlotTab();
		ElementWrapper button = place(area, ButtonElementSource.class);
		ElementWrapper box = place(area, TextBoxElementSource.class);
		select(area);
		edt(() -> MainApp.mainFrame.getToolWindowManager().getToolWindow(text("tool.window.anchor.outline")).setActive(true));
		ElementTree tree = find(MainApp.mainFrame.getElementSelectorPanel(), ElementTree.class);
		// Four rows: the two placed elements take rows 2 and 3, in placement order, as the reads
		// below assume.
		waitFor(() -> tree.isShowing() && tree.getRowCount() == 4);
		// Each element's row label is expected to read the element's id.
		String[] ids = { button.getElement().safeGetId(), box.getElement().safeGetId() };
		// Arrays let the lambdas, which run on the event thread, hand results back to the test
		// thread.
		final JLabel[] shown = new JLabel[2];
		edt(() -> {
			shown[0] = shownLabel(tree, 2, ids[0]);
			shown[1] = shownLabel(tree, 3, ids[1]);
		});
		assertTrue(shown[0] != null && shown[1] != null);

		edt(() -> {
			Rectangle row = tree.getRowBounds(3);
			// Two pixels into the text box's label, measured from the row's left edge, and halfway
			// down the row.
			int x = row.x + shown[1].getX() + 2;
			int y = row.y + row.height / 2;
			// Press, release and click in that order, like a real left click with one click count
			// and no modifiers.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
			}
		});
		// The click must leave exactly the text box selected in the plot area, with the button
		// dropped.
		waitFor(() -> area.getSelectedWrappers().equals(List.of(box)));
		// the rows show it: the text box's box ticked, the button's not
		final Boolean[] ticked = new Boolean[2];
		edt(() -> {
			// Rows 2 and 3 fill ticked[0] and ticked[1]; getState() is read from each row's
			// freshly rendered check box.
			for (int row = 2; row < 4; row++) {
				Container cell = (Container) tree.getCellRenderer().getTreeCellRendererComponent(tree,
						tree.getPathForRow(row).getLastPathComponent(), false, true, false, row, false);
				ticked[row - 2] = find(cell, TriStateCheckBox.class).getState();
			}
		});
		assertArrayEquals(new Boolean[] { false, true }, ticked);
	}

	/** Job: a page deleted in the pages window leaves the outline's rows and the plot; undo brings its row back. */
	@Test
	public void outlineDropsDeletedPage() throws Exception {
		PlotArea area = newPlotTab();
		SitemapPanel pages = MainApp.mainFrame.getPageList();
		// Adds a second page; its id and name are captured so its row can be found and its return
		// after undo checked.
		edt(() -> find(pages, AbstractButton.class, text("document.sitemap.button.add.page")).doClick());
		String id = area.getPlot().getPageIdByIndex(1), name = area.getPlot().getPageByIndex(1).getName();
		edt(() -> MainApp.mainFrame.getToolWindowManager().getToolWindow(text("tool.window.anchor.outline")).setActive(true));
		ElementTree tree = find(MainApp.mainFrame.getElementSelectorPanel(), ElementTree.class);
		final boolean[] listed = new boolean[1];
		// Scans every row on the event thread for a label with the page's name. It reports true
		// only while the tree is showing and such a row exists.
		Callable<Boolean> rowShown = () -> {
			edt(() -> {
				listed[0] = false;
				for (int row = 0; row < tree.getRowCount(); row++) {
					listed[0] |= shownLabel(tree, row, name) != null;
				}
			});
			return tree.isShowing() && listed[0];
		};
		waitFor(rowShown);
		// Row 1 of the site map is the new page, which the delete button then removes.
		edt(() -> find(pages, SiteMapTree.class).setSelectionRow(1));
		edt(() -> find(pages, AbstractButton.class, text("document.sitemap.button.delete.page")).doClick());
		waitFor(() -> tree.getRowCount() == 2 && !rowShown.call());
		// getPageIndexById gives -1 for a page the plot no longer holds.
		assertEquals(-1, area.getPlot().getPageIndexById(id));
		edt(() -> area.getCommandQueue().undo());
		waitFor(rowShown);
		// Undo puts the page back at its old index 1, not at the end.
		assertEquals(1, area.getPlot().getPageIndexById(id));
	}
}
