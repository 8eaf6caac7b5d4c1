/*
 * Tests the translation panel against the server that OnlineTestSupport runs for a program started
 * once in a temporary folder. Each test signs in as alice and searches entries for "welcome". It
 * picks the first entry and then works on the second list, which holds that entry's translations
 * for the chosen locale. The first test goes through the signed-in program and the translation
 * dialog. The others build a TranslationPanel directly from a session that a foreui.connect
 * XML-RPC call returns. Server effects are read from OnlineTestSupport.server, whose schemes and
 * calls maps are keyed by method name.
 */
package com.bridanor.foreui.widget.login;

import static com.bridanor.foreui.ProgramTestSupport.find;
import static com.bridanor.foreui.ProgramTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Window;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.OnlineTestSupport;
import com.bridanor.foreui.widget.login.translation.TranslationDialog;
import com.bridanor.foreui.widget.login.translation.TranslationPanel;

import redstone.xmlrpc.XmlRpcClient;
import redstone.xmlrpc.XmlRpcStruct;

/** Job 3, from the program's start: find an entry, submit a translation of it; the server lists it back, the program shows it, and it is taken out of use and used again. */
public class TranslationPanelTest {

	@BeforeClass
	public static void start() throws Exception {
		OnlineTestSupport.startProgram(Files.createTempDirectory("online").toFile());
	}

	@Test
	public void submittedTranslationIsListedAndShown() throws Exception {
		final TranslationPanel panel = OnlineTestSupport.signIn("alice", "secret").getTranslationTab();
		final JList<?>[] lists = new JList<?>[2];
		// The first JList found is the entry list; the second, any other JList, is the list of the
		// entry's translations.
		SwingUtilities.invokeAndWait(() -> {
			// France is chosen so that the submitted text can be read back from the FRANCE bundle.
			find(panel, JComboBox.class).setSelectedItem(Locale.FRANCE);
			lists[0] = find(panel, JList.class);
			lists[1] = find(panel, JList.class, l -> l != lists[0]);
			find(panel, JTextField.class).setText("welcome");
			// The button is matched by its caption from the resource bundle, so it is still found
			// if that caption's wording changes.
			find(panel, JButton.class, b -> b.getText().equals(GlobalEnv.getResourceBundle().getString("foreui.connect.translation.search"))).doClick();
		});
		waitFor(() -> lists[0].getModel().getSize() > 0);
		SwingUtilities.invokeAndWait(() -> lists[0].setSelectedIndex(0));
		// Entries are Map.Entry values whose key is the resource key checked in the FRANCE bundle.
		final String key = ((Map.Entry<?, ?>) lists[0].getSelectedValue()).getKey().toString();

		// Submit through the translation dialog, as a user typing the text would.
		new Thread(() -> {
			try {
				// This thread only waits for the dialog and then hands the typing and the submit
				// to the event thread.
				waitFor(() -> dialog() != null);
				SwingUtilities.invokeAndWait(() -> {
					dialog().setTranslatedText("Bienvenue");
					find(dialog().getContentPane(), JButton.class,
							b -> b.getText().equals(GlobalEnv.getResourceBundle().getString("foreui.connect.translation.submit"))).doClick();
				});
			} catch (Exception e) {
				// An exception is rethrown in this thread only, so the test then fails at the wait
				// below, not here.
				throw new RuntimeException(e);
			}
		}).start();
		// If the dialog is modal, this click returns only once it closes; the thread started above
		// fills it and submits it meanwhile.
		SwingUtilities.invokeAndWait(() -> find(panel, JButton.class,
				b -> b.getText().equals(GlobalEnv.getResourceBundle().getString("foreui.connect.translation.add"))).doClick());

		// One translation listed back means the server stored the submission.
		waitFor(() -> lists[1].getModel().getSize() == 1);
		// The program uses the new text at once: the French bundle now maps the key to it.
		assertEquals("Bienvenue", GlobalEnv.getResourceBundleByLocale(Locale.FRANCE).getString(key));

		// The Use toggle of the listed translation takes it out of use and puts it back.
		final JToggleButton use = find(panel, JToggleButton.class,
				b -> b.getText().equals(GlobalEnv.getResourceBundle().getString("foreui.connect.translation.use")));
		// The first click on Use takes the selected translation out of use, so the key no longer
		// reads Bienvenue; the second click puts it back.
		SwingUtilities.invokeAndWait(() -> {
			lists[1].setSelectedIndex(0);
			use.doClick();
		});
		assertNotEquals("Bienvenue", GlobalEnv.getResourceBundleByLocale(Locale.FRANCE).getString(key));
		SwingUtilities.invokeAndWait(use::doClick);
		assertEquals("Bienvenue", GlobalEnv.getResourceBundleByLocale(Locale.FRANCE).getString(key));
	}

	/** A signed-in user's session reaches the translation service over https when an entry's translations are listed. */
	@Test
	public void translationsAreListedOverHttps() throws Exception {
		// The arguments are 1, user, password and the program's UUID, in the same order as the
		// connect call in the last test.
		final Map<String, Object> session = (Map<String, Object>) new XmlRpcClient(XmlRpcConfig.xmlRpcUrl, true)
				.invoke("foreui.connect", new Object[] { 1, "alice", "secret", GlobalEnv.getUUID() });
		final TranslationPanel panel = new TranslationPanel();
		final JList<?>[] entries = new JList<?>[1];
		SwingUtilities.invokeAndWait(() -> {
			// setUserInfo gives a panel built outside the program's frame the session that the
			// calls below use.
			panel.setUserInfo(session);
			entries[0] = find(panel, JList.class);
			find(panel, JTextField.class).setText("welcome");
			find(panel, JButton.class, b -> b.getText().equals(GlobalEnv.getResourceBundle().getString("foreui.connect.translation.search"))).doClick();
		});
		waitFor(() -> entries[0].getModel().getSize() > 0);
		SwingUtilities.invokeAndWait(() -> entries[0].setSelectedIndex(0));
		// Selecting the entry makes the panel fetch its translations; the wait ends once the
		// server has recorded foreui.get.translations, and the scheme it recorded must be https.
		waitFor(() -> OnlineTestSupport.server.schemes.containsKey("foreui.get.translations"));
		assertEquals("https", OnlineTestSupport.server.schemes.get("foreui.get.translations"));
	}

	/** Using another translation of an entry reports to the server the translation it replaces. */
	@Test
	public void usingAnotherTranslationReportsTheReplacedOne() throws Exception {
		final XmlRpcClient client = new XmlRpcClient(XmlRpcConfig.xmlRpcUrl, true);
		final Map<String, Object> session = (Map<String, Object>) client.invoke("foreui.connect",
				new Object[] { 1, "alice", "secret", GlobalEnv.getUUID() });
		final TranslationPanel panel = new TranslationPanel();
		final JList<?>[] lists = new JList<?>[2];
		SwingUtilities.invokeAndWait(() -> {
			panel.setUserInfo(session);
			// Germany, so the two submissions below with language de and country DE are the ones
			// listed.
			find(panel, JComboBox.class).setSelectedItem(Locale.GERMANY);
			lists[0] = find(panel, JList.class);
			lists[1] = find(panel, JList.class, l -> l != lists[0]);
			find(panel, JTextField.class).setText("welcome");
			find(panel, JButton.class, b -> b.getText().equals(GlobalEnv.getResourceBundle().getString("foreui.connect.translation.search"))).doClick();
		});
		waitFor(() -> lists[0].getModel().getSize() > 0);
		final String key = ((Map.Entry<?, ?>) lists[0].getModel().getElementAt(0)).getKey().toString();
		for (String text : new String[] { "Willkommen", "Hallo" }) {
			// Both translations are submitted straight to the server before the entry is picked,
			// so selecting it loads two rows.
			client.invoke("foreui.submit.translation", new Object[] { 1, session.get("sid"), session.get("uid"), key, "", "de", "DE", text });
		}
		SwingUtilities.invokeAndWait(() -> lists[0].setSelectedIndex(0));
		waitFor(() -> lists[1].getModel().getSize() == 2);
		final String[] ids = new String[2];
		final JToggleButton use = find(panel, JToggleButton.class,
				b -> b.getText().equals(GlobalEnv.getResourceBundle().getString("foreui.connect.translation.use")));
		// Each row is used in turn, and after each click the loop waits until the recorded
		// foreui.use.translation arguments carry that row's id at index 4.
		for (int i = 0; i < 2; i++) {
			final int row = i;
			SwingUtilities.invokeAndWait(() -> {
				lists[1].setSelectedIndex(row);
				ids[row] = ((XmlRpcStruct) lists[1].getSelectedValue()).getString("id");
				use.doClick();
			});
			waitFor(() -> OnlineTestSupport.server.calls.containsKey("foreui.use.translation")
					&& ids[row].equals(String.valueOf(OnlineTestSupport.server.calls.get("foreui.use.translation")[4])));
		}
		// Worked case: ids[0] is used, then ids[1]; the call for ids[1] must carry ids[0] at index
		// 3, the translation it replaced.
		assertEquals(ids[0], String.valueOf(OnlineTestSupport.server.calls.get("foreui.use.translation")[3]));
	}

	/**
	 * Scans every window for a showing TranslationDialog; it returns null until one opens, which
	 * is what the submitting thread polls for.
	 */
	private static TranslationDialog dialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof TranslationDialog && w.isShowing()) {
				return (TranslationDialog) w;
			}
		}
		return null;
	}
}
