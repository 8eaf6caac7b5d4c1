/*
 * Declares one callback that receives a shell passed as a plain Object.
 */
package com.bridanor.foreui.plugin.ext;

public interface Extension {
	
	public void installExtension(Object shell);
	
}
