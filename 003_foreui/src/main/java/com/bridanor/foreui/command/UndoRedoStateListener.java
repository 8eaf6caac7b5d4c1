/*
 * Callback that fireStateChanged runs after the undo or redo state changes.
 */
package com.bridanor.foreui.command;

public interface UndoRedoStateListener {

    public void undoRedoStateChanged();
}
