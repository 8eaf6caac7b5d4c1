package com.bridanor.foreui.updater.gui;

import com.bridanor.foreui.updater.config.Logger;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * This class implements a simple log console, which is a JTextPane object that can use styles.
 */
public class LogConsole extends JTextPane {

	/** Default serial version UID */
	private static final long serialVersionUID = 1l;

	private Logger logger;
	// levels: 0 debug, 1 info, 2 warn, 3 error
	private int minLevel = 0;
	private List<LogEntry> entries = new ArrayList<LogEntry>();

	private static class LogEntry {

		private int level;
		private String tag, message;

		public LogEntry(int level, String tag, String message) {
			this.level = level;
			this.tag = tag;
			this.message = message;
		}
	}

	public LogConsole() {
		// styles
		setEditable(false);
		Style dStyle = addStyle("Debug", null);
		StyleConstants.setForeground(dStyle, new Color(0, 0, 128));
		StyleConstants.setBold(dStyle, true);
		Style iStyle = addStyle("Info", null);
		StyleConstants.setForeground(iStyle, new Color(0, 128, 0));
		StyleConstants.setBold(iStyle, true);
		Style wStyle = addStyle("Warn", null);
		StyleConstants.setForeground(wStyle, Color.ORANGE);
		StyleConstants.setBold(wStyle, true);
		Style eStyle = addStyle("Error", null);
		StyleConstants.setForeground(eStyle, Color.RED);
		StyleConstants.setBold(eStyle, true);
		final Style[] styles = new Style[] { dStyle, iStyle, wStyle, eStyle };
		// init logger
		logger = new Logger() {
			@Override
			public void debug(String message, Throwable e) {
				addEntry(0, "DEBUG", message);
			}

			@Override
			public void info(String message, Throwable e) {
				addEntry(1, "INFO", message);
			}

			@Override
			public void warn(String message, Throwable e) {
				addEntry(2, "WARN", message);
			}

			@Override
			public void error(String message, Throwable e) {
				addEntry(3, "ERROR", message);
			}

			private void addEntry(int level, String tag, String message) {
				if (level >= minLevel) {
					synchronized (entries) {
						entries.add(new LogEntry(level, tag, message));
						entries.notifyAll();
					}
				}
			}
		};
		// logging thread
		new Thread() {
			@Override
			public synchronized void start() {
				setName("Logging Thread");
				setDaemon(true);
				super.start();
			}

			@Override
			public void run() {
				while (true) {
					synchronized (entries) {
						try {
							while (entries.size() == 0) {
								entries.wait();
							}
						}
						catch (InterruptedException e) {}
						for (int i = 0; i < entries.size(); i++) {
							final LogEntry entry = entries.remove(0);
							// The pane's document and caret are changed on the event thread only.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									Document doc = getDocument();
									try {
										doc.insertString(doc.getLength(), entry.tag, styles[entry.level]);
										doc.insertString(doc.getLength(), " " + entry.message + "\n", null);
									}
									catch (BadLocationException e) {}
									select(doc.getLength(), doc.getLength());
								}
							});
						}
					}
				}
			}
		}.start();
	}

	/**
	 * This method returns the logger of this log console object.
	 */
	public Logger getLogger() {
		return logger;
	}

	/**
	 * This method returns the minimal log message level.
	 */
	public int getMinLevel() {
		return minLevel;
	}

	/**
	 * This method sets the minimal log message level.
	 */
	public void setMinLevel(int minLevel) {
		this.minLevel = minLevel;
	}
}
