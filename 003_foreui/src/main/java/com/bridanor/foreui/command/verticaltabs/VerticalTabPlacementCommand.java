/*
 * Changes the placement mode of a VerticalTabs element as an undoable command and also serves as
 * the option source that creates such commands. createCommand() checks through isApplicable() that
 * the target wraps a VerticalTabs and passes the Integer value to a new command. redo() records
 * the current mode before writing the new one, and undo() writes that recorded mode back. Both
 * refresh the wrapper from the element and fire a CommandEvent only while isEnabled() holds.
 */
package com.bridanor.foreui.command.verticaltabs;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

/**
 * Undoable change of a VerticalTabs placement mode. The no-argument instance acts as an option
 * source, and its createCommand() builds the command that does the work.
 */
public class VerticalTabPlacementCommand extends AbstractCommand implements OptionSource {
    
    private ElementWrapper target;
    /**
     * -1 means redo() has not yet recorded a mode, and undo() checks for it.
     */
    private int savedPlaceMode = -1;
    private int newPlaceMode = -1;
    
    public VerticalTabPlacementCommand() {
        this(null, -1);
    }
    
    public VerticalTabPlacementCommand(ElementWrapper target, int newPlaceMode) {
        this.target = target;
        this.newPlaceMode = newPlaceMode;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.vertical.tabs.place");
    }

    @Override
    public void redo() {
        VerticalTabs tabs = (VerticalTabs) target.getElement();
        // Records the mode before overwriting it, so undo() restores the state from before the
        // last redo(); for example, changing mode 0 to 2 records 0.
        savedPlaceMode = tabs.getPlaceMode();
        tabs.setPlaceMode(newPlaceMode);
        // Copies the changed element back into the wrapper so its display matches the new mode.
        target.updateFromElement(tabs);
        // Notify the command manager of the change
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        // If redo() never ran, nothing is restored and only an error is logged.
        if (savedPlaceMode != -1) {
            VerticalTabs tabs = (VerticalTabs) target.getElement();
            tabs.setPlaceMode(savedPlaceMode);
            target.updateFromElement(tabs);
            // Notify the command manager of the change
            if (isEnabled()) {
                getCommandManager().fireEvent(new CommandEvent(this));
            }
        } else {
            LOG.error("Can not undo changing vertical tab placement"); //$NON-NLS-1$
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selectedElements, ElementWrapper target, Object value) {
        if (isApplicable(elements, selectedElements, target)) {
            // Unboxing needs an Integer value, or the cast throws ClassCastException; a target
            // that is not applicable gets null instead.
            return new VerticalTabPlacementCommand(target, ((Integer) value).intValue());
        }
        
        return null;
    }

    @Override
    public String getCategory() {
        return "tabs"; //$NON-NLS-1$
    }
    
    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> selectedElements, ElementWrapper target) {
        if (target != null && target.getElement() instanceof VerticalTabs) {
            return ((VerticalTabs) target.getElement()).getPlaceMode();
        }
        
        // -1 is returned when there is no VerticalTabs to read.
        return -1;
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> selectedElements, ElementWrapper target) {
        if (target != null && target.getElement() instanceof VerticalTabs) {
            return true;
        }
        return false;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Reads from target, so this needs an instance built with a target rather than the
        // no-argument one.
        return Arrays.asList(new BaseElement[]{target.getElement()});
    }

}
