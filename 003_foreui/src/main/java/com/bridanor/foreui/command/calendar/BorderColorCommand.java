/*
 * Sets a Calendar element's border color as an undoable step. The no-argument instance holds no
 * element and serves as a factory: createCommand checks the starting element's current color and
 * builds a real command only when the requested color differs. The two-argument constructor
 * records the color in place at that moment, so undo can restore it. Both redo and undo write a
 * color, refresh the wrapper, then notify the command manager.
 */
package com.bridanor.foreui.command.calendar;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

public class BorderColorCommand extends StyleCommand {
   private ElementWrapper element;
   private Color borderColor;
   private Color oldBorderColor;

   public BorderColorCommand() {
      this(null, null);
   }

   /**
    * The old color is captured here, before any change, so this must be built before redo runs.
    */
   public BorderColorCommand(ElementWrapper element, Color color) {
      this.element = element;
      this.borderColor = color;
      if (element != null) {
         oldBorderColor = ((Calendar) element.getElement()).getBorderColor();
      }
   }

   @Override
   public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper startingElement, Object value) {
      if (isApplicable(allElements, selectedElements, startingElement)) {
         Color col = (Color) value;
         Calendar e = (Calendar) startingElement.getElement();
         // This is a null-aware inequality. With current red, asking for red returns null. Asking
         // for null when the color is already null also returns null, so no empty undo step is
         // made.
         if (col == null ? e.getBorderColor() != null : !col.equals(e.getBorderColor())) return new BorderColorCommand(startingElement, col);
      }
      return null;
   }

   @Override
   public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper startingElement) {
      if (isApplicable(allElements, selectedElements, startingElement)) {
         Calendar e = (Calendar) startingElement.getElement();
         return e.getBorderColor();
      }
      return null;
   }

   @Override
   public String getDescription() {
      return resourceBundle.getString("command.calendar.border.color"); //$NON-NLS-1$
   }

   @Override
   public void redo() {
      Calendar e = (Calendar) element.getElement();
      e.setBorderColor(borderColor);
      // Refresh the wrapper after the setter so it reads the changed Calendar.
      element.updateFromElement(e);
      if (this.isEnabled()) {
         this.getCommandManager().fireEvent(new CommandEvent(this));
      }
   }

   @Override
   public void undo() {
      Calendar e = (Calendar) element.getElement();
      e.setBorderColor(oldBorderColor);
      element.updateFromElement(e);
      if (this.isEnabled()) {
         this.getCommandManager().fireEvent(new CommandEvent(this));
      }
   }

   @Override
   public List<BaseElement> getAffectedElements() {
      // A one-item list holding just the wrapped element.
      return Arrays.asList(element.getElement());
   }

}
