/*
 * Builds a temporary status-bar notice that reports an automatic save, stamped with the time the
 * notice was created.
 */
package com.bridanor.foreui.widget.statusbar;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.PatchUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class AutoSaveNotice implements InfoItem {
	
	private JLabel label; 

	public AutoSaveNotice() {		
		// The kk pattern counts hours from 1 to 24, so a save just after midnight reads 24:05:00,
		// not 00:05:00.
		SimpleDateFormat df = new SimpleDateFormat("kk:mm:ss");
		// The time is fixed when the notice is built, and refresh does nothing, so the text never
		// updates.
		label = new JLabel(GlobalEnv.getResourceBundle().getString("auto.save.text").replaceFirst("__time__", df.format(new Date())));
		label.setIcon(GlobalEnv.getImageIcon("info_icon.png"));
		if (PatchUtil.isRunningOnMac())
			label.setFont(label.getFont().deriveFont(11f));
	}

	@Override
	public JComponent[] getComponents() {
		return new JComponent[] {label};
	}

	@Override
	public int getDuration() {
		// Nine seconds, after which InfoBar clears the notice and restores its pinned item.
		return 9 * 1000;
	}

	@Override
	public void refresh() {
	}

}
