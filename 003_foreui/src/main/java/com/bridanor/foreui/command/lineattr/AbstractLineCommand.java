/*
 * Groups the line commands under the "blablabla" category and makes them apply only when a
 * non-null wrapper holds a BlaBlaBla element.
 */
package com.bridanor.foreui.command.lineattr;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BlaBlaBla;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class AbstractLineCommand extends AbstractCommand implements OptionSource {

    @Override
    public String getCategory() {
        return "blablabla";
    }
    
    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> selectedElements, ElementWrapper wrapper) {
        
        // Both element lists are ignored, and a null wrapper means there is no target.
        if (wrapper != null) {
            
            if (wrapper.getElement() instanceof BlaBlaBla) {
                return true;
            }
            
        }
        
        return false;
    }
    
}
