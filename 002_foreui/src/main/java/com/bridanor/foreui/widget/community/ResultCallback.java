package com.bridanor.foreui.widget.community;

/**
 * Provides method for checking if the result is ready.
 */
public interface ResultCallback {
	/** Callback method when the result is ready */
	public void onResult(int requestId, int currentId);
}
