/*
 * Defines a context command tied to a selected Button element. It reports a localized icon
 * category label and icon source name, and is enabled only for that element type.
 */
package com.bridanor.foreui.command.context;

import com.bridanor.foreui.command.CommandResult;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

public class ButtonIconCommand extends com.bridanor.foreui.command.AbstractCommand implements ControlModel {

    @Override
    public String getLabel() {
        // The list, menu, menu bar, tabs, tree and window icon commands use the same label and
        // name keys, so all of them show identical text.
        return Messages.getString("tool.button.category.icon");
    }

    @Override
    public String getName() {
        return Messages.getString("command.icon.source");
    }

    @Override
    public boolean isEnabledFor(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument) {
        // Both list arguments are ignored, and a null single selection short-circuits to false
        // before getElement is reached.
        return singleSelectedItemDocument != null && singleSelectedItemDocument.getElement() instanceof Button;
    }

    @Override
    public CommandResult apply(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument, Object candlestickObj) {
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
