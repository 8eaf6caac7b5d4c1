/*
 * Changes the alternate-row background colour of the single element under the mouse as one
 * undoable step. A no-argument instance acts as a control model: isEnabledFor and getValue read
 * the hovered element, and apply returns a new command only when the chosen colour differs from
 * the current one. That command records the old colour when it is built. Its execute and undo then
 * write the new or old colour onto the target's element and hand it back through updateFrom.
 */
package com.bridanor.foreui.command.property.fill;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.AlternateRowElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.awt.Color;
import java.util.List;

public class AlternateRowBgColorCommand extends AbstractCommand implements ControlModel{
    private ElementProxy target;
    private Color newColor;
    private Color originalColor;
    
    public AlternateRowBgColorCommand() {
        //클래스 생성용
    }
    
    /**
     * Reads originalColor here, before execute runs, so that undo can restore it; a null target
     * skips the read and leaves originalColor null.
     */
    public AlternateRowBgColorCommand(ElementProxy target, Color newColor) {
        this.target = target;
        this.newColor = newColor;
        if(target != null) {
            originalColor = ((AlternateRowElement)target.getElement()).getAlternateRowBgColor();
        }
    }
    
    public String getLabel() {
        return StringResources.getString("tool.button.category.fill");
     }
    
    @Override
    public boolean isEnabledFor(List<ElementProxy> elements, List<ElementProxy> elementsSelected, ElementProxy elementMouseHover) {
        // Only the hovered element matters and both lists are ignored, so a selection with nothing
        // hovered gives false.
        if(elementMouseHover == null || !(elementMouseHover.getElement() instanceof AlternateRowElement)) {
            return false;
        }
        return true;
    }
    
    @Override
    public Command apply(List<ElementProxy> elements, List<ElementProxy> elementsSelected, ElementProxy elementMouseHover, Object value) {
        if (!isEnabledFor(elements, elementsSelected, elementMouseHover)) {
            return null;
        }
        Color newColor = (Color) value;
        AlternateRowElement target = (AlternateRowElement)elementMouseHover.getElement();
        // This comparison handles null: null against a non-null colour counts as a change, both
        // null does not, and otherwise Color.equals decides, so new Color(0, 0, 255) against
        // Color.BLUE returns null.
        if ((newColor == null && target.getAlternateRowBgColor() != null) || newColor != null && !newColor.equals(target.getAlternateRowBgColor())) {
            return new AlternateRowBgColorCommand(elementMouseHover, newColor);
        }
        return null;
    }
    
    @Override
    public Object getValue(List<ElementProxy> elements, List<ElementProxy> elementsSelected, ElementProxy elementMouseHover) {
        if (!isEnabledFor(elements, elementsSelected, elementMouseHover)) {
            return null;
        }
        return ((AlternateRowElement)elementMouseHover.getElement()).getAlternateRowBgColor();
    }
    
    @Override
    public void execute() {
        AlternateRowElement copy = (AlternateRowElement)target.getElement();
        copy.setAlternateRowBgColor(newColor);
        target.updateFrom((BaseElement)copy);
        // The CommandEvent is pushed only when isEnabled holds; the colour is written either way.
        if(isEnabled())
            getManager().push(new CommandEvent(this));
    }

    @Override
    public void undo() {
        AlternateRowElement copy = (AlternateRowElement)target.getElement();
        copy.setAlternateRowBgColor(originalColor);
        target.updateFrom((BaseElement)copy);
        if(isEnabled())
            getManager().push(new CommandEvent(this));
    }
    
    @Override
    public String getName() {
        return StringResources.getString("command.alternate.row.bg.color");
    }
}
