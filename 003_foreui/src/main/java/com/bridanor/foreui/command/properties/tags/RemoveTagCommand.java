/*
 * Performs an undoable removal of one tag from an element. The no-argument instance serves as an
 * option source that builds configured commands. Each built command removes the tag from both the
 * wrapper's proxy and the underlying element on redo, and restores it on undo. Redo must run
 * before undo, because redo records the position that undo reinserts at.
 */
package com.bridanor.foreui.command.properties.tags;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

/**
 * Command that removes a tag from an element
 */
public class RemoveTagCommand extends AbstractCommand implements OptionSource {

    private ElementWrapper element;
    private String           tag;
    /**
     * Position of the tag in the element's tag list. Redo captures it so that undo puts the tag
     * back in the same order.
     */
    private int              tagIndex;

    public RemoveTagCommand() {
        this(null, null);
    }

    public RemoveTagCommand(ElementWrapper element, String tag) {
        this.element = element;
        this.tag = tag;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.tag.remove"); //$NON-NLS-1$
    }

    @Override
    public void redo() {
        // The index is read before the removals below, because afterwards the tag could no longer
        // be found.
        tagIndex = element.getElement().getTags().indexOf(tag);
        element.getProxy().removeTag(tag);
        element.getElement().removeTag(tag);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        // Only the element's list is changed here, and updateFromElement then copies the element
        // state into the wrapper, which restores the proxy side. For tags [a, b, c], removing b
        // records 1, and undo rebuilds [a, b, c].
        element.getElement().getTags().add(tagIndex, tag);
        element.updateFromElement(element.getElement());
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selection, ElementWrapper element,
            Object value) {
        if (element != null) {
            // The value carries the tag to remove.
            return new RemoveTagCommand(element, (String) value);
        }
        return null;
    }

    @Override
    public String getCategory() {
        return "tags"; //$NON-NLS-1$
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> selection, ElementWrapper element) {
        // Without a target element, this source reports an empty string rather than a tag list.
        if (element == null) {
            return ""; //$NON-NLS-1$
        }
        return element.getElement().getTags();
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> selection, ElementWrapper element) {
        // The element and selection lists are ignored, so a target element alone makes the command
        // applicable.
        if (element != null) {
            return true;
        }
        return false;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }

}
