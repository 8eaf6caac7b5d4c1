/*
 * Changes the fill opacity of the selected plot elements as an undoable command, with the value
 * given on the integer scale the element itself stores. An instance made with the no-argument
 * constructor answers the UI's queries (current value, applicability). Its createCommand builds a
 * second instance that holds the selected wrappers plus before and after clones of their elements,
 * and passes those three lists to the AbstractElementCommand constructor.
 */
package com.bridanor.foreui.command.element.color;

import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class FillOpacityCommand
extends AbstractElementCommand
implements OptionSource, ParameterNameProvider {

    /**
     * Empty lists give an instance that holds no elements; it only answers queries and builds real
     * commands through createCommand.
     */
    public FillOpacityCommand() {
        this( new ArrayList<>(), new ArrayList<>(), new ArrayList<>() );
    }

    public FillOpacityCommand( List<ElementWrapper> elems, List<BaseElement> original, List<BaseElement> modified ) {
        super( elems, original, modified );
    }

    @Override
    public UndoableCommand createCommand( List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object newValue ) {
        // newValue must be an Integer; the cast sits outside the try, so null or any other type
        // throws to the caller.
        int value = (int) newValue;
        boolean touched = false;
        List<BaseElement> original = new ArrayList<BaseElement>(), modified = new ArrayList<BaseElement>();
        List<ElementWrapper> elems = new ArrayList<>();
        // A copy, so the command keeps its own list even if the caller's selection list is changed
        // later.
        elems.addAll( selectedElements );
        try {
            // The theme comes from the current element's plot and is used for every selected
            // element.
            UITheme theme = currentElement.getElement().getOwnerPlot().getUITheme();
            for( ElementWrapper e: selectedElements ) {
                // Every element gets a clone in both lists, even if it is left unchanged, so index
                // i of elems, original and modified refers to the same element.
                original.add( e.getElement().clone() );

                BaseElement el = e.getElement().clone();
                // The theme resolves the opacity in effect from the two keys; its text form is
                // parsed, so that value must print as a plain integer.
                int currentVal = Integer.parseInt( theme.getActualElementParameter( el, "fillOpacity", "background.opacity" ).toString() );
                if( currentVal != value ) {
                	el.setFillOpacity( value );
                    touched = true;
                }

                modified.add( el );
            }
        } catch( Exception ex ) {
            LOG.error( ex.getMessage(), ex );
        }
        // No command when every selected element already has the requested opacity, for example
        // all at 128 with a new value of 128.
        if( !touched ) return null;

        return new FillOpacityCommand( elems, original, modified );
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString( "command.fill.opacity" );
    }

    @Override
    public String getCategory() {
        return "fill";
    }

    @Override
	public Object getValue( List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement ) {
        // With no current element the control shows 0.
        if( currentElement == null ) return 0;

        BaseElement el = currentElement.getElement();

        // the theme value is returned as the theme provides it
        return el.isParameterTouched( "fillOpacity" ) ? Integer.valueOf( el.getFillOpacity() ): el.getOwnerPlot().getUITheme().getActualElementParameter( currentElement.getElement(), "fillOpacity", "background.opacity" );
    }

    @Override
    public boolean isApplicable( List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement ) {
        // Needs a non-empty selectedElements list and a current element.
        if( ( selectedElements == null ) || ( selectedElements.size() <= 0 ) || ( currentElement == null ) ) 
            return false;

        // Only the current element is checked, not every selected one.
        return currentElement.getElement().canBeFilled();
    }

    @Override
    public String[] getParameterNames() {
        // The same key this command reads through the theme and tests with isParameterTouched.
        return new String[] { "fillOpacity" };
    }
    
    @Override
    public boolean isMergeable() {
    	  return true;
    }
}
