/*
 * Makes a JSpinner's text field select all on focus or hover, step with the mouse wheel, and
 * commit typed text on its own. Each key release schedules a commit on a shared daemon thread.
 * Once the commit delay has passed with no newer schedule, the text is committed on the event
 * thread. A parse failure schedules a correction that, after a further delay, resets the text to
 * the model value. Losing focus commits at once through commitValue. Both worker threads are
 * static, so each has one pending slot shared by all spinners.
 */
package com.bridanor.foreui.widget.enhance;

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
 * Customized JSpinner to support selectAll() in text field for when it got focus.
 */
public class SmartIntegerSpinner extends JSpinner implements KeyListener, MouseMotionListener, MouseWheelListener,
        FocusListener {

    private static final long serialVersionUID = 1L;

    /**
     * Monitors the worker threads wait on while nothing is pending; the schedule methods notify
     * them.
     */
    private static final Object CORRECT_LOCK = new Object();
    private static final Object COMMIT_LOCK = new Object();

    /**
     * Started once per class load. As daemons, they do not keep the JVM alive.
     */
    private static final AutoCorrectThread SCT = new AutoCorrectThread();
    static {
        SCT.start();
    }

    private static final AutoCommitThread ACT = new AutoCommitThread();
    static {
        ACT.start();
    }

    private static class AutoCorrectThread extends Thread {
        /**
         * State of the single outstanding correction: the target spinner and the time of the last
         * schedule.
         */
        private boolean pending;
        private long lastEditTime;
        private SmartIntegerSpinner spinner;

        @Override
        public synchronized void start() {
            setDaemon(true);
            super.start();
        }

        @Override
        public void run() {
            // Polls every 500 ms, so a correction fires between the delay and roughly the delay
            // plus half a second after the last schedule. When nothing is pending, the thread
            // blocks on CORRECT_LOCK instead of polling.
            for (;;) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignore) {
                }

                if (!pending) {
                    try {
                        synchronized (CORRECT_LOCK) {
                            if (!pending) {
                                CORRECT_LOCK.wait();
                            }
                        }
                    } catch (InterruptedException ignore) {
                    }
                }

                // Fires only once the delay has passed since the last scheduling; the text is
                // reset to the model value, discarding invalid input. This runs on the event
                // thread, where scheduling happens, so a newer schedule is not cleared unseen.
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            if (System.currentTimeMillis() - lastEditTime > spinner.autoCorrectDelay) {
                                spinner.getSpinnerTextField().setText(spinner.getValue().toString());
                                pending = false;
                            }
                        }
                    });
                } catch (Exception ignore) {
                }
            }
        }

        /**
         * Rescheduling replaces the target spinner and restarts the delay. With the default 3000
         * ms, schedules at t=0 and t=2000 fire only after t=5000.
         */
        public void scheduleCorrect(SmartIntegerSpinner spinner) {
            this.spinner = spinner;
            this.lastEditTime = System.currentTimeMillis();
            synchronized (CORRECT_LOCK) {
                this.pending = true;
                CORRECT_LOCK.notifyAll();
            }
        }

        @SuppressWarnings("unused")
        public void cancelCorrect() {
            pending = false;
        }
    }

    private static class AutoCommitThread extends Thread {
        private boolean pending;
        private long lastEditTime;
        private SmartIntegerSpinner spinner;

        @Override
        public synchronized void start() {
            setDaemon(true);
            super.start();
        }

        @Override
        public void run() {
            // Same wait-and-poll cycle as the correction thread, measured against the commit
            // delay.
            for (;;) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignore) {
                }

                if (!pending) {
                    try {
                        synchronized (COMMIT_LOCK) {
                            if (!pending) {
                                COMMIT_LOCK.wait();
                            }
                        }
                    } catch (InterruptedException ignore) {
                    }
                }

                // Runs on the event thread, where scheduling happens, so the field is committed
                // there and a newer schedule is not cleared unseen.
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            if (System.currentTimeMillis() - lastEditTime > spinner.autoCommitDelay) {
                                try {
                                    JFormattedTextField textField = spinner.getSpinnerTextField();
                                    // The selection is saved around commitEdit and restored
                                    // afterwards, so the user's caret or highlight survives any
                                    // reformatting the commit causes.
                                    int start = textField.getSelectionStart();
                                    int end = textField.getSelectionEnd();
                                    spinner.commitEdit();
                                    textField.setSelectionStart(start);
                                    textField.setSelectionEnd(end);
                                } catch (ParseException e) {
                                    // Unparseable text is not reset at once. The correction thread
                                    // takes over the spinner and resets the text only after
                                    // autoCorrectDelay more milliseconds.
                                    SCT.scheduleCorrect(spinner);
                                }
                                // Cleared whether the commit succeeded or failed, so the same text
                                // is not retried on every poll.
                                pending = false;
                            }
                        }
                    });
                } catch (Exception ignore) {
                }
            }
        }

        /**
         * Called from keyReleased, so every key restarts the wait. Typing 1, 2, 3 at 300 ms
         * intervals commits once, roughly 2 s after the last key.
         */
        public void scheduleCommit(SmartIntegerSpinner spinner) {
            this.spinner = spinner;
            this.lastEditTime = System.currentTimeMillis();
            synchronized (COMMIT_LOCK) {
                this.pending = true;
                COMMIT_LOCK.notifyAll();
            }
        }

        @SuppressWarnings("unused")
        public void cancelCommit() {
            pending = false;
        }
    }

    /**
     * Delays in milliseconds, measured from the last schedule. By default the commit comes first,
     * and a bad entry gets another 3 s before it is reset.
     */
    private int autoCorrectDelay = 3000;
    private int autoCommitDelay = 2000;

    public SmartIntegerSpinner() {
        super();
        init();
    }

    /**
     * Construct a <code>SmartIntegerSpinner</code> with the specified model. The editor will be determined by the
     * model.
     */
    public SmartIntegerSpinner(SpinnerModel model) {
        super(model);
        init();
    }

    private void init() {
        setOpaque(false);

        // The key, motion and focus listeners go on the text field, while the wheel listener goes
        // on the spinner itself.
        JFormattedTextField tf = getSpinnerTextField();
        tf.addKeyListener(this);
        tf.addMouseMotionListener(this);
        addMouseWheelListener(this);
        tf.addFocusListener(this);
    }

    public void setAutoCorrectDelay(int autoCorrectDelay) {
        this.autoCorrectDelay = autoCorrectDelay;
    }

    public void setAutoCommitDelay(int autoCommitDelay) {
        this.autoCommitDelay = autoCommitDelay;
    }

    public JFormattedTextField getSpinnerTextField() {
        // Expects the editor to be a JSpinner.DefaultEditor; any other editor makes this cast
        // throw.
        return ((DefaultEditor) getEditor()).getTextField();
    }

    /**
     * Moves this spinner's listeners from the old text field to the new one so events are not lost
     * or delivered twice. The wheel listener is removed and re-added on the spinner for the same
     * reason. The new editor container is made unfocusable so that focus goes to its text field.
     */
    @Override
    public void setEditor(JComponent editor) {
        // clean up the lingering editor.
        JFormattedTextField tf = getSpinnerTextField();
        tf.removeKeyListener(this);
        tf.removeMouseMotionListener(this);
        tf.removeFocusListener(this);
        removeMouseWheelListener(this);

        super.setEditor(editor);

        editor.setFocusable(false);

        tf = getSpinnerTextField();
        tf.addKeyListener(this);
        tf.addMouseMotionListener(this);
        addMouseWheelListener(this);
        tf.addFocusListener(this);
    }

    /**
     * selectAll is queued with invokeLater so that it runs after the events already pending from
     * the focus change.
     */
    public void focusGained(FocusEvent e) {
        final JFormattedTextField textField = getSpinnerTextField();
        textField.setEditable(true);
        textField.requestFocus();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                textField.selectAll();
            }
        });
    }

    /**
     * Editing is turned off when focus leaves, and the text is committed immediately rather than
     * waiting for the commit thread.
     */
    public void focusLost(FocusEvent e) {
        getSpinnerTextField().setEditable(false);
        commitValue();
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Every released key, including arrows and modifiers, restarts the commit delay.
     */
    public void keyReleased(KeyEvent e) {
        ACT.scheduleCommit(this);
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {

        // Hovering pulls focus into the field only while the window already owns focus, so moving
        // the mouse over an inactive window does not take focus.
        if (SwingUtilities.getWindowAncestor(this).getFocusOwner() != null) {
            final JFormattedTextField textField = getSpinnerTextField();
            if (!textField.hasFocus()) {
                textField.setEditable(true);
                textField.requestFocus();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        textField.selectAll();
                    }
                });
            }
        }
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        Object aValue = null;

        // Wheel up (negative rotation) steps to the next value and wheel down to the previous one.
        // A null at a model bound leaves the value unchanged.
        if (e.getWheelRotation() < 0) {
            aValue = getModel().getNextValue();
        } else {
            aValue = getModel().getPreviousValue();
        }

        if (aValue != null)
            setValue(aValue);
    }

    /**
     * Immediate form of the worker's commit: it keeps the selection and, on unparseable text,
     * resets the field to the model value right away instead of scheduling a correction.
     */
    public void commitValue() {
        try {
            JFormattedTextField textField = getSpinnerTextField();
            int start = textField.getSelectionStart();
            int end = textField.getSelectionEnd();
            commitEdit();
            textField.setSelectionStart(start);
            textField.setSelectionEnd(end);
        } catch (ParseException e1) {
            getSpinnerTextField().setText(getValue().toString());
        }
    }
}
