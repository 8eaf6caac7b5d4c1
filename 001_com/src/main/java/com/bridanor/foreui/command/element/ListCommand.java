/*
 * Tool entry for list elements, filed under the icon category with an icon-source description from
 * the shared resource bundle. It offers itself only when the clicked plot item holds the
 * application's own List element type.
 */
package com.bridanor.foreui.command.element;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ElementCommandProvider;

import java.util.List;

public class ListCommand extends AbstractCommand implements ElementCommandProvider {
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

  @Override
  public String getDescription() {
    // Looked up on each call; if the key is absent, getString throws MissingResourceException.
    return resourceBundle.getString("command.icon.source");
  }

  @Override
  public String getCategory() {
    return resourceBundle.getString("tool.button.category.icon");
  }

  @Override
  public boolean isApplicable(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem clickedPlotItem) {
    // The fully qualified name is needed because java.util.List is imported for the parameter
    // types; a null click yields false.
    return clickedPlotItem != null && clickedPlotItem.getElement() instanceof com.bridanor.foreui.data.element.List;
  }
}
