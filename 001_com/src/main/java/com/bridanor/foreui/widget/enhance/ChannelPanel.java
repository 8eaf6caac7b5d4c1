/*
 * A read-only, transparent HTML pane that shows either a given HTML string or the page at an
 * address, and tells registered listeners whether loading worked. The one-argument constructor
 * sets the text and calls onLoaded at once, before any caller could have added a listener. The
 * two-argument constructor hands loading to ThreadUtil.scheduleTask, so the outcome is reported
 * later from that task. Activated links in either kind of pane are passed to UrlAccess.visitURI.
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

public class ChannelPanel extends JEditorPane {
	private static final long serialVersionUID = 1L;
	private static final Log LOG = LogFactory.getLog(ChannelPanel.class);
	private String fallbackText;
	private String pageUrl;
	
	/**
	 * Every access to this list synchronizes on the list itself. The notify methods hold that lock
	 * while they call each listener.
	 */
	private List<PageLoadListener> listeners = new ArrayList<PageLoadListener>();
	
	public ChannelPanel(String defaultUrl){
		this.pageUrl = null;
		this.fallbackText = defaultUrl;
		this.configure();
		this.setContentType("text/html");
		this.setText(this.fallbackText);
		this.notifyLoaded();
	}
	
	public ChannelPanel(String pageUrl, String defaultUrl){
		this.pageUrl = pageUrl;
		this.fallbackText = defaultUrl;
		this.configure();
		// Load the page later; show the fallback text if it fails
		ThreadUtil.scheduleTask(new Runnable(){
			public void run() {
				try {
					ChannelPanel.this.setPage(ChannelPanel.this.pageUrl);
					ChannelPanel.this.notifyLoaded();
				} catch (IOException e) {
					ChannelPanel.this.notifyFailed();
					ChannelPanel.this.setContentType("text/html");
					ChannelPanel.this.setText(ChannelPanel.this.fallbackText);
				}
			}
			
		}, 100);
	
	}
	
	public void setHtmlText(String text){
		setContentType("text/html");
		setText(text);
	}
	
	private void configure(){
		setEditable(false);
		setOpaque(false);
		addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Entered and exited events are ignored, so only a click on a link opens it.
				if(e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
		            return;
		        try {
		        	// Any failure from toURI or from visitURI is logged and goes no further, so a
		        	// bad link never breaks event dispatch.
		        	UrlAccess.visitURI(e.getURL().toURI());
		        } catch (Exception ex) {
		        	LOG.error(ex.getMessage(), ex);
		        }
			}
		});
	}
	
	public void addPageListener(PageLoadListener listener){
		synchronized (listeners) {
			this.listeners.add(listener);
		}
	}
	
	public void removePageListener(PageLoadListener listener){
		synchronized (listeners) {
			this.listeners.remove(listener);
		}
	}
	
	public void clearPageListeners(){
		synchronized (listeners) {
			this.listeners.clear();
		}
	}
	
	private void notifyLoaded(){
		synchronized (listeners) {
			for(PageLoadListener listener : this.listeners){
				listener.onLoaded(this);
			}
		}
	}
	
	private void notifyFailed(){
		synchronized (listeners) {
			for(PageLoadListener listener : this.listeners){
				listener.onFailed(this);
			}
		}
	}
	
	public static interface PageLoadListener{
		public void onLoaded(ChannelPanel source);
		public void onFailed(ChannelPanel source);
	}
}
