/*
 * Base for commands that act on one LineChart element, supplying the chart category label and a
 * test that enables them only when the element is non-null and holds a LineChart.
 */
package com.bridanor.foreui.tool.linechart;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.LineChart;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public abstract class LineChartCommandBase extends AbstractCommand implements ControlModel {

  public String getLabel() {
    return Messages.getString("tool.button.category.chart"); //$NON-NLS-1$
  }

  public boolean isEnabledFor(List<ElementProxy> elements, List<ElementProxy> selection,
      ElementProxy element) {
    return element != null && element.getElement() instanceof LineChart;
  }
}
