/*
 * Sets the line style of the element under the mouse as an undoable command. The no-argument
 * instance, with a null target and style -1, answers isEnabledFor and getValue for the hovered
 * element. Its apply wraps the chosen integer style in a new command aimed at that element. That
 * command captures the current style only inside execute, so undo must follow an execute to
 * restore the right value.
 */
package com.bridanor.foreui.command.property.linestyle;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public class LineStyleCommand extends AbstractCommand implements ControlModel {
    private ElementProxy target;
    /**
     * Set by execute; it stays 0 until then.
     */
    private int originalStyle;
    private int newStyle;
    
    public LineStyleCommand() {
        this(null, -1);
    }
    
    public LineStyleCommand(ElementProxy target, int newStyle) {
        this.target = target;
        this.newStyle = newStyle;
    }

    public String getLabel() {
        return StringResources.getString("tool.button.category.linestyle");
     }

    @Override
    public boolean isEnabledFor(List<ElementProxy> elements, List<ElementProxy> selectedElements, ElementProxy mouseHoverElement) {
        if (mouseHoverElement == null
                || !(mouseHoverElement.getElement() instanceof LineStyleElement)) {
            return false;
        }
        return true;
    }

    @Override
    public Command apply(List<ElementProxy> elements, List<ElementProxy> selectedElements,
            ElementProxy mouseHoverElement, Object value) {

        if (!isEnabledFor(elements, selectedElements, mouseHoverElement)) {
            return null;
        }

        // No comparison is made with the current style, so picking the style already in use still
        // yields a command.
        LineStyleCommand nlsc = new LineStyleCommand(mouseHoverElement, ((Integer) value).intValue());
        return nlsc;
    }
    
    @Override
    public Object getValue(List<ElementProxy> elements, List<ElementProxy> selectedElements, ElementProxy mouseHoverElement) {
        if (!isEnabledFor(elements, selectedElements, mouseHoverElement)) {
            return null;
        } else {
            return Integer.valueOf(((LineStyleElement)mouseHoverElement.getElement()).getStyle());
        }
    }

    @Override
    public void execute() {
        LineStyleElement copy = (LineStyleElement)target.getElement();

        // Saved right before the overwrite, so undo returns to the style in place when execute
        // ran, not when the command was built.
        originalStyle = copy.getStyle();
        copy.setStyle(newStyle);
        
        target.updateFrom((BaseElement)copy);
        
        // The event is pushed only when isEnabled holds; the style change happens either way.
        if(isEnabled())
            getManager().push(new CommandEvent(this));
    }

    @Override
    public void undo() {
        LineStyleElement copy = (LineStyleElement) target.getElement();
        copy.setStyle(originalStyle);

        target.updateFrom((BaseElement)copy);
        
        if(isEnabled())
            getManager().push(new CommandEvent(this));
    }
    
	@Override
	public String getName() {
        return StringResources.getString("command.line.style");
	}
}
