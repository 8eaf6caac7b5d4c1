/*
 * Integer spinner whose text field becomes editable and selected when it gains focus or the mouse
 * moves over it, and commits its text when focus is lost. The mouse wheel steps the value. After
 * each key release, a daemon thread shared by all instances commits the text once no key has been
 * released for autoCommitDelay ms. If that commit fails to parse, a second shared thread resets
 * the text to the current value after autoCorrectDelay ms. Each thread tracks only the spinner
 * that reported the latest edit.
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

public class SmartIntegerSpinner extends JSpinner implements KeyListener, MouseMotionListener, MouseWheelListener, FocusListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Monitors the threads wait on while idle; onEdit notifies them to start polling.
	 */
	private static final Object CORRECT_LOCK = new Object();
	private static final Object COMMIT_LOCK = new Object();
	
	private static final CorrectThread correctThread = new CorrectThread();;
	private static final CommitThread commitThread;
	static
	{
		correctThread.start();
		
		commitThread = new CommitThread();
		commitThread.start();
	}
	
	/**
	 * Quiet periods in milliseconds, measured from the last edit, before the threads act.
	 */
	private int autoCorrectDelay = 3000;
	private int autoCommitDelay = 2000;
	
	public SmartIntegerSpinner()
	{
		super();
		
		init();
	}
	
	public SmartIntegerSpinner(SpinnerModel model)
	{
		super(model);
		
		init();
	}

	private void init()
	{
		setOpaque(false);
		
		// Listeners go on the editor's text field, because it is what receives keys and focus; the
		// wheel listener goes on the spinner itself.
		JFormattedTextField textField = getSpinnerTextField();
		textField.addKeyListener(this);
		textField.addMouseMotionListener(this);
		addMouseWheelListener(this);
		textField.addFocusListener(this);
	}

	public void setAutoCorrectDelay(int autoCorrectDelay)
	{
		this.autoCorrectDelay = autoCorrectDelay;
	}

	public void setAutoCommitDelay(int autoCommitDelay)
	{
		this.autoCommitDelay = autoCommitDelay;
	}

	public JFormattedTextField getSpinnerTextField()
	{
		// Expects an editor derived from JSpinner.DefaultEditor; any other editor makes this cast
		// throw.
		return ((JSpinner.DefaultEditor) getEditor()).getTextField();
	}

	@Override
	public void setEditor(JComponent editor)
	{
		// Listeners are moved from the old text field to the new one, so events keep arriving
		// after the editor is replaced.
		JFormattedTextField textField = getSpinnerTextField();
		textField.removeKeyListener(this);
		textField.removeMouseMotionListener(this);
		textField.removeFocusListener(this);
		removeMouseWheelListener(this);
		
		super.setEditor(editor);
		
		editor.setFocusable(false);
		
		textField = getSpinnerTextField();
		textField.addKeyListener(this);
		textField.addMouseMotionListener(this);
		addMouseWheelListener(this);
		textField.addFocusListener(this);
	}

	public void focusGained(FocusEvent e)
	{
		final JFormattedTextField textField = getSpinnerTextField();
		textField.setEditable(true);
		textField.requestFocus();
		// Selecting is deferred so it runs after the focus change being processed.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				textField.selectAll();
			}
		});
	}
	
	public void focusLost(FocusEvent e)
	{
		getSpinnerTextField().setEditable(false);
		// Commits at once on focus loss rather than waiting for the commit thread.
		commitValue();
	}
	
	public void keyPressed(KeyEvent e)
	{
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public void keyReleased(KeyEvent e)
	{
		commitThread.onEdit(this);
	}

	public void mouseDragged(MouseEvent e)
	{
	}

	public void mouseMoved(MouseEvent e)
	{
		// Hovering activates the field only while the window has a focus owner.
		if(SwingUtilities.getWindowAncestor(this).getFocusOwner() != null)
		{
			final JFormattedTextField textField = getSpinnerTextField();
			if(!textField.hasFocus())
			{
				textField.setEditable(true);
				textField.requestFocus();
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						textField.selectAll();
					}
				});
			}
		}
	}
	
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		Object value = null;
		// A negative rotation (wheel up) steps to the next value. At a model bound the step
		// returns null, and the value is left unchanged.
		if(e.getWheelRotation() < 0)
		{
			value = getModel().getNextValue();
		}
		else
		{
			value = getModel().getPreviousValue();
		}
		
		if(value != null)
		{
			setValue(value);
		}
	}
	
	public void commitValue()
	{
		try
		{
			JFormattedTextField textField = getSpinnerTextField();
			// The selection is saved and restored because commitEdit may reformat the text. On a
			// parse error the text is reset to the last valid value.
			int selectionStart = textField.getSelectionStart();
			int selectionEnd = textField.getSelectionEnd();
			
			commitEdit();
			
			textField.setSelectionStart(selectionStart);
			textField.setSelectionEnd(selectionEnd);
		}
		catch (ParseException ex)
		{
			getSpinnerTextField().setText(getValue().toString());
		}
	}
	
	private static class CommitThread extends Thread
	{
		private boolean pending;
		private long lastEditTime;
		private SmartIntegerSpinner spinner;
		
		public synchronized void start()
		{
			setDaemon(true);
			super.start();
		}

		public void run()
		{
			while(true)
			{
				try
				{
					// Polling every 500 ms means a commit happens up to about 500 ms after the
					// delay ends. For example, with a 2000 ms delay, an edit at t=0 is committed
					// at about t=2500.
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
				}
				
				// Blocks while nothing is pending. The flag is checked again under the lock so
				// that a notify sent just before the wait is not missed.
				if(!pending)
				{
					try
					{
						synchronized(COMMIT_LOCK)
						{
							if(!pending)
							{
								COMMIT_LOCK.wait();
							}
						}
					}
					catch (InterruptedException e)
					{
					}
				}
				
				try
				{
					// Runs on the EDT, where onEdit is called, so the field is committed there and an
					// edit made meanwhile cannot be cleared unseen.
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							long gap = System.currentTimeMillis() - lastEditTime;
							// A fresh edit restarts the gap. Until it passes the delay, pending
							// stays set and the loop checks again.
							if (gap > spinner.autoCommitDelay)
							{
								try
								{
									JFormattedTextField textField = spinner.getSpinnerTextField();
									int selectionStart = textField.getSelectionStart();
									int selectionEnd = textField.getSelectionEnd();
						
									spinner.commitEdit();
						
									textField.setSelectionStart(selectionStart);
									textField.setSelectionEnd(selectionEnd);
								}
								catch (ParseException ex)
								{
									// Text that does not parse is handed to the correct thread,
									// which restores the valid value after autoCorrectDelay.
									correctThread.onEdit(spinner);
								}
					
								clearPending();
							}
						}
					});
				}
				catch (Exception e)
				{
				}
			}
		}

		/**
		 * Called on key release. It records the spinner and the time, then wakes the thread.
		 */
		public void onEdit(SmartIntegerSpinner spinner)
		{
			this.spinner = spinner;
			this.lastEditTime = System.currentTimeMillis();
			
			synchronized(COMMIT_LOCK)
			{
				pending = true;
				COMMIT_LOCK.notifyAll();
			}
		}
		
		public void clearPending()
		{
			pending = false;
		}
	}
	
	private static class CorrectThread extends Thread
	{
		private boolean pending;
		private long lastEditTime;
		private SmartIntegerSpinner spinner;
		
		public synchronized void start()
		{
			setDaemon(true);
			super.start();
		}

		public void run()
		{
			while(true)
			{
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
				}
				
				if(!pending)
				{
					try
					{
						synchronized(CORRECT_LOCK)
						{
							if(!pending)
							{
								CORRECT_LOCK.wait();
							}
						}
					}
					catch (InterruptedException e)
					{
					}
				}
				
				try
				{
					// Runs on the EDT, where onEdit is called, so the text is set there and an edit made
					// meanwhile cannot be cleared unseen.
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							long gap = System.currentTimeMillis() - lastEditTime;
							// Same polling as the commit thread. With a 3000 ms delay, the text is
							// reset about 3000 to 3500 ms after the failed commit or a later edit.
							if (gap > spinner.autoCorrectDelay)
							{
								spinner.getSpinnerTextField().setText(spinner.getValue().toString());
					
								clearPending();
							}
						}
					});
				}
				catch (Exception e)
				{
				}
			}
		}

		public void onEdit(SmartIntegerSpinner spinner)
		{
			this.spinner = spinner;
			this.lastEditTime = System.currentTimeMillis();
			
			synchronized(CORRECT_LOCK)
			{
				pending = true;
				CORRECT_LOCK.notifyAll();
			}
		}
		
		public void clearPending()
		{
			pending = false;
		}
	}
}
