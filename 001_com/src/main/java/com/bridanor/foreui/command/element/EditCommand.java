/*
 * Edit tool entry, tagged with EditableMarker. Its category comes from the edit key of the shared
 * bundle, and its description is null. It applies when there is a non-empty selection and a
 * clicked item whose element is not an embedded element, regardless of element type.
 */
package com.bridanor.foreui.command.element;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ElementCommandProvider;

import java.util.List;

public class EditCommand extends AbstractCommand implements ElementCommandProvider, EditableMarker {

  @Override
  public void redo() {
    //ignore
  }

  @Override
  public void undo() {
    //ignore
  }

  @Override
  public Command createCommand(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem clickedPlotItem, Object parameter) {
    return null;
  }

  @Override
  public String getCategory() {
    return resourceBundle.getString("tool.button.category.edit");
  }

  @Override
  public String getDescription() {
    // A null description means UndoManager would show only its prefix followed by "null" if this
    // command were recorded.
    return null;
  }

  @Override
  public Object getPreviewData(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem clickedPlotItem) {
    return null;
  }

  @Override
  public boolean isApplicable(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem clickedPlotItem) {
    // Evaluated left to right, so a null selection or null clicked item returns false before
    // getElement is called. An empty selection is not applicable even when something was clicked.
    return selectedItems != null && selectedItems.size() > 0 && clickedPlotItem != null && !clickedPlotItem.getElement().isEmbeddedElement();
  }
}
