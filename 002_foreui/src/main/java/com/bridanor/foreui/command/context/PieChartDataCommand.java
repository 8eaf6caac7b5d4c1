package com.bridanor.foreui.command.context;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandResult;
import com.bridanor.foreui.data.element.PieChart;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

/**
 * Context command for a pie chart selection. It shares the chart label key with the bar and line
 * chart commands, and its name key refers to a piece count.
 */
public class PieChartDataCommand extends AbstractCommand implements com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel {



        @Override
        public String getLabel() {
            return Messages.getString("tool.button.category.chart");
        }

        @Override
        public String getName() {
            return Messages.getString("command.piechart.random.data.piece.count");
        }

        @Override
        public boolean isEnabledFor(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument) {
            return singleSelectedItemDocument != null && singleSelectedItemDocument.getElement() instanceof PieChart;
        }

        @Override
        public CommandResult apply(java.util.List<ElementProxy> selectedItemDocuments, java.util.List<ElementProxy> selectedItemDocument, ElementProxy singleSelectedItemDocument, Object pieCountObj) {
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
