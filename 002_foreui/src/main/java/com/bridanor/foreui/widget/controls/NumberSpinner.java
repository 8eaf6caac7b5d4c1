/*
 * A JSpinner whose text field commits typed input by itself once typing pauses, selects its text
 * when the mouse moves over it, and steps the value with the mouse wheel. Each key release
 * schedules the spinner on one CommitThread shared by every instance, which commits on the event
 * thread once commitDelay ms pass without a new release. A failed parse schedules the shared
 * ResetThread to put back the current value's text after resetDelay ms. Each thread holds a single
 * owner, so a schedule from one spinner replaces a pending one from another. Losing focus makes
 * the field read-only and commits at once.
 */
package com.bridanor.foreui.widget.controls;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;

/**
 * 数字Spinner（支持输入但是自动提交，局部选择负责文本框内容，支持滚轮控制）
 * 
 */
public class NumberSpinner extends JSpinner implements KeyListener, MouseMotionListener, MouseWheelListener,
		FocusListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Locks the two threads wait on while idle; schedule notifies under the same lock, so an idle
	 * thread blocks instead of polling.
	 */
	private static final Object resetLock = new Object();
	private static final Object commitLock = new Object();
	private static final ResetThread resetThread = new ResetThread();
	/**
	 * Both threads start once, when the class loads, as daemons that do not keep the JVM alive.
	 */
	private static final CommitThread commitThread;

	static {
		resetThread.start();

		commitThread = new CommitThread();
		commitThread.start();
	}

	private int resetDelay = 3000; // ms
	private int commitDelay = 2000; // ms

	public NumberSpinner() {
		super();
		init();
	}

	public NumberSpinner(SpinnerModel model) {
		super(model);
		init();
	}

	private void init() {
		setOpaque(false);

		JFormattedTextField textField = getTextField();
		textField.addKeyListener(this);
		textField.addMouseMotionListener(this);
		this.addMouseWheelListener(this);
		textField.addFocusListener(this);
	}

	public void setResetDelay(int resetDelay) {
		this.resetDelay = resetDelay;
	}

	public void setCommitDelay(int commitDelay) {
		this.commitDelay = commitDelay;
	}

	/**
	 * Casts the editor, so an editor that is not a JSpinner.DefaultEditor makes this and its
	 * callers throw ClassCastException.
	 */
	public JFormattedTextField getTextField() {
		return ((JSpinner.DefaultEditor) getEditor()).getTextField();
	}

	@Override
	public void setEditor(JComponent c) {
		// Read before super.setEditor so the listeners come off the outgoing editor's field; the
		// wheel listener is removed and re-added so the spinner never holds it twice.
		JFormattedTextField textField = getTextField();
		textField.removeKeyListener(this);
		textField.removeMouseMotionListener(this);
		textField.removeFocusListener(this);
		this.removeMouseWheelListener(this);

		super.setEditor(c);

		textField = getTextField();
		textField.addKeyListener(this);
		textField.addMouseMotionListener(this);
		this.addMouseWheelListener(this);
		textField.addFocusListener(this);
	}

	@Override
	public void focusGained(FocusEvent focusevent) {
	}

	@Override
	public void focusLost(FocusEvent focusevent) {
		// Stays read-only until mouseMoved makes it editable on the next hover.
		getTextField().setEditable(false);

		commitPreservingSelection();
	}

	@Override
	public void keyPressed(KeyEvent keyevent) {
	}

	@Override
	public void keyReleased(KeyEvent keyevent) {
		// Each release moves lastTouch forward, so steady typing keeps deferring the commit.
		commitThread.schedule(this);
	}

	@Override
	public void keyTyped(KeyEvent keyevent) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		final JFormattedTextField tf = getTextField();
		if (!tf.hasFocus()) {
			tf.setEditable(true);
			tf.requestFocus();

			// 需要在event-queue上面selectAll才行
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					tf.selectAll();
				}
			});
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		Object value = null;

		// Negative rotation steps up; a null from the model, as at a bound, leaves the value
		// unchanged.
		if (e.getWheelRotation() < 0) {
			value = getModel().getNextValue();
		} else {
			value = getModel().getPreviousValue();
		}

		if (value != null) {
			this.setValue(value);
		}
	}

	/**
	 * Saves the selection because committing can rewrite the text; on a parse error the text is
	 * replaced at once, whereas the timed commit defers that to ResetThread.
	 */
	public void commitPreservingSelection() {
		try {
			final JFormattedTextField textField = getTextField();

			int selStart = textField.getSelectionStart();
			int selEnd = textField.getSelectionEnd();

			commitEdit();

			textField.setSelectionStart(selStart);
			textField.setSelectionEnd(selEnd);
		} catch (ParseException ex) {
			getTextField().setText(getValue().toString());
		}
	}

	private static class ResetThread extends Thread {
		private boolean pending;
		private long lastTouch;
		private NumberSpinner owner;

		@Override
		public synchronized void start() {
			setDaemon(true);

			super.start();
		}

		@Override
		public void run() {
			while (true) {
				// if no one notifies this thread, it waits below
				// so it does not waste cpu cycles
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					// do nothing
				}

				// Re-checking pending under the lock means a schedule made between the two checks
				// is not missed, since schedule sets pending inside that same lock.
				if (!pending) {
					try {
						synchronized (resetLock) {
							if (!pending) {
								resetLock.wait();
							}
						}
					} catch (InterruptedException ex) {
						// do nothing
					}
				}

				// Runs on the event thread, where scheduling happens, so the text is set there and
				// a newer schedule is not cleared unseen.
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							// With resetDelay 3000 and the 500 ms loop, the text resets roughly
							// 3000 to 3500 ms after the last schedule; until then pending stays
							// true and the loop polls again.
							long elapsed = System.currentTimeMillis() - lastTouch;

							if (elapsed > owner.resetDelay) {
								owner.getTextField().setText(owner.getValue().toString());

								pending = false;
							}
						}
					});
				} catch (Exception ex) {
					// do nothing
				}
			}
		}

		public void schedule(NumberSpinner owner) {
			this.owner = owner;
			this.lastTouch = System.currentTimeMillis();
			synchronized (resetLock) {
				this.pending = true;
				resetLock.notifyAll();
			}
		}

		public void cancel() {
			pending = false;
		}
	}

	private static class CommitThread extends Thread {
		private boolean pending;
		private long lastTouch;
		private NumberSpinner owner;

		@Override
		public synchronized void start() {
			setDaemon(true);

			super.start();
		}

		@Override
		public void run() {
			while (true) {
				// if no one notifies this thread, it waits below
				// so it does not waste cpu cycles
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					// do nothing
				}

				if (!pending) {
					try {
						synchronized (commitLock) {
							if (!pending) {
								commitLock.wait();
							}
						}
					} catch (InterruptedException ex) {
						// do nothing
					}
				}

				// Runs on the event thread, where scheduling happens, so the field is committed there
				// and a newer schedule is not cleared unseen.
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							// Example: with commitDelay 2000 and a key release at 0 ms, checks
							// near 500, 1000, 1500 and 2000 ms fail and the commit happens near
							// 2500 ms.
							long elapsed = System.currentTimeMillis() - lastTouch;

							if (elapsed > owner.commitDelay) {
								try {
									JFormattedTextField textField = owner.getTextField();

									int selStart = textField.getSelectionStart();
									int selEnd = textField.getSelectionEnd();

									owner.commitEdit();

									textField.setSelectionStart(selStart);
									textField.setSelectionEnd(selEnd);
								} catch (ParseException ex) {
									// Invalid text stays visible for resetDelay ms before it is
									// replaced.
									resetThread.schedule(owner);
								}

								// Cleared whether or not the commit parsed, so one schedule yields
								// one attempt.
								pending = false;
							}
						}
					});
				} catch (Exception ex) {
					// do nothing
				}
			}
		}

		public void schedule(NumberSpinner owner) {
			this.owner = owner;
			this.lastTouch = System.currentTimeMillis();
			synchronized (commitLock) {
				this.pending = true;
				commitLock.notifyAll();
			}
		}

		public void cancel() {
			pending = false;
		}
	}
}
