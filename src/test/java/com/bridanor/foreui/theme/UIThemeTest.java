package com.bridanor.foreui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.Rectangle;

public class UIThemeTest {

	@BeforeClass
	public static void home() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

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
		theme.getStyleForElement(r).drawElement(img.createGraphics(), r, new PaintContext());
		assertTrue(painted(img) > 0);
	}

	/** Job 5: a file that is not a theme is refused and the theme list stays as it was. */
	@Test
	public void importingNoThemeKeepsTheList() throws Exception {
		String before = UITheme.getAvailableUIThemes().toString();
		File bad = File.createTempFile("bad", ".thm");
		Files.write(bad.toPath(), "no theme".getBytes(StandardCharsets.UTF_8));
		assertFalse(UITheme.importUITheme(bad, null));
		assertEquals(before, UITheme.getAvailableUIThemes().toString());
	}
}
