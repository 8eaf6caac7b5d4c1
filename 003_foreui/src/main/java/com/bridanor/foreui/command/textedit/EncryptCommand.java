/*
 * Lets the user switch a text edit box's encrypt flag as an undoable command, and offers that flag
 * as an option read from and applied to the current selection. createCommand checks isApplicable,
 * compares the requested Boolean with the box's current flag, and returns a new command bound to
 * the selected wrapper, or null when nothing would change. redo saves the old flag before writing
 * the new one so that undo can put it back. Both then refresh the wrapper from the box and, when
 * enabled, send a CommandEvent through the command manager.
 */
package com.bridanor.foreui.command.textedit;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class EncryptCommand extends AbstractCommand implements OptionSource {
    /**
     * Set from the box in redo and written back by undo, so undo gives the right state only after
     * redo has run.
     */
    private boolean previousEncrypt;
    private boolean encrypt;
    private ElementWrapper element;

    /**
     * Built with a null element, so only the methods that take the selection as arguments can use
     * such an instance.
     */
    public EncryptCommand() {
        this(null, false);
    }

    public EncryptCommand(ElementWrapper element, boolean encrypt) {
        super();
        this.element = element;
        this.encrypt = encrypt;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.texteditbox.encrypt");
    }

    @Override
    public void redo() {
        TextEditBox box = (TextEditBox) element.getElement();
        // Read before the write, so if the box was false and redo sets true, undo restores false.
        previousEncrypt = box.isEncrypt();
        box.setEncrypt(encrypt);
        element.updateFromElement(box);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        TextEditBox box = (TextEditBox) element.getElement();
        box.setEncrypt(previousEncrypt);
        element.updateFromElement(box);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selectedElements,
                                        ElementWrapper selectedElement, Object value) {
        if (isApplicable(elements, selectedElements, selectedElement)) {
            // The comparison below unboxes b, so value must be a non-null Boolean; an equal value
            // yields null because no change is needed.
            Boolean b = (Boolean) value;
            TextEditBox box = (TextEditBox) selectedElement.getElement();
            if (b != box.isEncrypt()) {
                return new EncryptCommand(selectedElement, b);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> selectedElements, ElementWrapper selectedElement) {
        if (isApplicable(elements, selectedElements, selectedElement)) {
            return ((TextEditBox) selectedElement.getElement()).isEncrypt();
        }
        return null;
    }

    @Override
    public String getCategory() {
        return "texteditbox";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> selectedElements, ElementWrapper selectedElement) {
        // Only selectedElement is checked; elements and selectedElements are ignored, so a command
        // built here touches that one box alone.
        if ((selectedElement != null) && (selectedElement.getElement() instanceof TextEditBox)) {
            return true;
        }
        return false;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Holds the one wrapped box; needs an element, so the no-argument instance cannot answer
        // it.
        return Arrays.asList(element.getElement());
    }
}
