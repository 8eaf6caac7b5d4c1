/*
 * Tree node wrapping one Command, fixed at construction and returned by getCommand.
 */
package com.bridanor.foreui.event;

import com.bridanor.foreui.command.Command;

public class CommandHolder extends TreeNode2 {
    private final Command command;

    public CommandHolder(Command command) {
        this.command = command;
    }

    public Command getCommand() {
        return command;
    }
}
