/*
 * Looks up the look-and-feel named by a new plot's default and checks that it hands out the
 * wireframe renderers for a window and a button. It then paints a button thumbnail into a
 * transparent image and checks that at least one pixel was drawn.
 */
package com.bridanor.foreui.lnf;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.Button;

public class BaseLnfTest {

	@BeforeClass
	public static void home() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	/**
	 * Job 4: an element's thumbnail is drawn by its look's renderer, found by name from the plot's theme name (the
	 * window renderer joined from 2.23 too).
	 */
	@Test
	public void thumbnailThroughTheLooksRenderer() {
		Button button = new Button();
		BaseLnf wireframe = BaseLnf.getLnfByName(new Plot().getLnfName());
		assertTrue(wireframe.getRenderer(new com.bridanor.foreui.data.element.Window()) instanceof com.bridanor.foreui.lnf.wireframe.WindowRenderer);
		BaseRenderer renderer = wireframe.getRenderer(button);
		assertTrue(renderer instanceof com.bridanor.foreui.lnf.wireframe.ButtonRenderer);
		BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_ARGB);
		// Background and thumb are painted through separate Graphics taken from the same image, so
		// both land in it.
		renderer.fillThumbBackground(img.createGraphics(), button);
		renderer.paintThumb(img.createGraphics(), button);
		int n = 0;
		// The image starts fully transparent. Counting pixels whose top 8 bits, the alpha of ARGB,
		// are non-zero therefore counts what was drawn.
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) >>> 24) != 0) n++;
		assertTrue(n > 0);
	}
}
