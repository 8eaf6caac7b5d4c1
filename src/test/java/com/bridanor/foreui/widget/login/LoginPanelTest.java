/*
 * Signs in and out through the Connect tool window of a program started against the local online
 * server. The three tests share the program and the stored session, so their NAME_ASCENDING order
 * matters. First a refused password; then a full sign-in, a fresh panel built from the stored
 * session, and sign-out; last, a sign-in that checks the form is disabled while the answer is
 * pending. Success is judged by GlobalEnv's session id and by whether the password field is still
 * in the panel.
 */
package com.bridanor.foreui.widget.login;

import static com.bridanor.foreui.ProgramTestSupport.find;
import static com.bridanor.foreui.ProgramTestSupport.text;
import static com.bridanor.foreui.ProgramTestSupport.waitFor;
import static com.bridanor.foreui.widget.OnlineTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.OnlineTestSupport;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;

/** Job 2, from the program's start: sign in from the Connect tool window, reconnect at the next start, sign out. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginPanelTest {

	@BeforeClass
	public static void start() throws Exception {
		OnlineTestSupport.startProgram(Files.createTempDirectory("online").toFile());
	}

	@Test
	public void a_wrongPasswordIsRefused() throws Exception {
		LoginPanel panel = signIn("alice", "wrong");
		// An empty session id means no session, and the form with its password field stays.
		assertEquals("", GlobalEnv.getSSID());
		assertNotNull(find(panel, JPasswordField.class));
		// The closer recorded the refusal's message box. This wording is not the community
		// window's.
		waitFor(() -> OnlineTestSupport.messages.contains("Invalid user name or password."));
	}

	@Test
	public void b_signsInReconnectsAndSignsOut() throws Exception {
		final LoginPanel panel = signIn("alice", "secret");
		assertFalse(GlobalEnv.getSSID().isEmpty());
		assertEquals("alice", GlobalEnv.getCurrentUser());
		assertNull("the welcome view replaced the sign-in form", find(panel, JPasswordField.class));

		// The next start builds the Connect panel anew from the stored session.
		final LoginPanel next = new LoginPanel();
		// A LoginPanel built while a session is stored must show the welcome view with no form. It
		// may do this after construction, hence the wait.
		waitFor(() -> find(next, JPasswordField.class) == null);
		assertFalse(GlobalEnv.getSSID().isEmpty());

		// Sign-out goes through the first panel's link. The checks right after have no wait, so
		// the session must be cleared and the form back when the click returns.
		SwingUtilities.invokeAndWait(() -> find(panel, HyperLinkButton.class,
				b -> b.getText().equals(GlobalEnv.getResourceBundle().getString("foreui.connect.logout"))).doClick());
		assertEquals("", GlobalEnv.getSSID());
		assertNotNull(find(panel, JPasswordField.class));
	}

	/** The window is not held while the server answers: the form shows disabled until the welcome view comes. */
	@Test
	public void c_formShowsDisabledWhileSigningIn() throws Exception {
		// Reuses the panel in the tool window, which shows the form again after the previous
		// test's sign-out.
		final LoginPanel panel = (LoginPanel) MainApp.mainFrame.getToolWindowManager().getToolWindow(text("tool.window.anchor.connect")).getComponent();
		final boolean[] enabled = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			find(panel, JTextField.class, f -> !(f instanceof JPasswordField)).setText("alice");
			find(panel, JPasswordField.class).setText("secret");
			JButton login = find(panel, JButton.class, b -> b.getText().equals(text("foreui.connect.login")));
			login.doClick();
			// The state is read inside the same event-thread task as the click. The button is
			// already disabled before the task ends, so the server call does not run on the event
			// thread.
			enabled[0] = login.isEnabled();
		});
		assertFalse(enabled[0]);
		// The welcome view replaces the form once the answer arrives.
		waitFor(() -> find(panel, JPasswordField.class) == null);
	}
}
