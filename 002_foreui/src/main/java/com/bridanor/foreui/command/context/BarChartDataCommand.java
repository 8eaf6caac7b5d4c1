/*
 * Defines a context command that applies only when one selected element is a bar chart. Its label
 * and name come from localized message lookups, and whether it is enabled depends only on the
 * single-selection argument, not on the two lists.
 */
package com.bridanor.foreui.command.context;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandResult;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

public class BarChartDataCommand extends AbstractCommand implements com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel {

        @Override
        public String getLabel() {
            // The chart category key is also used by the line chart and pie chart commands, so all
            // three show the same label.
            return Messages.getString("tool.button.category.chart");
        }

        @Override
        public String getName() {
            return Messages.getString("command.barchart.random.data.bar.count");
        }

        @Override
        public boolean isEnabledFor(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument) {
            // The null test has to come first, because short-circuiting keeps getElement from
            // being called on a missing proxy; a multi-selection passed with a null single item
            // therefore returns false. Subclasses of BarChart also pass the instanceof test.
            return singleSelectedItemDocument != null && singleSelectedItemDocument.getElement() instanceof com.bridanor.foreui.data.element.BarChart;
        }

        @Override
        public CommandResult apply(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument, Object barCountObj) {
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
