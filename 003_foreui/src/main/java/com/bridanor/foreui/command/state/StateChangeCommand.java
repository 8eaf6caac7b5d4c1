/*
 * Changes the state of a multi-state element shown on the plot area, with undo. The class also
 * acts as an OptionSource: a target-less instance checks whether a wrapper's element supports
 * states, reports the position of the current state in the element's available-state array, and
 * builds a real command from a chosen position. redo records the current state before applying the
 * new one and then refreshes the wrapper from the element; undo writes the recorded state back.
 * Static helpers translate between positions in that array and state values.
 */
package com.bridanor.foreui.command.state;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class StateChangeCommand extends AbstractCommand implements OptionSource {

    private ElementWrapper target;
    /**
     * This is filled by redo, not by the constructor, so undo restores whatever state was current
     * at the most recent redo.
     */
    private int originalState;
    /**
     * This holds a state value looked up from the available-states array, not a position in it. It
     * is -1 for an instance without a target.
     */
    private int newStateIndex;

    public StateChangeCommand() {
        // An instance without a target is meant for the OptionSource methods, which take their
        // target as a parameter.
        this(null, -1);
    }

    public StateChangeCommand(ElementWrapper target, int stateIndex) {
        this.target = target;
        if (target != null) {
            // Converts the chosen position to a state value. If the available states were NORMAL,
            // HOVERING and DISABLED, position 2 yields the DISABLED constant. A position outside
            // the array throws ArrayIndexOutOfBoundsException, and an element that is not
            // multi-state throws ClassCastException.
            this.newStateIndex = stateAt((MultiStateElement) target.getElement(), stateIndex);
        } else {
            this.newStateIndex = -1;
        }

    }

    @Override
    public String getCategory() {
        return "state";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> currentList, List<ElementWrapper> parentList, ElementWrapper target) {
        // Applicability depends only on the target; both lists are ignored.
        if (target != null && target.getElement() instanceof MultiStateElement) {
            return true;
        }
        return false;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> currentList, List<ElementWrapper> parentList, ElementWrapper target, Object value) {
        if (isApplicable(currentList, parentList, target)) {
            // The value has to be an Integer position like the one getValue returns. Any other
            // type fails the cast, and null throws when it is unboxed.
            return new StateChangeCommand(target, ((Integer) value).intValue());
        }
        return null;
    }

    /**
     * Returns the index of the element's current state within its available states.
     */
    @Override
    public Object getValue(List<ElementWrapper> currentList, List<ElementWrapper> parentList, ElementWrapper target) {
        if (isApplicable(currentList, parentList, target)) {
            MultiStateElement mse = (MultiStateElement) target.getElement();
            int[] states = mse.getAvailableStates();
            for (int i = 0; i < states.length; i++) {
                if (states[i] == mse.getState()) {
                    return i;
                }
            }
        }
        // The method returns null when the target is not applicable or when its current state is
        // absent from the available array.
        return null;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.state.change");
    }

    @Override
    public void redo() {
        MultiStateElement mse = (MultiStateElement) target.getElement();
        originalState = mse.getState();
        mse.setState(newStateIndex);
        // The wrapper is refreshed after each state write so that it reflects the element's new
        // state.
        target.updateFromElement(target.getElement());
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        ((MultiStateElement) target.getElement()).setState(originalState);
        target.updateFromElement(target.getElement());
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    public static String getStateName(MultiStateElement element, int stateIndex) {
        // Maps a position to a localized name through its state value. A value that matches none
        // of the six constants gives null.
        switch (element.getAvailableStates()[stateIndex]) {
            case MultiStateElement.STATE_NORMAL:
                return resourceBundle.getString("element.state.normal");
            case MultiStateElement.STATE_HOVERING:
                return resourceBundle.getString("element.state.hovering");
            case MultiStateElement.STATE_SELECTED:
                return resourceBundle.getString("element.state.selected");
            case MultiStateElement.STATE_SELECTED_HOVERING:
                return resourceBundle.getString("element.state.selected.hovering");
            case MultiStateElement.STATE_DISABLED:
                return resourceBundle.getString("element.state.disabled");
            case MultiStateElement.STATE_SELECTED_DISABLED:
                return resourceBundle.getString("element.state.selected.disabled");
        }
        return null;
    }

    public static int stateAt(MultiStateElement element, int index) {
        // There is no range check, so the index has to lie within the available-states array.
        return element.getAvailableStates()[index];
    }

    /**
     * This is the inverse of stateAt: it scans the array and returns -1 when the element does not
     * offer the state.
     */
    public static int indexOfState(MultiStateElement element, int state) {
        int[] states = element.getAvailableStates();
        for (int i = 0; i < states.length; i++) {
            if (states[i] == state) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Only the target's element is reported, inside a fixed-size one-element list.
        return Arrays.asList(new BaseElement[]{target.getElement()});
    }
}
