package com.bridanor.foreui.widget.controls;

import com.bridanor.foreui.util.EdtUtil;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A JEditorPane for viewing HTML formatted pages.
 * 
 */
public class HtmlPane extends JEditorPane {

	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(HtmlPane.class);
	private String pageUrl;
	private String htmlText;
	private List<LoadListener> loadListeners;

	// ~--- constructors ---------------------------------------------------------

	public HtmlPane(String htmlText) {
		super();
		loadListeners = new ArrayList<LoadListener>();
		pageUrl = null;
		this.htmlText = htmlText;

		installLinkHandler();

		setContentType("text/html");
		setText(htmlText);
		// No listener can be registered yet, so this constructor's load notification reaches no
		// one.
		fireLoaded();
	}

	public HtmlPane(final String pageUrl, String htmlText) {
		super();
		loadListeners = new ArrayList<LoadListener>();
		this.pageUrl = pageUrl;
		this.htmlText = htmlText;

		installLinkHandler();

		// Try to load the page in the background
		EdtUtil.runOffEventThread(new Runnable() {
			// fireLoaded and fireFailed run inside this runnable, on whatever thread EdtUtil uses
			// for it.
			public void run() {
				try {
					setPage(HtmlPane.this.pageUrl);
					fireLoaded();
				} catch (IOException e) {
					// Listeners hear of the failure before the fallback text is set.
					fireFailed();

					setContentType("text/html");
					setText(HtmlPane.this.htmlText);
				}
			}
		});
	}

	// ~--- methods --------------------------------------------------------------

	/**
	 * Sets up the link for clicking and opening an external browser.
	 */
	private void installLinkHandler() {
		setEditable(false);
		// Not opaque, so the parent's background shows through.
		setOpaque(false);

		addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
					try {
						// Only an activated link opens the browser. A URL that cannot become a URI
						// is only logged.
						BrowserLauncher.browse(e.getURL().toURI());
					} catch (URISyntaxException ex) {
						log.error(ex.getMessage(), ex);
					}
				}
			}
		});
	}

	/**
	 * Add a generic listener for this class.
	 * 
	 * @param listener
	 *            The listener to add
	 */
	public void addLoadListener(LoadListener listener) {
		// The list is guarded by its own lock. The fire methods hold the same lock while
		// notifying.
		synchronized (loadListeners) {
			loadListeners.add(listener);
		}
	}

	/**
	 * Removes a listener from this class.
	 * 
	 * @param listener
	 *            The listener to remove
	 */
	public void removeLoadListener(LoadListener listener) {
		synchronized (loadListeners) {
			loadListeners.remove(listener);
		}
	}

	/**
	 * Removes all load listeners from this class.
	 */
	public void clearLoadListeners() {
		synchronized (loadListeners) {
			loadListeners.clear();
		}
	}

	/**
	 * Calls the loaded() method on each listener.
	 */
	private void fireLoaded() {
		synchronized (loadListeners) {
			for (LoadListener listener : loadListeners) {
				listener.loaded(this);
			}
		}
	}

	/**
	 * Calls the failed() method on each listener. This method is called if loading
	 * the page failed.
	 */
	private void fireFailed() {
		synchronized (loadListeners) {
			for (LoadListener listener : loadListeners) {
				listener.failed(this);
			}
		}
	}

	/**
	 * An interface for listening to the loading of web pages.
	 * 
	 */
	public interface LoadListener {
		/**
		 * This is called when the page or the text is loaded.
		 * 
		 * @param editorPane
		 *            The editor pane that has been loaded
		 */
		void loaded(HtmlPane editorPane);

		/**
		 * This is called if the loading of the url fails. The text will be loaded.
		 * 
		 * @param editorPane
		 *            The editor pane that has not been loaded
		 */
		void failed(HtmlPane editorPane);
	}
}
