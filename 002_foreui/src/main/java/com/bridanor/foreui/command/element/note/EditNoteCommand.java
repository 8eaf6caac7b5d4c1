/*
 * Serves as the note button's ControlModel and as the undoable command that button produces. apply
 * asks for text in an input dialog prefilled with the master element's note, and returns a new
 * EditNoteCommand for that element or null when nothing should change. execute and undo write the
 * note to both the proxy element and the underlying element, then send a CommandEvent and a
 * RefreshEvent when enabled.
 */
package com.bridanor.foreui.command.element.note;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.Messages;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

import javax.swing.JOptionPane;

public class EditNoteCommand extends AbstractCommand implements ControlModel {
	private ElementProxy element;
	private String oldNote;
	private String newNote;
	
	/**
	 * Builds an instance with no element, used only through the ControlModel methods. execute and
	 * undo need a non-null element.
	 */
	public EditNoteCommand(){
		this (null, null);
	}
	
	/**
	 * Creates a command that sets the note of the element
	 * @param element the element whose note is edited
	 * @param newNote the note to set
	 */
	public EditNoteCommand (ElementProxy element, String newNote) {
		this.element = element;
		if (this.element != null) {
			// With a null element the old note stays null.
			this.oldNote = element.getProxyElement().getNote();
		}
		this.newNote = newNote;
	}

	public String getName() {
		return Messages.getString("command.note.edit");
	}
	
	public void execute() {
		this.element.getProxyElement().setNote(this.newNote);
		// Both the proxy's element and the underlying element are set so they hold the same note.
		this.element.getElement().setNote(this.newNote);
		if (isEnabled()) {
			getManager().execute(new CommandEvent(this));
			// The refresh follows the command event so the view redraws after the change is
			// recorded.
			getManager().execute(new RefreshEvent());
		}
	}

	public void undo() {
		// Restores the note captured at construction on both elements.
		this.element.getProxyElement().setNote(this.oldNote);
		this.element.getElement().setNote(this.oldNote);
		if (isEnabled()) {
			getManager().execute(new CommandEvent(this));
			getManager().execute(new RefreshEvent());
		}
	}

	public Command apply(List<ElementProxy> elements,
			List<ElementProxy> selected, ElementProxy master, Object value) {
		// Only the master element is edited. The element lists and the passed value are not used.
		if (master != null) {
			String oldNote = master.getProxyElement().getNote();
			String newNote = JOptionPane.showInputDialog(MainApp.mainFrame,
					Messages.getString("tool.button.category.note.tips"),
					oldNote);
			// null when the dialog was cancelled
			if (newNote != null) {
				// Returns null when both the entered text and the old note are blank or null. For
				// example, old note null with input "  " gives no command, while old note "x" with
				// input "" gives a command that sets the note to "". The entered text is stored
				// untrimmed.
				if (newNote.trim().length() == 0 && (oldNote == null || oldNote.trim().length() == 0)) {
					return null;
				}
				return new EditNoteCommand(master, newNote);
			}
		}
		return null;
	}

	public String getLabel() {
		return Messages.getString("tool.button.category.note");
	}

	public Object getValue(List<ElementProxy> elements,
			List<ElementProxy> selected, ElementProxy element) {
		// An absent element yields an empty string. Otherwise the element's note is returned as
		// is, which can be null.
		if (element == null) {
			return "";
		}
		return element.getProxyElement().getNote();
	}

	public boolean isEnabledFor(List<ElementProxy> elements,
			List<ElementProxy> selected, ElementProxy master) {
		// Enabled only when at least one element is selected and there is a master element.
		if (selected != null && selected.size() > 0 && master != null) {
			return true;
		}
		return false;
	}
}
