/*
 * Checks that a plot saved with PlotStorage loads back the same, and that a page with an all-zero
 * pie chart renders cleanly. home() runs once to point user.home at a fresh temporary directory
 * and to create the folder the saved files go into. twoPagePlot() builds a fixture plot and writes
 * its image file into the plot's resource folder. The round-trip test adds a behaviour chain and
 * an attachment, saves to dir, loads the file back and compares.
 */
package com.bridanor.foreui.widget.plotio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.SwitchPageAction;
import com.bridanor.foreui.data.behavior.event.ClickedEvent;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.data.element.PieChart;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.data.sitemap.Attachment;
import com.bridanor.foreui.data.sitemap.PageRef;

public class PlotStorageTest {

	private static File dir;

	/**
	 * Static and run once, so user.home is already redirected before any test or fixture reads it,
	 * and the tests never touch the real home directory.
	 */
	@BeforeClass
	public static void home() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		// Shared by every test as the place saved plot files are written.
		dir = Files.createTempDirectory("plots").toFile();
	}

	/** A plot of two pages, several element kinds and an image (the GUI jobs test opens it too). */
	public static Plot twoPagePlot() throws Exception {
		Plot plot = new Plot(new Dimension(400, 300));
		Rectangle rect = new Rectangle();
		rect.setWidth(50);
		rect.setHeight(30);
		// getElements() fills the first page; the round-trip test reads index 0 as the rectangle
		// and index 1 as the button, so the order of these adds matters.
		plot.getElements().add(rect);
		Button button = new Button();
		button.setText("OK");
		plot.getElements().add(button);
		Page second = new Page();
		second.setName("Second");
		TextBox text = new TextBox();
		text.setText("hello");
		second.add(text);
		// The page is registered in three places (the page list, the parallel list of page names
		// and the site map as a PageRef), and the test keeps all three in step.
		plot.getAllElementsInPages().add(second);
		plot.getPageNames().add("Second");
		plot.getSiteMapRoot().addChild(new PageRef(second));
		ImageData image = new ImageData();
		image.setId(1);
		image.setFile("pic.png");
		// The image record needs a real file in the plot's resource folder; after loading, the
		// test checks this file again and checks that a display image was built from it.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(GlobalEnv.getPlotResourceFolderPath(plot), "pic.png"));
		// The map key 1 matches the record's own id set above.
		plot.getImages().put(1, image);
		return plot;
	}

	/** Jobs 2, 3, 5: a plot written as its auto-save does comes back with pages, elements, behaviour, image and attachment. */
	@Test
	public void savedPlotLoadsAsSaved() throws Exception {
		Plot plot = twoPagePlot();
		Button button = (Button) plot.getPageByIndex(0).get(1);
		Page second = plot.getPageByIndex(1);
		Selector selector = new Selector();
		// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList to leave the
		// selector's id list growable.
		selector.setIdList(new java.util.ArrayList<>(java.util.Arrays.asList(button.safeGetId())));
		ClickedEvent clicked = new ClickedEvent();
		SwitchPageAction switchPage = new SwitchPageAction();
		switchPage.setTargetPageId(second.safeGetId());
		// Builds the chain Selector, ClickedEvent, SwitchPageAction; the assertions below walk it
		// back down with get(0) at each level.
		clicked.addChild(switchPage);
		selector.addChild(clicked);
		plot.getBehaviorRoot().addChild(selector);
		Attachment attachment = new Attachment();
		attachment.setAttachmentName("doc.txt");
		plot.getSiteMapRoot().addChild(attachment);
		// The file name matches the Attachment's name, so the loaded plot can find the
		// attachment's content in its attachment folder.
		Files.write(new File(GlobalEnv.getPlotAttachmentFolderPath(plot), "doc.txt").toPath(), "data".getBytes(StandardCharsets.UTF_8));

		File file = new File(dir, "two_pages_autosaved.4ui");
		// savePlotFile reports success as a boolean, so a failed write fails the test here instead
		// of at the load.
		assertTrue(PlotStorage.savePlotFile(plot, file, true, false));
		Plot loaded = PlotStorage.loadPlot(file);

		assertEquals(2, loaded.getPagesCount());
		assertEquals("Second", loaded.getPageByIndex(1).getName());
		assertTrue(loaded.getPageByIndex(0).get(0) instanceof Rectangle);
		assertEquals("OK", ((Button) loaded.getPageByIndex(0).get(1)).getText());
		assertEquals("hello", ((TextBox) loaded.getPageByIndex(1).get(0)).getText());
		BaseEntity loadedSelector = loaded.getBehaviorRoot().getChildEntities().get(0);
		// Ids are compared through safeGetId, so this passes only if element and page ids survive
		// the save unchanged.
		assertEquals(button.safeGetId(), ((Selector) loadedSelector).getIdList().get(0));
		BaseEntity loadedAction = loadedSelector.getChildEntities().get(0).getChildEntities().get(0);
		assertEquals(second.safeGetId(), ((SwitchPageAction) loadedAction).getTargetPageId());
		assertTrue(new File(GlobalEnv.getPlotResourceFolderPath(loaded), "pic.png").isFile());
		assertNotNull(loaded.getImages().get(1).getDisplayImage());
		assertArrayEquals(new String[] { "doc.txt" }, loaded.getAttachmentNames());
		assertEquals("data", new String(Files.readAllBytes(new File(GlobalEnv.getPlotAttachmentFolderPath(loaded), "doc.txt").toPath()), StandardCharsets.UTF_8));
		// The loaded plot is bound to the absolute path of its file, both ways: path by plot, and
		// plot by path.
		assertEquals(file.getAbsolutePath(), PlotStorage.getPlotPath(loaded));
		assertEquals(loaded, PlotStorage.findPlotByPath(file.getAbsolutePath()));
	}

	/** A page's image: a pie chart whose values are all zero paints no pieces, not the red box of a failed paint. */
	@Test
	public void pieChartOfZerosRendersWithoutError() throws Exception {
		Plot plot = new Plot(new Dimension(200, 200));
		PieChart chart = new PieChart();
		// Two lines of text give two values, both zero, so the chart's total is zero.
		chart.setText("0\n0");
		plot.getElements().add(chart);
		// the chart's middle shows the page itself, not the pale red of the box painted for a failed element
		assertEquals(Integer.toHexString(plot.getBgColor().getRGB()), Integer.toHexString(PlotStorage.renderPlotPage(plot, 0).getRGB(75, 75)));
	}
}
