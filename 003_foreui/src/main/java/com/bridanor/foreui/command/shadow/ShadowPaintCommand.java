/*
 * Builds undoable commands that turn shadow painting on or off for the selected elements, and
 * gives an option control the current setting. For each element, createCommand compares against
 * the paintShadow value resolved by the theme of the focused wrapper's plot, not a stored field,
 * so only elements whose effective setting differs count as changed. Unchanged and edited clones
 * of each element go to the ShadowCommand base as index-aligned lists, together with a copy of the
 * selection. isApplicable offers the option only for a focused element that is not a group and can
 * be filled.
 */
package com.bridanor.foreui.command.shadow;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class ShadowPaintCommand extends ShadowCommand implements OptionSource
{
    public ShadowPaintCommand()
    {
        this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    public ShadowPaintCommand(List<ElementWrapper> wrappers, List<BaseElement> oldElements, List<BaseElement> newElements)
    {
        super(wrappers, oldElements, newElements);
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> wrappers, List<ElementWrapper> selected, ElementWrapper wrapper, Object value)
    {
        // The theme is taken from the focused wrapper, so without one no command is built, even
        // when the selection is not empty.
        if ((wrapper == null) || (wrapper.getElement() == null))
        {
            return null;
        }
        // This one theme resolves the setting for every selected element, including elements other
        // than the focused one.
        UITheme uiTheme = wrapper.getElement().getOwnerPlot().getUITheme();
        
        boolean changed = false;
        // A null value passes this cast, but unboxing it in the comparison below throws inside the
        // try, where the exception is logged.
        Boolean paint = (Boolean)value;

        List<ElementWrapper> originalWrappers = new ArrayList<ElementWrapper>();
        // Copied so that later changes to the caller's selection do not change which wrappers this
        // command holds.
        originalWrappers.addAll(selected);

        List<BaseElement> oldElements = new ArrayList<BaseElement>();
        List<BaseElement> newElements = new ArrayList<BaseElement>();
        try
        {
            for (ElementWrapper selectedWrapper : selected)
            {
                // Both clones are appended in the same pass, keeping index i of each list tied to
                // the i-th selected wrapper.
                oldElements.add(selectedWrapper.getElement().clone());
                BaseElement element = selectedWrapper.getElement().clone();

                // Compare against the value the theme resolves for this element
                boolean shadowPaint =
                    (Boolean)uiTheme
                        .getActualElementParameter(
                                element,
                                "paintShadow",
                                "shadow.paint"
                        );

                // Comparing a primitive with a Boolean unboxes paint, so this compares values;
                // given true for an element already painting its shadow, the clone is added
                // unchanged and does not set changed.
                if (shadowPaint != paint)
                {
                    element.setPaintShadow(paint);
                    changed = true;
                }
                newElements.add(element);
            }
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
        }

        // Returning null means applying the value would change no selected element.
        if (!changed)
        {
            return null;
        }
        
        return new ShadowPaintCommand(originalWrappers, oldElements, newElements);
    }

    @Override
    public String getDescription()
    {
        return resourceBundle.getString("command.shadow.paint");
    }

    @Override
    public Object getValue(List<ElementWrapper> wrappers, List<ElementWrapper> selected, ElementWrapper wrapper)
    {
        if ((wrapper != null) && (wrapper.getElement() != null))
        {
            return
                wrapper
                    .getElement()
                    .getOwnerPlot()
                    .getUITheme()
                    .getActualElementParameter(
                        wrapper.getElement(),
                        "paintShadow",
                        "shadow.paint"
                    );
        }

        // With no focused element, the control shows painting as off.
        return false;
    }

    @Override
    public String[] getParameterNames()
    {
        // The same property name that createCommand and getValue pass to the theme.
        return new String[]{"paintShadow"};
    }
    
    @Override
    public boolean isApplicable(List<ElementWrapper> wrappers, List<ElementWrapper> selected, ElementWrapper wrapper)
    {
        // Groups are excluded even when they can be filled, and so are elements whose canBeFilled
        // returns false.
        if (wrapper != null && wrapper.getElement() != null && !(wrapper.getElement() instanceof Group) && wrapper.getElement().canBeFilled())
        {
            return true;
        }
        return false;
    }
}
