package com.bridanor.foreui.widget.controls;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.SwingHelper;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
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

/**
 * <b>BrowserLauncher Class</b> is a utility class to launch the web browser
 * and to fetch or download URLs.
 */
public class BrowserLauncher {
	/*
	 * for localized strings.
	 */
	private static final ResourceBundle messages = AppResources
			.getResourceBundle();

	private static final Log log = LogFactory.getLog(BrowserLauncher.class);

	/**
	 * Fetches text content of a web page.
	 * @param url Location of page to fetch.
	 * @return Text of the web page or null if could not be fetched.
	 */
	public static String fetchText( String url ) {
		// Lines are trimmed and joined with single spaces, so line breaks and indentation are
		// lost. For example, "a\n  b" comes back as "a b " with a trailing space.
		BufferedReader reader = null;
		InputStream inputStream = null;
		InputStreamReader streamReader = null;

		try {
			// create url connection
			URL uri = new URL( url );
			URLConnection uriConnection = uri.openConnection();
			// A timeout of zero means connecting waits without limit.
			uriConnection.setConnectTimeout( 0 );
			uriConnection.connect();
			// open connection
			inputStream = uriConnection.getInputStream();
			// No charset is given, so bytes are decoded with the platform default.
			streamReader = new InputStreamReader( inputStream );
			reader = new BufferedReader( streamReader );
			String oneLine = "";
			StringBuilder stringBuilder = new StringBuilder();
			while ((oneLine = reader.readLine()) != null) {
			  stringBuilder.append(oneLine.trim()).append(" ");
			}

			// Close everything
			inputStream.close();
			streamReader.close();
			reader.close();
			return stringBuilder.toString();
		} catch( Exception ee ) {
			//  if any connection exception
			ee.printStackTrace();
			return null;
		} finally {
			// These closes cover the failure path. Closing an already closed stream again is
			// harmless, and any error here is swallowed.
			try {
				if( inputStream != null )
					inputStream.close();
			} catch( Exception ee ) {
				;
			}
			try {
				if( streamReader != null )
					streamReader.close();
			} catch( Exception ee ) {
				;
			}
			try {
				if( reader != null )
					reader.close();
			} catch( Exception ee ) {
				;
			}
		}
	}


	/**
	 * 이 메서드는 주어진 url을 기본 웹브라우저로 연다.
	 *
	 * @param url the URL of a web page
	 */
	public static void openUrl(String url) {
		try {
			// The desktop route is used only on Java 1.6 or later when installed locally;
			// otherwise the OS-specific launcher runs. A malformed URL only reaches the log.
			if (SwingHelper.isJava16OrLater()&&AppResources.isInstalledLocally())
				openUri(new URI(url));
			else
				launchBrowser(url);
		} catch (Exception ex) {
			BrowserLauncher.log.error(ex.getMessage(), ex);
		}
	}

	/**
	 * 이 메서드는 주어진 URI 을 기본 웹브라우저로 연다.
	 * 브라우저를 열 수 없으면 URI를 복사할 수 있는 대화상자를 보여준다.
	 *
	 * @param uri the web page
	 */
	public static void openUri(URI uri) {
		try {
			if (SwingHelper.isJava16OrLater()&&AppResources.isInstalledLocally()) {
				try {
					// Reflection keeps this class loadable on runtimes without java.awt.Desktop.
					// If browsing fails, a dialog shows the URL for the user to copy.
					Class desk = Class.forName("java.awt.Desktop");
					Object o = desk.getDeclaredMethod("getDesktop").invoke(null);
					desk.getDeclaredMethod("browse", URI.class).invoke(o, uri);
				} catch (Exception ex) {
					JDialog dialog = new JDialog(MainApp.mainFrame, messages
							.getString("access.url.please.visit"));
					JPanel panel = new JPanel(new BorderLayout(10, 10));
					panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
					panel
							.add(new JLabel(messages.getString("access.url.message")),
									BorderLayout.NORTH);

					JTextField urlField = new JTextField(uri.toString());
					urlField.setColumns(40);
					urlField.setEditable(false);
					panel.add(urlField, BorderLayout.CENTER);

					JButton button = new JButton(messages
							.getString("access.url.copy.to.clipboard"));
					button.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							StringSelection stringSelection = new StringSelection(urlField
									.getText());
							Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
									stringSelection, null);
							dialog.setVisible(false);
						}
					});
					panel.add(button, BorderLayout.EAST);
					dialog.setContentPane(panel);
					dialog.pack();
					// Because the dialog is modal, setVisible below blocks until the copy button
					// hides it or the user closes it.
					dialog.setModal(true);
					dialog.setLocationRelativeTo(MainApp.mainFrame);
					dialog.setVisible(true);
				}
			} else
				launchBrowser(uri.toString());
		} catch (Exception ex) {
			BrowserLauncher.log.error(ex.getMessage(), ex);
		}
	}

	/**
	 * Attempts to open the default web browser to the given URL.
	 * 
	 * @param url The URL to open
	 * @throws Exception
	 */
	public static void launchBrowser(String url) throws Exception {
		// The branch is picked by os.name prefix, lower-cased so values like "Mac OS X" or
		// "Windows 10" match.
		String os = System.getProperty("os.name").toLowerCase();
		if (os.startsWith("mac os")) { //for macos
			Class.forName("com.apple.eio.FileManager").getDeclaredMethod(
					"openURL", new Class[] { java.lang.String.class }).invoke(null,
					new Object[] { url });

		} else if (os.startsWith("windows")) { //for windows
			Runtime.getRuntime().exec(
					new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
		} else { //for unix
			// Browsers are probed in this order and the first one that "which" finds (exit status
			// 0) is used. Each probe waits for its process to end.
			String[] browsers = { "firefox", "opera", "konqueror", "epiphany",
					"mozilla", "netscape" };
			String browser = null;
			for (int count = 0; count < browsers.length && browser == null; count++)
				if (Runtime.getRuntime()
						.exec(new String[] { "which", browsers[count] }).waitFor() == 0)
					browser = browsers[count];
			// Launching the browser does not wait for it to exit.
			if (browser == null)
				throw new Exception("Could not find web browser");
			else
				Runtime.getRuntime().exec(new String[] { browser, url });
		}
	}

	/**
	 * 이 메서드는 주어진 url의 내용을 주어진 stream에 쓴다.
	 *
	 * @param outputUrl 다운로드할 url
	 * @param outStream 다운로드 내용을 쓸 stream.
	 * @return 다운로드 성공 true; 실패 false.
	 */
	public static boolean downloadTo(URL outputUrl, OutputStream outStream) {
		// The cast needs an http or https URL. Only IOException becomes false here; a failed cast
		// propagates, and downloadFile catches it.
		try {
			// create url connection
			java.net.HttpURLConnection urlc = (java.net.HttpURLConnection) outputUrl
					.openConnection();
			// open the connection
			urlc.setConnectTimeout( 0 );
			urlc.connect();
			// open the input stream, output stream and buffer array
			java.io.InputStream inStream = urlc.getInputStream();
			// On success the output stream is closed here, so callers must not reuse it. On
			// failure it is left open.
			byte[] buff = new byte[1024];
			// copy the data from the url to the stream
			for (int bytes_read = inStream.read(buff); bytes_read != -1; bytes_read = inStream
					.read(buff))
				outStream.write(buff, 0, bytes_read);
			// close the output stream
			outStream.close();
		} catch (java.io.IOException ex) {
			//  if any connection exception
			BrowserLauncher.log.error(ex.getMessage(), ex);
			return false;
		}
		return true;
	}

	/**
	 * 이 메서드는 주어진 url의 내용을 주어진 파일에 저장한다.
	 *
	 * @param url  다운로드 위치
	 * @param file 저장할 파일
	 * @return 다운로드 성공 true; 실패 false.
	 */
	public static boolean downloadFile(String url, File file) {
		try {
			// Opening the stream creates or truncates the file first, so a failed download leaves
			// an empty or partial file.
			java.io.FileOutputStream outStream = new java.io.FileOutputStream(file);
			return downloadTo(new URL(url), outStream);
		} catch (Exception ex) {
			BrowserLauncher.log.error(ex.getMessage(), ex);
			return false;
		}
	}

}
