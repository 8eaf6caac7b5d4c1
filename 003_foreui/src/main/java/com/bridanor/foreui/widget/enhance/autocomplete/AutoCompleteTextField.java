/*
 * Adds comma-separated autocompletion to a text area. Every caret move hides the suggestion popup
 * and, after a 300 ms pause, posts a SuggestionTask to the Swing event thread. The task takes the
 * comma-delimited token around the caret, asks the SuggestionProvider for matches, fills the list
 * and shows the popup under the caret. While the popup is visible, Up, Down and Enter move the
 * list selection or write the chosen entry over the token. pendingRequest lets only the newest
 * request show the popup, and suppressUpdate keeps an accepted entry from starting a new lookup.
 */
package com.bridanor.foreui.widget.enhance.autocomplete;

import com.bridanor.foreui.widget.enhance.EnhancedTextArea;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class AutoCompleteTextField extends EnhancedTextArea {
	private static final long SERIAL_VERSION_UID = 1L;

	private JList suggestionList;
	private JScrollPane scrollPane;
	private JPopupMenu popupMenu;
	private SuggestionProvider provider;
	/**
	 * Replaced on each scheduling caret update, because a cancelled java.util.Timer cannot
	 * schedule tasks again.
	 */
	private Timer delayTimer = new Timer();
	private static final Random RANDOM = new Random();

	private static final int MIN_TOKEN_LENGTH = 2;
	private static final int MAX_LIST_HEIGHT = 150;
	private static final int SCROLLBAR_WIDTH = 25;
	private static final int SUGGEST_DELAY_MS = 300;

	/**
	 * Id of the newest scheduled request; a SuggestionTask carrying any other id is stale and
	 * leaves the popup alone.
	 */
	private String pendingRequest;
	/**
	 * Set by acceptAction so that the caret update caused by its own replacement schedules no
	 * lookup; a later event-thread runnable clears it.
	 */
	private boolean suppressUpdate;

	public AutoCompleteTextField(String value, SuggestionProvider provider) {
		super(value);
		this.provider = provider;
		initPopup();
	}

	private Action selectPreviousAction = new AbstractAction() {
		private static final long SERIAL_VERSION_UID = 1L;

		public void actionPerformed(ActionEvent event) {
			// Stops at index 0, and with no selection (-1) nothing happens.
			int selected = suggestionList.getSelectedIndex();
			if (selected > 0) {
				suggestionList.setSelectedIndex(selected - 1);
				suggestionList.ensureIndexIsVisible(selected - 1);
			}
		}
	};

	private Action selectNextAction = new AbstractAction() {
		private static final long SERIAL_VERSION_UID = 1L;

		public void actionPerformed(ActionEvent event) {
			int selected = suggestionList.getSelectedIndex();
			// With no selection (-1) and a non-empty list this selects index 0; at the last index
			// it does nothing.
			if (selected < (suggestionList.getModel().getSize() - 1)) {
				suggestionList.setSelectedIndex(selected + 1);
				suggestionList.ensureIndexIsVisible(selected + 1);
			}
		}
	};

	private Action acceptAction = new AbstractAction() {
		private static final long SERIAL_VERSION_UID = 1L;

		public void actionPerformed(ActionEvent event) {
			if (suggestionList.getSelectedIndex() == -1) return;
			String value = getText();
			// Finds the token the same way SuggestionTask does: for "ab, cd" with the caret at 6,
			// the last comma before index 5 is at 2, so start is 3, and no comma follows, so end
			// is 6.
			int position = Math.min(getCaret().getDot(), getCaret().getMark());
			int start = value.lastIndexOf(',', position - 1);
			int end = value.indexOf(',', position);
			start = (start == -1 ? 0 : start + 1);
			end = (end == -1 ? value.length() : end);
			suppressUpdate = true;
			// A token after a comma gets a leading space, so accepting X in "ab, cd" gives "ab,
			// X"; a first token is replaced with no prefix.
			replaceRange((start == 0 ? "" : " ") + suggestionList.getSelectedValue().toString(), start, end);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					popupMenu.setVisible(false);
				}
			});
		}
	};

	private void initPopup() {
		suggestionList = new JList();
		suggestionList.setBorder(null);
		suggestionList.setFocusable(false);
		suggestionList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// A click accepts whatever entry is selected at that moment, just as Enter does.
				if (suggestionList.getSelectedIndex() != -1) acceptAction.actionPerformed(new ActionEvent(suggestionList, ActionEvent.ACTION_PERFORMED, "accept"));
			}
		});
		scrollPane = new JScrollPane(suggestionList);
		scrollPane.setBorder(null);
		popupMenu = new JPopupMenu();
		popupMenu.add(scrollPane);
		popupMenu.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
				// These bindings exist only while the popup is showing and are removed again when
				// it hides.
				registerKeyboardAction(selectPreviousAction, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_FOCUSED);
				registerKeyboardAction(selectNextAction, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_FOCUSED);
				registerKeyboardAction(acceptAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
				unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
				unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
				unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			}
			public void popupMenuCanceled(PopupMenuEvent event) {
			}
		});
		getDocument().addDocumentListener(new DocumentListener() {
			// Any edit hides the popup; new suggestions come only from the caret listener's
			// delayed request.
			public void removeUpdate(DocumentEvent event) {
				hidePopup();
			}
			public void insertUpdate(DocumentEvent e) {
				hidePopup();
			}
			public void changedUpdate(DocumentEvent event) {
				hidePopup();
			}
		});
		addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent event) {
				hidePopup();
				// Drops a lookup still waiting on the timer; one already posted to the event
				// thread is filtered out by the pendingRequest check instead.
				delayTimer.cancel();
				if (!suppressUpdate) {
					// Joins the current time and a random int in hex, so ids of consecutive
					// requests almost surely differ.
					final String requestId = String.format("%x.%x", System.currentTimeMillis(), RANDOM.nextInt()); 
					pendingRequest = requestId;
					delayTimer = new Timer();
					delayTimer.schedule(new TimerTask() {
						public void run() {
							final Runnable task = new SuggestionTask(requestId);
							SwingUtilities.invokeLater(task);
						}
					}, SUGGEST_DELAY_MS);
				}
				// Queued after the current event, so the caret update that fires inside
				// acceptAction's replacement still sees the flag set.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						suppressUpdate = false;
					}
				});
			}
		});
	}

	public void hidePopup() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				popupMenu.setVisible(false);
			}
		});
	}

	/**
	 * Runs on the event thread after the timer task posts it; any exception, such as the field not
	 * being on screen, ends the request with nothing shown.
	 */
	private class SuggestionTask implements Runnable {
		private String requestId;

		public SuggestionTask(String requestId) {
			this.requestId = requestId;
		}

		public void run() {
			try {
				// Uses the start of a selection, so a selected range is treated as a caret at its
				// left end.
				int position = Math.min(getCaret().getDot(), getCaret().getMark());
				String value = getText();
				int start = value.lastIndexOf(',', position - 1);
				int end = value.indexOf(',', position);
				start = (start == -1 ? 0 : start + 1);
				end = (end == -1 ? value.length() : end);
				String token = value.substring(start, end).trim();
				// A token shorter than two characters after trimming, or a null provider, gives an
				// empty list, which keeps the popup hidden.
				if (token.length() >= MIN_TOKEN_LENGTH && provider != null) {
					Object[] suggestions = provider.getSuggestions(value, token);
					suggestionList.setListData(suggestions);
					Dimension size = suggestionList.getPreferredSize();
					// A list taller than 150 px is cut to 150 and widened by 25 for the scrollbar:
					// a preferred 120x300 becomes 145x150, while 120x80 stays 120x80.
					scrollPane.setPreferredSize(new Dimension(size.width + (size.height > MAX_LIST_HEIGHT ? SCROLLBAR_WIDTH : 0), Math.min(MAX_LIST_HEIGHT, size.height)));
				} else suggestionList.setListData(new Object[0]);
				// Run this only if we are still the latest request.
				if (requestId.equals(pendingRequest)) {
					Point location = getLocationOnScreen();
					Rectangle caret = modelToView(position);
					// Puts the popup's top-left corner just below the caret, in screen
					// coordinates.
					popupMenu.setLocation(location.x + caret.x, location.y + caret.y + caret.height);
					// Run this on the EDT with invokeLater!
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Shows the popup only if the field still has focus and the list has
							// entries.
							if (hasFocus()) popupMenu.setVisible(suggestionList.getModel().getSize() > 0); else popupMenu.setVisible(false);
						}
					});
				}
			} catch (Exception ignore) {
			}
		}
	}

}
