/*
 * Transient info-bar item: an icon label reporting an auto-save with the time the item was built.
 */
package com.bridanor.foreui.widget.info;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.PatchUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class AutoSaveInfo implements InfoItem {
	private JLabel label;
	
	public AutoSaveInfo(){
		// The "kk" pattern counts hours 1 to 24, showing midnight as 24.
		SimpleDateFormat sdf = new SimpleDateFormat("kk:mm:ss");
		label = new JLabel(GlobalEnv.getResourceBundle().getString("auto.save.text").replaceFirst("__time__", sdf.format(new Date())));
		label.setIcon(GlobalEnv.getImageIcon("info_icon.png"));
		if(PatchUtil.isRunningOnMac()){
			label.setFont(label.getFont().deriveFont(Float.valueOf(11)));
		}
	}
	
	@Override
	public JComponent[] getComponents() {
		return new JComponent[]{label};
	}

	@Override
	public int getOrder() {
		// InfoBar hands 9000 to its scheduler as the delay before returning to the permanent item;
		// refresh leaves the label unchanged.
		return 9000;
	}

	@Override
	public void refresh() {
	}
	
	

}
