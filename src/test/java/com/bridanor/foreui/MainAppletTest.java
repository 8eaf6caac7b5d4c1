/*
 * Starts the applet's example host on a daemon thread and polls every 100 ms, up to 600 times
 * (about a minute), until a LoadingDialog is visible. It then clicks the first button found in
 * that dialog on the event thread. It polls again until the visible JFrame titled "Applet host"
 * appears. Finally it checks that the applet in that frame's content pane shares the main frame's
 * menu bar.
 */
package com.bridanor.foreui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.bridanor.foreui.widget.forms.LoadingDialog;

/** Job 7: the applet starts in its example host: the loading dialog's continue button lets it show the main frame's content. */
public class MainAppletTest {

	@Test
	public void appletStartsInItsHost() throws Exception {
		// Points user.home at a new, empty temporary directory, so the host starts from an empty
		// home folder.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		Thread host = new Thread(() -> MainAppletHost.main(new String[0]));
		// Daemon, so the host thread can never keep the JVM alive once the test has finished.
		host.setDaemon(true);
		host.start();
		LoadingDialog dialog = null;
		for (int i = 0; i < 600 && dialog == null; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof LoadingDialog && w.isVisible()) {
					dialog = (LoadingDialog) w;
				}
			}
			Thread.sleep(100);
		}
		assertTrue(dialog != null);
		final AbstractButton skip = findButton(dialog);
		// doClick runs on the event thread through invokeAndWait, so the click has been handled
		// before the frame search starts.
		SwingUtilities.invokeAndWait(skip::doClick);
		JFrame frame = null;
		for (int i = 0; i < 600 && frame == null; i++) {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof JFrame && f.isVisible() && "Applet host".equals(f.getTitle())) {
					frame = (JFrame) f;
				}
			}
			Thread.sleep(100);
		}
		assertTrue(frame != null);
		MainApplet applet = (MainApplet) frame.getContentPane().getComponent(0);
		assertSame(MainApp.mainFrame.getJMenuBar(), applet.getJMenuBar());
	}

	/**
	 * Searches depth-first in component order and returns the first AbstractButton it meets, or
	 * null if there is none; the dialog's first button is therefore the one clicked.
	 */
	private static AbstractButton findButton(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = findButton((Container) child);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
