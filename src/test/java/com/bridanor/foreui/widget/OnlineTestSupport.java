package com.bridanor.foreui.widget;

import static com.bridanor.foreui.ProgramTestSupport.*;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.ProgramTestSupport;
import com.bridanor.foreui.widget.login.LoginPanel;

import org.noos.xing.mydoggy.ToolWindow;

import onlineserver.OnlineServer;

/**
 * Starts the online stand-in server on free ports and points the program's fixed URLs at it with the
 * JDK's proxy settings (http and https, the latter through the server's CONNECT port), trusting its key; then
 * starts the program, and signs in as a user would.
 */
public final class OnlineTestSupport {

	/** The messages of the message boxes closeMessageBoxes closed, in order. */
	public static final List<Object> messages = Collections.synchronizedList(new ArrayList<Object>());

	/** The stand-in server startProgram started. */
	public static OnlineServer server;

	/**
	 * A fresh user.home, the stand-in server on the folder, then the program from its start (MainApp.main). The
	 * server lives as long as the test's JVM (surefire forks one a test class).
	 */
	public static void startProgram(File folder) throws Exception {
		newHome();
		start(folder);
		closeMessageBoxes();
		ProgramTestSupport.startProgram();
	}

	/** Signs in from the Connect tool window, as a user would, and waits for the answer; returns its panel. */
	public static LoginPanel signIn(final String user, final String password) throws Exception {
		final LoginPanel[] panel = new LoginPanel[1];
		final JPasswordField[] field = new JPasswordField[1];
		SwingUtilities.invokeAndWait(() -> {
			ToolWindow window = MainApp.mainFrame.getToolWindowManager()
					.getToolWindow(text("tool.window.anchor.connect"));
			window.setActive(true);
			panel[0] = (LoginPanel) window.getComponent();
			find(panel[0], JTextField.class, f -> !(f instanceof JPasswordField)).setText(user);
			field[0] = find(panel[0], JPasswordField.class);
			field[0].setText(password);
			find(panel[0], JButton.class, b -> b.getText().equals(text("foreui.connect.login"))).doClick();
		});
		// The form is enabled again once the server has answered.
		waitFor(field[0]::isEnabled);
		return panel[0];
	}

	private static void start(File folder) throws Exception {
		File store = new File(folder, "online.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "online", "-keyalg", "RSA", "-dname", "CN=www.foreui.example", "-ext",
				"SAN=dns:www.foreui.example,dns:www.community.example,dns:www.uitool.example", "-validity", "30",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit").inheritIO().start();
		keytool.waitFor();
		server = new OnlineServer("alice", "secret", folder, "127.0.0.1", 0);
		server.startHttps(0, store, "changeit");
		server.startProxy(0);
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(server.getProxyPort()));
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, "changeit".toCharArray());
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
	}

	/** Answers every message box the program shows, as a user closing it would. */
	private static void closeMessageBoxes() {
		Thread closer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(((JDialog) w).getContentPane(), JOptionPane.class) : null;
					if (pane != null) {
						messages.add(pane.getMessage());
						w.dispose();
					}
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		closer.setDaemon(true);
		closer.start();
	}
}
