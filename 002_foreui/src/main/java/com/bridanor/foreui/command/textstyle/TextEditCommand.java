/*
 * Changes the text of one element as an undoable step. Redo writes the new string and undo writes
 * the old one, each into both the proxy's element and its underlying element. Any linked peer
 * proxy is then refreshed.
 */
package com.bridanor.foreui.command.textstyle;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

public class TextEditCommand extends AbstractCommand {
	private ElementProxy proxy;
	private String oldText;
	private String newText;
	
	public TextEditCommand(ElementProxy proxy, String oldText, String newText) {
		this.proxy = proxy;
		this.oldText = oldText;
		this.newText = newText;
	}

	@Override
	public String getName() {
		return messages.getString("command.text.edit");
	}

	@Override
	public void redo() {
		((TextElement)proxy.getProxyElement()).setText(newText);
		((TextElement)proxy.getElement()).setText(newText);
		// A proxy stored under the SynchroElement client property is reset so it reflects the text
		// just written. Any other value there is ignored.
		Object peer = proxy.getClientProperty("SynchroElement");
		if(peer instanceof ElementProxy){
			((ElementProxy)peer).resetProxy();
		}
		// Listeners are told only after both copies and the peer are up to date.
		if(isEnabled()) getManager().notifyChange(new CommandEvent(this));
	}

	@Override
	public void undo() {
		((TextElement)proxy.getProxyElement()).setText(oldText);
		((TextElement)proxy.getElement()).setText(oldText);
		Object peer = proxy.getClientProperty("SynchroElement");
		if(peer instanceof ElementProxy){
			((ElementProxy)peer).resetProxy();
		}
		if(isEnabled()) getManager().notifyChange(new CommandEvent(this));
	}
}
