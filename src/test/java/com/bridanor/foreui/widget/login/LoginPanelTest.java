package com.bridanor.foreui.widget.login;

import static com.bridanor.foreui.widget.OnlineTestSupport.find;
import static com.bridanor.foreui.widget.OnlineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.OnlineTestSupport;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;

import onlineserver.OnlineServer;

/** Job 2: sign in from the Connect panel, reconnect at the next start with the stored session, sign out. */
public class LoginPanelTest {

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

	static LoginPanel signIn(final String user, final String password) throws Exception {
		final LoginPanel[] panel = new LoginPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new LoginPanel();
			find(panel[0], JTextField.class, f -> !(f instanceof JPasswordField)).setText(user);
			find(panel[0], JPasswordField.class, f -> true).setText(password);
			find(panel[0], JButton.class, b -> b.getText().equals(GlobalEnv.getResourceBundle().getString("foreui.connect.login"))).doClick();
		});
		return panel[0];
	}

	@Test
	public void signsInReconnectsAndSignsOut() throws Exception {
		LoginPanel first = signIn("alice", "secret");
		final String sid = GlobalEnv.getSSID();
		assertFalse(sid.isEmpty());
		assertEquals("alice", GlobalEnv.getCurrentUser());
		assertNull("the welcome view replaced the sign-in form", find(first, JPasswordField.class, f -> true));

		final LoginPanel next = new LoginPanel();
		waitFor(() -> find(next, JPasswordField.class, f -> true) == null);
		assertFalse(GlobalEnv.getSSID().isEmpty());

		SwingUtilities.invokeAndWait(() -> find(next, HyperLinkButton.class,
				b -> b.getText().equals(GlobalEnv.getResourceBundle().getString("foreui.connect.logout"))).doClick());
		assertEquals("", GlobalEnv.getSSID());
		assertNotNull(find(next, JPasswordField.class, f -> true));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		LoginPanel panel = signIn("alice", "wrong");
		assertEquals("", GlobalEnv.getSSID());
		assertNotNull(find(panel, JPasswordField.class, f -> true));
	}
}
