/*
 * Starts the program on a temporary online folder, then checks the welcome page and the store
 * frame through the main frame's own widgets. The welcome page fills in after the program starts,
 * so every check polls with waitFor. The store frame is one shared instance, which the test first
 * opens from the menu and later from the welcome link.
 */
package com.bridanor.foreui.widget.store;

import static com.bridanor.foreui.ProgramTestSupport.edt;
import static com.bridanor.foreui.ProgramTestSupport.find;
import static com.bridanor.foreui.ProgramTestSupport.menuItem;
import static com.bridanor.foreui.ProgramTestSupport.waitFor;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.OnlineTestSupport;
import com.bridanor.foreui.widget.enhance.HtmlPane;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;

/**
 * Job 4, from the program's start: the welcome page shows the news channel and its badge counts the store's
 * items from the item count page; the store's menu item and the welcome link open the store, which reports the
 * failed query (its hosts stay encoded) as an empty listing.
 */
public class StoreFrameTest {

	/**
	 * Runs once for the class, and builds the whole folder before startProgram is given it.
	 */
	@BeforeClass
	public static void start() throws Exception {
		File folder = Files.createTempDirectory("online").toFile();
		new File(folder, "store").mkdirs();
		// There are three empty files, which match the badge count of 3 that the test waits for
		// below.
		for (String name : new String[] { "a.zip", "b.zip", "c.zip" }) {
			Files.write(new File(folder, "store/" + name).toPath(), new byte[0]);
		}
		new File(folder, "news").mkdirs();
		Files.write(new File(folder, "news/1.html").toPath(), "<p>Version 4.60 is out</p>".getBytes("UTF-8"));
		OnlineTestSupport.startProgram(folder);
	}

	@Test
	public void opensFromMenuAndWelcomeBadge() throws Exception {
		waitFor(() -> MainApp.mainFrame.getCartBadgeIcon().getCount() == 3);
		final HtmlPane news = find(MainApp.mainFrame.getContentPane(), HtmlPane.class);
		waitFor(() -> news.getText().contains("Version 4.60 is out"));
		final String store = GlobalEnv.getResourceBundle().getString("main.frame.action.store");
		edt(() -> menuItem(store).doClick());
		final StoreFrame frame = StoreFrame.getInstance();
		// The expected label text is built from the same bundle entry with the first __count__
		// replaced by 0, so the label can be found by equal text.
		final String listed = GlobalEnv.getResourceBundle().getString("store.window.info.listing").replaceFirst("__count__", "0");
		// Both conditions are polled together, since the label can show after the frame itself is
		// visible.
		waitFor(() -> frame.isVisible() && find(frame.getContentPane(), JLabel.class, l -> listed.equals(l.getText())) != null);
		assertNull(frame.queryItemById("30"));

		// The frame is disposed first, so the later wait on isVisible shows that the welcome link
		// opened it again.
		SwingUtilities.invokeAndWait(frame::dispose);
		// The welcome link is the HyperLinkButton whose text equals the store menu item's text,
		// which comes from the same bundle key.
		SwingUtilities.invokeAndWait(() -> find(MainApp.mainFrame.getContentPane(), HyperLinkButton.class, b -> store.equals(b.getText())).doClick());
		waitFor(frame::isVisible);
	}
}
