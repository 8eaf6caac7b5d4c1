/*
 * Base for commands that act on one PieChart element, supplying the chart category label and
 * enabling them only for a non-null element that holds a PieChart.
 */
package com.bridanor.foreui.tool.piechart;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.PieChart;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public abstract class PieChartCommandBase extends AbstractCommand implements ControlModel {

  public String getLabel() {
    return Messages.getString("tool.button.category.chart"); //$NON-NLS-1$
  }

  public boolean isEnabledFor(List<ElementProxy> elements, List<ElementProxy> selection,
      ElementProxy element) {
    return element != null && element.getElement() instanceof PieChart;
  }
}
