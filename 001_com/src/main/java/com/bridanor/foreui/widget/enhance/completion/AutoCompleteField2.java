/*
 * Provides a text field that completes the comma-separated segment around the caret. Each caret
 * move hides the popup and restarts a 300 ms timer tagged with a fresh request id; the timer posts
 * a SuggestTask to the event thread, which asks the SuggestionSource for candidates, sizes the
 * list and shows the popup under the caret only if its id is still the pending one. While the
 * popup is opening, Enter, Up and Down are bound to accept, previous and next actions; accepting
 * replaces the segment with the chosen value and sets updatingText so the resulting caret move
 * starts no new request.
 */
package com.bridanor.foreui.widget.enhance.completion;

import com.bridanor.foreui.widget.enhance.PlaceholderTextField;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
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

public class AutoCompleteField2 extends PlaceholderTextField {

	private static final long serialVersionUID = 1L;

	private static final Random r = new Random();
	private static final int MAX_POPUP_HEIGHT = 150;
	/**
	 * Added to the list width when its height exceeds MAX_POPUP_HEIGHT, to leave room for the
	 * vertical scrollbar.
	 */
	private static final int SCROLLBAR_WIDTH = 25;

	private static final int focusCondition = JComponent.WHEN_IN_FOCUSED_WINDOW;
	
	private static final int SUGGEST_DELAY_MS = 300;
	
	private JList suggestionList;
	private JScrollPane listScroll;
	private JPopupMenu popup;
	private Timer timer = new Timer();
	
	private String pendingRequest;
	/**
	 * True from an accepted completion until a queued reset runs on the event thread, so caret
	 * events raised by that edit schedule no suggestion.
	 */
	private boolean updatingText;

	private SuggestionSource source;
	
	private Robot robot;
	
	public AutoCompleteField2(String defaultText, SuggestionSource source) {
		try {
			robot = new Robot();
		} catch (AWTException ae) {
		}
		
		this.setPlaceholder(defaultText);
		
		this.source = source;
		
		buildUi();
	}

	private void buildUi() {
		suggestionList = new JList();
		suggestionList.setBorder(null);
		suggestionList.setFocusable(false);
		suggestionList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (suggestionList.getSelectedIndex() != -1) {
					acceptAction.actionPerformed(new ActionEvent(
							suggestionList, ActionEvent.ACTION_PERFORMED,
							"accept"));
				}
			}
		});
		listScroll = new JScrollPane(suggestionList);
		listScroll.setBorder(null);
		
		// setup popup
		popup = new JPopupMenu();
		popup.add(listScroll);
		popup.setFocusable(false);
		popup.addPopupMenuListener(new PopupMenuListener() {

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Enter is registered for the whole focused window; only this binding is removed
				// when the popup closes, while the Up and Down entries stay in the maps.
				registerKeyboardAction(acceptAction, KeyStroke.getKeyStroke(
						'\n', 0), focusCondition);

				getActionMap().put("prevElement", prevAction);
				getInputMap()
						.put(KeyStroke.getKeyStroke("UP"), "prevElement");

				getActionMap().put("nextElement", nextAction);
				getInputMap().put(KeyStroke.getKeyStroke("DOWN"),
						"nextElement");
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				unregisterKeyboardAction(KeyStroke.getKeyStroke('\n', 0));
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});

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
				// A cancelled java.util.Timer cannot schedule again, so a new one is made for each
				// request.
				timer.cancel();
				if (!updatingText) {
					// The id mixes the current time and a random int in hex; only the task
					// carrying the id stored in pendingRequest may show the popup.
					final String requestId = String.format("%x.%x", System.currentTimeMillis(), r.nextInt());
					pendingRequest = requestId;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							SwingUtilities.invokeLater(new SuggestTask(requestId));
						}
					}, SUGGEST_DELAY_MS);
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updatingText = false;
					}
				});
			}
		});

	}

    private Action prevAction = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			int index = suggestionList.getSelectedIndex();
			if(index > 0) {
				suggestionList.setSelectedIndex(index - 1);
				suggestionList.ensureIndexIsVisible(index - 1);
			}
	    }
	};
	private Action nextAction = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			int index = suggestionList.getSelectedIndex();
			// With no selection the index is -1, so Down selects item 0 when the list has any
			// items; Up does nothing at index 0 or -1.
			if(index < suggestionList.getModel().getSize() - 1) {
				suggestionList.setSelectedIndex(index + 1);
				suggestionList.ensureIndexIsVisible(index + 1);
			}
	    }
	};
	private Action acceptAction = new AbstractAction() {

		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
	    	if(suggestionList.getSelectedIndex() != -1) {
    			String text = getText();
    			
    			int start = Math.min(getCaret().getDot(), getCaret().getMark());
    			// The segment runs from just after the last comma before the selection start to
    			// the next comma at or after it; for "red, gr" with the caret at 7 that is 4 to 7.
    			int a = text.lastIndexOf(',', start - 1);
    			int b = text.indexOf(',', start);
    			if(a == -1) a = 0; else a = a + 1;
    			if(b == -1) b = text.length();
    			
    			updatingText = true;
    			select(a, b);
    			// A leading space is added after a comma, so choosing grey turns "red, gr" into
    			// "red, grey".
    			replaceSelection((a == 0 ? "" : " ") + suggestionList.getSelectedValue().toString());
    			robot.keyPress(KeyEvent.VK_RIGHT);
    			robot.keyRelease(KeyEvent.VK_RIGHT);

    			SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						popup.setVisible(false);
					}
				});
			}
	    }
	};
	
	public void hidePopup() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				popup.setVisible(false);
			}
		});
	}
	
	public void setPopupInvoker(final Component c) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				popup.setInvoker(c);
			}
		});
	}

	/**
	 * Posted to the event thread by the timer. It queries the source, sizes the list, and shows the popup only if
	 * this request is still the latest.
	 */
	private class SuggestTask implements Runnable {

		private String requestId;
		
		public SuggestTask(String requestId) {
			this.requestId = requestId;
		}
		
		public void run() {
			// Any exception, such as getLocationOnScreen on a field that is not showing, ends the
			// task quietly with the popup's visibility left as it was.
			try {
				int start = Math.min(getCaret().getDot(), getCaret().getMark());
				String fullText = getText();
				int a = fullText.lastIndexOf(',', start - 1);
				int b = fullText.indexOf(',', start);

				if (a == -1) a = 0; else a = a + 1;
				if (b == -1) b = fullText.length();

				String text = fullText.substring(a, b).trim();
				// Segments shorter than two characters after trimming, or a missing source, empty
				// the list so the popup stays hidden.
				if (text.length() >= 2 && source != null) {
					Object[] list = source.suggest(fullText, text);
					suggestionList.setListData(list);
					Dimension d = suggestionList.getPreferredSize();
					// A 100x300 list becomes a 125x150 scroll pane, while a 100x60 list keeps its
					// size.
					listScroll.setPreferredSize(new Dimension(d.width
							+ (d.height > MAX_POPUP_HEIGHT ? SCROLLBAR_WIDTH : 0), Math.min(
							MAX_POPUP_HEIGHT, d.height)));
				} else {
					suggestionList.setListData(new Object[] {});
				}
				// The list data is updated even for a stale request; only positioning and showing
				// depend on the id check.
				if (requestId.equals(pendingRequest)) {
					Point p = getLocationOnScreen();
					Rectangle r = modelToView(start);
					// The popup is placed at the field's screen position plus the caret rectangle
					// at the selection start, just below that line.
					popup.setLocation(p.x + r.x, p.y + r.y + r.height);

					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (hasFocus()) {
								popup.setVisible(suggestionList.getModel().getSize() > 0);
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
