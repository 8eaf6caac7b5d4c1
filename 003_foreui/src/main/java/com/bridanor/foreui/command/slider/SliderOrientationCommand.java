/*
 * Switches a slider between vertical and horizontal layout as an undoable command offered through
 * the option source. The option value is the inverse of the vertical flag: getValue returns true
 * for a horizontal slider. createCommand negates the incoming value before comparing it with the
 * current state, and returns null when nothing would change. redo records the previous flag and
 * then swaps width and height about the centre; undo restores the recorded flag in the same way,
 * so it relies on redo having run first.
 */
package com.bridanor.foreui.command.slider;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SliderOrientationCommand extends SliderCommand {

    private ElementWrapper element;
    private boolean wasVertical;
    private boolean vertical;

    /**
     * The no-argument instance has a null wrapper, so it serves createCommand and getValue but
     * cannot run redo or undo.
     */
    public SliderOrientationCommand() {
        this(null, false);
    }

    public SliderOrientationCommand(ElementWrapper element, boolean vertical) {
        this.element = element;
        this.vertical = vertical;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements,
                                         List<ElementWrapper> selected,
                                         ElementWrapper element,
                                         Object value) {
        if (isApplicable(allElements, selected, element)) {
            // Example: a value of true (horizontal) gives b = false, which differs from a vertical
            // slider and yields a command. A null value throws when it is unboxed.
            Boolean b = !((Boolean) value);
            Slider s = (Slider) element.getElement();
            if (b != s.isVertical()) {
                return new SliderOrientationCommand(element, b);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements,
                           List<ElementWrapper> selected,
                           ElementWrapper element) {
        if (isApplicable(allElements, selected, element)) {
            return !((Slider) element.getElement()).isVertical();
        } else {
            return null;
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.slider.horizontal");
    }

    @Override
    public void redo() {
        Slider s = (Slider) element.getElement();
        wasVertical = s.isVertical();
        s.setVertical(vertical);
        // The limits are refreshed for the new orientation before the size is changed below.
        s.updateSizeLimits();
        // keep the slider centred while swapping its width and height
        double newX = s.getX() + (s.getWidth() - s.getHeight()) / 2.0;
        double newY = s.getY() + (s.getHeight() - s.getWidth()) / 2.0;
        s.moveX(newX);
        s.moveY(newY);
        // The width is saved because changeWidth overwrites it before the height is set. Example:
        // at x=10, y=20 with width 100 and height 20, the origin moves to (50, -20) and the size
        // becomes 20 by 100, so the centre stays at (60, 30).
        double width = s.getWidth();
        s.changeWidth(s.getHeight());
        s.changeHeight(width);
        // The wrapper is brought in line with the slider's new flag, position and size.
        element.updateFromElement(s);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Slider s = (Slider) element.getElement();
        s.setVertical(wasVertical);
        s.updateSizeLimits();
        // This is the same centred swap as in redo, applied to the restored orientation.
        double newX = s.getX() + (s.getWidth() - s.getHeight()) / 2.0;
        double newY = s.getY() + (s.getHeight() - s.getWidth()) / 2.0;
        s.moveX(newX);
        s.moveY(newY);
        double width = s.getWidth();
        s.changeWidth(s.getHeight());
        s.changeHeight(width);
        element.updateFromElement(s);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(new BaseElement[]{element.getElement()});
    }
}
