/*
 * Singleton info item showing current heap use with a link to settings, and popping up a modal
 * warning once heap use reaches 80% of the configured maximum. A scheduled loop calls refresh on
 * the Swing event thread; refresh updates the label and decides whether to show the dialog, and
 * the dialog's acknowledge button sets a snooze count that refresh counts down. getOrder is -1, so
 * InfoBar keeps it as its fallback item.
 */
package com.bridanor.foreui.widget.info;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@Deprecated
public class MemoryUsageInfo implements InfoItem {
	/**
	 * Static fields initialize in textual order, so bundle must stay above INSTANCE: the
	 * constructor's createWarningDialog reads it.
	 */
	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();
	private static final MemoryUsageInfo INSTANCE = new MemoryUsageInfo();
	private JLabel iconLabel;
	private HyperLinkButton linkButton;
	private JDialog dialog;
	/**
	 * Set to 6 by the acknowledge button; each refresh with high memory and the dialog hidden
	 * lowers it by one instead of showing the dialog.
	 */
	private int snoozeCount = 0;// if snoozeCount > 0, no dialog shows out

	public static MemoryUsageInfo getInstance() {
		return INSTANCE;
	}

	private MemoryUsageInfo() {

		// The dialog and iconLabel must exist before refresh runs just below, since refresh uses
		// both.
		dialog = createWarningDialog();
		iconLabel = new JLabel();
		iconLabel.setIcon(GlobalEnv.getImageIcon("info_icon.png"));
		if (PatchUtil.isRunningOnMac()) {
			iconLabel
					.setFont(iconLabel.getFont().deriveFont(Float.valueOf(11)));
		}
		refresh();
		// The loop period is 1000 * 5; each run reposts refresh through invokeLater so Swing
		// components change only on the event thread.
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
		}, 1000 * 5, -1);

		// action link button
		linkButton = new HyperLinkButton();
		linkButton.setForeground(Color.BLACK);
		// Read once here, so the link text keeps this maximum even if the setting later changes.
		long maxMemory = SettingsDialog.getIntSetting("misc.max.memory.usage");
		linkButton.setText(GlobalEnv.getResourceBundle()
				.getString("memory.usage.info.provider.conf")
				.replaceFirst("__max__", String.valueOf(maxMemory)));
		linkButton.setToolTipText(GlobalEnv.getResourceBundle().getString(
				"memory.usage.info.provider.conf.tip"));
		linkButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new SettingsDialog(5).setVisible(true);
			}
		});
		if (PatchUtil.isRunningOnMac()) {
			linkButton.setFont(linkButton.getFont()
					.deriveFont(Float.valueOf(11)));
		}

	}

	@Override
	public int getOrder() {
		return -1;
	}

	@Override
	public JComponent[] getComponents() {
		return new JComponent[] { iconLabel, linkButton };
	}

	@Override
	public void refresh() {
		MemoryMXBean bean = ManagementFactory.getMemoryMXBean();
		MemoryUsage usage = bean.getHeapMemoryUsage();
		// Integer division converts bytes to whole mebibytes, e.g. 157286400 bytes gives 150.
		long memUsed = usage.getUsed() / 1024 / 1024;
		iconLabel.setText(GlobalEnv.getResourceBundle()
				.getString("memory.usage.info.provider.text")
				.replaceFirst("__cur__", String.valueOf(memUsed)));
		// With a maximum of 1000 the threshold is 800, so 800 or more triggers the warning path.
		if (memUsed >= SettingsDialog.getIntSetting("misc.max.memory.usage")
				* 0.8F) {
			if (!dialog.isVisible()) {
				// pop up warning dialog
				if (snoozeCount == 0) {
					dialog.setLocationRelativeTo(null);
					// The dialog is modal, so setVisible(true) returns only once it is hidden.
					dialog.setVisible(true);
				} else {
					snoozeCount--;
				}
			}
		}
	}

	private JDialog createWarningDialog() {
		final JDialog dialog = new JDialog(MainApp.mainFrame);
		dialog.setModal(true);
		dialog.setTitle(bundle.getString("global.warn"));
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dialog.setContentPane(panel);
		panel.add(new JLabel(bundle.getString("main.app.memory.usage.high")),
				BorderLayout.CENTER);
		JButton btn = new JButton(
				bundle.getString("main.app.memory.usage.high.acknowledge"));
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				snoozeCount = 6; // wait 30 seconds
				dialog.setVisible(false);
			}
		});
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnPanel.add(btn);
		dialog.add(btnPanel, BorderLayout.SOUTH);
		dialog.pack();
		return dialog;
	}
}
