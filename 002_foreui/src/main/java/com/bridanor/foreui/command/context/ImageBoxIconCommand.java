/*
 * Defines a context command for a single selected ImageBox. It gives a localized image category
 * label and image source name, and is enabled only for that element type.
 */
package com.bridanor.foreui.command.context;

import com.bridanor.foreui.command.CommandResult;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

public class ImageBoxIconCommand extends com.bridanor.foreui.command.AbstractCommand implements ControlModel {

    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.image");
    }

    @Override
    public String getName() {
        // The icon commands read the icon source key, while this one reads its name from the image
        // source key.
        return Messages.getString("command.image.source");
    }

    @Override
    public boolean isEnabledFor(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument) {
        // The null test runs first so that getElement never runs on a missing proxy. Subclasses of
        // ImageBox pass as well, and the two list arguments play no part.
        return singleSelectedItemDocument != null && singleSelectedItemDocument.getElement() instanceof ImageBox;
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
