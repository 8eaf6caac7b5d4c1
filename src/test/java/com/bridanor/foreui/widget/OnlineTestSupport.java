package com.bridanor.foreui.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import onlineserver.OnlineServer;

/**
 * Starts the online stand-in server on free ports and points the program's fixed URLs at it with the
 * JDK's proxy settings (http and https, the latter through the server's CONNECT port), trusting its key.
 */
public final class OnlineTestSupport {

	public static OnlineServer start(File folder) throws Exception {
		File store = new File(folder, "online.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "online", "-keyalg", "RSA", "-dname", "CN=www.foreui.example", "-ext",
				"SAN=dns:www.foreui.example", "-validity", "30", "-storetype", "PKCS12", "-keystore",
				store.getPath(), "-storepass", "changeit").inheritIO().start();
		keytool.waitFor();
		OnlineServer server = new OnlineServer("alice", "secret", folder, "127.0.0.1", 0);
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
		return server;
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(100)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
		}
	}

	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Answers every message box the program shows, as a user closing it would. */
	public static void closeMessageBoxes() {
		Thread closer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()
							&& find(((JDialog) w).getContentPane(), JOptionPane.class, p -> true) != null) {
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
