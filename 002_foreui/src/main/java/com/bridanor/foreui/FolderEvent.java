/*
 * Event that carries the Folder given at construction, read back through getFolder.
 */
package com.bridanor.foreui;

import com.bridanor.foreui.data.sitemap.Folder;

public class FolderEvent extends GraphicsUtil {

	private Folder folder;
	
	public FolderEvent(Folder folder) {
		super();
		this.folder = folder;
	}

	public Folder getFolder() {
		return folder;
	}

}
