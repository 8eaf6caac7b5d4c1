package com.bridanor.foreui.command;

/**
 * Marker interface for edit commands.
 */
public interface EditableMarker {
}
