/*
 * Keeps one text change on an element wrapper so it can be applied and taken back: redo writes the
 * new text and undo the old one, each to both the proxy and the data element. After writing, each
 * asks a linked synchro wrapper to update its bounds and, when the command is enabled, notifies
 * the command manager's listeners with a CommandEvent. Both texts are fixed at construction, and
 * the command never reads the current text itself.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class TextEditCommand extends AbstractCommand {

	protected ElementWrapper element;
	private String oldText;
	private String newText;

	/**
	 * Undo restores exactly the oldText given here, so the caller must pass the text as it was
	 * before the edit.
	 */
	public TextEditCommand(ElementWrapper element, String oldText, String newText) {
		this.element = element;
		this.oldText = oldText;
		this.newText = newText;
	}

	@Override
	public String getDescription() {

		// Looked up under a fixed key on each call.
		return resourceBundle.getString("command.text.edit");
	}

	/**
	 * Text is set on both the view element and the data element so the display and the model
	 * agree. Both must implement TextElement, or the cast fails.
	 */
	@Override
	public void redo() {
		((TextElement)element.getProxy()).setText(newText);
		((TextElement)element.getElement()).setText(newText);

		// refresh the linked synchro element, if any
		Object clientProperty = element.getClientProperty("SynchroElement");
		// The instanceof check also skips a missing property, which comes back as null.
		if (clientProperty instanceof ElementWrapper) {
			((ElementWrapper)clientProperty).updateBounds();
		}
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		((TextElement)element.getProxy()).setText(oldText);
		((TextElement)element.getElement()).setText(oldText);

		// Same refresh as in redo, so a linked element also resizes to the restored text.
		Object clientProperty = element.getClientProperty("SynchroElement");
		if (clientProperty instanceof ElementWrapper) {
			((ElementWrapper)clientProperty).updateBounds();
		}
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public java.util.List<BaseElement> getAffectedElements() {
		// Only the data element is reported, not the view element or the synchro element.
		return Arrays.asList(element.getElement());
	}
}
