package com.bridanor.foreui.widget.sitemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.plot_area.PlotArea;

/** Job 1: pages added, duplicated, renamed, reordered and deleted from the site map of the started program, and undone. */
public class SiteMapTreeTest {

	static SitemapPanel panel;
	static SiteMapTree tree;
	PlotArea area;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		MainApp.main(new String[0]);
		waitFor(() -> MainApp.mainFrame != null && MainApp.mainFrame.isVisible());
		panel = MainApp.mainFrame.getPageList();
		tree = find(panel, SiteMapTree.class, null);
	}

	/** Each test works on a new plot of one page, in its own tab. */
	@Before
	public void newPlot() throws Exception {
		final PlotArea before = MainApp.mainFrame.getCurrentPlotArea();
		SwingUtilities.invokeAndWait(() -> MainApp.mainFrame.addPlotTab(null));
		waitFor(() -> MainApp.mainFrame.getCurrentPlotArea() != null && MainApp.mainFrame.getCurrentPlotArea() != before);
		area = MainApp.mainFrame.getCurrentPlotArea();
		waitFor(() -> tree.getSelectionPath() != null);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.call());
	}

	static <T extends Component> T find(Container root, Class<T> type, String tip) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (tip == null || tip.equals(((AbstractButton) c).getToolTipText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, tip);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Clicks the site map button whose tooltip is the given key's text. */
	void click(String key) throws Exception {
		AbstractButton button = find(panel, AbstractButton.class, GlobalEnv.getResourceBundle().getString(key));
		edt(() -> button.doClick());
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
			JTextField title = (JTextField) find(panel, TextFieldInput.class, null).getTextField();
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
}
