package com.bridanor.foreui.command.border;

import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.PaintBorderElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a command that sets whether the border of elements is painted.
 * 
 */
public class PaintBorderCommand extends AbstractElementCommand implements OptionSource, ParameterNameProvider
{

    /**
     * Constructor of the {@link PaintBorderCommand}.
     */
    public PaintBorderCommand()
    {
        // Empty lists make an instance that only creates commands and reads values; it changes
        // nothing itself.
        this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    /**
     * Constructor of the {@link PaintBorderCommand}.
     * 
     * @param wrappers the wrappers of the changed elements
     * @param previousElements copies of the elements before the change
     * @param newElements copies of the elements after the change
     * 
     */
    public PaintBorderCommand(List<ElementWrapper> wrappers, List<BaseElement> previousElements,
        List<BaseElement> newElements)
    {
        super(wrappers, previousElements, newElements);
    }

    @Override
    public String getDescription()
    {
        return resourceBundle.getString("command.border.paint"); //$NON-NLS-1$
    }

    @Override
    public String getCategory()
    {
        return "border";
    }

    @Override
    public String[] getParameterNames()
    {
        // Unlike BorderColorCommand, this command reports no parameter names.
        return new String[0];
    }

    /**
     * Creates a new {@link PaintBorderCommand} if at least one of the elements gets a different value, otherwise
     * returns <code>null</code>.
     * 
     * @param allElements a <code>List</code> of <code>ElementWrapper</code> objects.
     * @param selectedElements a <code>List</code> of <code>ElementWrapper</code> objects to change.
     * @param currentElement an <code>ElementWrapper</code> object.
     * @param value the new <code>Boolean</code> value.
     * 
     * @return UndoableCommand the newly created command or <code>null</code>.
     * 
     * @see ElementWrapper
     * @see BaseElement
     * @see UndoableCommand
     */
    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
        ElementWrapper currentElement, Object value)
    {
        boolean changed = false;
        // Unboxing happens only for PaintBorderElement copies. A null d therefore fails inside the
        // try below and is logged rather than thrown.
        Boolean b = (Boolean) value;

        List<ElementWrapper> oldWrappers = new ArrayList<>();
        // The command keeps its own copy of the selection, so later changes to the caller's list
        // do not change its targets.
        oldWrappers.addAll(selectedElements);

        List<BaseElement> previousElements = new ArrayList<>();
        List<BaseElement> newElements = new ArrayList<>();

        try
        {
            for (ElementWrapper oldWrapper : selectedElements)
            {
                // The "previous" and "new" values are separate clones, so undo and redo never
                // share an object. Elements without this property are still copied unchanged,
                // which keeps the three lists aligned by index.
                previousElements.add(oldWrapper.getElement().clone());
                BaseElement beCopy = oldWrapper.getElement().clone();
                if (beCopy instanceof PaintBorderElement)
                {
                    PaintBorderElement pbe = (PaintBorderElement) beCopy;
                    if (pbe.isPaintBorder() != b.booleanValue())
                    {
                        pbe.setPaintBorder(b);
                        changed = true;
                    }
                }
                newElements.add(beCopy);
            }
        }
        catch (Exception e)
        {
            // A failure stops the loop. If an earlier element already changed, the command is
            // still built from the lists gathered so far.
            LOG.error(e.getMessage(), e);
        }

        // null when nothing would change, so no no-op step is recorded.
        return changed ? new PaintBorderCommand(oldWrappers, previousElements, newElements) : null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement)
    {
        // Returns false for a null wrapper or another element type, so the caller always gets a
        // Boolean.
        if (currentElement != null && currentElement.getElement() instanceof PaintBorderElement)
        {
            return ((PaintBorderElement) currentElement.getElement()).isPaintBorder();
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement)
    {
        // Needs a non-empty selection and a non-null w. A single element without this property
        // disables the command for the whole selection.
        if (selectedElements != null && selectedElements.size() > 0 && currentElement != null)
        {
            // has to have the same type
            for (ElementWrapper oldWrapper : selectedElements)
            {
                if (!(oldWrapper.getElement() instanceof PaintBorderElement))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

}
