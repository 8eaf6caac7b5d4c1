/*
 * Pinned status-bar item that shows current heap use in megabytes next to a link that opens the
 * settings window and shows the configured limit. One instance is created when the class loads.
 * Its constructor builds the warning dialog first, fills the label, then starts a repeating task
 * that runs refresh again on the Swing event thread. Each refresh compares heap use with 80% of
 * the configured limit and raises a modal warning; acknowledging it skips the next six over-limit
 * checks.
 */
package com.bridanor.foreui.widget.statusbar;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@Deprecated
public class MemoryUsageItem implements InfoItem {
	
	private static final LiveResourceBundle bundle = GlobalEnv.getResourceBundle();
	
	/**
	 * Declared after bundle so that the static bundle is already set when this constructor runs
	 * createDialog, which reads it.
	 */
	private static final MemoryUsageItem instance = new MemoryUsageItem();
	
	private JLabel infoLabel;
	
	private HyperLinkButton linkButton;
	
	/**
	 * warning shown when memory usage nears its limit
	 */
	private JDialog dialog;
	
	/**
	 * Number of upcoming over-threshold refreshes to skip before the warning shows again; zero
	 * means show it at once.
	 */
	private int dialogCooldown = 0;

	public static MemoryUsageItem getInstance() {
		return instance;
	}

	private MemoryUsageItem() {
		
		// Must run before the refresh below, which checks whether the dialog is visible.
		dialog = createDialog();
		
		infoLabel = new JLabel();
		infoLabel.setIcon(GlobalEnv.getImageIcon("info_icon.png"));
		if (PatchUtil.isRunningOnMac()) {
			infoLabel.setFont(infoLabel.getFont().deriveFont(11f));
		}
		refresh();
		
		// Each periodic run hands refresh to the event thread, because refresh changes Swing
		// components and may show the dialog.
		ThreadUtil.scheduleTaskForLoop(new Runnable() {

			@Override
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						refresh();
					}
				});
			}
			
		}, 5000, -1);
		
		linkButton = new HyperLinkButton();
		linkButton.setForeground(Color.BLACK);
		// The limit is read once here, so the link text keeps this value even if the setting
		// changes later.
		long max = Settings.getInt("misc.max.memory.usage");
		linkButton.setText(GlobalEnv.getResourceBundle().getString("memory.usage.info.provider.conf").replaceFirst("__max__", String.valueOf(max)));
		linkButton.setToolTipText(GlobalEnv.getResourceBundle().getString("memory.usage.info.provider.conf.tip"));
		linkButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Settings settings = new Settings(5);
				settings.setVisible(true);
			}});
		if (PatchUtil.isRunningOnMac()) {
			linkButton.setFont(linkButton.getFont().deriveFont(11f));
		}
	}
	
	@Override
	public int getDuration() {
		// -1 marks this item as pinned, so InfoBar shows it again after any temporary notice
		// expires.
		return -1;
	}

	@Override
	public JComponent[] getComponents() {
		return new JComponent [] {infoLabel, linkButton};
	}

	@Override
	public void refresh() {
		MemoryUsage usage = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		// Bytes become whole mebibytes by integer division; for example, 838860800 bytes gives
		// 800.
		long used = usage.getUsed() / 1024 / 1024;

		infoLabel.setText(GlobalEnv.getResourceBundle().getString("memory.usage.info.provider.text").replaceFirst("__cur__", String.valueOf(used)));
		
		// warn at 80% of the configured limit, skipping a few checks after the user acknowledged
		if (used >= (long) Settings.getInt("misc.max.memory.usage") * 0.8f && !dialog.isVisible()) {
			// With a limit of 1000 the threshold is 800, compared as a float. After the user
			// acknowledges, the cooldown is 6: the next six refreshes at or above the threshold
			// count it down to 0, and the seventh shows the dialog. Refreshes below the threshold
			// leave the cooldown unchanged.
			if (dialogCooldown == 0) {
				dialog.setLocationRelativeTo(null);
				// The dialog is modal, so this call blocks until the dialog is hidden.
				dialog.setVisible(true);
			} else {
				dialogCooldown--;
			}
			
		}
	}
	
	private JDialog createDialog() {
		final JDialog dialog = new JDialog(MainApp.mainFrame);
		dialog.setModal(true);
		dialog.setTitle(bundle.getString("global.warn"));
		
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dialog.setContentPane(panel);

		panel.add(new JLabel(bundle.getString("main.app.memory.usage.high")), BorderLayout.CENTER);
		
		JButton button = new JButton(bundle.getString("main.app.memory.usage.high.acknowledge"));
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Starts the quiet period that refresh counts down; closing the dialog any other
				// way leaves the cooldown at 0.
				dialogCooldown = 6;
				dialog.setVisible(false);
			}});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(button);
		// JDialog forwards add to its content pane, so the button row lands at the bottom of the
		// panel set above.
		dialog.add(buttonPanel, BorderLayout.SOUTH);
		
		dialog.pack();
		return dialog;
	}
	
}
