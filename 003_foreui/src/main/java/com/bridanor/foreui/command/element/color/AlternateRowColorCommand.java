/*
 * Changes the alternate-row background color of one element and can undo the change. A no-argument
 * instance serves the color picker: it reports whether the current element has alternate rows,
 * supplies its current color and builds a concrete command for a newly picked color. The concrete
 * command records the element's color when it is built. redo applies the new color and undo
 * restores the recorded one, and both then refresh the wrapper and fire events.
 */
package com.bridanor.foreui.command.element.color;

import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.AlternateRowElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/**
 * Command to change the color of the alternate rows of an element.
 */
public class AlternateRowColorCommand extends AbstractCommand implements OptionSource {

    /** The element whose rbg color is to be changed. */
    private ElementWrapper target;

    /** The color that is to be applied. */
    private Color newColor;

    /**
     * To keep the old Color.
     */
    private Color oldColor;

    /**
     * Instantiates a new alternate row color command.
     */
    public AlternateRowColorCommand() {
        super();
    }

    /**
     * Instantiates a new alternate row color command.
     * @param target the target
     * @param c the color
     */
    public AlternateRowColorCommand(ElementWrapper target, Color newColor) {
        // The target's element must implement AlternateRowElement, or the cast below fails.
        super();
        this.target = target;
        this.newColor = newColor;
        if(target != null) {
            // The old color is captured here, so undo restores the color as it was when the
            // command was built; a null target leaves it null.
            oldColor = ((AlternateRowElement)target.getElement()).getAlternateRowBgColor();
        }
    }

    @Override
    public String getCategory() {
        return "fill";
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.alternate.row.bg.color");
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements,
            List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
        // Only the current element counts; the selection lists are ignored.
        if(currentElement != null
                && (currentElement.getElement() instanceof AlternateRowElement)) {
            return true;
        }
        return false;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements,
            List<ElementWrapper> selectedWrappers, ElementWrapper currentElement,
            Object newColor) {
        if (isApplicable(allElements, selectedWrappers, currentElement)) {
            Color c = (Color) newColor;
            AlternateRowElement element = (AlternateRowElement) currentElement.getElement();
            // Returns null when nothing would change: a red element given red, or a null color
            // given null, yields no command.
            if ((c == null && element.getAlternateRowBgColor() != null)
                    || (c != null && !c.equals(element.getAlternateRowBgColor()))) {
                return new AlternateRowColorCommand(currentElement, c);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements,
            List<ElementWrapper> selectedWrappers, ElementWrapper currentElement) {
        if (isApplicable(allElements, selectedWrappers, currentElement)) {
            BaseElement element = currentElement.getElement();
            // Reports a color only when the element marks this parameter as touched; otherwise
            // null goes to the picker even if the element has a color.
            return element.isParameterTouched("alternateRowBgColor")
                    ? ((AlternateRowElement) element).getAlternateRowBgColor() : null;
        }
        return null;
    }

    @Override
    public void redo() {
        AlternateRowElement element = (AlternateRowElement) target.getElement();
        element.setAlternateRowBgColor(newColor);
        // The parameter name matches the one getValue tests.
        checkParameter(target.getElement(), "alternateRowBgColor");
        // The element is updated first, so the wrapper refreshes from the new value.
        target.updateFromElement((BaseElement)element);
        // Events fire only while the command is enabled; the element changes either way.
        if(isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        AlternateRowElement element = (AlternateRowElement) target.getElement();
        element.setAlternateRowBgColor(oldColor);
        checkParameter(target.getElement(), "alternateRowBgColor");
        target.updateFromElement((BaseElement)element);
        if(isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Returns a one-item list holding the target's current element.
        return Arrays.asList(target.getElement());
    }

}
