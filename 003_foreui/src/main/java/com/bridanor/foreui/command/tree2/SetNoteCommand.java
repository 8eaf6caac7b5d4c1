/*
 * Undoable change of an entity's note: the constructor keeps the current note, redo writes the new
 * note and undo writes the kept one back, each firing a PlotAreaEvent then a CommandEvent when
 * enabled.
 */
package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.tree.EntityTree;

public class SetNoteCommand extends TreeCommand {

	private BaseEntity entity;
	private String oldNote;
	private String newNote;

	public SetNoteCommand(EntityTree tree, BaseEntity entity,String newNote) {
		super(tree);
		this.entity=entity;
		// Read once here, so undo restores the note as it was when the command was built, not when
		// redo first ran.
		this.oldNote=entity.getNote();
		this.newNote=newNote;
	}
	
	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.set.note");
	}
	
	@Override
	public void redo() {
		entity.setNote(newNote);
		// 转发
		if(isEnabled()){
			getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		entity.setNote(oldNote);
		// 转发
		if(isEnabled()){
			getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
}
