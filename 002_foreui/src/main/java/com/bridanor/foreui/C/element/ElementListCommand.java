/*
 * Applies one batch of element state changes as a single undoable step: the proxy at position i is
 * updated from the snapshot at position i of the new list (execute) or the old list (undo). The
 * three lists are parallel, and every loop counts by the size of the proxy list. cloneWith builds
 * a one-element command of the same runtime class through reflection, so each subclass needs a
 * public constructor taking three List arguments. Once the proxies are updated, a CommandEvent
 * goes to the manager, but only when isEnabled() holds.
 */
package com.bridanor.foreui.C.element;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.ArrayList;
import java.util.List;

public abstract class ElementListCommand extends AbstractCommand {
	private List<ElementProxy> elements;
	// 变化前的元素
	// The element before change
	private List<BaseElement> oldElements;
	// 变化后的元素
	// The changed element
	private List<BaseElement> newElements;

	public ElementListCommand (List<ElementProxy> elements,
                               List<BaseElement> oldElements,
                               List<BaseElement> newElements) {
		this.elements = elements;
		this.oldElements = oldElements;
		this.newElements = newElements;
		// A size mismatch is only logged, and the command is still built. execute and undo index
		// the old and new lists by positions in the proxy list, so callers must pass lists of
		// equal length.
		if (elements.size() != oldElements.size()
				|| elements.size() != newElements.size()) {
			log.error("Unmatched element lists: " + elements.size() + ":"
					+ oldElements.size() + ":" + newElements.size());
		}
	}

	// Creates a command of the same class for a single element, using clones of its old and new states
    public ElementListCommand  cloneWith (ElementProxy element,
            BaseElement oldElement, BaseElement newElement) {
        List<ElementProxy> newList = new ArrayList<ElementProxy>();
        List<BaseElement> newOldList = new ArrayList<BaseElement>();
        List<BaseElement> newNewList = new ArrayList<BaseElement>();
        newList.add(element);
        // If cloning fails, the error is logged and the snapshot lists stay empty while the proxy
        // list holds one element.
        try {
            newOldList.add((BaseElement) oldElement.clone());
            newNewList.add((BaseElement) newElement.clone());
        } catch (CloneNotSupportedException e) {
            log.error(e.getMessage(),e);
        }
        ElementListCommand command = null;
        try {
            // Looks up the (List, List, List) constructor on the concrete subclass. If it is
            // missing or throws, the error is logged and null is returned.
            command = (ElementListCommand) this.getClass().getConstructor(
                    List.class, List.class, List.class).newInstance(
                    newList, newOldList, newNewList);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
        }
        return command;
    }

	public void execute() {
		int size = this.elements.size();
		for (int i = 0; i < size; i++) {
			// For example, with three proxies, proxy 0 takes newElements[0], proxy 1 takes
			// newElements[1], and so on.
			this.elements.get(i).updateFrom(this.newElements.get(i));
		}
		if (isEnabled()) {
			getManager().execute(new CommandEvent(this));
		}
	}

	public void undo() {
		int size = this.elements.size();
		for (int i = 0; i < size; i++) {
			// Mirrors execute but restores each proxy from its old snapshot at the same position.
			this.elements.get(i).updateFrom(this.oldElements.get(i));
		}
		if (isEnabled()) {
			getManager().execute(new CommandEvent(this));
		}
	}

}
