/*
 * Sets the thickness of a Line element as an undoable command. The no-argument instance, with
 * thickness -1 and no item, acts as the provider. Its createCommand returns a bound instance for
 * every applicable item, even when the thickness is unchanged. execute saves the old thickness,
 * applies the new one and refreshes the item; undo restores and refreshes the same way.
 */
package com.bridanor.foreui.command.line;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class LineThicknessCommand extends AbstractLineCommand {

   private PlotItem targetElement;
   private int thickness;
   private int previousThickness;

   public LineThicknessCommand() {
      this(null, -1);
   }

   public LineThicknessCommand(PlotItem targetElement, int thickness) {
      this.targetElement = targetElement;
      this.thickness = thickness;
   }

   @Override
   public Command createCommand(List<PlotItem> spaceElements, List<PlotItem> selection,
                                PlotItem targetElement, Object value) {
      if (isApplicable(spaceElements, selection, targetElement)) {
         // The value must be an Integer; null throws NullPointerException and any other type
         // throws ClassCastException.
         int thickness = ((Integer) value).intValue();
         return new LineThicknessCommand(targetElement, thickness);
      }
      return null;
   }

   @Override
   public Object getValue(List<PlotItem> spaceElements, List<PlotItem> selection,
                          PlotItem targetElement) {
      if (isApplicable(spaceElements, selection, targetElement)) {
         Line line = (Line) targetElement.getElement();
         // The int thickness is autoboxed to an Integer for the caller.
         return line.getThickness();
      }
      return null;
   }

   @Override
   public void execute() {
      Line line = (Line) targetElement.getElement();
      previousThickness = line.getThickness();
      line.setThickness(thickness);
      targetElement.setElement(line);
      // The item is refreshed after the element is set back, in both execute and undo.
      targetElement.refresh();
      if (isEnabled())
         getUndoManager().addEdit(new CommandHolder(this));
   }

   @Override
   public void undo() {
      Line line = (Line) targetElement.getElement();
      line.setThickness(previousThickness);
      targetElement.setElement(line);
      targetElement.refresh();
      if (isEnabled())
         getUndoManager().addEdit(new CommandHolder(this));
   }

   @Override
   public String getDescription() {
      return resourceBundle.getString("command.line.thickness");
   }
}
