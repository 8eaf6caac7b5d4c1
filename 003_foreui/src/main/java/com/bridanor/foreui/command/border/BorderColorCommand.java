package com.bridanor.foreui.command.border;

import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.PaintBorderElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * This command sets the border color of elements.
 * 
 */
public class BorderColorCommand extends AbstractElementCommand implements OptionSource, ParameterNameProvider
{

    /**
     * Constructor of the {@link BorderColorCommand}.
     */
    public BorderColorCommand()
    {
        this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    /**
     * Constructor of the {@link BorderColorCommand}.
     * 
     * @param wrappers the wrappers of the changed elements
     * @param previousElements copies of the elements before the change
     * @param newElements copies of the elements after the change
     * 
     */
    public BorderColorCommand(List<ElementWrapper> wrappers, List<BaseElement> previousElements,
        List<BaseElement> newElements)
    {
        super(wrappers, previousElements, newElements);
    }

    @Override
    public String getDescription()
    {
        return resourceBundle.getString("command.border.color"); //$NON-NLS-1$
    }

    @Override
    public String getCategory()
    {
        return "border";
    }

    @Override
    public String[] getParameterNames()
    {
        // Same key that getValue passes to the theme lookup.
        return new String[] {"borderColor"};
    }

    /**
     * Creates a new {@link BorderColorCommand} if at least one of the elements gets a different color, otherwise
     * returns <code>null</code>.
     * 
     * @param allElements a <code>List</code> of <code>ElementWrapper</code> objects.
     * @param selectedElements a <code>List</code> of <code>ElementWrapper</code> objects to change.
     * @param currentElement an <code>ElementWrapper</code> object.
     * @param value the new <code>Color</code> value.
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
        // value may be null; a null color is stored as is.
        Color color = (Color) value;

        List<ElementWrapper> oldWrappers = new ArrayList<>();
        oldWrappers.addAll(selectedElements);

        List<BaseElement> previousElements = new ArrayList<>();
        List<BaseElement> newElements = new ArrayList<>();

        try
        {
            for (ElementWrapper oldWrapper : selectedElements)
            {
                // The "previous" and "new" values are separate clones. Elements without a border
                // color are copied unchanged, which keeps the three lists aligned by index with
                // oldWrappers.
                previousElements.add(oldWrapper.getElement().clone());
                BaseElement beCopy = oldWrapper.getElement().clone();
                if (beCopy instanceof ColorfulBorderElement)
                {
                    ColorfulBorderElement cele = (ColorfulBorderElement) beCopy;
                    // Null-aware comparison. Old null and new null: no change. Old null and new
                    // red: change. Old red and new null: change, because equals(null) is false.
                    // Old red and new red: no change.
                    if ((cele.getBorderColor() == null && color != null)
                        || (cele.getBorderColor() != null && !cele.getBorderColor().equals(color)))
                    {
                        cele.setBorderColor(color);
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

        // null when no element gets a different color, so no no-op step is recorded.
        return changed ? new BorderColorCommand(oldWrappers, previousElements, newElements) : null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement)
    {
        if (currentElement != null && currentElement.getElement() instanceof ColorfulBorderElement)
        {
            // The value comes from the owning plot's UI theme lookup with the keys "borderColor"
            // and "border.color", not directly from getBorderColor.
            return currentElement.getElement().getOwnerPlot().getUITheme().getActualElementParameter(currentElement.getElement(),
                "borderColor", "border.color");
        }
        else
        {
            // null when not applicable, which also covers a null w.
            return null;
        }
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement)
    {
        // Needs a non-empty selection and a non-null w. Every element must carry a border color.
        // An element whose border can be switched off must have it switched on, so one hidden
        // border disables the command for the whole selection.
        if (selectedElements != null && selectedElements.size() > 0 && currentElement != null)
        {
            // has to have the same type, and a painted border if the border can be switched off
            for (ElementWrapper oldWrapper : selectedElements)
            {
                if (!(oldWrapper.getElement() instanceof ColorfulBorderElement))
                {
                    return false;
                }
                if (oldWrapper.getElement() instanceof PaintBorderElement
                    && !((PaintBorderElement) oldWrapper.getElement()).isPaintBorder())
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

}
