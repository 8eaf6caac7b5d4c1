/*
 * Base for bar chart commands, giving every subclass the chart category label and the ControlModel
 * check that limits them to bar chart elements.
 */
package com.bridanor.foreui.command.barchart;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

/**
 * @Description 柱状图操作命令
 */
public abstract class BarChartCommand extends AbstractCommand implements ControlModel {
    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.chart");
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy element) {
        // Ignores both lists; enabled only for a non-null proxy whose element is a BarChart.
        if (element == null || !(element.getElement() instanceof BarChart)) return false;
        return true;
    }
}
