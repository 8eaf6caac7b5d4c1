/*
 * Sets the integer type of a Line element as an undoable command, following the thickness command
 * step for step. A provider instance built with the no-argument constructor creates a bound
 * instance for each applicable item, whatever the current type. execute keeps the prior type in
 * previousType before writing the new one and refreshes the item; undo writes previousType back
 * and refreshes again.
 */
package com.bridanor.foreui.command.line;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class LineTypeCommand extends AbstractLineCommand {

   private PlotItem targetElement;
   private int type;
   /**
    * Valid only after execute has run; undo on a fresh instance would set the type to 0.
    */
   private int previousType;

   public LineTypeCommand() {
      this(null, -1);
   }

   public LineTypeCommand(PlotItem targetElement, int type) {
      this.targetElement = targetElement;
      this.type = type;
   }

   @Override
   public Command createCommand(List<PlotItem> spaceElements, List<PlotItem> selection,
                                PlotItem targetElement, Object value) {
      if (isApplicable(spaceElements, selection, targetElement)) {
         // Unboxing fails with NullPointerException on a null value.
         int type = ((Integer) value).intValue();
         return new LineTypeCommand(targetElement, type);
      }
      return null;
   }

   @Override
   public Object getValue(List<PlotItem> spaceElements, List<PlotItem> selection,
                          PlotItem targetElement) {
      if (isApplicable(spaceElements, selection, targetElement)) {
         Line line = (Line) targetElement.getElement();
         return line.getType();
      }
      return null;
   }

   @Override
   public void execute() {
      Line line = (Line) targetElement.getElement();
      previousType = line.getType();
      line.setType(type);
      targetElement.setElement(line);
      targetElement.refresh();
      if (isEnabled())
         getUndoManager().addEdit(new CommandHolder(this));
   }

   @Override
   public void undo() {
      Line line = (Line) targetElement.getElement();
      line.setType(previousType);
      targetElement.setElement(line);
      targetElement.refresh();
      if (isEnabled())
         getUndoManager().addEdit(new CommandHolder(this));
   }

   @Override
   public String getDescription() {
      return resourceBundle.getString("command.line.type");
   }
}
