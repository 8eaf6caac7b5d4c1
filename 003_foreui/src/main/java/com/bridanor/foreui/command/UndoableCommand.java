/*
 * Contract for commands that UndoRedoManager runs and reverses: redo applies the change, undo
 * reverts it, and the flags steer merging, clean-state checks and editor hooks. affectedElements
 * is an interface constant, so one list is shared by every implementation.
 */
package com.bridanor.foreui.command;

import com.bridanor.foreui.data.element.BaseElement;

import java.util.ArrayList;
import java.util.List;

public interface UndoableCommand {

    public static final List<BaseElement> affectedElements = new ArrayList<BaseElement>();

    public void redo();

    public void undo();

    public String getDescription();

    public boolean affectsElement();

    public UndoRedoManager getCommandManager();

    public void setCommandManager(UndoRedoManager commandManager);

    public List<BaseElement> getAffectedElements();

    public boolean isMergeable();

    public boolean isEditorCommand();

}
