/*
 * Defines a rotate command for triangles that is available only when the single selected element
 * is a Triangle. Its label uses a triangle category key and its name a rotate key, and none of the
 * other commands here share either key.
 */
package com.bridanor.foreui.command.context;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandResult;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

public class TriangleRotateCommand extends AbstractCommand implements com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel {



        @Override
        public String getLabel() {
            return Messages.getString("tool.button.category.triangle");
        }

        @Override
        public String getName() {
            return Messages.getString("command.triangle.rotate");
        }

        @Override
        public boolean isEnabledFor(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument) {
            // Because the null check comes first, getElement is never invoked on a missing proxy.
            // Subclasses of Triangle also satisfy instanceof, and the two list arguments are
            // unused.
            return singleSelectedItemDocument != null && singleSelectedItemDocument.getElement() instanceof Triangle;
        }

        @Override
        public CommandResult apply(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument, Object numberObj) {
            return null;
        }

        @Override
        public Object getValue(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument) {
            return null;
        }

        @Override
        public void undo() {

        }

        @Override
        public void redo() {

        }

    }
