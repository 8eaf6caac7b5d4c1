/*
 * Changes a button's icon placement as an undoable step, and also acts as an OptionSource, so a
 * blank instance can read the current placement, check applicability and build real commands for a
 * chosen element. redo records the old placement and size, applies the new placement and refreshes
 * the wrapper. undo puts all three back. Both notify the command manager only while the command is
 * enabled.
 */
package com.bridanor.foreui.command.buttonmargin;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class IconPlacementCommand extends AbstractCommand implements OptionSource {

    private ElementWrapper element;
    /**
     * Stays -1 until redo runs, and undo refuses to act while it holds that value.
     */
    private int oldIconPlacement = -1;
    private int newIconPlacement = -1;
    /**
     * Size before the change, kept so undo can restore it even if autoSize altered it.
     */
    private double oldWidth;
    private double oldHeight;

    /**
     * Holds no element, so this instance serves only the OptionSource methods, which take their
     * own element.
     */
    public IconPlacementCommand() {
        this(null, -1);
    }

    public IconPlacementCommand(ElementWrapper element, int newIconPlacement) {
        this.element = element;
        this.newIconPlacement = newIconPlacement;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.button.iconplacement");
    }

    @Override
    public void redo() {
        if (element.getElement() instanceof Button) {
            Button button = ((Button) element.getElement());
            oldIconPlacement = button.getIconPlacement();

            // Recorded before setIconPlacement and autoSize so that undo gets the original size.
            oldWidth = button.getWidth();
            oldHeight = button.getHeight();

            button.setIconPlacement(newIconPlacement);
            // Resize only when the placement moves across the value 2
            if ((oldIconPlacement >= 2) != (newIconPlacement >= 2)) {
                // For example, going from 1 to 3 crosses the boundary and triggers autoSize, while
                // going from 2 to 3 leaves the size as it is.
                button.autoSize();
            }

            // Pushes the changed button data back into the wrapper so the view matches.
            element.updateFromElement(button);

            if (isEnabled()) {
                getCommandManager().fireEvent(new CommandEvent(this));
            }
        } else {
            LOG.error("The element is not button.");
        }
    }

    @Override
    public void undo() {
        if (element.getElement() instanceof Button && oldIconPlacement != -1) {
            Button button = ((Button) element.getElement());
            button.setIconPlacement(oldIconPlacement);
            // Width and height are restored every time, whether or not redo resized the button.
            button.changeWidth(oldWidth);
            button.changeHeight(oldHeight);
            element.updateFromElement(button);

            if (isEnabled()) {
                getCommandManager().fireEvent(new CommandEvent(this));
            }
        } else {
            LOG.error("The element is not button or the old gap is -1.");
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> extraElements, ElementWrapper element, Object value) {
        if (isApplicable(elements, extraElements, element)) {
            // The value must be an Integer: anything else fails the cast, and null fails unboxing.
            return new IconPlacementCommand(element, (Integer) value);
        } else {
            return null;
        }
    }

    @Override
    public String getCategory() {
        return "icon";
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> extraElements, ElementWrapper element) {
        if (element != null && element.getElement() instanceof Button) {
            return ((Button) element.getElement()).getIconPlacement();
        } else {
            return null;
        }
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> extraElements, ElementWrapper element) {
        // Only the single element is tested, and the two lists play no part.
        if (element != null && element.getElement() instanceof Button) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(element.getElement());
    }
}
