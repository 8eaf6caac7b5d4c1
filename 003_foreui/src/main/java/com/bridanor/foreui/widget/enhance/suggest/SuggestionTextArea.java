/*
 * Text area that suggests values for the comma-separated segment under the caret in a popup list.
 * Every caret move hides the popup and restarts a 300 ms timer. When the timer fires, a
 * SuggestionTask reads the segment between the surrounding commas on the event thread and asks the
 * provider for matches. It shows the list only if its request id is still the latest. While the
 * popup is visible, Up, Down and Enter move the selection or replace the segment with the chosen
 * value, and a mouse click also accepts. Any document change hides the popup.
 */
package com.bridanor.foreui.widget.enhance.suggest;

import com.bridanor.foreui.widget.enhance.EnhancedTextArea;
import com.bridanor.foreui.widget.enhance.autocomplete.SuggestionProvider;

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

public class SuggestionTextArea extends EnhancedTextArea {
	private static final long serialVersionUID = 1L;

	private static final Random RANDOM = new Random();

	private static final int MAX_POPUP_HEIGHT = 150;
	private static final int SCROLLBAR_WIDTH = 25;
	/**
	 * A trimmed segment shorter than this gets an empty list, so no popup appears.
	 */
	private static final int MIN_PREFIX_LENGTH = 2;
	private static final int REQUEST_DELAY_MS = 300;

	private JList suggestionList;
	private JScrollPane listScrollPane;
	private JPopupMenu popupMenu;
	/**
	 * Replaced on each lookup because a cancelled java.util.Timer cannot schedule again.
	 */
	private Timer requestTimer = new Timer();
	/**
	 * Id of the newest scheduled lookup. Older tasks still fill the list but do not move or show
	 * the popup.
	 */
	private java.lang.String currentRequestId;
	/**
	 * Set while accept replaces text, so the caret events it raises schedule no lookup. It is
	 * cleared on a later event-thread pass after each caret update.
	 */
	private boolean suppressCaretUpdate;
	private SuggestionProvider provider;
	private Action upAction = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent event) {
			int index = suggestionList.getSelectedIndex();
			// Stops at the first item. With nothing selected the index is -1, so nothing happens.
			if (index > 0) {
				suggestionList.setSelectedIndex(index - 1);
				suggestionList.ensureIndexIsVisible(index - 1);
			}
		}
	};

	private Action downAction = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent event) {
			int index = suggestionList.getSelectedIndex();
			// With nothing selected (-1), the first Down selects item 0. Movement stops at the
			// last item.
			if (index < suggestionList.getModel().getSize() - 1) {
				suggestionList.setSelectedIndex(index + 1);
				suggestionList.ensureIndexIsVisible(index + 1);
			}
		}
	};

	private Action acceptAction = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent event) {
			if (suggestionList.getSelectedIndex() != -1) {
				java.lang.String text = getText();
				// Uses the start of any selection. For "ab, cd, ef" with the caret at 6, prevComma
				// is 2 and nextComma is 6, so " cd" at 3..6 becomes " " plus the value. The first
				// segment gets no leading space.
				int caretPos = Math.min(getCaret().getDot(), getCaret().getMark());
				int prevComma = text.lastIndexOf(',', caretPos - 1);
				int nextComma = text.indexOf(',', caretPos);
				int preCommaPos = prevComma == -1 ? 0 : prevComma + 1;
				int postCommaPos = nextComma == -1 ? text.length() : nextComma;
				// Replacing the segment moves the caret; skip the lookup it would trigger
				suppressCaretUpdate = true;
				replaceRange((preCommaPos == 0 ? "" : " ") + suggestionList.getSelectedValue().toString(), preCommaPos,
						postCommaPos);
				// The popup is hidden on a later event-thread pass, after the replacement's own
				// events are handled.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						popupMenu.setVisible(false);
					}
				});

			}
		}
	};

	public SuggestionTextArea(java.lang.String text, SuggestionProvider provider) {
		super(text);
		this.provider = provider;
		buildPopup();
	}

	private void buildPopup() {
		suggestionList = new JList();
		suggestionList.setBorder(null);
		suggestionList.setFocusable(false);
		suggestionList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				if (suggestionList.getSelectedIndex() != -1) {
					// JList selects the row on press, so a click accepts that row through the same
					// path as Enter; 1001 is ActionEvent.ACTION_PERFORMED.
					acceptAction.actionPerformed(new ActionEvent(suggestionList, 1001, "accept"));
				}
			}
		});

		listScrollPane = new JScrollPane(suggestionList);
		listScrollPane.setBorder(null);

		popupMenu = new JPopupMenu();
		popupMenu.add(listScrollPane);
		popupMenu.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
				// Keys are bound only while the popup shows, so at other times Up, Down and Enter
				// act normally in the text.
				registerKeyboardAction(upAction, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_FOCUSED);
				registerKeyboardAction(downAction, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_FOCUSED);
				registerKeyboardAction(acceptAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
				unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
				unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
				unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent event) {
			}
		});
		getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent event) {
				hidePopup();
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				hidePopup();
			}

			@Override
			public void changedUpdate(DocumentEvent event) {
				hidePopup();
			}
		});
		addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent event) {
				hidePopup();
				// Cancelling the pending lookup collapses rapid caret moves into one lookup after
				// the last pause.
				requestTimer.cancel();
				// Each caret move schedules a delayed lookup; only the latest request may show the popup
				if (!suppressCaretUpdate) {
					// The id is built from the time and a random int; the task later compares it
					// with currentRequestId using equals.
					final java.lang.String pending = java.lang.String.format("%x.%x", System.currentTimeMillis(), RANDOM.nextInt());
					currentRequestId = pending;
					requestTimer = new Timer();
					requestTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The timer thread only hands off. The task runs on the event thread,
							// where it reads the text and updates Swing components.
							SwingUtilities.invokeLater(new SuggestionTask(pending));
						}
					}, REQUEST_DELAY_MS);
				}
				// Cleared later so that every caret event raised by the same replacement still
				// sees the flag.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						suppressCaretUpdate = false;
					}
				});
			}
		});
	}

	public void hidePopup() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				popupMenu.setVisible(false);
			}
		});
	}

	private class SuggestionTask implements Runnable {
		private java.lang.String requestId;

		public SuggestionTask(java.lang.String requestId) {
			this.requestId = requestId;
		}

		@Override
		public void run() {
			try {
				int caretPos = Math.min(getCaret().getDot(), getCaret().getMark());
				java.lang.String text = getText();
				// Uses the same comma bounds as accept. For "ab, c" with the caret at 5, the
				// trimmed segment is "c", shorter than 2, so the list is emptied.
				int preCommaPos = text.lastIndexOf(',', caretPos - 1);
				int postCommaPos = text.indexOf(',', caretPos);
				java.lang.String beforeCaret = text.substring(preCommaPos == -1 ? 0 : preCommaPos + 1,
						postCommaPos == -1 ? text.length() : postCommaPos).trim();
				if (beforeCaret.length() < MIN_PREFIX_LENGTH || provider == null) {
					suggestionList.setListData(new Object[0]);
				} else {
					Object[] suggestions = provider.getSuggestions(text, beforeCaret);
					suggestionList.setListData(suggestions);
					Dimension size = suggestionList.getPreferredSize();
					// Width grows by 25 for a scrollbar once the list is taller than 150, and
					// height is capped at 150. A list 200 high gives a pane 150 high.
					listScrollPane.setPreferredSize(new Dimension(size.width + (size.height > MAX_POPUP_HEIGHT ? SCROLLBAR_WIDTH : 0),
							Math.min(MAX_POPUP_HEIGHT, size.height)));
				}
				if (requestId.equals(currentRequestId)) {
					Point location = getLocationOnScreen();
					Rectangle caretRect = modelToView(caretPos);
					// Places the popup just below the caret's line, in screen coordinates.
					popupMenu.setLocation(location.x + caretRect.x, location.y + caretRect.y + caretRect.height);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Shown only while the field still has focus and the list has at least
							// one item.
							if (hasFocus())
								popupMenu.setVisible(suggestionList.getModel().getSize() > 0);
							else
								popupMenu.setVisible(false);
						}
					});
				}
			} catch (Exception e) {
			}
		}
	}
}
