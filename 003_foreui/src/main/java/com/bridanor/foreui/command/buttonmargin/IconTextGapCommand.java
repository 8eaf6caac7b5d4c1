/*
 * Changes a button's icon-to-text gap as an undoable step, and doubles as an OptionSource whose
 * blank instance reads the current gap and builds real commands for a button. redo saves the old
 * gap before setting the new one, and undo writes it back. Each refreshes the wrapper and notifies
 * the command manager only while enabled. Unlike placement, a gap change never resizes the button.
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

public class IconTextGapCommand extends AbstractCommand implements OptionSource {

    private ElementWrapper element;
    /**
     * Stays -1 until redo runs, and undo uses that to refuse undoing a command that was never
     * applied.
     */
    private int oldIconTextGap = -1;
    private int newIconTextGap = -1;

    /**
     * No element is held, so only the OptionSource methods, which take their own element, make
     * sense on this instance.
     */
    public IconTextGapCommand() {
        this(null, -1);
    }

    public IconTextGapCommand(ElementWrapper element, int newIconTextGap) {
        this.element = element;
        this.newIconTextGap = newIconTextGap;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.button.icontextgap");
    }

    @Override
    public void redo() {
        if (element.getElement() instanceof Button) {
            Button button = ((Button) element.getElement());
            // Read before the setter so that undo has the prior value.
            oldIconTextGap = button.getIconTextGap();
            button.setIconTextGap(newIconTextGap);
            // Syncs the wrapper with the modified button data.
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
        if (element.getElement() instanceof Button && oldIconTextGap != -1) {
            Button button = ((Button) element.getElement());
            button.setIconTextGap(oldIconTextGap);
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
            // A non-Integer value fails the cast, and a null one fails unboxing.
            return new IconTextGapCommand(element, (Integer) value);
        } else {
            return null;
        }
    }

    @Override
    public String getCategory() {
        // Same category as the placement command, so the two are grouped together.
        return "icon";
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> extraElements, ElementWrapper element) {
        if (element != null && element.getElement() instanceof Button) {
            // Returned boxed as an Integer, or null when there is no button to read.
            return ((Button) element.getElement()).getIconTextGap();
        } else {
            return null;
        }
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> extraElements, ElementWrapper element) {
        // The two lists play no part, and only the given element is tested.
        if (element != null && element.getElement() instanceof Button) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // A one-element list holding just this command's button.
        return Arrays.asList(element.getElement());
    }
}
