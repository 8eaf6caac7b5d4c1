/*
 * Replaces the text of one plot item and restores it on undo; both texts are given at
 * construction. Each direction writes the same text to the item's primary element and to its
 * element. It then synchronizes a parent item stored under the "SynchroElement" client property.
 * When enabled, it records itself on the undo manager.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

public class ChangeTextCommand extends AbstractCommand {

	private PlotItem item;
	private String oldText;
	private String newText;

	public ChangeTextCommand(PlotItem item, String oldText, String newText) {
		this.item = item;
		this.oldText = oldText;
		this.newText = newText;
	}

	@Override
	public String getDescription() {
		return messages.getString("command.text.edit");
	}

	@Override
	public void redo() {
		((TextElement) item.getPrimaryElement()).setText(newText);
		((TextElement) item.getElement()).setText(newText);

		// Absent or non-PlotItem values are ignored, so items without a parent skip
		// synchronization.
		Object parent = item.getClientProperty("SynchroElement");
		if (parent instanceof PlotItem) {
			((PlotItem) parent).synchronize();
		}
		if (this.isEnabled()) {
			this.getUndoManager().push(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		((TextElement) item.getPrimaryElement()).setText(oldText);
		((TextElement) item.getElement()).setText(oldText);
		Object parent = item.getClientProperty("SynchroElement");
		if (parent instanceof PlotItem) {
			((PlotItem) parent).synchronize();
		}

		if (this.isEnabled()) {
			this.getUndoManager().push(new CommandHolder(this));
		}
	}

}
