/*
 * Lets the user switch whether a text edit box shows its caret, as an undoable command and as an
 * option tied to the current selection. getValue and createCommand look only at the selected
 * element. createCommand yields a new command bound to that wrapper when the requested flag
 * differs from the box's, else null. redo records the prior flag and then applies the new one;
 * undo writes the recorded flag back. Each step updates the wrapper from the box and fires a
 * CommandEvent when the command is enabled.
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

public class ShowCaretCommand extends AbstractCommand implements OptionSource {
    /**
     * Captured by redo and restored by undo; before any redo it holds false.
     */
    private boolean previousShowCaret;
    private boolean showCaret;
    private ElementWrapper element;

    /**
     * Leaves element null, which suits the selection-based methods but not redo, undo or
     * getAffectedElements.
     */
    public ShowCaretCommand() {
        this(null, false);
    }

    public ShowCaretCommand(ElementWrapper element, boolean showCaret) {
        super();
        this.element = element;
        this.showCaret = showCaret;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.texteditbox.show.caret");
    }

    @Override
    public void redo() {
        TextEditBox box = (TextEditBox) element.getElement();
        // Must come before setShowCaret, or the saved value would equal the new one and undo would
        // change nothing.
        previousShowCaret = box.isShowCaret();
        box.setShowCaret(showCaret);
        element.updateFromElement(box);
        // The box and wrapper are updated either way; only the notification depends on isEnabled.
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        TextEditBox box = (TextEditBox) element.getElement();
        box.setShowCaret(previousShowCaret);
        element.updateFromElement(box);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selectedElements,
                                        ElementWrapper selectedElement, Object value) {
        if (isApplicable(elements, selectedElements, selectedElement)) {
            Boolean b = (Boolean) value;
            TextEditBox box = (TextEditBox) selectedElement.getElement();
            // b is unboxed for this test, so value has to be a non-null Boolean; when it matches
            // the box, null is returned since nothing would change.
            if (b != box.isShowCaret()) {
                return new ShowCaretCommand(selectedElement, b);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> selectedElements, ElementWrapper selectedElement) {
        if (isApplicable(elements, selectedElements, selectedElement)) {
            return ((TextEditBox) selectedElement.getElement()).isShowCaret();
        }
        return null;
    }

    @Override
    public String getCategory() {
        return "texteditbox";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> selectedElements, ElementWrapper selectedElement) {
        // The decision rests on selectedElement alone; a null selection or a non-text element
        // makes every option method return null.
        if ((selectedElement != null) && (selectedElement.getElement() instanceof TextEditBox)) {
            return true;
        }
        return false;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(element.getElement());
    }
}
