package com.bridanor.foreui.command.element.size;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes wrappers heights. This one is a bit complicated because when changing height for a group of elements
 * you must adjust the y coordinates.
 */
public class ChangeHeightCommand extends AbstractElementCommand implements OptionSource {

    public ChangeHeightCommand() {
        this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    /**
     * Registers the affected wrappers together with their clones before and after the change.
     * @param wrappers list of affected wrappers.
     * @param elements clone of affected elements
     * @param after clone of affected elements with changed height
     */
    public ChangeHeightCommand(List<ElementWrapper> wrappers , List<BaseElement> elements, List<BaseElement> after) {
        super(wrappers, elements,after);
    }


    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper targetElement, Object newSize) {
        // newSize must be an Integer; any other type throws a ClassCastException before anything
        // is cloned.
        int height  = ((Integer)newSize).intValue();

        // Get the old height and if they match simply return null
        int[] bounds = getBounds(selectedElements);
        // Bounds are inclusive rows, so a top of 10 and a bottom of 29 give a height of 20. An
        // empty selection gives a height of 1.
        int oldHeight = bounds[1] - bounds[0] + 1;
        // Returning null yields no command, so an unchanged height adds no undo step.
        if (oldHeight == height) return null;

        // calculate scale increase
        double scale = ((double)height / (double)oldHeight);

        // Clone to prepare undo
        List<ElementWrapper> wrapper;
        List<BaseElement> clonesBefre;
        List<BaseElement> clonesAfter;

        wrapper = new ArrayList<>();
        // The command keeps its own copy of the list, so later changes to the selection list do
        // not alter it.
        wrapper.addAll(selectedElements);
        clonesBefre = new ArrayList<>();
        clonesAfter = new ArrayList<>();

        // put clones scaled
        try {
            for (ElementWrapper ele : selectedElements) {
                // The before clone stays unscaled and is separate from the scaled clone, so undo
                // and redo hold their own states.
                clonesBefre.add(ele.getElement().clone());
                BaseElement clone = ele.getElement().clone();
                // The offset from the group's top edge is scaled, so the top stays put. With top
                // 10, y 20 and scale 2, the new y is 30.
                clone.moveY( bounds[0] + (clone.getY() - bounds[0]) * scale);
                clone.changeHeight(clone.getHeight() * scale);
                clonesAfter.add(clone);
            }
        } catch (Exception e) {
            // If cloning fails, the error is logged and the command is still built from the clones
            // made up to that point.
            LOG.error(e.getMessage(),e);
        }


        // and create the command
        return new ChangeHeightCommand(wrapper, clonesBefre, clonesAfter);
    }

    @Override
    public String getCategory() {
        return "layer";
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper targetElement) {
        return getHeight(selectedElements);
    }

    // get height
    private  int getHeight(List<ElementWrapper> selected) {
        int[] bounds = getBounds(selected);
        return bounds[1] - bounds[0] + 1;
    }

    // get bounds
    private int[] getBounds(List<ElementWrapper> selected) {
        // cancel if nothing selected
        if (selected == null || selected.size() == 0) return new int[] {0,0};

        // go through it and collect the topmost and bottommost y
        int minX =50000, maxX=0;
        for (ElementWrapper ele : selected) {
            if (ele.getY() < minX ) {
                minX = ele.getY();
            }
            // The bottom is the last row an element covers, so y 5 with height 10 ends at row 14.
            if (ele.getY() + ele.getHeight() -1 > maxX) {
                maxX = ele.getY() + ele.getHeight() -1 ;
            }
        }

        return new int[] {minX, maxX};
    }

    // Applicable only with a non-empty selection and a target element
    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper targetElement) {
       // all possible if we have at least one root
        if (selectedElements != null && selectedElements.size() > 0 && targetElement != null) {
            return true;
        }

        // not possible
        return false;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.size.height");
    }
}
