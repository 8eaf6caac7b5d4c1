/*
 * Undoable command that turns the plot's rumple flag on and, on undo, puts back the value the flag
 * had when the command was built, notifying the manager when enabled.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;

/**
 * 启用抖动效果
 */
public class EnableRumple extends AbstractCommand {

    private Plot plot;
    /**
     * Read in the constructor, so undo restores the state before the command even if it was
     * already true.
     */
    private boolean wasRumple;

    public EnableRumple(Plot plot) {
        this.plot = plot;

        //储存曾经的抖动效设置
        wasRumple = plot.isRumple();
    }

    @Override
    public void redo() {
        plot.setRumple(true);

        if (isEnabled()) {
            getManager().add(new com.bridanor.foreui.event.CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        plot.setRumple(wasRumple);

        if (isEnabled()) {
            getManager().add(new com.bridanor.foreui.event.CommandEvent(this));
        }
    }

    @Override
    public String getName() {
        return Messages.getString("command.doc.rumple.enable");
    }
}
