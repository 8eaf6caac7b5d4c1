/*
 * Static helpers for web access. queryURL reads a URL's body as text, visitURL, visitURI and
 * openURL show an address in a browser, and downloadFile copies a URL's content to a stream or
 * file. The visit methods call java.awt.Desktop through reflection when PatchUtil reports JRE 6 or
 * later and GlobalEnv is in native mode. Otherwise they use openURL's launchers, which depend on
 * the OS. Failures are logged rather than thrown, except from openURL.
 */
package com.bridanor.foreui.widget.enhance;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.PatchUtil;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UrlAccess {
	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	private static final Log LOG = LogFactory.getLog(UrlAccess.class);

	/**
	 * Lines are joined with single spaces.
	 */
	public static String queryURL(String url) {
		return queryURL(url, false);
	}

	/**
	 * Each line is trimmed and then followed by a newline or a space. Example: the lines "  a "
	 * and "b" become "a b " or "a\nb\n". An empty body gives "". Any failure gives null, and only
	 * the exception message is logged.
	 */
	public static String queryURL(String url, boolean withNewlineIndicator) {
		BufferedReader in = null;
		InputStream is = null;
		InputStreamReader isr = null;
		try {
			URL u = new URL(url);
			final URLConnection connection = u.openConnection();
			// Zero means the connect waits with no time limit. No read timeout is set, so a
			// stalled server blocks the caller.
			connection.setConnectTimeout(0);
			connection.connect();
			is = connection.getInputStream();
			isr = new InputStreamReader(is);
			in = new BufferedReader(isr);
			StringBuilder strB = new StringBuilder();
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				strB.append(inputLine.trim());
				if (withNewlineIndicator) {
					strB.append("\n");
				} else {
					strB.append(" ");
				}
			}
			is.close();
			isr.close();
			in.close();
			return strB.toString();
		} catch (Exception e) {
			LOG.error(e.getMessage());
			return null;
		} finally{
			// These closes only matter when an exception stopped the try block early. Any failure
			// while closing is ignored.
			try {
				if(is != null){
					is.close();
				}
			} catch (Exception e) {
			}
			try {
				if(isr != null){
					isr.close();
				}
			} catch (Exception e) {
			}
			try {
				if(in != null){
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public static void visitURL(String url) {
		try {
			if (PatchUtil.isJre6OrAbove() && GlobalEnv.isNativeMode()) {
				// A malformed address makes the URI constructor throw. That exception is caught
				// and logged below.
				visitURI(new URI(url));
			} else {
				openURL(url);
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}

	}

	public static void visitURI(URI uri) {
		try {
			if (PatchUtil.isJre6OrAbove() && GlobalEnv.isNativeMode()) {
				try {
					// Reflection keeps this class loadable on runtimes that lack java.awt.Desktop.
					Class<?> desktopClass = Class.forName("java.awt.Desktop");
					Object desktop = desktopClass.getDeclaredMethod("getDesktop").invoke(null);
					desktopClass.getDeclaredMethod("browse", URI.class).invoke(desktop, uri);
				} catch (final Exception e) {
					// No desktop browser: show the address so the user can copy it
					final JDialog dialog = new JDialog(MainApp.mainFrame,
							BUNDLE.getString("access.url.please.visit"));
					JPanel panel = new JPanel(new BorderLayout(10, 10));
					panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
					panel.add(new JLabel(BUNDLE.getString("access.url.message")),
							BorderLayout.NORTH);
					// The address is shown read-only at 40 columns, so the user can select it or
					// copy it with the button.
					final JTextField textField = new JTextField(uri.toString());
					textField.setColumns(40);
					textField.setEditable(false);
					panel.add(textField, BorderLayout.CENTER);
					JButton button = new JButton(BUNDLE.getString("access.url.copy.to.clipboard"));
					button.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent evt) {
							StringSelection stringSelection = new StringSelection(
									textField.getText());
							// Copying puts the text on the system clipboard and then hides the
							// dialog.
							Toolkit.getDefaultToolkit().getSystemClipboard()
									.setContents(stringSelection, null);
							dialog.setVisible(false);
						}
					});
					panel.add(button, BorderLayout.EAST);
					dialog.setContentPane(panel);
					dialog.pack();
					// The dialog is modal, so setVisible(true) blocks the caller until the dialog
					// is dismissed.
					dialog.setModal(true);
					dialog.setLocationRelativeTo(MainApp.mainFrame);
					dialog.setVisible(true);
				}
			} else {
				openURL(uri.toString());
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}


	public static void openURL(String url) throws Exception {
		// The launcher is chosen by the lowercased os.name prefix. macOS goes through
		// com.apple.eio.FileManager by reflection, Windows through rundll32's URL handler, and
		// anything else through a browser found by "which". Launching does not wait for the
		// browser.
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.startsWith("mac os")) {
			Class<?> fileMgr = Class.forName("com.apple.eio.FileManager");
			Method openURL = fileMgr.getDeclaredMethod("openURL", String.class);
			openURL.invoke(null, url);
		} else if (osName.startsWith("windows")) {
			Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
		} else {
			// Use the first known browser found on the path
			String[] browsers = { "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
			String browser = null;
			// The loop stops at the first browser for which "which" exits with 0. If none is
			// found, the method throws.
			for (int i = 0; i < browsers.length && browser == null; i++)
				if (Runtime.getRuntime().exec(new String[] { "which", browsers[i] }).waitFor() == 0)
					browser = browsers[i];
			if (browser == null)
				throw new Exception("Could not find web browser");
			else
				Runtime.getRuntime().exec(new String[] { browser, url });
		}
	}
	
	/**
	 * The content is copied in 1 KB chunks until read returns -1, and the stream is closed only
	 * after a complete copy. The URL must give an HttpURLConnection (http or https), or the cast
	 * throws. Only IOException is turned into false.
	 */
	public static boolean downloadFile(URL url, OutputStream os){
		byte[] buffer = new byte[1024];
		try {
			final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(0);
			connection.connect();
			InputStream is = connection.getInputStream();
			int i = is.read(buffer);
			while(i != -1){
				os.write(buffer, 0, i);
				i = is.read(buffer);
			}
			os.close();
			return true;
		}catch (IOException e) {
			LOG.error(e.getMessage(), e);
			return false;
		}
	}
	
	public static boolean downloadFile(String url, File file){
		try {
			// Opening the stream creates or truncates the file before any download starts. A
			// malformed URL or a file that cannot be opened is logged and returns false.
			FileOutputStream fos = new FileOutputStream(file);
			return downloadFile(new URL(url), fos);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			return false;
		}
	}
}
