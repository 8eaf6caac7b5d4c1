/*
 * Switches whether a text edit box paints its border, as an undoable command that also acts as an
 * option source under the "border" category. The unbound instance from the no-argument constructor
 * answers isApplicable and getValue and builds bound commands through createCommand. A bound
 * command's redo remembers the box's current flag, then applies newPaintBorder, and its undo
 * writes the remembered flag back, notifying the command manager each time if enabled.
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

public class PaintBorderCommand  extends AbstractCommand implements OptionSource
{
	
	private ElementWrapper element;
	
	/**
	 * Holds the flag read at the last redo; false by default, so undo without a prior redo clears
	 * the border flag.
	 */
	private boolean savedPaintBorder;
	
	private boolean newPaintBorder;
	
	public PaintBorderCommand()
	{
		this(null, false);
	}
	
	public PaintBorderCommand(ElementWrapper element, boolean newPaintBorder)
	{
		super();
		this.element = element;
		this.newPaintBorder = newPaintBorder;
	}

	@Override
	public String getDescription()
	{
		return resourceBundle.getString("command.texteditbox.paint.border");
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selection, ElementWrapper selected, Object value)
	{
	    if (isApplicable(allElements, selection, selected))
        {
            Boolean bvalue = (Boolean)value;
            TextEditBox box = (TextEditBox) selected.getElement();
            // Returning null here means a matching value, such as true for a box already painting
            // its border, produces no command.
            if (bvalue.booleanValue() != box.isPaintBorder())
            {
                return new PaintBorderCommand(selected, bvalue.booleanValue());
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
            return box.isPaintBorder();
        }
        return null;
	}
	
	@Override
	public void redo()
	{
	    TextEditBox box = (TextEditBox)element.getElement();
        // Saving before setting is what lets undo restore the prior state.
        savedPaintBorder = box.isPaintBorder();
        box.setPaintBorder(newPaintBorder);
        element.updateFromElement(box);
        if (isEnabled())
        {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
		
	}

	@Override
	public void undo()
	{
	    TextEditBox box = (TextEditBox)element.getElement();
        box.setPaintBorder(savedPaintBorder);
        // The wrapper is refreshed from the box after each change, before any event fires.
        element.updateFromElement(box);
        if (isEnabled())
        {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
		
	}

    @Override
    public String getCategory()
    {
        return "border";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selection, ElementWrapper selected)
    {
        if (selected != null && selected.getElement() instanceof TextEditBox)
        { return true; }
        return false;
    }

    @Override
    public List<BaseElement> getAffectedElements()
    {
        // A one-element list with the bound box; fails on an unbound instance, whose element is
        // null.
        return Arrays.asList(new BaseElement[] {element.getElement()});
    }
}
