/*
 * Replaces a behavior entity's note and puts the old one back on undo, recording the plot area and
 * then this command with the undo manager when enabled.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.PlotAreaHolder;
import com.bridanor.foreui.widget.behavior.PlotArea;

public class SetNoteCommand extends BehaviorCommand {
    private BaseEntity entity;
    private String oldNote;
    private String note;
    
    public SetNoteCommand(PlotArea plotArea, BaseEntity entity, String note) {
        super(plotArea);
        this.entity = entity;
        // The previous note is read at construction, so undo restores the value from when the
        // command was created, even if the note changed before execute ran.
        oldNote = entity.getNote();
        this.note = note;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.set.note");
    }
    
    @Override
    public void execute() {
        entity.setNote(note);
        if (isEnabled()) {
            getUndoManager().add(new PlotAreaHolder(getPlotArea()));
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        entity.setNote(oldNote);
        if (isEnabled()) {
            getUndoManager().add(new PlotAreaHolder(getPlotArea()));
            getUndoManager().add(new CommandHolder(this));
        }
    }

}
