/*
 * Shows a borderless loading window with an animated logo, a painted version label and an endless
 * progress bar; outside native mode it adds a note and a button that hides the window. Hiding the
 * window may, depending on UndoManager and LicenseManager state, start a background wait after
 * which the trial dialog is shown.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.ImageUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class LoadingDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();

	public LoadingDialog() throws HeadlessException {
		setUndecorated(true);

		JPanel rootPanel = new JPanel(new BorderLayout(0, 5));
		rootPanel.setOpaque(false);
		rootPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(rootPanel, BorderLayout.CENTER);
		// The gray line border stands in for the missing window frame.
		contentPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		setContentPane(contentPanel);

		WatermarkLabel logo = new WatermarkLabel(GlobalEnv.getImageIcon("loading.gif"));
		logo.setOpaque(false);
		rootPanel.add(logo, BorderLayout.CENTER);

		JProgressBar progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
		progressBar.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		progressBar.setPreferredSize(new Dimension(200, 24));
		progressBar.setIndeterminate(true);

		// In native mode only the progress bar sits under the logo.
		if (GlobalEnv.isNativeMode()) {
			rootPanel.add(progressBar, BorderLayout.SOUTH);
		} else {
			JPanel panel = new JPanel(new BorderLayout());
			panel.setOpaque(false);
			rootPanel.add(panel, BorderLayout.SOUTH);

			panel.add(progressBar, BorderLayout.NORTH);

			JLabel infoLabel = new JLabel(bundle.getString("main.frame.loading.online"));
			infoLabel.setForeground(Color.GRAY);
			panel.add(infoLabel, BorderLayout.CENTER);

			// The empty label fills the upper cell of the two-row grid so the button sits in the
			// lower one, beside the info text.
			JPanel rightPanel = new JPanel(new GridLayout(2, 1));
			rightPanel.add(new JLabel(""));
			JButton b = new JButton(bundle.getString("main.frame.loading.online.continue"));
			b.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
				}
			});
			rightPanel.add(b);
			panel.add(rightPanel, BorderLayout.EAST);
		}

		pack();
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		// Checked on each hide, so every call that finds labels null and an unexpired license
		// starts its own thread.
		if (!b && UndoManager.labels == null && !LicenseManager.isExpired()) {
			new Thread() {
				// start is overridden to mark the thread as a daemon just before starting, so it
				// never keeps the JVM alive.
				public synchronized void start() {
					setDaemon(true);
					super.start();
				}

				public void run() {
					try {
						// Waits between 5000 and 5999 ms; an interrupt ends the wait early and the
						// trial dialog is still shown.
						Thread.sleep(new Random().nextInt(1000) + 5000);
					} catch (InterruptedException e) {
					}
					LicenseManager.showTrialDialog();
				}
			}.start();
		}
	}

	private class WatermarkLabel extends JLabel {

		private static final long serialVersionUID = 1L;

		public WatermarkLabel(Icon gif) {
			super(gif);
		}

		@Override
		public void paint(Graphics g) {
			// The text is drawn after the icon so it overlays the image.
			super.paint(g);
			ImageUtil.enableAntiAlias((Graphics2D) g);

			Font f = g.getFont();
			Color c = g.getColor();
			g.setFont(new Font(Font.DIALOG, Font.BOLD, 15));
			g.setColor(Color.DARK_GRAY);

			String ver = new Character('V') + "3.90";
			if ("SP1x".length() > 0)
				ver += " SP1x";
			int w = g.getFontMetrics().stringWidth(ver);
			// Right-aligned 20 px from the dialog's right edge using the measured text width, with
			// the baseline 20 px down; the label's own width is not used.
			g.drawString(ver, LoadingDialog.this.getWidth() - w - 20, 20);

			// Font and color are restored so later painting with this Graphics is unaffected.
			g.setFont(f);
			g.setColor(c);
			ImageUtil.disableAntiAlias((Graphics2D) g);
		}
	}
}
