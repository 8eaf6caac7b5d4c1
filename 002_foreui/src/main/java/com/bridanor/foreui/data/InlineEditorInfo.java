/*
 * Holds three strings describing an inline editor: a class name, a description and a tip. The
 * constructor sets all three, and each setter can replace one later.
 */
package com.bridanor.foreui.data;

public class InlineEditorInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept only as text; nothing in this class loads or checks the named class.
	 */
	private String editorClassName;

	private String editorDescription;

	private String editorTip;

	public InlineEditorInfo(String editorClassName, String editorDescription, String editorTip) {
		this.editorClassName = editorClassName;
		this.editorDescription = editorDescription;
		this.editorTip = editorTip;
	}

	public String getEditorClassName() {
		return editorClassName;
	}

	public void setEditorClassName(String editorClassName) {
		this.editorClassName = editorClassName;
	}

	public String getEditorDescription() {
		return editorDescription;
	}

	public void setEditorDescription(String editorDescription) {
		this.editorDescription = editorDescription;
	}

	public String getEditorTip() {
		return editorTip;
	}

	public void setEditorTip(String editorTip) {
		this.editorTip = editorTip;
	}
}
