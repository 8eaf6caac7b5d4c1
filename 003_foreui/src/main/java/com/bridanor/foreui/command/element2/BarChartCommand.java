/*
 * Offers an option in the "chart" category only when the default wrapper holds a BarChart element.
 * isApplicable decides from the default wrapper alone. getCategory gives the grouping, and
 * getDescription reads its label from the inherited resource bundle under
 * "command.barchart.random.data.bar.count". The wrapper and selection lists take no part in the
 * decision.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public class BarChartCommand extends AbstractCommand implements OptionSource {
    @Override
    public String getCategory() {
        return "chart";
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.barchart.random.data.bar.count");
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> wrappers, List<ElementWrapper> selections, ElementWrapper defaultWrapper) {
        return defaultWrapper != null && defaultWrapper.getElement() instanceof BarChart;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> currentWrappers, List<ElementWrapper> selections, ElementWrapper singleWrapper, Object value) {
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> currentWrappers, List<ElementWrapper> selections, ElementWrapper singleWrapper) {
        return null;
    }

    @Override
    public void redo() {

    }

    @Override
    public void undo() {

    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }

}
