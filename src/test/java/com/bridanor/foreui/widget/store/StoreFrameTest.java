package com.bridanor.foreui.widget.store;

import static com.bridanor.foreui.widget.OnlineTestSupport.find;
import static com.bridanor.foreui.widget.OnlineTestSupport.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.GlobalEnv;

/** Job 4: the store opens and, its hosts staying encoded, reports the failed query as an empty listing. */
public class StoreFrameTest {

	@BeforeClass
	public static void home() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	@Test
	public void opensAndReportsTheFailedQuery() throws Exception {
		SwingUtilities.invokeAndWait(StoreFrame::showStore);
		final StoreFrame frame = StoreFrame.getInstance();
		assertTrue(frame.isVisible());
		final String listed = GlobalEnv.getResourceBundle().getString("store.window.info.listing").replaceFirst("__count__", "0");
		waitFor(() -> find(frame.getContentPane(), JLabel.class, l -> listed.equals(l.getText())) != null);
		assertNull(frame.queryItemById("30"));
		SwingUtilities.invokeAndWait(frame::dispose);
	}
}
