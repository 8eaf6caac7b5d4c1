/*
 * Builds undoable commands that set the shadow opacity on every selected element, and gives an
 * option control the opacity currently in effect. createCommand keeps an unchanged clone and an
 * edited clone of each selected element, in selection order, and passes them with a copy of the
 * selection to the ShadowCommand base. getValue resolves the opacity through the theme of the
 * focused element's plot. The no-argument constructor makes an empty command whose createCommand
 * acts as a factory for filled ones.
 */
package com.bridanor.foreui.command.shadow;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class ShadowOpacityCommand extends ShadowCommand implements OptionSource
{
    public ShadowOpacityCommand()
    {
        this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    public ShadowOpacityCommand(List<ElementWrapper> wrappers, List<BaseElement> oldElements, List<BaseElement> newElements)
    {
        super(wrappers, oldElements, newElements);
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> wrappers, List<ElementWrapper> selected, ElementWrapper wrapper, Object value)
    {
        boolean changed = false;
        // The cast is unchecked and sits outside the try, so a value that is not an Integer throws
        // ClassCastException to the caller.
        Integer opacity = (Integer)value;

        List<ElementWrapper> originalWrappers = new ArrayList<ElementWrapper>();
        // Copied so that later changes to the caller's selection list do not change which wrappers
        // this command holds.
        originalWrappers.addAll(selected);

        List<BaseElement> oldElements = new ArrayList<BaseElement>();
        List<BaseElement> newElements = new ArrayList<BaseElement>();
        try
        {
            for (ElementWrapper selectedWrapper : selected)
            {
                // The old and new clones are appended together, which keeps both lists
                // index-aligned with originalWrappers; two selected elements give two entries in
                // each list.
                oldElements.add(selectedWrapper.getElement().clone());
                BaseElement element = selectedWrapper.getElement().clone();

                if (element.getShadowOpacity() != opacity)
                {
                    element.setShadowOpacity(opacity);
                    changed = true;
                }
                newElements.add(element);
            }
        }
        catch (Exception e)
        {
            // The lists keep only the elements handled before the exception, and a command is
            // still returned if one of those changed.
            LOG.error(e.getMessage(), e);
        }

        // Nothing to undo when no selected element actually changed
        if (!changed)
        {
            return null;
        }

        return new ShadowOpacityCommand(originalWrappers, oldElements, newElements);
    }

    @Override
    public String getDescription()
    {
        return resourceBundle.getString("command.shadow.opacity");
    }

    @Override
    public Object getValue(List<ElementWrapper> wrappers, List<ElementWrapper> selected, ElementWrapper wrapper)
    {
        // The value comes from the theme, which is given both the property name and the
        // shadow.opacity key.
        if ((wrapper != null) && (wrapper.getElement() != null))
        {
            return
                wrapper
                    .getElement()
                    .getOwnerPlot()
                    .getUITheme()
                    .getActualElementParameter(
                        wrapper.getElement(),
                        "shadowOpacity",
                        "shadow.opacity"
                    );
        }

        // With no focused element, the control falls back to 0.
        return 0;
    }

    @Override
    public String[] getParameterNames()
    {
        // Matches the property name that getValue resolves through the theme.
        return new String[]{"shadowOpacity"};
    }

    @Override
    public boolean isMergeable()
    {
        return true;
    }
}
