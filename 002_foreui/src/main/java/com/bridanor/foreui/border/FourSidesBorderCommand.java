/*
 * Shared base for the four side toggles: it supplies their common border label and enables them
 * only for a target whose element is a FourSidesBorderElement.
 */
package com.bridanor.foreui.border;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.intf.FourSidesBorderElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public abstract class FourSidesBorderCommand extends AbstractCommand implements ControlModel
{

    @Override
    public String getLabel()
    {
        return Messages.getString("tool.button.category.border");
    }
    
    @Override
    public boolean isEnabledFor(List<ElementProxy> elementList, List<ElementProxy> controlled, ElementProxy target)
    {
        // Both lists are ignored, so the target alone decides.
        if(target!=null&&target.getElement() instanceof FourSidesBorderElement)
        {
            return true;
        }
        return false;
    }
    
}
