/*
 * Tool entry for triangle elements. It takes a triangle-category label and a rotate description
 * from the shared resource bundle and offers itself only when the clicked plot item holds a
 * Triangle. Its undo and redo are empty.
 */
package com.bridanor.foreui.command.element;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ElementCommandProvider;

import java.util.List;

public class TriangleCommand extends AbstractCommand implements ElementCommandProvider {
  @Override
  public String getCategory() {
    return resourceBundle.getString("tool.button.category.triangle");
  }

  @Override
  public String getDescription() {
    // Resolved on each call; if the key is absent, getString throws MissingResourceException.
    return resourceBundle.getString("command.triangle.rotate");
  }

  @Override
  public boolean isApplicable(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem clickedPlotItem) {
    // Selection and the full item list are ignored; a null clicked item yields false before
    // getElement is called.
    return clickedPlotItem != null && clickedPlotItem.getElement() instanceof Triangle;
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
