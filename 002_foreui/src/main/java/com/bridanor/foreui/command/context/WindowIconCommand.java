package com.bridanor.foreui.command.context;

import com.bridanor.foreui.command.CommandResult;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

/**
 * Defines an icon context command that is enabled only for a single selected Window. It reports
 * the icon category label and icon source name shared by all the icon commands.
 */
public class WindowIconCommand extends com.bridanor.foreui.command.AbstractCommand implements ControlModel {


    @Override
    public String getLabel() {
        // The same key appears in the button, list, menu, menu bar, tabs and tree icon commands,
        // so they all group under one label.
        return Messages.getString("tool.button.category.icon");
    }

    @Override
    public String getName() {
        return Messages.getString("command.icon.source");
    }

    @Override
    public boolean isEnabledFor(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument) {
        // The null test short-circuits before getElement, so a missing single selection returns
        // false. The list arguments have no effect on the outcome.
        return singleSelectedItemDocument != null && singleSelectedItemDocument.getElement() instanceof Window;
    }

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
}
