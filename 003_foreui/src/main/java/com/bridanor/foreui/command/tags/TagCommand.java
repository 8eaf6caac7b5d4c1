/*
 * Adds a tag typed by the user to one element as an undoable command. The no-argument instance
 * serves as an option source: createCommand prompts for a tag name and returns a new command bound
 * to the target element. redo adds the tag to both the wrapper's proxy and its element, undo
 * removes it from both, and each then fires a command event followed by a refresh event when
 * enabled.
 */
package com.bridanor.foreui.command.tags;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * Adds a tag to an element.
 *
 */
public class TagCommand extends AbstractCommand implements OptionSource {

    /** element that gets the tag */
    private ElementWrapper element;

    /** tag */
    private String tag;


    /**
     * Creates a tag command and leaves it empty*/
    public TagCommand() {
        // The prototype holds no element or tag; redo and undo rely on the element given to the
        // two-argument constructor.
        this(null, null);
    }

    public TagCommand(ElementWrapper root, String tag) {
        this.element = root;
        this.tag = tag;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.tag.add");
    }

    @Override
    public void redo() {
        // Proxy and element are tagged together so both stay in step; undo removes the tag from
        // the same pair.
        element.getProxy().addTag(tag);
        element.getElement().addTag(tag);

        // execute change command
        if (isEnabled()) {
            // The command event goes out before the refresh, so listeners see the change before
            // the view is redrawn.
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        element.getProxy().removeTag(tag);
        element.getElement().removeTag(tag);

        // execute change command
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper targetElement, Object tag) {

        // get tag from user if element is set and returns a tag command
        if (targetElement != null) {
            // showInputDialog returns null on cancel, which yields no command; an empty entry is
            // accepted and becomes a tag.
            String tagName = JOptionPane.showInputDialog(resourceBundle.getString("tool.button.category.tags.new.tag"));
            if (tagName != null) {
                return new TagCommand(targetElement, tagName);
            }
        }

        return null;
    }

    /** Name is tags */
    @Override
    public String getCategory() {
        return "tags";
    }

    /** returns tags */
    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper targetElement) {
        // With no target the value is an empty string rather than the tag collection.
        if (targetElement == null) return "";
        return targetElement.getElement().getTags();
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper targetElement) {
        if (targetElement != null) {
            return true;
        }
       return false;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
