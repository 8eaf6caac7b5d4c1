/*
 * Changes the fill opacity of the selected plot elements as an undoable command whose value, as
 * the user sees it, is a percentage. createCommand turns 0–100 into the stored 0–255 scale and
 * builds a new instance holding the selected wrappers plus before and after clones. getValue turns
 * the stored or theme value back into a rounded percent, so the control shows the value on the
 * same scale it sends.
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

public class FillOpacityPercentCommand
extends AbstractElementCommand
implements OptionSource, ParameterNameProvider {

    /**
     * Empty lists give an instance that only answers queries and builds real commands through
     * createCommand.
     */
    public FillOpacityPercentCommand() {
        this( new ArrayList<>(), new ArrayList<>(), new ArrayList<>() );
    }

    public FillOpacityPercentCommand( List<ElementWrapper> elems, List<BaseElement> original, List<BaseElement> modified ) {
        super( elems, original, modified );
    }

    @Override
    public UndoableCommand createCommand( List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object newValue ) {
        // newValue must be an Integer; the cast sits outside the try, so null or any other type
        // throws to the caller.
        int valuePercent = (int) newValue;
        // percent (0-100) to opacity (0-255)
        int value = (int) (valuePercent * 2.55f);
        // The float product is truncated: 50 percent gives about 127.5 and so 127, and getValue
        // rounds 127 * 100 / 255 ≈ 49.8 back to 50.
        boolean touched = false;
        List<BaseElement> original = new ArrayList<BaseElement>(), modified = new ArrayList<BaseElement>();
        List<ElementWrapper> elems = new ArrayList<>();
        elems.addAll( selectedElements );
        try {
            UITheme theme = currentElement.getElement().getOwnerPlot().getUITheme();
            for( ElementWrapper e: selectedElements ) {
                // Every element gets a clone in both lists, even if it is left unchanged, so the
                // three lists stay index-aligned.
                original.add( e.getElement().clone() );

                BaseElement el = e.getElement().clone();
                // The comparison uses the 0–255 scale, not the percentage.
                int currentVal = Integer.parseInt( theme.getActualElementParameter( el, "fillOpacity", "background.opacity" ).toString() );
                if( currentVal != value ) {
                    el.setFillOpacity( value );
                    touched = true;
                }

                modified.add( el );
            }
        } catch( Exception ex ) {
            // A failure, including a null current element, is logged and ends the loop; partial
            // lists still become a command if any element changed.
            LOG.error( ex.getMessage(), ex );
        }
        // No command when every selected element already has the converted opacity.
        if( !touched ) return null;

        return new FillOpacityPercentCommand( elems, original, modified );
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
        // With no current element the control shows 0 percent.
        if( currentElement == null ) return 0;

        BaseElement el = currentElement.getElement();

        // The theme value is cast to Integer here, so the theme must supply one, whereas
        // createCommand only parses its text.
        int val = el.isParameterTouched( "fillOpacity" ) ? el.getFillOpacity(): (Integer) el.getOwnerPlot().getUITheme().getActualElementParameter( currentElement.getElement(), "fillOpacity", "background.opacity" );
        // opacity (0-255) to percent (0-100)
        return (int) Math.round( val * 100.0 / 255.0 );
    }

    @Override
    public boolean isApplicable( List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement ) {
        // Needs a non-empty selectedElements list and a current element.
        if( ( selectedElements == null ) || ( selectedElements.size() <= 0 ) || ( currentElement == null ) ) return false;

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
