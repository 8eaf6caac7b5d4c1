/*
 * Plain mutable holder for an inline editor's class name, description and tip text, plus a last X
 * and Y integer position. The constructor sets the three strings, and the position stays at 0,0
 * until the setters change it.
 */
package com.bridanor.foreui.data;

public class InlineEditorInfo {

    private static final long serialVersionUID = 1L;
    private String editorClassName;
    private String editorDescription;
    private String editorTip;
    /**
     * lastX and lastY are plain ints that default to 0, and nothing here bounds them.
     */
    private int lastX;
    private int lastY;

    /**
     * No argument is checked, so null strings are stored as given and returned unchanged by the
     * getters.
     */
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

    public int getLastX() {
        return lastX;
    }

    public void setLastX(int lastX) {
        this.lastX = lastX;
    }

    public int getLastY() {
        return lastY;
    }

    public void setLastY(int lastY) {
        this.lastY = lastY;
    }
}
