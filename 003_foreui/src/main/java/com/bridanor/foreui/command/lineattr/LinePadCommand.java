/*
 * Changes the line padding of one BlaBlaBla element as an undoable step. The no-argument
 * constructor gives an unbound factory instance; its getValue reports the padding to show, and its
 * createCommand returns a bound command only when the padding would actually change. redo saves
 * the current padding and touched flag and then applies the new padding, and undo restores both
 * from those saved fields, so undo assumes a prior redo. After each change the wrapper is updated
 * and, if enabled, a command event and then a refresh event are fired.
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

public class LinePadCommand extends AbstractLineCommand {
    
    /**
     * The factory instance leaves this null, so only instances made by createCommand can run redo,
     * undo or getAffectedElements.
     */
    private ElementWrapper element;
    
    /**
     * These are overwritten by each redo and read back by undo.
     */
    private int originalLinePad;

    private boolean originalTouched;

    private int newLinePad;
    
    public LinePadCommand() {
        // The -1 padding is never applied, because this instance holds no element.
        this(null, -1);
    }
    
    public LinePadCommand(ElementWrapper element, int newLinePad) {
        this.element = element;
        this.newLinePad = newLinePad;
    }
    
    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selectedElements, ElementWrapper wrapper, Object value) {
        
        // Object value will be an Integer
        
        if (isApplicable(elements, selectedElements, wrapper)) {
            
            Integer intValue = (Integer) value;
            
            BlaBlaBla element = (BlaBlaBla) wrapper.getElement();
            
            // If the padding would stay the same, for example 4 on an element already at 4, null
            // is returned and no command is made.
            if (intValue != element.getLinePad()) {
                return new LinePadCommand(wrapper, intValue);
            }
            
        }
        
        return null;
    }
    
    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> selectedElements, ElementWrapper wrapper) {
        
        if (isApplicable(elements, selectedElements, wrapper)) {
            
            BlaBlaBla element = (BlaBlaBla) wrapper.getElement();
            
            BaseStyle mocktextStyle = element.getOwnerPlot().getUITheme().getStyleForElement(element);
            
            // For an untouched padding the theme value under "mocktext.line.padding" in the normal
            // state is shown, and the element's own padding is passed as the last argument.
            return element.isParameterTouched("linePad") ? element.getLinePad() : mocktextStyle.getActualInteger(MultiStateElement.STATE_NORMAL, "mocktext.line.padding", element.getLinePad());
            
        }
        
        return null;
    }

    @Override
    public void redo() {
        
        // Assumes the wrapped element is a BlaBlaBla

        BlaBlaBla element = (BlaBlaBla) this.element.getElement();

        // These are recorded anew on each redo, so undo always returns to the state just before
        // the latest redo.
        originalLinePad = element.getLinePad();
        originalTouched = element.isParameterTouched("linePad");

        element.setLinePad(newLinePad);
        
        this.element.updateFromElement(element);

        updateParameterState(element, "linePad", true);
        
        // The events are fired only for an enabled command, but the padding is set regardless.
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
        
    }

    @Override
    public void undo() {
        
        BlaBlaBla element = (BlaBlaBla) this.element.getElement();
        
        // The saved padding is restored first, and the touched flag follows.
        element.setLinePad(originalLinePad);
        
        // The touched state goes back to what it was, so a pad that followed the theme does again.
        if (originalTouched) {
            element.markParameterTouched("linePad");
        } else {
            element.markParameterUntouched("linePad");
        }
        
        this.element.updateFromElement(element);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }

    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.blablabla.linepad");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // The result is a fixed-size list containing the single wrapped element.
        return Arrays.asList(element.getElement());
    }

}
