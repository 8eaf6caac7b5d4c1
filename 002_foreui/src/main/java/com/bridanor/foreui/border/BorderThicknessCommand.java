/*
 * Builds undoable border-thickness changes for the whole selection and reports the target's
 * thickness to a control. An instance made with empty lists answers isEnabledFor, getValue and
 * apply. apply clones every selected element into a before list and an after list, sets the new
 * thickness on the after clones that differ, and returns a command holding both lists and the
 * proxies.
 */
package com.bridanor.foreui.border;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.ArrayList;
import java.util.List;

public class BorderThicknessCommand extends ElementListCommand implements ControlModel
{
    
    public BorderThicknessCommand()
    {
        // Empty lists give an instance that only answers queries and records no change.
        this(new ArrayList<ElementProxy>(),new ArrayList<BaseElement>(),new ArrayList<BaseElement>());
    }
    
    public BorderThicknessCommand(List<ElementProxy> list, List<BaseElement> oldList, List<BaseElement> newList)
    {
        super(list, oldList, newList);
    }

    @Override
    public Command apply(List<ElementProxy> all, List<ElementProxy> selected, ElementProxy target, Object value)
    {
        boolean changed = false;
        Integer newValue = (Integer) value;
        List<ElementProxy> list = new ArrayList<ElementProxy>();
        // A copy of the selection, so the command's list does not follow later selection changes.
        // selected must not be null, because this line runs before the try.
        list.addAll(selected);
        List<BaseElement> oldList = new ArrayList<BaseElement>();
        List<BaseElement> newList = new ArrayList<BaseElement>();
        try
        {
            for(ElementProxy proxy:selected)
            {
                // One before clone and one after clone per proxy, in selection order, so the three
                // lists stay index-aligned.
                oldList.add(proxy.getElement().clone());
                BaseElement element = proxy.getElement().clone();
                if(element instanceof ResizableBorderElement)
                {
                    ResizableBorderElement e = (ResizableBorderElement) element;
                    // Example: thicknesses 1, 2 and 2 with a value of 2. Only the first clone is
                    // changed, and changed becomes true.
                    if(e.getBorderThickness()!=newValue)
                    {
                        e.setBorderThickness(newValue);
                        changed = true;
                    }
                }
                // Elements without a resizable border are still added, unchanged, to keep the
                // alignment.
                newList.add(element);
            }
        }
        catch(Exception err)
        {
            // The error is logged, and the result then depends on whether a change was seen
            // earlier.
            log.error(err.getMessage(),err);
        }
        // A null result means no selected thickness differed from the value.
        if(!changed)
            return null;
        return new BorderThicknessCommand(list,oldList,newList);
    }

    @Override
    public String getName()
    {
        return Messages.getString("command.border.thickness");
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> all, List<ElementProxy> selected, ElementProxy target)
    {
        if(selected!=null && selected.size()>0 && target!=null)
        {
            for(ElementProxy proxy:selected)
            {
                // A single selected element without a resizable border disables the command for
                // the whole selection.
                if(!(proxy.getElement() instanceof ResizableBorderElement))
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public Object getValue(List<ElementProxy> all, List<ElementProxy> selected, ElementProxy target)
    {
        // Reads from getProxyElement rather than getElement, and returns null when the target
        // lacks a resizable border.
        if(target!=null && target.getProxyElement() instanceof ResizableBorderElement)
        {
            ResizableBorderElement element = (ResizableBorderElement) target.getProxyElement();
            return element.getBorderThickness();
        }
        return null;
    }

    @Override
    public String getLabel()
    {
        return Messages.getString("tool.button.category.border");
    }
    
}
