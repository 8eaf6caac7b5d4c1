package com.bridanor.foreui.widget.sitemap;

import static com.bridanor.foreui.ProgramTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.element.document.AddAttachmentCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.ColorButton;
import com.bridanor.foreui.widget.plot_area.color_picker.SearchableComboBox;
import com.bridanor.foreui.widget.plot_view.PlotConfigDialog;
import com.bridanor.foreui.widget.plotio.PlotStorage;

/** Jobs 1 and 7: pages added, duplicated, renamed, reordered and deleted from the site map of the started program, and undone. */
public class SiteMapTreeTest {

	static SitemapPanel panel;
	static SiteMapTree tree;
	PlotArea area;

	@BeforeClass
	public static void start() throws Exception {
		startForPlots();
		panel = MainApp.mainFrame.getPageList();
		tree = find(panel, SiteMapTree.class);
	}

	/** Each test works on a new plot of one page, in its own tab. */
	@Before
	public void newPlot() throws Exception {
		area = newPlotTab();
		waitFor(() -> tree.getSelectionPath() != null);
	}

	void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Clicks the site map button whose tooltip is the given key's text. */
	void click(String key) throws Exception {
		AbstractButton button = find(panel, AbstractButton.class, text(key));
		edt(() -> button.doClick());
	}

	/** Selects the tree row that shows the node. */
	void select(Node node) throws Exception {
		edt(() -> {
			for (int i = 0; i < tree.getRowCount(); i++) {
				if (((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject() == node) {
					tree.setSelectionRow(i);
				}
			}
		});
	}

	/** Ticks or unticks the selected folder's exclude-from-output box. */
	void clickExclude() throws Exception {
		JCheckBox exclude = find(panel, JCheckBox.class, text("document.sitemap.folder.exclude"));
		edt(() -> exclude.doClick());
	}

	/** A folder with a subfolder added from the site map, the folder then excluded from output. */
	Folder[] excludedFolderWithSubfolder() throws Exception {
		click("document.sitemap.button.add.folder");
		Folder folder = (Folder) area.getPlot().getSiteMapRoot().getChildAt(1);
		select(folder);
		click("document.sitemap.button.add.folder");
		Folder sub = (Folder) folder.getChildAt(0);
		select(folder);
		clickExclude();
		assertTrue(sub.isExcludedFromOutput());
		return new Folder[] { folder, sub };
	}

	@Test
	public void addDuplicateDeleteUndo() throws Exception {
		click("document.sitemap.button.add.page");
		assertEquals(2, area.getPlot().getPagesCount());
		click("document.sitemap.button.duplicate.page");
		assertEquals(3, area.getPlot().getPagesCount());
		assertEquals(3, tree.getRowCount());

		edt(() -> tree.setSelectionRow(0));
		String first = area.getPlot().getPageIdByIndex(0);
		click("document.sitemap.button.delete.page");
		assertEquals(2, area.getPlot().getPagesCount());
		assertEquals(2, tree.getRowCount());
		edt(() -> area.getCommandQueue().undo());
		assertEquals(3, area.getPlot().getPagesCount());
		assertEquals(first, area.getPlot().getPageIdByIndex(0));
		assertEquals(3, tree.getRowCount());
	}

	@Test
	public void renameAndReorderUndo() throws Exception {
		click("document.sitemap.button.add.page");
		edt(() -> tree.setSelectionRow(0));
		String first = area.getPlot().getPageIdByIndex(0);
		edt(() -> {
			JTextField title = (JTextField) find(panel, TextFieldInput.class).getTextField();
			title.setText("Login");
			title.postActionEvent();
		});
		assertEquals("Login", area.getPlot().getPageByIndex(0).getName());
		assertEquals("Login", area.getPlot().getPageNames().get(0));

		click("document.sitemap.button.down.page");
		assertEquals(first, area.getPlot().getPageIdByIndex(1));
		assertEquals("Login", area.getPlot().getPageNames().get(1));

		edt(() -> area.getCommandQueue().undo());
		assertEquals(first, area.getPlot().getPageIdByIndex(0));
		edt(() -> area.getCommandQueue().undo());
		assertNotEquals("Login", area.getPlot().getPageByIndex(0).getName());
	}

	/** Job 1: the page navigator's buttons and the site map switch the current page. */
	@Test
	public void switchPageFromNavigatorAndSiteMap() throws Exception {
		click("document.sitemap.button.add.page");
		click("document.sitemap.button.add.page");
		edt(() -> tree.setSelectionRow(0));
		assertEquals(0, area.getPlot().getCurPageIndex());
		AbstractButton next = find(MainApp.mainFrame.getRootPane(), AbstractButton.class,
				text("document.property.bar.pages.button.next.tip"));
		edt(() -> next.doClick());
		assertEquals(1, area.getPlot().getCurPageIndex());
		edt(() -> tree.setSelectionRow(2));
		assertEquals(2, area.getPlot().getCurPageIndex());
		AbstractButton prev = find(MainApp.mainFrame.getRootPane(), AbstractButton.class,
				text("document.property.bar.pages.button.prev.tip"));
		edt(() -> prev.doClick());
		assertEquals(1, area.getPlot().getCurPageIndex());
	}

	/** Job 1: a page gets a master page and a note from the site map's page form; a folder is added to the map. */
	@Test
	public void masterNoteAndFolder() throws Exception {
		click("document.sitemap.button.add.page");
		String first = area.getPlot().getPageIdByIndex(0);
		edt(() -> tree.setSelectionRow(1));
		MasterPageComboBox master = find(panel, MasterPageComboBox.class);
		edt(() -> master.setSelectedIndex(1));
		assertEquals(first, area.getPlot().getPageByIndex(1).getMasterPageId());
		TextAreaInput note = find(panel, TextAreaInput.class);
		edt(() -> {
			note.getTextField().setText("Shown after login");
			note.getApplyButton().doClick();
		});
		assertEquals("Shown after login", area.getPlot().getPageByIndex(1).getNote());

		int rows = tree.getRowCount();
		click("document.sitemap.button.add.folder");
		assertEquals(rows + 1, tree.getRowCount());
		edt(() -> area.getCommandQueue().undo());
		assertEquals(rows, tree.getRowCount());
	}

	/** Job 1: a saved site map keeps a subfolder of an excluded folder unexcluded in its own right. */
	@Test
	public void excludedFolderSavedWithoutSubfolderFlag() throws Exception {
		excludedFolderWithSubfolder();
		File file = File.createTempFile("sitemap", ".4ui");
		assertTrue(PlotStorage.savePlotFile(area.getPlot(), file, true, false));
		Plot saved;
		try (InputStream in = new FileInputStream(file)) {
			saved = PlotStorage.loadPlotFromStream(in);
		}
		Folder folder = (Folder) saved.getSiteMapRoot().getChildAt(1);
		folder.setExcludedFromOutput(false);
		assertFalse(((Folder) folder.getChildAt(0)).isExcludedFromOutput());
	}

	/** Job 1: unticking a subfolder of an excluded folder and undoing it leaves the subfolder's own flag as it was. */
	@Test
	public void subfolderExcludeUndoneKeepsOwnFlag() throws Exception {
		Folder[] folders = excludedFolderWithSubfolder();
		select(folders[1]);
		clickExclude();
		edt(() -> area.getCommandQueue().undo());
		select(folders[0]);
		clickExclude();
		assertFalse(folders[1].isExcludedFromOutput());
	}

	/** Job 7: the plot settings dialog, opened from its bar button, sets size, background and default font; the site map sets the starting page. */
	@Test
	public void plotSettings() throws Exception {
		AbstractButton settings = find(MainApp.mainFrame.getRootPane(), AbstractButton.class,
				text("document.property.bar.plot.conf.tips"));
		SwingUtilities.invokeLater(() -> settings.doClick());
		waitFor(() -> showing(PlotConfigDialog.class) != null);
		PlotConfigDialog dialog = showing(PlotConfigDialog.class);
		final String[] font = new String[1];
		edt(() -> {
			find(dialog, SmartIntegerSpinner.class).setValue(777);
			find(dialog, ColorButton.class).setColor(Color.YELLOW);
			SearchableComboBox fonts = find(dialog, SearchableComboBox.class);
			fonts.setSelectedIndex(1);
			font[0] = fonts.getSelectedItem().toString();
			dialog.getRootPane().getDefaultButton().doClick();
		});
		// configurePlot goes on after the modal dialog's loop returns, behind this test's own events
		waitFor(() -> font[0].equals(area.getPlot().getDefaultFontName()));
		assertEquals(777, area.getPlot().getWidth());
		assertEquals(Color.YELLOW, area.getPlot().getBgColor());

		click("document.sitemap.button.add.page");
		String second = area.getPlot().getPageIdByIndex(1);
		edt(() -> tree.setSelectionRow(1));
		JCheckBox start = find(panel, JCheckBox.class, text("document.sitemap.page.set.as.starter"));
		edt(() -> start.doClick());
		assertEquals(second, area.getPlot().getParameters().get("starting.page.id"));
	}

	/** Job 1: a page dragged onto an attachment row goes beside the attachment, and the plot keeps the page. */
	@Test
	public void dropPageOnAttachment() throws Exception {
		click("document.sitemap.button.add.page");
		String first = area.getPlot().getPageIdByIndex(0);
		File file = File.createTempFile("notes", ".txt");
		edt(() -> area.getCommandQueue().execute(
				new AddAttachmentCommand(area.getPlot(), area.getPlot().getSiteMapRoot(), new File[] { file })));
		waitFor(() -> tree.getRowCount() == 3);
		edt(() -> tree.setSelectionRow(0));
		edt(() -> {
			Rectangle row = tree.getRowBounds(2);
			Point at = new Point(row.x + 5, row.y + row.height / 2);
			DropTargetContext context = tree.getDropTarget().getDropTargetContext();
			tree.dragOver(new DropTargetDragEvent(context, at, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE));
			tree.drop(new DropTargetDropEvent(context, at, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE));
		});
		assertEquals(2, area.getPlot().getPagesCount());
		assertEquals(first, area.getPlot().getPageIdByIndex(1));
		waitFor(() -> tree.getRowCount() == 3);
	}
}
