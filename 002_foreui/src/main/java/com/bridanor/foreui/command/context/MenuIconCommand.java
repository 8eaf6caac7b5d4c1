/*
 * Defines an icon context command that is enabled only when the single selected element is a Menu.
 * Its label and name are looked up through Messages using the icon keys shared with the other icon
 * commands.
 */
package com.bridanor.foreui.command.context;

import com.bridanor.foreui.command.CommandResult;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

public class MenuIconCommand extends com.bridanor.foreui.command.AbstractCommand implements ControlModel {
     @Override
    public CommandResult apply(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument, Object object) {
        return null;
    }

    @Override
    public Object getValue(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument) {
        return null;
    }

    @Override
    public void redo() {

    }

    @Override
    public void undo() {

    }

    @Override
    public String getName() {
        return Messages.getString("command.icon.source");
    }

    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.icon");
    }

    @Override
    public boolean isEnabledFor(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument) {
        // Short-circuit order keeps getElement from running on a null proxy. The instanceof test
        // also accepts any subclass of Menu, and neither list argument affects the result.
        return singleSelectedItemDocument != null && singleSelectedItemDocument.getElement() instanceof Menu;
    }
}
