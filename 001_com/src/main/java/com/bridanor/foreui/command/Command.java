package com.bridanor.foreui.command;

/**
 * Interface for commands that can be executed by the UndoManager.
 */
public interface Command {
  
  /** Returns the description shown after the undo and redo prefixes.
      @return description */
  String getDescription();

  /**
   * Called by UndoManager both to run a command the first time and to redo it.
   */
  void redo();

  boolean isUndoable();

  void undo();

  UndoManager getUndoManager();

  void setUndoManager(UndoManager undoManager);
}
