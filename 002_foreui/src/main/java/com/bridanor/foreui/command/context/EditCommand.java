/*
 * Provides the edit context command and decides whether it applies to the current selection. It
 * needs a non-empty selection list, a single selected proxy and an element that is not embedded;
 * the first check that fails returns false at once.
 */
package com.bridanor.foreui.command.context;

import com.bridanor.foreui.command.CommandResult;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

public class EditCommand extends com.bridanor.foreui.command.AbstractCommand implements  ControlModel {

    @Override
    public CommandResult apply(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument, Object object) {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getLabel() {
        // InlineEditCommand uses the same label key, so both commands appear under the same text.
        return Messages.getString("tool.button.category.edit");
    }

    @Override
    public Object getValue(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument) {
        return null;
    }

    @Override
    public boolean isEnabledFor(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument) {
        // size() is never negative, so this rejects only a null or empty second list. The first
        // list argument is not consulted.
        if(selectedItemDocument == null || selectedItemDocument.size() <= 0) {
            return false;
        }

        if(singleSelectedItemDocument == null) {
            return false;
        }

        // This check comes last because it dereferences the single proxy, which the test above has
        // already confirmed is non-null.
        if(singleSelectedItemDocument.getElement().isEmbeddedElement()) {
            return false;
        }

        return true;
    }

    @Override
    public void redo() {

    }

    @Override
    public void undo() {

    }
}
