package com.bridanor.foreui.widget.sitemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import java.awt.Color;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.ColorButton;
import com.bridanor.foreui.widget.plot_area.color_picker.SearchableComboBox;
import com.bridanor.foreui.widget.plot_view.PlotConfigDialog;

/** Jobs 1 and 7: pages added, duplicated, renamed, reordered and deleted from the site map of the started program, and undone. */
public class SiteMapTreeTest {

	static SitemapPanel panel;
	static SiteMapTree tree;
	PlotArea area;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		MainApp.main(new String[0]);
		waitFor(() -> MainApp.mainFrame != null && MainApp.mainFrame.isVisible());
		Settings.getProperties().put("plot.show.config.for.creation", "false");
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

	/** Job 1: the page navigator's buttons and the site map switch the current page. */
	@Test
	public void switchPageFromNavigatorAndSiteMap() throws Exception {
		click("document.sitemap.button.add.page");
		click("document.sitemap.button.add.page");
		edt(() -> tree.setSelectionRow(0));
		assertEquals(0, area.getPlot().getCurPageIndex());
		AbstractButton next = find(MainApp.mainFrame.getRootPane(), AbstractButton.class,
				GlobalEnv.getResourceBundle().getString("document.property.bar.pages.button.next.tip"));
		edt(() -> next.doClick());
		assertEquals(1, area.getPlot().getCurPageIndex());
		edt(() -> tree.setSelectionRow(2));
		assertEquals(2, area.getPlot().getCurPageIndex());
		AbstractButton prev = find(MainApp.mainFrame.getRootPane(), AbstractButton.class,
				GlobalEnv.getResourceBundle().getString("document.property.bar.pages.button.prev.tip"));
		edt(() -> prev.doClick());
		assertEquals(1, area.getPlot().getCurPageIndex());
	}

	/** Job 1: a page gets a master page and a note from the site map's page form; a folder is added to the map. */
	@Test
	public void masterNoteAndFolder() throws Exception {
		click("document.sitemap.button.add.page");
		String first = area.getPlot().getPageIdByIndex(0);
		edt(() -> tree.setSelectionRow(1));
		MasterPageComboBox master = find(panel, MasterPageComboBox.class, null);
		edt(() -> master.setSelectedIndex(1));
		assertEquals(first, area.getPlot().getPageByIndex(1).getMasterPageId());
		TextAreaInput note = find(panel, TextAreaInput.class, null);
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

	/** Job 7: the plot settings dialog, opened from its bar button, sets size, background and default font; the site map sets the starting page. */
	@Test
	public void plotSettings() throws Exception {
		AbstractButton settings = find(MainApp.mainFrame.getRootPane(), AbstractButton.class,
				GlobalEnv.getResourceBundle().getString("document.property.bar.plot.conf.tips"));
		SwingUtilities.invokeLater(() -> settings.doClick());
		final JDialog[] dialog = new JDialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof PlotConfigDialog && w.isShowing()) {
					dialog[0] = (JDialog) w;
				}
			}
			return dialog[0] != null;
		});
		final String[] font = new String[1];
		edt(() -> {
			find(dialog[0], SmartIntegerSpinner.class, null).setValue(777);
			find(dialog[0], ColorButton.class, null).setColor(Color.YELLOW);
			SearchableComboBox fonts = find(dialog[0], SearchableComboBox.class, null);
			fonts.setSelectedIndex(1);
			font[0] = fonts.getSelectedItem().toString();
			dialog[0].getRootPane().getDefaultButton().doClick();
		});
		// configurePlot goes on after the modal dialog's loop returns, behind this test's own events
		waitFor(() -> font[0].equals(area.getPlot().getDefaultFontName()));
		assertEquals(777, area.getPlot().getWidth());
		assertEquals(Color.YELLOW, area.getPlot().getBgColor());

		click("document.sitemap.button.add.page");
		String second = area.getPlot().getPageIdByIndex(1);
		edt(() -> tree.setSelectionRow(1));
		JCheckBox start = findText(panel, JCheckBox.class,
				GlobalEnv.getResourceBundle().getString("document.sitemap.page.set.as.starter"));
		edt(() -> start.doClick());
		assertEquals(second, area.getPlot().getParameters().get("starting.page.id"));
	}

	static <T extends AbstractButton> T findText(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && text.equals(((AbstractButton) c).getText())) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = findText((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
