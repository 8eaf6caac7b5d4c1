/*
 * Builds undoable border-color changes for the whole selection and reports the current color to a
 * picker control. An instance made with the no-argument constructor answers isEnabledFor, getValue
 * and apply. apply clones each selected element twice, recolors one clone, and returns a new
 * command holding the proxy list, the before list and the after list in the ElementListCommand
 * parent.
 */
package com.bridanor.foreui.border;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class BorderColorCommand extends ElementListCommand implements ControlModel
{
    
    public BorderColorCommand()
    {
        // Empty lists give an instance that records no change of its own and is used only to
        // answer queries.
        this(new ArrayList<ElementProxy>(),new ArrayList<BaseElement>(),new ArrayList<BaseElement>());
    }
    
    public BorderColorCommand(List<ElementProxy> list, List<BaseElement> oldList, List<BaseElement> newList)
    {
        super(list, oldList, newList);
    }

    @Override
    public Command apply(List<ElementProxy> all, List<ElementProxy> selected, ElementProxy target, Object value)
    {
        boolean changed = false;
        Color newValue = (Color) value;
        List<ElementProxy> list = new ArrayList<ElementProxy>();
        // Copies the selection so the returned command keeps its own list. selected must not be
        // null, because this line runs outside the try.
        list.addAll(selected);
        List<BaseElement> oldList = new ArrayList<BaseElement>();
        List<BaseElement> newList = new ArrayList<BaseElement>();
        try
        {
            for(ElementProxy proxy:selected)
            {
                // Each proxy adds one clone to the before list and one to the after list, in
                // selection order, so index i of all three lists refers to the same element.
                oldList.add(proxy.getElement().clone());
                BaseElement element = proxy.getElement().clone();
                if(element instanceof ColorfulBorderElement)
                {
                    ColorfulBorderElement e = (ColorfulBorderElement) element;
                    // Example: three selected elements, two already red and one blue, with red as
                    // the value. Only the blue clone is changed, and changed becomes true.
                    if(!e.getBorderColor().equals(newValue))
                    {
                        e.setBorderColor(newValue);
                        changed = true;
                    }
                }
                // Clones without a border color are still added, unchanged, so the lists stay
                // aligned.
                newList.add(element);
            }
        }
        catch(Exception err)
        {
            log.error(err.getMessage(),err);
        }
        // A null result means no selected color differed from the value, so nothing is recorded.
        if(!changed)
            return null;
        return new BorderColorCommand(list,oldList,newList);
    }

    @Override
    public String getName()
    {
        return Messages.getString("command.border.color");
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> all, List<ElementProxy> selected, ElementProxy target)
    {
        if(selected!=null && selected.size()>0 && target!=null)
        {
            for(ElementProxy proxy:selected)
            {
                if(!(proxy.getElement() instanceof ColorfulBorderElement))
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public Object getValue(List<ElementProxy> all, List<ElementProxy> selected, ElementProxy target)
    {
        // Reads from getProxyElement rather than getElement, and returns null when the target has
        // no border color.
        if(target!=null && target.getProxyElement() instanceof ColorfulBorderElement)
        {
            ColorfulBorderElement element = (ColorfulBorderElement) target.getProxyElement();
            return element.getBorderColor();
        }
        return null;
    }

    @Override
    public String getLabel()
    {
        return Messages.getString("tool.button.category.border");
    }
    
}
