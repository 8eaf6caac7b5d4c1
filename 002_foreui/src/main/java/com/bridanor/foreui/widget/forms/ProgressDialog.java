/*
 * Keeps one shared, non-modal progress window owned by the main frame, driven through two static
 * methods: updateProgress shows a determinate bar and hides it once progress reaches total, while
 * showBusy shows or hides an indeterminate bar. After showing the window, each caller waits on a
 * shared lock until the bar's paintComponent notifies it or five seconds pass.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private static final ResourceBundle messages = AppResources.getResourceBundle();

	private static final JProgressBar progressBar = new ProgressBar2(0);
	
	/**
	 * Built once when the class is first used, so MainApp.mainFrame must already be set then to
	 * act as owner.
	 */
	private static final ProgressDialog dialog = new ProgressDialog();
	
	private static final Object lock = new Object();

	private ProgressDialog() throws HeadlessException {
		super(MainApp.mainFrame);
		setTitle(messages.getString("progress.dialog.title"));
		setModal(false);
		setLayout(new BorderLayout());
		add(progressBar);
		setPreferredSize(new Dimension(300, 60));
		pack();
	}
	
	public static void updateProgress(int progress, int total)
	{
		progressBar.setIndeterminate(false);
		progressBar.setMinimum(0);
		progressBar.setMaximum(total);
    progressBar.setValue(progress);
		
		if (progress == 0)
			dialog.setLocationRelativeTo(MainApp.mainFrame);
		
		boolean current = dialog.isVisible();
		// Visible only while work remains: with total 10, progress 3 shows the dialog and progress
		// 10 hides it, and setVisible is skipped when visibility already matches.
		boolean expect = progress < total;
		
		if (current != expect)
			dialog.setVisible(expect);
		
		if (expect)
		{
      synchronized (lock)
      {
        try
        {
        	progressBar.repaint();
          // Returns when ProgressBar2 paints and calls notifyAll, or after 5000 ms at most.
          lock.wait(5000L);
        }
        catch (InterruptedException e)
        {
        }
      }
		}
	}

	public static void showBusy(boolean busy)
	{
		progressBar.setIndeterminate(true);

		dialog.setLocationRelativeTo(MainApp.mainFrame);
		
		dialog.setVisible(busy);
		
		if (busy)
		{
      synchronized (lock)
      {
        try
        {
        	progressBar.repaint();
          lock.wait(5000L);
        }
        catch (InterruptedException e)
        {
        }
      }
		}
	}
	
	private static class ProgressBar2 extends JProgressBar{
		
		private static final long serialVersionUID = 1L;

		public ProgressBar2(int orient)
		{
			super(orient);
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
      // Each paint wakes every caller waiting in updateProgress or showBusy.
      synchronized (lock)
      {
      	lock.notifyAll();
      }
	  }
		
	}
}
