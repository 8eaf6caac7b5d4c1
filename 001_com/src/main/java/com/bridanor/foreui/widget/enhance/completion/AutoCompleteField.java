/*
 * A text field that offers completions for the comma-separated entry under the caret. Each caret
 * move hides the popup, cancels any pending request and, unless suppressed, schedules a new one
 * after a delay with a fresh id. The timer thread hands a PopupUpdater to the event dispatch
 * thread. The updater fills the list from the SuggestionSource and shows it only if its id is
 * still the latest. While the popup is visible, Up, Down and Enter move the selection or replace
 * the current entry with the chosen value.
 */
package com.bridanor.foreui.widget.enhance.completion;

import com.bridanor.foreui.widget.enhance.EnhancedTextField;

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

/**
 * 代码补全框实现，目前只要在text框上面绑定SuggestionSource
 */
public class AutoCompleteField extends EnhancedTextField {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all fields; its value goes into request ids so that two requests made in the same
	 * millisecond still differ.
	 */
	private static final Random random = new Random();
	private static final int MAX_LIST_HEIGHT = 150;
	/**
	 * Added to the pane width when the list is taller than MAX_LIST_HEIGHT, leaving room for the
	 * vertical scrollbar.
	 */
	private static final int EXTRA_SCROLLBAR_WIDTH = 25;
	/**
	 * A trimmed entry shorter than this gets an empty list, so the popup stays hidden.
	 */
	private static final int MIN_PREFIX_LENGTH = 2;
	private static final int POPUP_DELAY_MS = 300;

	private JList list;
	private JScrollPane scrollPane;
	private JPopupMenu popup;
	/**
	 * A cancelled java.util.Timer cannot schedule again, so caretUpdate replaces this after each
	 * cancel.
	 */
	private Timer delayTimer = new Timer();
	/**
	 * Id of the newest scheduled request; older updaters still refill the list but never show the
	 * popup.
	 */
	private String currentRequestId;
	/**
	 * Set by acceptAction and cleared on a later event-queue turn, so the caret move caused by the
	 * replacement schedules no request.
	 */
	private boolean suppressPopup;
	private SuggestionSource provider;

	public AutoCompleteField(String initText, SuggestionSource provider) {
		super(initText);
		this.provider = provider;
		buildPopup();
	}

	/**
	 * Stops at the first row; with no selection (-1) it does nothing.
	 */
	private Action upAction = new AbstractAction() {

		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			int index = list.getSelectedIndex();
			if (index > 0) {
				list.setSelectedIndex(index - 1);
				list.ensureIndexIsVisible(index - 1);
			}
		}
	};

	/**
	 * With no selection (-1) and a non-empty list, this selects row 0.
	 */
	private Action downAction = new AbstractAction() {
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e) {
			int index = list.getSelectedIndex();
			if (index < list.getModel().getSize() - 1) {
				list.setSelectedIndex(index + 1);
				list.ensureIndexIsVisible(index + 1);
			}
		}
	};

	private Action acceptAction = new AbstractAction() {
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e) {
			if (list.getSelectedIndex() != -1) {
				String existingText = getText();
				// Works from the start of any selection. Example: text "ab, cd" with caret 5 gives
				// left 3 and right 6, so " cd" is replaced by " " plus the chosen value.
				int caret = Math.min(getCaret().getDot(), getCaret().getMark());
				int left = existingText.lastIndexOf(',', caret - 1); //查找逗号
				int right = existingText.indexOf(',', caret);
				left = left == -1 ? 0 : left + 1;
				right = right == -1 ? existingText.length() : right;

				// Must be set before replaceRange, because the replacement fires the caret
				// listener.
				suppressPopup = true;
				Object selected = list.getSelectedValue();
				String s = selected.toString();
				if (left != 0) {
					s = " " + s;
				}
				replaceRange(s, left, right);
				// messy, I know,
				// but we need the popup to hide after the
				// document listeners do their thing
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						popup.setVisible(false);
					}
				});
			}
		}
	};

	private void buildPopup() {
		list = new JList();
		list.setBorder(null);
		// Keeps keyboard focus in the text field, where the Up, Down and Enter bindings act.
		list.setFocusable(false);
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (list.getSelectedIndex() != -1) {
					acceptAction.actionPerformed(new ActionEvent(list,
							ActionEvent.ACTION_PERFORMED, "accept"));
				}
			}
		});
		scrollPane = new JScrollPane(list);
		scrollPane.setBorder(null);

		popup = new JPopupMenu();
		popup.add(scrollPane);
		popup.addPopupMenuListener(new PopupMenuListener() {
			// Keys are bound only while the popup is visible and unbound when it hides, so they
			// leave the field alone otherwise.
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				registerKeyboardAction(upAction,
						KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
						WHEN_FOCUSED);
				registerKeyboardAction(downAction,
						KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
						WHEN_FOCUSED);
				registerKeyboardAction(acceptAction,
						KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
						WHEN_FOCUSED);
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP,
						0));
				unregisterKeyboardAction(KeyStroke.getKeyStroke(
						KeyEvent.VK_DOWN, 0));
				unregisterKeyboardAction(KeyStroke.getKeyStroke(
						KeyEvent.VK_ENTER, 0));
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});

		// Any edit hides the popup; it reappears only through a delayed request from the caret
		// listener.
		getDocument().addDocumentListener(new DocumentListener() {

			public void removeUpdate(DocumentEvent e) {
				hidePopup();
			}

			public void insertUpdate(DocumentEvent e) {
				hidePopup();
			}

			public void changedUpdate(DocumentEvent e) {
				hidePopup();
			}
		});

		addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				hidePopup();
				// Drops a request still waiting out its delay, so only the last caret move within
				// the delay gets a popup.
				delayTimer.cancel();

				// the delay prevents the popup from immediately popping up
				// before either subsequent insertion updates or acceptance
				// events from being searched
				if (!suppressPopup) {
					// unique identifier of this popup request
					final String requestId = String.format("%x.%x", System
							.currentTimeMillis(), random.nextInt());
					currentRequestId = requestId;

					delayTimer = new Timer();
					delayTimer.schedule(new TimerTask() {
						public void run() {
							// This runs on the timer thread, so the update is handed to the event dispatch thread.
							SwingUtilities.invokeLater(new PopupUpdater(requestId));
						}
					}, POPUP_DELAY_MS);
				}

				// messy, I know,
				// but we need the value of suppressPopup to reset
				// after the document listeners do their thing
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						suppressPopup = false;
					}
				});
			}
		});
	}

	/**
	 * Deferred to the event queue so it can be called from any thread and runs after the current
	 * event.
	 */
	public void hidePopup() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				popup.setVisible(false);
			}
		});
	}

	private class PopupUpdater implements Runnable {
		private String requestId;
		public PopupUpdater(String requestId) {
			this.requestId = requestId;
		}
		public void run() {
			try {
				int caret = Math.min(getCaret().getDot(), getCaret().getMark());
				String text = getText();
				int left = text.lastIndexOf(',', caret - 1);
				int right = text.indexOf(',', caret);
				left = left == -1 ? 0 : left + 1;
				right = right == -1 ? text.length() : right;
				//获得一个text区域
				String prefix = text.substring(left, right).trim();

				if (prefix.length() < MIN_PREFIX_LENGTH
						|| provider == null) {
					list.setListData(new Object[0]);
				} else {
					// The whole text is passed so the source can leave out entries already
					// present.
					Object[] elements = provider.suggest(text, prefix);
					list.setListData(elements);
					Dimension size = list.getPreferredSize();
					// Example: a preferred height of 200 gives a pane 150 high and 25 wider than
					// the list.
					int extra = size.height > MAX_LIST_HEIGHT ? EXTRA_SCROLLBAR_WIDTH
							: 0;
					scrollPane.setPreferredSize(new Dimension(
							size.width + extra, Math.min(MAX_LIST_HEIGHT,
									size.height)));
				}

				// Superseded requests stop here without moving or showing the popup.
				if (requestId.equals(currentRequestId)) {
					Point pt1 = getLocationOnScreen();
					Rectangle rect = modelToView(caret);
					// Places the popup just below the caret's line on screen.
					popup.setLocation(pt1.x + rect.x, pt1.y + rect.y
							+ rect.height);
					// messy, I know,
					// but we need the call to setVisible to occur after the
					// document listeners do their thing
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Shown only while the field has focus and there is at least one
							// suggestion.
							if (hasFocus()) {
								popup.setVisible(list.getModel().getSize() > 0);
							} else {
								popup.setVisible(false);
							}
						}
					});
				}
			} catch (Exception e) {
			}
		}
	}
}
