/*
 * Offers the inline edit context command, which depends on whether the single selected element
 * carries InlineEditorInfo. Two methods read that info: isEnabledFor checks it for null, and
 * getValue returns its editor description.
 */
package com.bridanor.foreui.command.context;

import com.bridanor.foreui.command.CommandResult;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

public class InlineEditCommand extends com.bridanor.foreui.command.AbstractCommand implements ControlModel {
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
        // This is the same label key EditCommand uses, so the two commands share their displayed
        // text.
        return Messages.getString("tool.button.category.edit");
    }

    @Override
    public Object getValue(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument) {
        if(singleSelectedItemDocument != null) {
            // The description is returned only when both a single proxy and its editor info exist.
            // Every other case falls through to null; for example, a multi-selection with no
            // single item yields null.
            InlineEditorInfo info = singleSelectedItemDocument.getElement().getInlineEditorInfo();
            if(info != null) {
                return info.getEditorDescription();
            }
        }
        return null;
    }

    @Override
    public boolean isEnabledFor(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument) {
        if(singleSelectedItemDocument == null) {
            return false;
        }

        // getValue uses the same test, so while the element's info stays the same, an enabled
        // command gets past both of getValue's null checks.
        return singleSelectedItemDocument.getElement().getInlineEditorInfo() != null;
    }

    @Override
    public void redo() {

    }

    @Override
    public void undo() {

    }
}
