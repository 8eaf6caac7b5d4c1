/*
 * A serializable bean holding one image path, which is the empty string when made without an
 * argument. toString returns the path as it is, so a null path given through the setter or the
 * constructor yields null.
 */
package com.bridanor.foreui.widget.property_sheet.datatype;

import java.io.Serializable;

/**
 * Value type of an image property in the property sheet: the path of an image file. Its text is
 * the path, which the renderer shows and the theme reads back. The bean constructor and accessors
 * let XMLEncoder store it with the theme.
 */
public class ImageFile implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path;

	public ImageFile() {
		this("");
	}

	public ImageFile(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		return path;
	}
}
