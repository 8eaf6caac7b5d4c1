/*
 * Turns the paintBorder flag of a TextBox on or off as an undoable command. The no-argument
 * instance acts as a prototype for the option UI: isApplicable, getValue and createCommand look
 * only at the active wrapper, and createCommand returns a new instance bound to it. redo captures
 * the previous flag before setting the new one, so undo can only restore correctly after a redo.
 * Both redo and undo resync the wrapper and then, if enabled, fire a CommandEvent followed by a
 * RefreshEvent.
 */
package com.bridanor.foreui.command.text2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

/**
 * Turns the border of a TextBox on or off, with undo; also offered as an option in the
 * category getCategory names.
 */
public class TextBorderCommand extends AbstractCommand implements OptionSource {

    /**
     * The text box element
     */
    private ElementWrapper element;
    /**
     * The old value for paintBorder flag
     */
    private boolean oldPaintBorder;
    /**
     * The new value for paintBorder flag
     */
    private boolean newPaintBorder;


    public TextBorderCommand() {
        // Builds the prototype, with no element and false as a placeholder.
        this(null, false);
    }

    public TextBorderCommand(ElementWrapper element, boolean newPaintBorder) {
        this.element = element;
        this.newPaintBorder = newPaintBorder;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.text.paint.border");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selected, ElementWrapper active, Object value) {
        if (isApplicable(elements, selected, active)) {
            Boolean b = (Boolean) value;
            TextBox box = (TextBox) active.getElement();
            // Unboxes b, so a null value throws NullPointerException. No command is made when
            // nothing would change: with the border currently on, TRUE returns null and FALSE
            // returns a command.
            if (b != box.isPaintBorder()) {
                return new TextBorderCommand(active, b.booleanValue());
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> selected, ElementWrapper active) {
        if (isApplicable(elements, selected, active)) {
            return ((TextBox) active.getElement()).isPaintBorder();
        }
        return null;
    }

    @Override
    public void redo() {
        TextBox box = (TextBox) element.getElement();
        // Saving the old flag here, on each redo, gives undo the value to restore.
        oldPaintBorder = box.isPaintBorder();
        box.setPaintBorder(newPaintBorder);
        element.updateFromElement(box);
        // The events are fired only while the command is enabled; the flag is still changed either
        // way.
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        TextBox box = (TextBox) element.getElement();
        box.setPaintBorder(oldPaintBorder);
        element.updateFromElement(box);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public String getCategory() {
        // Groups this option under the "border" category of OptionSource.
        return "border";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> selected, ElementWrapper active) {
        //applies when the active element is a TextBox
        if(active != null && active.getElement() instanceof TextBox){
            return true;
        }
        return false;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Returns a fixed-size list holding the single text box element.
        return Arrays.asList(new BaseElement[]{element.getElement()});
    }

}
