package com.bridanor.foreui.command.border;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.FourSidesBorderElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Defines a command that sets whether the west border of an element is painted.
 * 
 */
public class PaintBorderWestCommand extends BorderCommand
{

    private ElementWrapper element;

    private boolean previousPaintBorderW;

    private boolean newPaintBorderW;

    /**
     * Constructor of the {@link PaintBorderWestCommand}.
     */
    public PaintBorderWestCommand()
    {
        // Without a wrapper, redo, undo and getAffectedElements cannot run. This form only serves
        // createCommand and getValue, which take the wrapper as an argument.
        this(null, false);
    }

    /**
     * Constructor of the {@link PaintBorderWestCommand}.
     * 
     * @param wrapper the element wrapper whose west border is changed
     * @param paintBorderW whether the west border should be painted
     * 
     */
    public PaintBorderWestCommand(ElementWrapper wrapper, boolean paintBorderW)
    {
        this.element = wrapper;
        this.newPaintBorderW = paintBorderW;
    }

    @Override
    public String getDescription()
    {
        return resourceBundle.getString("command.paint.border.west"); //$NON-NLS-1$
    }

    /**
     * Creates a new {@link PaintBorderWestCommand} if the wrapper is applicable and the new value differs from the
     * current one, otherwise returns <code>null</code>.
     * 
     * @param allElements a <code>List</code> of <code>ElementWrapper</code> objects.
     * @param selectedElements a <code>List</code> of <code>ElementWrapper</code> objects.
     * @param currentElement the <code>ElementWrapper</code> to change.
     * @param value the new <code>Boolean</code> value.
     * 
     * @return UndoableCommand the newly created command or <code>null</code>.
     * 
     * @see ElementWrapper
     * @see UndoableCommand
     */
    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
        ElementWrapper currentElement, Object value)
    {
        UndoableCommand result = null;
        if (isApplicable(allElements, selectedElements, currentElement))
        {
            // value must be a non-null Boolean, or the cast or the unboxing below throws.
            Boolean b = (Boolean) value;
            FourSidesBorderElement border = (FourSidesBorderElement) currentElement.getElement();
            // No command is made when the value already matches, so no empty step lands on the
            // undo stack.
            if (b.booleanValue() != border.isPaintBorderW())
            {
                result = new PaintBorderWestCommand(currentElement, b.booleanValue());
            }
        }
        return result;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement)
    {
        Object result = null;
        if (isApplicable(allElements, selectedElements, currentElement))
        {
            result = ((FourSidesBorderElement) currentElement.getElement()).isPaintBorderW();
        }
        return result;
    }

    @Override
    public void redo()
    {
        FourSidesBorderElement border = (FourSidesBorderElement) element.getElement();
        // The old value is read on every redo rather than in the constructor, so undo restores the
        // state seen by the latest redo.
        previousPaintBorderW = border.isPaintBorderW();

        border.setPaintBorderW(newPaintBorderW);
        element.updateFromElement((BaseElement) border);

        // The element changes whether or not the command is enabled; only the notifications depend
        // on it.
        if (isEnabled())
        {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo()
    {
        FourSidesBorderElement border = (FourSidesBorderElement) element.getElement();
        // Relies on redo having run first; before that previousPaintBorderW holds its default
        // false.
        border.setPaintBorderW(previousPaintBorderW);

        element.updateFromElement((BaseElement) border);

        if (isEnabled())
        {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public List<BaseElement> getAffectedElements()
    {
        return Arrays.asList(element.getElement());
    }
}
