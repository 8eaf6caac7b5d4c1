package com.bridanor.foreui.widget.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.data.element.Rectangle;

/** Job 4: the search finds elements by id or text, every term of the keyword having to match. */
public class SearchFiltersTest {

	@BeforeClass
	public static void home() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	@Test
	public void findsByIdAndText() {
		Button login = new Button();
		login.setId("button_3");
		login.setText("Log In");
		Rectangle box = new Rectangle();
		box.setId("rect_1");

		assertTrue(new TextFilter(new String[] { "log", "in" }, false).matches(login));
		assertFalse(new TextFilter(new String[] { "log" }, true).matches(login));
		assertFalse(new TextFilter(new String[] { "log", "out" }, false).matches(login));
		assertFalse(new TextFilter(new String[] { "rect" }, false).matches(box));
		assertTrue(new IdFilter(new String[] { "BUTTON" }, false).matches(login));
		assertFalse(new IdFilter(new String[] { "button" }, false).matches(box));
	}
}
