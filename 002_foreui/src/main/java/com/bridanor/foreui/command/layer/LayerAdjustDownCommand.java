/*
 * Builds an undoable command that puts each key element of the map one z step below the element it
 * maps to. create clones each key's element twice, as the before and after snapshots, and passes
 * the three aligned lists to the base list command. It returns null for an empty map, when no z
 * would change, when any target z is under -1000, or when an exception is logged.
 */
package com.bridanor.foreui.command.layer;

import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 将每个元素的z值调整为其关联元素的z值减1, 低于-1000则不操作
 */
public class LayerAdjustDownCommand extends ElementListCommand{



    public static LayerAdjustDownCommand create(Map<ElementProxy, ElementProxy> newValues) {
        if (newValues.size() == 0) return null;

        boolean _change = false;
        try {

            List<ElementProxy> oldElements = new ArrayList<ElementProxy>();
            List<BaseElement> oldValue = new ArrayList<BaseElement>();
            List<BaseElement> newValue = new ArrayList<BaseElement>();

            for (ElementProxy e : newValues.keySet()) {
                oldElements.add(e);
                oldValue.add(e.getElement().clone());
                BaseElement result = e.getElement().clone();
                // The z comes from the mapped value, not from e itself. A value at z 5 gives the
                // key z 4, but a value at -1000 gives -1001, which aborts the whole command rather
                // than skipping this one element.
                int z = newValues.get(e).getZ()-1;
                if(z<-1000){
                    //不可操作
                    return null;
                }
                if (result.getZ() != z) {
                    result.setZ(z);
                    _change = true;
                }
                newValue.add(result);
            }
            if (!_change) {
                return null;
            } else {
                return new LayerAdjustDownCommand(oldElements, oldValue, newValue);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    public LayerAdjustDownCommand(List<ElementProxy> list, List<BaseElement> oldValue, List<BaseElement> newValue) {
        super(list, oldValue, newValue);
    }


    public String getName() {
        return Messages.getString("command.layer.adjust.down");
    }

}
