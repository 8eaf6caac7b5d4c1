/*
 * Builds the updater window: a status label, a progress bar, a row with a details check box and
 * the single action button, and a scrollable log console below. Construction registers the
 * console's logger with UpdaterSettings and shows info-level messages and above, so the frame must
 * exist before anything logs through the settings. The status and progress setters post their
 * changes through SwingUtilities.invokeLater so the updater thread can call them directly; the
 * button is handed out for the caller to relabel and rewire.
 */
package com.bridanor.foreui.updater.gui;

import com.bridanor.foreui.updater.Updater;
import com.bridanor.foreui.updater.config.UpdaterSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class UpdaterFrame extends JFrame {

	/** Version of Serializable */
	private static final long serialVersionUID = 1l;

	private static final int PANEL_WIDTH = 445;

	private JLabel statusLabel;
	private JProgressBar progressBar;
	private JCheckBox detailsCheckBox;
	private JButton cancelButton;

	public UpdaterFrame() throws HeadlessException {
		super("ForeUI Updater");
		// display preference
		try {
			// If reading the icon throws an IOException the window keeps its default icon.
			setIconImage(ImageIO.read(Updater.class.getResource("updater.png")));
		} catch (IOException e) {
			// load icon failed
		}
		final JPanel mainPanel = new JPanel(new BorderLayout(10, 10));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(mainPanel);
		// status, progress bar & detail check box
		JPanel statusPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		statusLabel = new JLabel("Update Info Loading...");
		statusPanel.add(statusLabel);
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
		progressBar.setPreferredSize(new Dimension(PANEL_WIDTH, 20));
		statusPanel.add(progressBar);
		mainPanel.add(statusPanel, BorderLayout.CENTER);
		JPanel detailsPanel = new JPanel(new BorderLayout());
		statusPanel.add(detailsPanel);
		detailsCheckBox = new JCheckBox("Show Details");
		detailsCheckBox.setSelected(true);
		detailsPanel.add(detailsCheckBox, BorderLayout.WEST);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		// The label "Cancel" is only initial; the owner replaces text and listeners.
		cancelButton = new JButton("Cancel");
		buttonPanel.add(cancelButton);
		detailsPanel.add(buttonPanel, BorderLayout.CENTER);
		// configure settings about the updater
		LogConsole logConsole = new LogConsole();
		// From here on every UpdaterSettings log call ends up in this console.
		UpdaterSettings.setLogger(logConsole.getLogger());
		// show info level and above
		logConsole.setMinLevel(1);
		final JScrollPane logScrollPane = new JScrollPane(logConsole);
		logScrollPane.setPreferredSize(new Dimension(PANEL_WIDTH, 90));
		mainPanel.add(logScrollPane, BorderLayout.SOUTH);
		// add listener
		detailsCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hiding the log and calling pack shrinks the window to the remaining rows;
				// showing it grows the window again.
				logScrollPane.setVisible(detailsCheckBox.isSelected());
				pack();
			}
		});
		pack();
		// A null argument centres the window on the screen.
		setLocationRelativeTo(null);
	}

	public void setStatus(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				statusLabel.setText(text);
			}
		});
	}

	public void setProgressRange(final int min, final int max) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setMinimum(min);
				progressBar.setMaximum(max);
			}
		});
	}

	public void setProgress(final int progress) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setValue(progress);
			}
		});
	}

	public void setProgressIndeterminate(final boolean indeterminate) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setIndeterminate(indeterminate);
			}
		});
	}

	public JButton getCancelButton() {
		return cancelButton;
	}
}
