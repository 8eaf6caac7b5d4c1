/*
 * Sets the current value of the progress bar behind an ElementWrapper, and also acts as an
 * OptionSource that reads that value and builds commands for a given wrapper. redo saves the bar's
 * present value, writes the requested value capped at the bar's maximum, refreshes the wrapper,
 * and fires a CommandEvent when enabled. undo writes back the value saved by the last redo, so
 * redo must run before undo.
 */
package com.bridanor.foreui.command.progressbar;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ProgressBar;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class SetProgressValueCommand extends AbstractCommand implements OptionSource {
    /**
     * Wrapper della progress bar di cui impostare il valore
     */
    private ElementWrapper wrapper;

    /**
     * Stays -1 until redo reads the bar's value, so an undo with no earlier redo would write -1.
     */
    private int oldValue = -1;
    private int newValue = -1;


    /**
     * Leaves wrapper null and newValue -1. The OptionSource methods work on such an instance
     * because they use the wrapper passed as an argument, but redo, undo and getAffectedElements
     * need the field to be set.
     */
    public SetProgressValueCommand() {
        this(null,-1);
    }

    public SetProgressValueCommand(ElementWrapper wrapper, int newValue) {
        this.wrapper = wrapper;
        this.newValue = newValue;


    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.progresssbar.set.value");
    }

    /**
     * Operazione da eseguire per rendere "effettivo" il comando.
     */
    @Override
    public void redo() {
        ProgressBar progressBar = (ProgressBar) wrapper.getElement();
        // The value is read again on every redo, so a redo after an undo saves the value that the
        // undo restored.
        oldValue = progressBar.getCurValue();
        int maxValue = progressBar.getMaxValue();
        // Only the upper bound is enforced: with max 100, a request of 150 stores 100, 40 stores
        // 40, and a negative value passes through unchanged.
        progressBar.setCurValue(newValue > maxValue ? maxValue : newValue);
        wrapper.updateFromElement(progressBar);
        if (isEnabled())
            getCommandManager().fireEvent(new CommandEvent(this));
    }


    @Override
    public void undo() {
        ProgressBar progressBar = (ProgressBar) wrapper.getElement();
        // Restores the value that redo saved, not a value computed from newValue.
        progressBar.setCurValue(oldValue);
        wrapper.updateFromElement(progressBar);
        if (isEnabled())
            getCommandManager().fireEvent(new CommandEvent(this));
    }


    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> otherElements, ElementWrapper wrapper, Object value) {
        if (isApplicable(elements, otherElements, wrapper)) {
            // The value must be an Integer: any other type throws ClassCastException, and null
            // throws NullPointerException at intValue.
            Integer val = (Integer) value;
            return new SetProgressValueCommand(wrapper, val.intValue());
        } else {
            return null;
        }
    }

    @Override
    public String getCategory() {
        return "values";
    }


    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> otherElements, ElementWrapper wrapper) {
        // Returns the boxed current value, or null when isApplicable would be false. The elements
        // and otherElements lists are ignored.
        if (wrapper != null && wrapper.getElement() instanceof ProgressBar) {
            return ((ProgressBar) wrapper.getElement()).getCurValue();
        } else {
            return null;
        }
    }


    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> otherElements, ElementWrapper wrapper) {
        // Only the single wrapper decides; the lists play no part.
        if (wrapper != null && wrapper.getElement() instanceof ProgressBar) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public List<BaseElement> getAffectedElements() {
        // Gives a one-element list, so the wrapper must be set.
        return Arrays.asList(wrapper.getElement());
    }

}
