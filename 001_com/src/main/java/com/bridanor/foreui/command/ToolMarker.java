package com.bridanor.foreui.command;

/**
 * Marker interface for commands.
 */
public interface ToolMarker {
}
