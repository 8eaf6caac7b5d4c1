/*
 * A read-only, transparent JEditorPane that shows HTML. One constructor sets the given markup at
 * once. The other loads a URL in a task handed to ThreadUtil.scheduleTask and falls back to the
 * given markup if loading throws IOException. After loading, the pane calls each registered
 * HtmlPaneListener with pageLoaded or loadError. Activated hyperlinks are passed to
 * UrlAccess.visitURI, and failures there are logged. The listener list is guarded by synchronizing
 * on the list itself, and callbacks run while that lock is held.
 */
package com.bridanor.foreui.widget.enhance;

import com.bridanor.foreui.util.ThreadUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HtmlPane extends JEditorPane {
    private static final long serialVersionUID = 1L;
    private static final Log log = LogFactory.getLog(HtmlPane.class);

    public interface HtmlPaneListener {
        public void pageLoaded(HtmlPane pane);
        public void loadError(HtmlPane pane);
    }
    /**
     * Null for a pane built from markup only. Otherwise it is the page requested by the second
     * constructor.
     */
    private String url;
    /**
     * Used as the content for a markup-only pane and as the fallback when the URL fails to load.
     */
    private String html;
    private List<HtmlPaneListener> listeners = new ArrayList<HtmlPaneListener>();

    public HtmlPane (String html) {
        url = null;
        this.html = html;
        initPane();
        setContentType("text/html");
        setText(this.html);
        notifyPageLoaded();
    }
    public HtmlPane (String url, String html) {
        this.url = url;
        this.html = html;
        initPane();
        // The constructor does not call setPage itself. It hands the load to
        // ThreadUtil.scheduleTask with a delay argument of 100.
        ThreadUtil.scheduleTask(new Runnable() {
            @Override
            public void run() {
                try {
                    setPage(url);
                    notifyPageLoaded();
                } catch (IOException ie) {
                    // Listeners get loadError before the fallback markup is set, so at that moment
                    // the pane may not yet show it.
                    notifyLoadError();
                    setContentType("text/html");
                    // Setting the content type first makes setText parse the fallback as HTML
                    // rather than plain text.
                    setText(html);
                }
            }
        }, 100);
    }
    
    /**
     * Replaces the content as HTML but, unlike the constructors, notifies no listener.
     */
    public void setHtmlText(String html) {
    	this.setContentType("text/html");
    	this.setText(html);
    }
    
    private void initPane() {
        setEditable(false);
        setOpaque(false);
        // set up a hyperlink listener so that activated links are opened
        // through UrlAccess.
        addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent ev) {
                if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    try {
                        // Any exception, such as a URISyntaxException from toURI, is logged here
                        // and never reaches the caller of the event.
                        UrlAccess.visitURI(ev.getURL().toURI());
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        });
        
    }
    public void addPaneListener(HtmlPaneListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
    public void removePaneListener(HtmlPaneListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
    public void clearPaneListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
    /**
     * Listeners are called in the order they were added, with the list lock held for the whole
     * loop.
     */
    private void  notifyPageLoaded() {
        synchronized (listeners) {
            for (HtmlPaneListener listener : listeners) {
                listener.pageLoaded(this);
            }
        }
    }
    private void notifyLoadError() {
        synchronized (listeners) {
            for(HtmlPaneListener listener : listeners) {
                listener.loadError(this);
            }
        }
    }
}
