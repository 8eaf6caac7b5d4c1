/*
 * Toggles the multirow setting of one text edit box as an undoable command, and also serves as an
 * option source that reads and offers that setting. An instance from the no-argument constructor
 * has no element and is only for isApplicable, getValue and createCommand. createCommand builds an
 * instance bound to the selected element, whose redo saves the old setting before applying the new
 * one and whose undo restores it.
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

public class MultirowCommand extends AbstractCommand implements OptionSource
{
    private boolean newMultirow;
    /**
     * Stays false until redo runs, so an undo before any redo sets the box to false.
     */
    private boolean savedMultirow;
    private ElementWrapper element;
    
    public MultirowCommand()
    {
        this(null, false);
    }
    
    /**
     * redo, undo and getAffectedElements need a non-null element wrapping a TextEditBox.
     */
    public MultirowCommand(ElementWrapper element, boolean multirow)
    {
        super();
        this.element = element;
        this.newMultirow = multirow;
    }
    
    @Override
    public String getDescription()
    {
        return resourceBundle.getString("command.texteditbox.multirow");
    }
    
    @Override
    public void redo()
    {
        TextEditBox box = (TextEditBox)element.getElement();
        // Re-read on every redo, so a redo after undo saves the current value again.
        savedMultirow = box.isMultirow();
        box.setMultirow(newMultirow);
        element.updateFromElement(box);
        // The box changes either way; only the CommandEvent depends on isEnabled.
        if (isEnabled())
        {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }
    
    @Override
    public void undo()
    {
        TextEditBox box = (TextEditBox)element.getElement();
        box.setMultirow(savedMultirow);
        element.updateFromElement(box);
        if (isEnabled())
        {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selection, ElementWrapper selected, Object value)
    {
        if (isApplicable(allElements, selection, selected))
        {
            // A null value throws NullPointerException at the unboxing below, and a non-Boolean
            // throws ClassCastException.
            Boolean bvalue = (Boolean)value;
            TextEditBox box = (TextEditBox) selected.getElement();
            // An unchanged setting yields no command: a box that is already multirow, given true,
            // returns null.
            if (bvalue.booleanValue() != box.isMultirow())
            {
                return new MultirowCommand(selected, bvalue.booleanValue());
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selection, ElementWrapper selected)
    {
        if (isApplicable(allElements, selection, selected))
        {
            TextEditBox box = (TextEditBox) selected.getElement();
            return box.isMultirow();
        }
        return null;
    }

    @Override
    public String getCategory()
    {
        return "texteditbox";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selection, ElementWrapper selected)
    {
        // Only the focused element decides; allElements and selection are ignored.
        if (selected != null && selected.getElement() instanceof TextEditBox)
        { return true; }
        return false;
    }


    @Override
    public List<BaseElement> getAffectedElements()
    {
        return Arrays.asList(new BaseElement[] {element.getElement()});
    }
}
