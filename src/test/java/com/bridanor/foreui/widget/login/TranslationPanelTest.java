package com.bridanor.foreui.widget.login;

import static com.bridanor.foreui.widget.OnlineTestSupport.find;
import static com.bridanor.foreui.widget.OnlineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.OnlineTestSupport;
import com.bridanor.foreui.widget.login.translation.TranslationDialog;
import com.bridanor.foreui.widget.login.translation.TranslationPanel;

import onlineserver.OnlineServer;

/** Job 3: find an entry, submit a translation of it; the server lists it back and the program shows it. */
public class TranslationPanelTest {

	private static OnlineServer server;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		server = OnlineTestSupport.start(Files.createTempDirectory("online").toFile());
		OnlineTestSupport.closeMessageBoxes();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void submittedTranslationIsListedAndShown() throws Exception {
		final TranslationPanel panel = LoginPanelTest.signIn("alice", "secret").getTranslationTab();
		final JList<?>[] lists = new JList<?>[2];
		SwingUtilities.invokeAndWait(() -> {
			find(panel, JComboBox.class, c -> true).setSelectedItem(Locale.FRANCE);
			lists[0] = find(panel, JList.class, l -> true);
			lists[1] = find(panel, JList.class, l -> l != lists[0]);
			find(panel, JTextField.class, f -> true).setText("welcome");
			find(panel, JButton.class, b -> b.getText().equals(GlobalEnv.getResourceBundle().getString("foreui.connect.translation.search"))).doClick();
		});
		waitFor(() -> lists[0].getModel().getSize() > 0);
		SwingUtilities.invokeAndWait(() -> lists[0].setSelectedIndex(0));
		final String key = ((Map.Entry<?, ?>) lists[0].getSelectedValue()).getKey().toString();

		// Submit through the translation dialog, as a user typing the text would.
		new Thread(() -> {
			try {
				waitFor(() -> dialog() != null);
				SwingUtilities.invokeAndWait(() -> {
					dialog().setTranslatedText("Bienvenue");
					find(dialog().getContentPane(), JButton.class,
							b -> b.getText().equals(GlobalEnv.getResourceBundle().getString("foreui.connect.translation.submit"))).doClick();
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		SwingUtilities.invokeAndWait(() -> find(panel, JButton.class,
				b -> b.getText().equals(GlobalEnv.getResourceBundle().getString("foreui.connect.translation.add"))).doClick());

		waitFor(() -> lists[1].getModel().getSize() == 1);
		assertEquals("Bienvenue", GlobalEnv.getResourceBundleByLocale(Locale.FRANCE).getString(key));
	}

	private static TranslationDialog dialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof TranslationDialog && w.isShowing()) {
				return (TranslationDialog) w;
			}
		}
		return null;
	}
}
