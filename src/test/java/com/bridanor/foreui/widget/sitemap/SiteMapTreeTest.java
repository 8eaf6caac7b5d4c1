package com.bridanor.foreui.widget.sitemap;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.widget.plot_area.PlotArea;

/** Job 1: pages added and deleted from the site map, and the deletion undone. */
public class SiteMapTreeTest {

	@BeforeClass
	public static void home() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	@Test
	public void addDeleteUndo() {
		Plot plot = new Plot();
		PlotArea area = new PlotArea(plot);
		SiteMapTree tree = new SiteMapTree();
		tree.setPlotArea(area);

		tree.addPageRef();
		assertEquals(2, plot.getPagesCount());
		tree.rebuild();
		tree.deletePageRef();
		assertEquals(1, plot.getPagesCount());
		area.getCommandQueue().undo();
		assertEquals(2, plot.getPagesCount());
	}
}
