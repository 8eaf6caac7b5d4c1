/*
 * An undoable command that replaces the note text of one plot element, and also acts as an option
 * source that builds such commands from a dialog. An instance made with the no-argument
 * constructor has no target and serves only to call createCommand. createCommand returns a new
 * instance that captures the element's current note. redo and undo write the new or the captured
 * note onto that element. When the command is enabled, they then fire a CommandEvent followed by a
 * RefreshEvent through the command manager.
 */
package com.bridanor.foreui.command.note;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.forms.NoteEditDialog;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class NoteEditCommand extends AbstractCommand implements OptionSource,
		CommandTag {

	private ElementWrapper target;
	/**
	 * Captured at construction, so undo restores the note as it was when the command was created,
	 * not when redo first ran.
	 */
	private String originalNote;
	private String newNote;

	public NoteEditCommand() {
		// With a null target both notes stay null, and redo, undo and getAffectedElements would
		// dereference null, so this instance is only for option lookups.
		this(null, null);
	}

	public NoteEditCommand(ElementWrapper target, String newNote) {
		this.target = target;
		if (target != null) {
			originalNote = target.getElement().getNote();
		}
		this.newNote = newNote;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.note.edit");
	}

	@Override
	public void redo() {
		target.getElement().setNote(newNote);
		target.getElement().setNote(newNote);
		// The note is written whether or not the command is enabled; only the event notification
		// depends on isEnabled.
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public void undo() {
		target.getElement().setNote(originalNote);
		target.getElement().setNote(originalNote);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper target, Object value) {
		if (target != null) {
			String note = target.getElement().getNote();
			// The dialog starts with the element's current note, and its result is read once
			// setVisible returns.
			NoteEditDialog dialog = new NoteEditDialog(note);
			dialog.setVisible(true);
			if (dialog.isConfirmed()) {
				String text = dialog.getNoteText();
				if (text != null) {
					// nothing to change when both the old and the new note are blank
					if (!(text.trim().length() == 0 && (note == null || note
							.trim().length() == 0))) {
						// For example, an old note of null or "  " with new text "" gives no
						// command, while an old note "a" with new text "" gives one that clears
						// it; identical non-blank notes still produce a command.
						return new NoteEditCommand(target, text);
					}
				}
			}
		}
		return null;
	}

	@Override
	public String getCategory() {
		return "note";
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper target) {
		if (target == null) {
			return "";
		} else {
			return target.getElement().getNote();
		}
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper target) {
		// An empty or null selection makes the option unavailable even when a target element is
		// present.
		if (selectedElements != null && selectedElements.size() > 0 && target != null) {
			return true;
		}
		return false;
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[] { target.getElement() });
	}
}
