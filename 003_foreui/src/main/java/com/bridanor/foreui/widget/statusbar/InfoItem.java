package com.bridanor.foreui.widget.statusbar;

import javax.swing.JComponent;

public interface InfoItem {
	
	/**
	 * Added to the bar in array order.
	 */
	public JComponent [] getComponents();
	
	/**
	 * get the duration (in ms) before the item disappears. 
	 * @return -1 if the item never disappears.
	 */
	public int getDuration();
	
	/**
	 * Updates the item's displayed state in place.
	 */
	public void refresh();
	
}
