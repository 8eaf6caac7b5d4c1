/*
 * Sends every selected element to the bottom. apply sets each element's z to -1000 and records the
 * current index of each element that is not already at index 0 of the layer list. redo and undo
 * first run the base class step, then move those recorded elements within the same layer list that
 * apply was given: to index 0 on redo, and back to their recorded index on undo. The public no-arg
 * constructor gives an empty instance whose apply builds the command that carries the entries and
 * the list.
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
 * 置底
 */
public class LayerMoveBottomCommand extends ElementListCommand implements ControlModel {




    /**
     * Elements to move in the layer list, each with its index before the move. This is null in an
     * instance not built by apply, and redo and undo then skip the list step.
     */
    private List<LayerEntry> entries = null;
    private List<ElementProxy> layers;


    public LayerMoveBottomCommand() {
        this(new ArrayList<ElementProxy>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    private LayerMoveBottomCommand(List<ElementProxy> list, List<BaseElement> oldValue, List<BaseElement> newValue) {
        super(list, oldValue, newValue);
    }




    @Override
    public Command apply(List<ElementProxy> layers, List<ElementProxy> selectedElements, ElementProxy currentElement, Object value) {
        boolean _change =false;
        List<ElementProxy> oldElements = new ArrayList<ElementProxy>();
        oldElements.addAll(selectedElements);
        List<BaseElement> oldValue = new ArrayList<BaseElement>();
        List<BaseElement> newValue = new ArrayList<BaseElement>();
        List<LayerEntry> newEntries = new ArrayList<LayerEntry>();
        try {
            for (ElementProxy e : selectedElements) {
                oldValue.add(e.getElement().clone());
                BaseElement alphaElement = e.getElement().clone();
                alphaElement.setZ(-1000);
                int index = layers.indexOf(e);
                // Index 0 is the bottom here, so an element already there needs no list move,
                // though its z is still set.
                if(index!=0){
                    newEntries.add(new LayerEntry(e, index));

                }
                // This is set for every selected element, so apply returns null only for an empty
                // selection or when handling the first element throws.
                _change = true;
                newValue.add(alphaElement);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        if (!_change) {
            return null;

        }else{
            LayerMoveBottomCommand c = new LayerMoveBottomCommand(oldElements, oldValue, newValue);

            c.entries = newEntries;
            c.layers = layers;
            return c;
        }
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> layers, List<ElementProxy> selectedElements, ElementProxy currentElement){
        return (selectedElements != null && selectedElements.size() > 0 && currentElement!=null && !currentElement.getElement().isEmbeddedElement());
    }

    @Override
    public String getName() {
        return Messages.getString("command.layer.movebottom");
    }
    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.layer");
    }

    @Override
    public void redo(){
        super.redo();

        if (entries != null) {
            // Each entry is put at index 0 in stored order, so the last one processed ends at the
            // very bottom. For example, layers [A,B,C] with B then C recorded become [B,A,C] and
            // then [C,B,A].
            for (LayerEntry e : entries) {
                layers.remove(e.getElement());
                layers.add(0,e.getElement());
            }
        }
    }

    @Override
    public void undo(){
        super.undo();

        if (entries != null) {
            List<LayerEntry> temp = new ArrayList<LayerEntry>();
            temp.addAll(entries);
            // Sorts a copy so the stored order is kept. Entries are reinserted highest recorded
            // index first.
            LayerEntry[] se = LayerEntry.sortByIndex(temp);
            // From [C,B,A] with B recorded at 1 and C at 2, C goes back to 2, giving [B,A,C], and
            // then B goes to 1, giving [A,B,C].
            for(int i = se.length - 1; i >= 0; i--){
                LayerEntry e = se[i];
                layers.remove(e.getElement());
                layers.add(e.getIndex(),e.getElement());
            }
        }
    }

    @Override
    public Object getValue(List<ElementProxy> layers, List<ElementProxy> selectedElements, ElementProxy currentElement) {
        return null;
    }
}
