/*
 * Paints elements through theme styles into small transparent images and compares the pixels. A
 * new plot's theme must draw a rectangle, and each available theme must draw a button differently
 * from the others and from a bare UITheme. Importing a file that is not a theme must fail without
 * changing the theme list. painted() is the shared count of non-transparent pixels.
 */
package com.bridanor.foreui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.data.element.Rectangle;

public class UIThemeTest {

	@BeforeClass
	public static void home() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	/**
	 * Counts pixels with a non-zero alpha byte; a result of 0 means nothing was painted.
	 */
	static int painted(BufferedImage img) {
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) >>> 24) != 0) n++;
		return n;
	}

	/** Job 1: a new plot paints its elements with the shipped default theme. */
	@Test
	public void newPlotPaintsWithWireframe() {
		UITheme theme = new Plot().getUITheme();
		assertEquals("Wireframe", theme.getName());
		Rectangle r = new Rectangle();
		r.setX(5);
		r.setY(5);
		r.setWidth(50);
		r.setHeight(30);
		BufferedImage img = new BufferedImage(70, 50, BufferedImage.TYPE_INT_ARGB);
		// The rectangle at 5,5 measuring 50 by 30 fits inside the 70 by 50 image with a margin.
		theme.getStyleForElement(r).drawElement(img.createGraphics(), r, new PaintContext());
		assertTrue(painted(img) > 0);
	}

	/** The eight shipped themes each paint the same button their own way, none with the bare default styles. */
	@Test
	public void shippedThemesEachPaintTheirOwnWay() {
		Button b = new Button();
		b.setX(5);
		b.setY(5);
		b.setWidth(80);
		b.setHeight(30);
		Set<String> looks = new HashSet<String>();
		for (UITheme theme : UITheme.getAvailableUIThemes()) {
			BufferedImage img = new BufferedImage(90, 40, BufferedImage.TYPE_INT_ARGB);
			theme.getStyleForElement(b).drawElement(img.createGraphics(), b, new PaintContext());
			// The key is the whole 90 by 40 pixel array as text, so two themes count as one look
			// only if every pixel matches.
			looks.add(Arrays.toString(img.getRGB(0, 0, 90, 40, null, 0, 90)));
		}
		BufferedImage bare = new BufferedImage(90, 40, BufferedImage.TYPE_INT_ARGB);
		new UITheme().getStyleForElement(b).drawElement(bare.createGraphics(), b, new PaintContext());
		looks.add(Arrays.toString(bare.getRGB(0, 0, 90, 40, null, 0, 90)));
		// Eight themes plus the bare one make nine keys. A count of nine also requires exactly
		// eight themes to be listed.
		assertEquals(9, looks.size());
	}

	/** Job 5: a file that is not a theme is refused and the theme list stays as it was. */
	@Test
	public void importingNoThemeKeepsTheList() throws Exception {
		// The list is captured as text before the import, to compare with the list afterwards.
		String before = UITheme.getAvailableUIThemes().toString();
		File bad = File.createTempFile("bad", ".thm");
		Files.write(bad.toPath(), "no theme".getBytes(StandardCharsets.UTF_8));
		// The second argument is null, and the call must return false for the plain-text file.
		assertFalse(UITheme.importUITheme(bad, null));
		assertEquals(before, UITheme.getAvailableUIThemes().toString());
	}
}
