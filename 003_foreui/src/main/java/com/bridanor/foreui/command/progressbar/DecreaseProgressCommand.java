/*
 * Lowers a progress bar's current value by one step as an undoable command, and also acts as an
 * option source that builds such commands for a chosen element. createCommand checks isApplicable
 * and that the bar is above its minimum, then returns a new command bound to that wrapper. redo
 * saves the current value, writes the lower value clamped to the minimum, refreshes the wrapper
 * and fires a CommandEvent when enabled. undo writes the saved value back. The no-argument
 * instance has a null target, so it can only act as the factory: redo, undo and
 * getAffectedElements dereference the target.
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

public class DecreaseProgressCommand extends AbstractCommand implements OptionSource {

    private ElementWrapper target;
    /**
     * Value read at the start of each redo, refused or not; undo writes it back.
     */
    private int savedValue = -1;
    private int newValue = -1;
    /**
     * Becomes true the first time redo lowers the value and is never reset afterwards.
     */
    private boolean executed = false;

    public DecreaseProgressCommand() {
        this(null);
    }

    public DecreaseProgressCommand(ElementWrapper elementWrapper) {
        target = elementWrapper;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.progresssbar.decrease");
    }

    @Override
    public void redo() {
        ProgressBar bar = (ProgressBar) target.getElement();
        savedValue = bar.getCurValue();
        // At or below the minimum nothing changes and no event fires; the refusal is only logged.
        if (savedValue > bar.getMinValue()) {
            newValue = savedValue - bar.getStepValue();
            executed = true;
            int minValue = bar.getMinValue();
            // Clamp so a step larger than the remaining range lands on the minimum: current 3,
            // step 5, min 0 gives newValue -2 and stores 0.
            bar.setCurValue((newValue < minValue) ? minValue : newValue);

            // The wrapper is refreshed before listeners are notified, so they see the new value.
            target.updateFromElement(bar);
            if (isEnabled()) {
                getCommandManager().fireEvent(new CommandEvent(this));
            }
        } else {
            LOG.error("Can not decrease progress.");
        }
    }

    @Override
    public void undo() {
        // Restores only once a redo has decreased the value.
        if (executed) {
            ProgressBar bar = (ProgressBar) target.getElement();
            bar.setCurValue(savedValue);

            target.updateFromElement(bar);
            if (isEnabled()) {
                getCommandManager().fireEvent(new CommandEvent(this));
            }
        } else {
            LOG.error("Can not undo decrease progress.");
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> selectedSet, List<ElementWrapper> elementSet,
            ElementWrapper optionTarget, Object nextValue) {
        if (isApplicable(selectedSet, elementSet, optionTarget)) {
            ProgressBar bar = (ProgressBar) optionTarget.getElement();
            // Same guard as redo, so a command is offered only when it can change something; null
            // means no option.
            if (bar.getCurValue() > bar.getMinValue()) {
                return new DecreaseProgressCommand(optionTarget);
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
        // Only the option target decides; the selected and element lists are not consulted.
        if (optionTarget != null && optionTarget.getElement() instanceof ProgressBar) {
            return true;
        }
        return false;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // One-element list holding whatever element the target wraps at call time.
        return Arrays.asList(new BaseElement[]{target.getElement()});
    }

}
