/*
 * Callback interface with a single no-argument method for refresh notifications.
 */
package com.bridanor.foreui.widget.community;

public interface RefreshListener {
	
	void onRefresh();
	
}
