/*
 * Builds a status-bar anchor panel for a MyDoggy tool-window manager that shows current heap use
 * in megabytes next to a link that opens the settings dialog. getRepresentativeAnchor builds the
 * panel once and starts a repeating task that refreshes the label through updateInfo on the Swing
 * event thread. updateInfo writes to the label that getRepresentativeAnchor creates, so it needs
 * that method to have run first. updateRepresentativeAnchor does nothing, so the panel changes
 * only through this refresh task.
 */
package com.bridanor.foreui.widget.toolwindow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;
import org.noos.xing.mydoggy.plaf.ui.CustomDockableDescriptor;

@Deprecated
public class MemoryUsageAnchor extends CustomDockableDescriptor {

	private JLabel infoLabel;
	
	public MemoryUsageAnchor(MyDoggyToolWindowManager myDoggyToolWindowManager,
			ToolWindowAnchor anchor) {
		super(myDoggyToolWindowManager, anchor);
	}

	@Override
	public void updateRepresentativeAnchor() {
		
	}
	
	@Override
	public JComponent getRepresentativeAnchor(Component comp) {
		// The panel is built lazily on the first call, and later calls return the same panel. So
		// the refresh task is scheduled only once, however often the manager asks for the anchor.
		if (representativeAnchor == null){
			representativeAnchor = new JPanel();
			BoxLayout layout = new BoxLayout(representativeAnchor, BoxLayout.LINE_AXIS);
			representativeAnchor.setLayout(layout);
			representativeAnchor.add(Box.createHorizontalStrut(2));
			infoLabel = new JLabel();
			infoLabel.setIcon(GlobalEnv.getImageIcon("info_icon.png"));
			if (PatchUtil.isRunningOnMac())
			infoLabel.setFont(infoLabel.getFont().deriveFont(11f));
			representativeAnchor.add(infoLabel);
			// Fills the label right away instead of leaving it blank until the first scheduled
			// refresh.
			updateInfo();
			
			// The scheduled task does no Swing work itself. It posts updateInfo with invokeLater
			// because Swing component state is meant to be changed on the event dispatch thread.
			ThreadUtil.scheduleTaskForLoop(new Runnable(){
				public void run() {
					SwingUtilities.invokeLater(new Runnable(){
						public void run() {
							updateInfo();
						}
					});
				}
			}, 5000, -1);
			
			HyperLinkButton hyperLinkButton = new HyperLinkButton();
			hyperLinkButton.setForeground(Color.BLACK);
			// The setting is read once here, so the link text keeps the value present when the
			// panel was built. Only the first __max__ placeholder in the resource text is
			// replaced.
			long maxWorkMem = SettingsDialog.getIntSetting("misc.max.memory.usage");
			hyperLinkButton.setText(GlobalEnv.getResourceBundle().getString("memory.usage.info.provider.conf").replaceFirst("__max__", String.valueOf(maxWorkMem)));
			hyperLinkButton.setToolTipText(GlobalEnv.getResourceBundle().getString("memory.usage.info.provider.conf.tip"));
			hyperLinkButton.addActionListener(new ActionListener(){
				@Override public void actionPerformed(ActionEvent e) {
					SettingsDialog dlg = new SettingsDialog(5);
					dlg.setVisible(true);
				}
			});
			// On Mac both the label and the link use an 11-point font.
			if (PatchUtil.isRunningOnMac())
				hyperLinkButton.setFont(hyperLinkButton.getFont().deriveFont(11f));
			representativeAnchor.add(hyperLinkButton);
			representativeAnchor.add(Box.createHorizontalStrut(10));
		}
		return representativeAnchor;
	}
	
	public void updateInfo() {
		MemoryUsage memoryUsage = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		// Integer division truncates to whole mebibytes. For example, 157,286,400 bytes used gives
		// 150, and anything under 1,048,576 bytes shows 0.
		long currentMemoryUsage = memoryUsage.getUsed() / 1024 / 1024;
		infoLabel.setText(GlobalEnv.getResourceBundle().getString("memory.usage.info.provider.text").replaceFirst("__cur__", String.valueOf(currentMemoryUsage)));
	}

	@Override
	public boolean isAvailableCountable() {
		return false;
	}
}
