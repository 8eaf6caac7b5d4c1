/*
 * Raises a progress bar's current value by one step as an undoable command and, through
 * OptionSource, builds such commands for a picked element. createCommand returns a new command
 * bound to the wrapper only when the element is a ProgressBar below its maximum. redo stores the
 * prior value, writes the higher value clamped to the maximum, refreshes the wrapper and fires a
 * CommandEvent if enabled. undo puts the prior value back the same way. The no-argument instance
 * has a null target and serves only as the factory.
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

public class IncreaseProgressCommand extends AbstractCommand implements OptionSource {

    private ElementWrapper target;
    /**
     * Value read at the start of each redo; undo restores it.
     */
    private int previousValue = -1;
    /**
     * Stays -1 until redo raises the value; undo treats any other value as proof that redo took
     * effect.
     */
    private int newValue = -1;

    public IncreaseProgressCommand() {
        this(null);
    }

    public IncreaseProgressCommand(ElementWrapper elementWrapper) {
        target = elementWrapper;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.progresssbar.increase");
    }

    @Override
    public void redo() {
        ProgressBar bar = (ProgressBar) target.getElement();
        previousValue = bar.getCurValue();
        // At or above the maximum redo only logs; the value, wrapper and listeners are untouched.
        if (previousValue < bar.getMaxValue()) {
            newValue = previousValue + bar.getStepValue();
            int maxValue = bar.getMaxValue();
            // Clamp to the maximum: current 98, step 5, max 100 gives newValue 103 and stores 100.
            bar.setCurValue((newValue > maxValue) ? maxValue : newValue);

            // The wrapper is updated from the element before the event, so listeners see the
            // raised value.
            target.updateFromElement(bar);
            if (isEnabled()) {
                getCommandManager().fireEvent(new CommandEvent(this));
            }
        } else {
            LOG.error("Can not increase progress.");
        }
    }

    @Override
    public void undo() {
        if (newValue != -1) {
            ProgressBar bar = (ProgressBar) target.getElement();
            bar.setCurValue(previousValue);

            target.updateFromElement(bar);
            if (isEnabled()) {
                getCommandManager().fireEvent(new CommandEvent(this));
            }
        } else {
            LOG.error("Can not undo increase progress.");
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> selectedSet, List<ElementWrapper> elementSet,
            ElementWrapper optionTarget, Object nextValue) {
        if (isApplicable(selectedSet, elementSet, optionTarget)) {
            ProgressBar bar = (ProgressBar) optionTarget.getElement();
            // Mirrors the guard in redo so only an effective increase is offered; otherwise null.
            if (bar.getCurValue() < bar.getMaxValue()) {
                return new IncreaseProgressCommand(optionTarget);
            }
        }
        return null;
    }

    @Override
    public String getCategory() {
        return "progressbar";
    }

    @Override
    public Object getValue(List<ElementWrapper> selectedSet, List<ElementWrapper> elementSet,
            ElementWrapper optionTarget) {
        return null;
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> selectedSet, List<ElementWrapper> elementSet,
            ElementWrapper optionTarget) {
        // Applicability depends only on the option target being a ProgressBar.
        if (optionTarget != null && optionTarget.getElement() instanceof ProgressBar) {
            return true;
        }
        return false;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // One-element list with the target's current element.
        return Arrays.asList(new BaseElement[]{target.getElement()});
    }

}
