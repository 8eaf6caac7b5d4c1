/*
 * Defines a chart context command that is available only when the single selected element is a
 * LineChart. The label comes from the chart category key shared with the bar and pie chart
 * commands, and the name comes from a line-count message key.
 */
package com.bridanor.foreui.command.context;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandResult;
import com.bridanor.foreui.data.element.LineChart;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

public class LineChartDataCommand extends AbstractCommand implements com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel {



        @Override
        public String getLabel() {
            return Messages.getString("tool.button.category.chart");
        }

        @Override
        public String getName() {
            // Each chart command reads its own name key while sharing one label key.
            return Messages.getString("command.linechart.random.data.line.count");
        }

        @Override
        public boolean isEnabledFor(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument) {
            // The null test runs first, so a missing single selection returns false without
            // calling getElement. The two list arguments are not read.
            return singleSelectedItemDocument != null && singleSelectedItemDocument.getElement() instanceof LineChart;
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
        public void undo() {

        }

        @Override
        public void redo() {

        }

    }
