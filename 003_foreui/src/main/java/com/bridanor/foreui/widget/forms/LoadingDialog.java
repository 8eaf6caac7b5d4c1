package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class LoadingDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Label that paints extra text and an image on top of its icon after the normal label
	 * painting.
	 */
	private class VersionLabel extends JLabel{

		private static final long serialVersionUID = 1L;

		public VersionLabel(Icon image) {
			super(image);
		}

		
		public void paint(Graphics g) {
			super.paint(g);
			ImageUtil.enableAntiAlias((Graphics2D) g);
			Font f = g.getFont();
			// The original font and colour are saved here and put back at the end, so later
			// painting with the same Graphics is unaffected.
			Color c = g.getColor();
			g.setFont(new Font("Dialog", Font.BOLD, 15));//$NON-NLS-1$
			g.setColor(Color.DARK_GRAY);
			
			// Gives "V4.60", or "V4.60 SP3" when the release code is non-empty.
			String bv = new Character('V')+MainApp.FOREUI_VERSION;
			if(MainApp.FOREUI_RELEASE_CODE.length()>0){
				bv +=" "+MainApp.FOREUI_RELEASE_CODE;
			}
			FontMetrics fm = g.getFontMetrics();
			int nl = fm.stringWidth(bv);

			// The version is right-aligned 18 pixels from the dialog's edge, not the label's; for
			// example, a dialog width of 400 and a text width of 60 give x = 400 - 60 - 18 = 322.
			g.drawString(bv, LoadingDialog.this.getWidth()-nl-18, 18);
			g.drawImage(GlobalEnv.getImageIcon("v4.png").getImage(), 246, 38, null);//$NON-NLS-1$
			g.setFont(new Font("Arial",Font.BOLD,12));//$NON-NLS-1$
			g.setColor(Color.GRAY);
			g.drawString(FileUtil.decode("\\pofmvxwk?7|6?-//&2")+Calendar.getInstance().get(Calendar.YEAR)+FileUtil.decode("?Z~Lfqkw?Lpsjkvpq?Vq|1?Sk{"), 10, 165);//$NON-NLS-1$//$NON-NLS-2$
			g.setFont(f);
			g.setColor(c);
			ImageUtil.disableAntiAlias((Graphics2D) g);
		}
		
	}

	public LoadingDialog() throws HeadlessException {
		super();
		
		setUndecorated(true);
		JPanel morePanel = new JPanel(new BorderLayout(0, 5));
		morePanel.setOpaque(false);
		morePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel mdView = new JPanel(new BorderLayout());
		mdView.add(morePanel, BorderLayout.CENTER);
		mdView.setBorder(BorderFactory.createLineBorder(Color.GRAY));

		setContentPane(mdView);
		
		JLabel label = new VersionLabel(GlobalEnv.getImageIcon("loading.gif")); //$NON-NLS-1$
		label.setOpaque(false);
		morePanel.add(label, BorderLayout.CENTER);

		final JProgressBar progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
		progressBar.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		progressBar.setPreferredSize(new Dimension(200, 24));
		progressBar.setIndeterminate(true);
		// Native mode shows only the progress bar below the animation.
		if(GlobalEnv.isNativeMode()){
			morePanel.add(progressBar, BorderLayout.SOUTH);
		}
		else{
			JPanel openPanel = new JPanel(new BorderLayout());
			openPanel.setOpaque(false);
			morePanel.add(openPanel, BorderLayout.SOUTH);
			openPanel.add(progressBar, BorderLayout.NORTH);
			JLabel infoLable = new JLabel(messages.getString("main.frame.loading.online")); //$NON-NLS-1$
			infoLable.setForeground(Color.GRAY);
			openPanel.add(infoLable, BorderLayout.CENTER);
			// An empty label fills the first of the two grid rows, so the button sits in the lower
			// half beside the info text.
			JPanel closeIconPanel = new JPanel(new GridLayout(2, 1));
			closeIconPanel.add(new JLabel(""));//$NON-NLS-1$
			JButton skipButton = new JButton(messages.getString("main.frame.loading.online.continue")); //$NON-NLS-1$
			skipButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					// Calls the overriding setVisible below, so skipping can also start the
					// delayed notice thread.
					setVisible(false);
				}
			});
			closeIconPanel.add(skipButton);
			openPanel.add(closeIconPanel, BorderLayout.EAST);
		}

		pack();
	}
	
	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// Only hiding the dialog starts the thread, and each qualifying call starts another one.
		if(!aFlag && UndoRedoManager.indexLabels == null
				&& !LicenseManager.isTrialExpired()){
			Thread expThread = new Thread(){

				public void run() {
					try {
						// Waits between 5000 and 5999 ms. An interrupt only ends the wait early,
						// and the notice is still shown.
						Thread.sleep(5000+new Random().nextInt(1000));
					} catch (InterruptedException e1) {
					}
					LicenseManager.showExpirationNotice();
				};

				@Override
				public synchronized void start() {
					// Daemon status is set just before starting, so this thread does not keep the
					// JVM running.
					setDaemon(true);
					super.start();
				}
				
			};
			expThread.start();
		}
	}
	
	/**
	 * Static, so it is set when the class is initialised, before the constructor uses it, even
	 * though it is declared last.
	 */
	private static final LiveResourceBundle messages = GlobalEnv.getResourceBundle();
}
