/*
 * Turns off the plot's rumple flag as an undoable command, keeping the flag's value from
 * construction so undo restores it whether it was on or off.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandExecutedEvent;
import com.bridanor.foreui.data.Plot;

public class DisableRumpleCommand extends AbstractCommand {

    private Plot plot;
    private boolean previousRumple;

    public DisableRumpleCommand(Plot plot) {
        this.plot = plot;
        previousRumple = plot.isRumple();
    }

    @Override
    public void execute() {
        this.plot.setRumple(false);

        if(isEnabled()) {
            // Only CommandExecutedEvent is fired, because the site map is not touched.
            getManager().fireEvent(new CommandExecutedEvent(this));
        }
    }

    @Override
    public void undo() {
        this.plot.setRumple(previousRumple);

        if(isEnabled()) {
            getManager().fireEvent(new CommandExecutedEvent(this));
        }
    }

    @Override
    public String getName() {
        return Messages.getString("command.doc.rumple.disable");
    }

}
