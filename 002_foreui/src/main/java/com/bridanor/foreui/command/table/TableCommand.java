/*
 * Base for table commands: supplies their shared category label and enables a command only when
 * the primary element holds a Table, which lets callers that check it cast the element to Table
 * afterwards.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.ControlModel;

import java.util.List;

/**
 * Abstract table command model.
 */
public abstract class TableCommand extends AbstractCommand implements ControlModel {
    
    /**
     * {@inheritDoc} 
     */
    public String getLabel() {
        return Messages.getString("tool.button.category.table"); //$NON-NLS-1$
    }
    
    /**
     * {@inheritDoc} 
     */
    public boolean isEnabledFor(List<ElementProxy> oldSelection, List<ElementProxy> newSelection, 
            ElementProxy primaryElement) {
        // Both selection lists are ignored; a null primary element or any non-table element
        // disables the command.
        if (primaryElement != null && primaryElement.getElement() instanceof Table) {
            return true;
        }
        return false;
    }

}
