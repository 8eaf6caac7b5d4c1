/*
 * Sets every selected element's z to one given value as an undoable command. apply reads that
 * value as an Integer, snapshots each element before and after for the base list command, and
 * returns null if no element's z differs from it. getValue reports the current element's z, or 0
 * when there is none.
 */
package com.bridanor.foreui.command.layer;

import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置为指定的z值, 没有变化时不生成指令
 */
public class LayerMoveZCommand extends ElementListCommand implements ControlModel {



    public LayerMoveZCommand() {
        this(new ArrayList<ElementProxy>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    private LayerMoveZCommand(List<ElementProxy> list, List<BaseElement> oldValue, List<BaseElement> newValue) {
        super(list, oldValue, newValue);
    }




    @Override
    public Command apply(List<ElementProxy> layers, List<ElementProxy> selectedElements, ElementProxy currentElement, Object value) {

        // The value must be an Integer. The cast runs outside the try, so a null or another type
        // throws to the caller instead of being logged. z is written as given, with no range check
        // against -1000 or 1000.
        int z = (Integer) value;
        boolean _change = false;
        List<ElementProxy> oldElements = new ArrayList<ElementProxy>();
        oldElements.addAll(selectedElements);
        List<BaseElement> oldValue = new ArrayList<BaseElement>();
        List<BaseElement> newValue = new ArrayList<BaseElement>();
        try {
            for (ElementProxy e : selectedElements) {
                oldValue.add(e.getElement().clone());
                BaseElement alphaElement = e.getElement().clone();
                // Only elements that differ mark a change. For example, a selection at z 3 and z 5
                // with value 5 still yields a command because of the first element, and both are
                // recorded.
                if (alphaElement.getZ() != z) {
                    alphaElement.setZ(z);
                    _change = true;
                }

                newValue.add(alphaElement);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        if (!_change) {
            return null;
        } else {
            return new LayerMoveZCommand(oldElements, oldValue, newValue);
        }
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> layers, List<ElementProxy> selectedElements, ElementProxy currentElement){
        // Enabled only with a non-empty selection and a current element that is not embedded.
        return (selectedElements != null && selectedElements.size() > 0 && currentElement!=null && !currentElement.getElement().isEmbeddedElement());
    }

    @Override
    public String getName() {
        return Messages.getString("command.layer.movez");
    }
    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.layer");
    }

    public Object getValue(List<ElementProxy> layers, List<ElementProxy> selectedElements, ElementProxy currentElement) {
        if(currentElement!=null){
            return currentElement.getZ();
        }else{
            return 0;
        }
    }
}
