package com.bridanor.foreui.event;

/**
 * Base of the notices commands send through their UndoRedoManager; listeners tell the kinds apart
 * by subclass.
 */
public abstract class AppEvent {
}
