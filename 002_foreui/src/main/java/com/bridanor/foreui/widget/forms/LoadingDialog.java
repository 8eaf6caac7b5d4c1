/*
 * Builds an undecorated splash window with an animated icon, a version string painted over it and
 * an indeterminate progress bar. When the application is not installed locally, a grey notice
 * appears under the bar. Hiding the dialog may start a daemon thread that waits 1000 to 1999 ms
 * and then calls LicenseManager.showExpiredDialog. That happens only when CommandManager.labels is
 * null and the license is not expired.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.LicenseManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The undecorated loading dialog with a loading icon, the version and a
 * progress bar.
 *
 */
public class LoadingDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * The i18n messages.
	 */
	private final static ResourceBundle messages = AppResources.getResourceBundle();

	/**
	 * The constructor.
	 * 
	 * @throws HeadlessException
	 */
	public LoadingDialog() throws HeadlessException {
		super();
		// Must come before pack, which makes the window displayable; Swing rejects this call once
		// the window is displayable.
		setUndecorated(true);

		// Content pane and the padded inner pane.
		JPanel fuzzPane = new JPanel(new BorderLayout());
		// Transparent so the content pane's background shows through the 5-pixel padding.
		fuzzPane.setOpaque(false);
		fuzzPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(fuzzPane, BorderLayout.CENTER);
		contentPane.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		setContentPane(contentPane);

		// Loading icon.
		VersionLabel label = new VersionLabel(AppResources.getIcon("loading.gif"));
		label.setOpaque(false);
		fuzzPane.add(label, BorderLayout.CENTER);

		// Loading progress bar.
		JProgressBar progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
		progressBar.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		progressBar.setPreferredSize(new Dimension(200, 24));
		progressBar.setIndeterminate(true);

		// A locally installed copy gets only the bar; otherwise the bar sits at the top of a
		// nested pane with the notice below it.
		if (AppResources.isInstalledLocally()) {
			fuzzPane.add(progressBar, BorderLayout.SOUTH);
		} else {
			JPanel progressPane = new JPanel(new BorderLayout());
			progressPane.setOpaque(false);
			fuzzPane.add(progressPane, BorderLayout.SOUTH);
			progressPane.add(progressBar, BorderLayout.NORTH);
			JLabel onlineLoadLabel = new JLabel(messages.getString("main.frame.loading.online"));
			onlineLoadLabel.setForeground(Color.GRAY);
			progressPane.add(onlineLoadLabel, BorderLayout.CENTER);
		}

		// Finally, pack the dialog.
		pack();
	}

	@Override
	public void setVisible(boolean flag) {
		super.setVisible(flag);

		// When hidden, run the license dialog after a random delay of 1 to 2
		// seconds on a daemon thread.
		if (!flag) {
			if (CommandManager.labels == null && !LicenseManager.isExpired()) {
				Thread timer = new Thread() {
					@Override
					public void run() {
						try {
							// nextInt(1000) gives 0 to 999, so the wait is 1000 to 1999 ms.
							int interval = new Random().nextInt(1000) + 1000;
							Thread.sleep(interval);
						} catch (InterruptedException e) {
						}
						// An interrupt just ends the wait early, and the dialog is still shown.
						LicenseManager.showExpiredDialog();
					}

					@Override
					public synchronized void start() {
						// setDaemon has to run before the thread starts, and a daemon thread does
						// not keep the JVM alive.
						setDaemon(true);
						super.start();
					}
				};
				timer.start();
			}
		}
	}

	private class VersionLabel extends JLabel {
		private static final long serialVersionUID = 1L;

		public VersionLabel(Icon icon) {
			super(icon);
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			Graphics2D g2d = (Graphics2D) g;
			ImageUtil.enableAntialias(g2d);
			// Saved here and restored at the end, so later painting on the same Graphics keeps its
			// font and color.
			Font orig = g2d.getFont();
			Color origColor = g2d.getColor();
			Font font = new Font("Dialog", Font.BOLD, 15);
			g2d.setFont(font);
			g2d.setColor(Color.DARK_GRAY);
			String fValue = "2.23";
			double f = Double.parseDouble(fValue);
			// For 2.23, ceil gives 3 and diff 0.77, so the text stays V2.23; a value such as 2.995
			// gives diff 0.005 and becomes V3.00 Beta.
			double diff = Math.ceil(f) - f;
			String text = 'V' + fValue;
			// A version just below the next whole number is shown as that number's beta.
			if (diff > 0 && diff < 0.01f) {
				text = String.format("V%.2f Beta", Math.ceil(f));
			}
			int textWidth = g2d.getFontMetrics().stringWidth(text);
			// Right-aligns the text 20 pixels from the right edge, measured on the whole dialog
			// width rather than the label's, with its baseline 20 pixels down.
			g2d.drawString(text, LoadingDialog.this.getWidth() - textWidth - 20, 20);
			g2d.setFont(orig);
			g2d.setColor(origColor);
			ImageUtil.disableAntialias(g2d);
		}
	}
}
