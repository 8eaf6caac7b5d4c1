/*
 * Changes the line height of one BlaBlaBla element as an undoable step. An instance made by the
 * no-argument constructor has no element and works as a factory: getValue reads the height to
 * show, and createCommand builds a bound instance only when the requested height differs from the
 * current one. redo records the old height and touched flag before it writes the new height, and
 * undo writes both back, so undo depends on redo having run first. Each step pushes the change to
 * the wrapper and, when enabled, fires a command event and then a refresh event.
 */
package com.bridanor.foreui.command.lineattr;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.BlaBlaBla;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class LineHeightCommand extends AbstractLineCommand {
    
    /**
     * This is null in the factory instance, so redo, undo and getAffectedElements need an instance
     * built by createCommand.
     */
    private ElementWrapper element;
    
    /**
     * This holds the height and touched flag seen by the last redo, which undo puts back.
     */
    private int originalLineHeight;

    private boolean originalTouched;

    private int newLineHeight;
    
    public LineHeightCommand() {
        // The -1 height is never applied, because this instance holds no element.
        this(null, -1);
    }
    
    public LineHeightCommand(ElementWrapper element, int lineHeight) {
        this.element = element;
        this.newLineHeight = lineHeight;
    }
    
    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selectedElements, ElementWrapper wrapper, Object value) {
        
        // Object value will be an Integer
        
        if (isApplicable(elements, selectedElements, wrapper)) {
            
            Integer intValue = (Integer) value;
            
            BlaBlaBla element = (BlaBlaBla) wrapper.getElement();
            
            // An unchanged value gives no command; for example, asking for 12 on an element
            // already at 12 returns null.
            if (intValue != element.getLineHeight()) {
                return new LineHeightCommand(wrapper, intValue);
            }
            
        }
        
        return null;
    }
    
    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> selectedElements, ElementWrapper wrapper) {
        
        if (isApplicable(elements, selectedElements, wrapper)) {
            
            BlaBlaBla element = (BlaBlaBla) wrapper.getElement();
            
            BaseStyle mocktextStyle = element.getOwnerPlot().getUITheme().getStyleForElement(element);
            
            // An untouched height follows the theme, so the style is asked for
            // "mocktext.line.height" in the normal state, with the element's own height as the
            // last argument.
            return element.isParameterTouched("lineHeight") ? element.getLineHeight() : mocktextStyle.getActualInteger(MultiStateElement.STATE_NORMAL, "mocktext.line.height", element.getLineHeight());
            
        }
        
        return null;
    }

    @Override
    public void redo() {
        
        // Assumes the wrapped element is a BlaBlaBla

        BlaBlaBla element = (BlaBlaBla) this.element.getElement();

        // These are captured on every redo, so a redo after an undo records the same starting
        // values again.
        originalLineHeight = element.getLineHeight();
        originalTouched = element.isParameterTouched("lineHeight");

        element.setLineHeight(newLineHeight);
        
        updateParameterState(element, "lineHeight", true);
        
        // The wrapper is refreshed after the element changes, so the plot shows the new height.
        this.element.updateFromElement(element);

        // Events go out only when the command is enabled, while the element itself changes either
        // way.
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
        
    }

    @Override
    public void undo() {
        
        BlaBlaBla element = (BlaBlaBla) this.element.getElement();
        
        element.setLineHeight(originalLineHeight);
        
        // The touched state goes back to what it was, so a height that followed the theme does again.
        if (originalTouched) {
            element.markParameterTouched("lineHeight");
        } else {
            element.markParameterUntouched("lineHeight");
        }
        
        this.element.updateFromElement(element);
        
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }

    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.blablabla.lineheight");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // This returns a fixed-size list holding the one wrapped element.
        return Arrays.asList(element.getElement());
    }

}
