/*
 * Tool entry for pie chart elements, filed under the chart category of the shared resource bundle.
 * Its description key concerns the random data piece count. It offers itself only when the clicked
 * plot item holds a PieChart.
 */
package com.bridanor.foreui.command.element;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.PieChart;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ElementCommandProvider;

import java.util.List;

public class PieChartCommand extends AbstractCommand implements ElementCommandProvider {
  @Override
  public String getCategory() {
    return resourceBundle.getString("tool.button.category.chart");
  }

  @Override
  public String getDescription() {
    // Resolved on each call; if the key is absent, getString throws MissingResourceException.
    return resourceBundle.getString("command.piechart.random.data.piece.count");
  }

  @Override
  public boolean isApplicable(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem clickedPlotItem) {
    // Selection and the full item list play no part; a null click returns false before getElement
    // is called.
    return clickedPlotItem != null && clickedPlotItem.getElement() instanceof PieChart;
  }

  @Override
  public Command createCommand(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem clickedPlotItem, Object parameter) {
    return null;
  }

  @Override
  public Object getPreviewData(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem clickedPlotItem) {
    return null;
  }

  @Override
  public void redo() {
  }

  @Override
  public void undo() {
  }
}
