package com.bridanor.foreui.widget.community;

/**
 * Listeners treat data != -1 && data >= size as finished.
 */
public interface CompletionListener {
	
	/**
	 * 
	 * @param size expected view size
	 * @param data actual view size on success
	 *          	-1 on error
	 */
	void onResult(int size, int data);
	
}
