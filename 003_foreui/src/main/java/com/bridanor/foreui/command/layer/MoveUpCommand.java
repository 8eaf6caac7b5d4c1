/*
 * Builds and runs a command that puts each element one layer above a paired reference element. The
 * factory takes a map from each element to its reference and derives each new z from the
 * reference. It returns a command only when some z actually changes. Redo and undo apply the
 * stored states through the base class and then request a refresh.
 */
package com.bridanor.foreui.command.layer;

import com.bridanor.foreui.event.RefreshCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MoveUpCommand extends AbstractElementCommand {

    /**
     * Returns null if the map is empty, a new layer would exceed 1000,
     * or no element's layer actually changes.
     */
    public static MoveUpCommand createIfChanged(Map<ElementWrapper, ElementWrapper> changeElements) {
        if(changeElements.size() == 0) return null;
        boolean changed = false;
        try {
            List<ElementWrapper> elements = new ArrayList<ElementWrapper>();
            List<BaseElement> oldElements = new ArrayList<BaseElement>();
            List<BaseElement> newElements = new ArrayList<BaseElement>();
            for(Iterator<ElementWrapper> keys = changeElements.keySet().iterator(); keys.hasNext();) {
                ElementWrapper key = keys.next();
                elements.add(key);
                oldElements.add(key.getElement().clone());
                BaseElement newElement = key.getElement().clone();
                // The new layer comes from the mapped element, not the key. A reference at z 4
                // gives the key z 5, and a key already at 5 stays in the lists unchanged.
                int z = changeElements.get(key).getZ() + 1;
                // A single reference at 1000 rejects the whole map, even if other keys would have
                // changed.
                if(z > 1000) return null;
                if(newElement.getZ() != z) {
                    newElement.setZ(z);
                    changed = true;
                }
                newElements.add(newElement);
            }
            if(changed) return new MoveUpCommand(elements, oldElements, newElements);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return null;
    }

    public MoveUpCommand(List<ElementWrapper> elements,
            List<BaseElement> oldElements, List<BaseElement> newElements) {
        super(elements, oldElements, newElements);
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.layer.adjust.up");
    }

    @Override
    public void redo() {
        super.redo();
        if (isEnabled()) {
            this.getCommandManager().fireEvent(new RefreshCommand());
        }
    }

    @Override
    public void undo() {
        super.undo();
        if (isEnabled()) {
            this.getCommandManager().fireEvent(new RefreshCommand());
        }
    }
}
