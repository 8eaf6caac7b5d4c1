package com.bridanor.foreui.widget.info;

import javax.swing.JComponent;

public interface InfoItem {
	/**
	 * This value is used as the delay passed to the scheduler.
	 */
	public int getOrder(); // Delay before the bar falls back to the permanent item.
	// if equals -1 then this item will be permanently displayed
	
	public JComponent[] getComponents();
	
	public void refresh();
}
