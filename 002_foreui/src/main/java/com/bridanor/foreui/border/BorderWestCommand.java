/*
 * Toggles whether an element paints its west border, through an undoable command applied to the
 * target element only. The target-less instance checks the target and, when the requested flag
 * differs from the current one, creates a bound instance. That instance's perform saves and
 * replaces the flag, undo writes the saved flag back, and both notify the manager when the command
 * is enabled.
 */
package com.bridanor.foreui.border;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.FourSidesBorderElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class BorderWestCommand extends FourSidesBorderCommand
{

    /**
     * Null unless the two-argument constructor was used.
     */
    private ElementProxy target;
    /**
     * Written only by perform.
     */
    private boolean oldValue;
    private boolean newValue;
    
    /**
     * Prototype with no target, used only for apply and getValue. Perform and undo need a target
     * from the two-argument constructor.
     */
    public BorderWestCommand()
    {
        this(null,false);
    }
    
    public BorderWestCommand(ElementProxy target,boolean value)
    {
        this.target = target;
        this.newValue = value;
    }
    
    @Override
    public String getName()
    {
        return Messages.getString("command.paint.border.west");
    }

    @Override
    public Command apply(List<ElementProxy> all, List<ElementProxy> selected, ElementProxy target, Object value)
    {
        if(isEnabledFor(all,selected,target))
        {
            // Unboxed in the comparison, so value must be a non-null Boolean.
            Boolean newValue = (Boolean) value;
            FourSidesBorderElement element = (FourSidesBorderElement) target.getElement();
            // Example: west is not painted and the value is false. The flags match and null is
            // returned, so no command is recorded.
            if(newValue!=element.isPaintBorderW())
            {
                BorderWestCommand cmd = new BorderWestCommand(target,newValue);
                return cmd;
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementProxy> all, List<ElementProxy> selected, ElementProxy target)
    {          
        if(isEnabledFor(all,selected,target))
        {
            FourSidesBorderElement element = (FourSidesBorderElement) target.getElement();
            // Boxed to a Boolean for the control. The method returns null when the target is not
            // four-sided.
            return element.isPaintBorderW();
        }
        return null;
    }

    @Override
    public void perform()
    {
        FourSidesBorderElement element = (FourSidesBorderElement) target.getElement();
        // Saved before the setter so undo can restore it. Undo before perform would write false.
        oldValue = element.isPaintBorderW();
        element.setPaintBorderW(newValue);
        // The element was edited in place and is then passed to the proxy's updateFrom.
        target.updateFrom((BaseElement) element);
        
        // A CommandEvent is posted only while isEnabled is true.
        if(super.isEnabled())
            super.getManager().addCommand(new CommandEvent(this));
    }

    @Override
    public void undo()
    {
        FourSidesBorderElement element = (FourSidesBorderElement) target.getElement();        
        // Restores the flag saved by perform and hands the element back to the proxy.
        element.setPaintBorderW(oldValue);  
        target.updateFrom((BaseElement) element);
        if(super.isEnabled())
            super.getManager().addCommand(new CommandEvent(this));
    }

}
