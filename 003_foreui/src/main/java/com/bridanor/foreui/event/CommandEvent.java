/*
 * Carries the command that caused the change, so listeners can see which command ran.
 */
package com.bridanor.foreui.event;

import com.bridanor.foreui.command.UndoableCommand;

/**
 * A command changed elements; listeners refresh what shows them.
 */
public class CommandEvent extends AppEvent {

    private final UndoableCommand command;

    /**
     * getCommand then returns null, which listeners must allow for.
     */
    public CommandEvent() {
        this(null);
    }

    public CommandEvent(UndoableCommand command) {
        this.command = command;
    }

    public UndoableCommand getCommand() {
        return command;
    }
}
