/*
 * Lowers each selected element by one z step. An element already at -1000 or below instead moves
 * to index 0 of the layer list, unless it is already there. apply builds the before and after
 * snapshots for the base command and records those list moves as entries. redo and undo run the
 * base step, then move the entries to index 0, or back to their recorded index, in the layer list
 * that apply was given. apply returns null when nothing would change.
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
 * 在现有z值的基础上-1, 如果已经到达-1000, 则将图层移到图层列表的最底部
 */
public class LayerMoveDownCommand extends ElementListCommand implements ControlModel {



    /**
     * Elements moved in the layer list, each with its prior index. Only elements whose z was
     * already at the floor are added. This is null in an instance not built by apply.
     */
    private List<LayerEntry> entries = null;
    private List<ElementProxy> layers;


    public LayerMoveDownCommand() {
        this(new ArrayList<ElementProxy>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    private LayerMoveDownCommand(List<ElementProxy> list, List<BaseElement> oldValue, List<BaseElement> newValue) {
        super(list, oldValue, newValue);
    }




    @Override
    public Command apply(List<ElementProxy> layers, List<ElementProxy> selectedElements, ElementProxy currentElement, Object value) {
        boolean _change = false;
        List<ElementProxy> oldElements = new ArrayList<ElementProxy>();
        oldElements.addAll(selectedElements);
        List<BaseElement> oldValue = new ArrayList<BaseElement>();
        List<BaseElement> newValue = new ArrayList<BaseElement>();
        List<LayerEntry> newEntries = new ArrayList<LayerEntry>();
        try {
            for (ElementProxy e : selectedElements) {
                oldValue.add(e.getElement().clone());
                BaseElement alphaElement = e.getElement().clone();
                int z = alphaElement.getZ();
                // For example, z -999 becomes -1000 with no list move. The next apply sees -1000,
                // leaves z alone, and records a list move instead.
                if(z>-1000){
                    alphaElement.setZ(z - 1);
                    _change = true;
                }else{
                    //z值已到最低, 记录原位置
                    int index = layers.indexOf(e);
                    if(index!=0){
                        newEntries.add(new LayerEntry(e, index));
                        _change = true;
                    }
                }

                // The clone is added even when unchanged, so newValue stays aligned index for
                // index with oldValue and the selection.
                newValue.add(alphaElement);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        if (!_change) {
            return null;

        }else{
            LayerMoveDownCommand c = new LayerMoveDownCommand(oldElements, oldValue, newValue);

            c.entries = newEntries;
            c.layers = layers;
            return c;
        }
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> layers, List<ElementProxy> selectedElements, ElementProxy currentElement){
        // Enabled only with a non-empty selection and a current element that is not embedded.
        return (selectedElements != null && selectedElements.size() > 0 && currentElement!=null && !currentElement.getElement().isEmbeddedElement());
    }

    @Override
    public String getName() {
        return Messages.getString("command.layer.movedown");
    }
    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.layer");
    }

    @Override
    public void redo(){
        super.redo();

        if (entries != null) {
            // Each entry goes to index 0 in stored order, so the last one processed ends at the
            // very bottom. For example, [A,B,C] with B then C recorded becomes [C,B,A].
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
            // From [C,B,A] with B recorded at 1 and C at 2, C returns to 2, giving [B,A,C], and
            // then B returns to 1, giving [A,B,C].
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
