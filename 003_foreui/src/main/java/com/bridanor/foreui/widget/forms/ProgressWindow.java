package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.LookAndFeelColors;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.noos.xing.mydoggy.DockedTypeDescriptor;
import org.noos.xing.mydoggy.FloatingTypeDescriptor;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.ToolWindowType;

/**
 * A dialog that shows the task's progress.
 */
@SuppressWarnings("serial")
public class ProgressWindow {

	private static final long serialVersionUID = 1L;
	private static final LiveResourceBundle messages = GlobalEnv.getResourceBundle();
	private static JProgressBar progressBar;
	/**
	 * A shared floating tool window used through static methods only.
	 */
	private static ToolWindow toolWindow;
	
	/*
	 * Static Initializer: the window is built on the event thread; every later change is queued
	 * there after it, so callers on any thread never wait for it.
	 */
	static {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				init();
			}
		});
	}
	
	private static void init() {
		// Create progress bar.
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
		// Create panel.
		JComponent panel = new JPanel(new BorderLayout());
		panel.setOpaque(true);
		panel.setBackground(LookAndFeelColors.orPanelBackground(new Color(0xC2B293)));
		panel.add(progressBar, BorderLayout.CENTER);
		// Create tool window.
		toolWindow = MainApp.mainFrame.getToolWindowManager().registerToolWindow(""+System.nanoTime(), //$NON-NLS-1$
				messages.getString("progress.dialog.title"), null, panel, ToolWindowAnchor.TOP); //$NON-NLS-1$
		toolWindow.setAvailable(true);
		// Disable the popup menu of the docked window.
		DockedTypeDescriptor dockedTypeDescriptor = (DockedTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.DOCKED);
		dockedTypeDescriptor.setPopupMenuEnabled(false);
		// Configure tool window.
		FloatingTypeDescriptor floatingTypeDescriptor = (FloatingTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.FLOATING);
		floatingTypeDescriptor.setIdVisibleOnTitleBar(false);
		// Make floating window.
		toolWindow.setType(ToolWindowType.FLOATING);
		// The size is set after the switch to floating type.
		floatingTypeDescriptor.setSize(300, 65);
	}
	
	/*
	 * Constructor.
	 */
	private ProgressWindow() {
	}
	
	/**
	 * Sets the progress window's title.
	 * 
	 * @param title
	 *            the title
	 */
	public static void setProgressTitle(final String title) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				toolWindow.setTitle(title);
			}
		});
	}
	
	/**
	 * Resets the title to the default.
	 */
	public static void resetProgressTitle() {
		setProgressTitle(messages.getString("progress.dialog.title")); //$NON-NLS-1$
	}

	/**
	 * Configure progress bar.
	 * 
	 * @param value
	 *            the current value
	 * @param maximum
	 *            the maximum
	 */
	public static void setProgress(final int value, final int maximum) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				showProgress(value, maximum);
			}
		});
	}
	
	private static void showProgress(int value, int maximum) {
		// Position is recomputed only when value is 0, so later calls keep any place the user
		// moved it to.
		progressBar.setIndeterminate(false);
		progressBar.setMinimum(0);
		progressBar.setMaximum(maximum);
		progressBar.setValue(value);
		// Adjust position.
		if(value == 0) {
			FloatingTypeDescriptor floatingTypeDescriptor = (FloatingTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.FLOATING);
			// Centered on the frame, e.g. a width of 1300 gives x = 500.
			floatingTypeDescriptor.setLocation(
					(MainApp.mainFrame.getWidth() - 300) / 2,
					(MainApp.mainFrame.getHeight() - 50) / 2
			);
		}
		// Show/hide.
		final boolean visible = value < maximum;
		if(toolWindow.isVisible() != visible) {
			toolWindow.setVisible(visible);
		}
	}
	
	/**
	 * Switches the progress bar to indeterminate mode.
	 * 
	 * @param indeterminate
	 *            true to show the progress window, false to hide it
	 */
	public static void setIndeterminate(final boolean indeterminate) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				showIndeterminate(indeterminate);
			}
		});
	}
	
	private static void showIndeterminate(boolean indeterminate) {
		// Always switches to indeterminate. The parameter controls only whether the window is
		// shown.
		progressBar.setIndeterminate(true);
		// Adjust position.
		FloatingTypeDescriptor floatingTypeDescriptor = (FloatingTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.FLOATING);
		floatingTypeDescriptor.setLocation(
				(MainApp.mainFrame.getWidth() - 300) / 2,
				(MainApp.mainFrame.getHeight() - 50) / 2
		);
		// Show/hide.
		if(toolWindow.isVisible() != indeterminate) {
			toolWindow.setVisible(indeterminate);
		}
	}
	
}
