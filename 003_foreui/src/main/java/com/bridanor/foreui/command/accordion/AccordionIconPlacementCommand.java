/*
 * Changes an Accordion's icon placement as an undoable step and also acts as an OptionSource. A
 * no-argument instance reports the current placement and builds targeted commands, which hold only
 * the new value until redo runs. redo reads the current placement into oldIconPlacement, writes
 * the new one, pushes the element back through updateFromElement and fires a CommandEvent when
 * enabled. undo writes the captured value back the same way. Both check the element type again at
 * run time and only log on a mismatch, so redo must come before undo.
 */
package com.bridanor.foreui.command.accordion;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class AccordionIconPlacementCommand extends AbstractCommand implements
        OptionSource {
    /**
     * The plot holding the Accordion. It is null on the no-argument instance, so redo, undo and
     * getAffectedElements need a targeted instance.
     */
    private ElementWrapper target;
    /**
     * -1 means no old value has been captured yet. undo will not restore while it is still -1,
     * which is the case until redo has run on an Accordion.
     */
    private int oldIconPlacement = -1;
    /**
     * The placement redo writes. It is -1 on the no-argument instance, where it is never applied.
     */
    private int newIconPlacement = -1;

    public AccordionIconPlacementCommand() {
        // A null target and -1 mark an instance used only for the OptionSource queries.
        this(null,-1);
    }

    public AccordionIconPlacementCommand(ElementWrapper target,int newIconPlacement) {
        this.target=target;
        this.newIconPlacement=newIconPlacement;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.accordion.iconplacement");
    }

    @Override
    public void redo() {
        if(target.getElement() instanceof Accordion){
            Accordion p1_tmp=(Accordion)target.getElement();
            // The old value is captured when redo runs, not at construction. Running redo
            // twice captures the value it already set.
            oldIconPlacement = p1_tmp.getIconPlacement();
            p1_tmp.setIconPlacement(newIconPlacement);
            target.updateFromElement(p1_tmp);
            if (isEnabled()) {
                getCommandManager().fireEvent(new CommandEvent(this));
            }
        }else{
            // A non-Accordion element is left untouched, and oldIconPlacement keeps whatever it
            // held before.
            LOG.error("The element is not accordion.");
        }
    }

    @Override
    public void undo() {
        // Both checks must pass before anything changes. If either fails, only the error is logged
        // and no notification fires.
        if(target.getElement() instanceof Accordion && -1 != oldIconPlacement) {
            Accordion p1_tmp = (Accordion)target.getElement();
            p1_tmp.setIconPlacement(oldIconPlacement);
            target.updateFromElement(p1_tmp);
            if (isEnabled()) {
                getCommandManager().fireEvent(new CommandEvent(this));
            }
        } else {
            LOG.error("The element is not accordion or the old gap is -1.");
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements,
            List<ElementWrapper> selectedElements,
            ElementWrapper currentElement, Object value) {
        if(isApplicable(allElements, selectedElements, currentElement)) {
            // value is unboxed to int. A null value throws NullPointerException, and a non-Integer
            // throws ClassCastException.
            return new AccordionIconPlacementCommand(currentElement, (Integer) value);
        }
        // Returning null when the current plot is not an Accordion means no command is recorded.
        return null;
    }

    @Override
    public String getCategory() {
        return "icon";
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements,
            List<ElementWrapper> selectedElements,
            ElementWrapper currentElement) {
        // Returns a boxed Integer, or null when the current plot holds no Accordion.
        if(currentElement != null && currentElement.getElement() instanceof Accordion){
            return ((Accordion)currentElement.getElement()).getIconPlacement();
        }
        return null;
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements,
            List<ElementWrapper> selectedElements,
            ElementWrapper currentElement) {
        if(currentElement != null && currentElement.getElement() instanceof Accordion) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Wraps the single target element, so target must be set.
        return Arrays.asList(target.getElement());
    }
}
