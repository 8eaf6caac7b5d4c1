/*
 * Changes a Calendar element's button color as an undoable step, following the same pattern as the
 * other calendar color commands. A bare prototype's createCommand compares the requested value
 * with the starting element's current button color. It returns a new command only on a real
 * change, and that command stores the prior color for undo. redo and undo each set a color on the
 * model, sync the wrapper and conditionally fire a CommandEvent.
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

public class ButtonColorCommand extends StyleCommand {
   private ElementWrapper element;
   private Color buttonColor;
   private Color oldButtonColor;

   public ButtonColorCommand() {
      this(null, null);
   }

   /**
    * element may be null only for the prototype; oldButtonColor then stays null.
    */
   public ButtonColorCommand(ElementWrapper element, Color color) {
      this.element = element;
      this.buttonColor = color;
      if (element != null) {
         oldButtonColor = ((Calendar) element.getElement()).getButtonColor();
      }
   }

   @Override
   public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper startingElement, Object value) {
      // A non-applicable selection yields null, meaning no command.
      if (isApplicable(allElements, selectedElements, startingElement)) {
         Color col = (Color) value;
         Calendar e = (Calendar) startingElement.getElement();
         // Equal colors, or null against null, fall through to return null.
         if (col == null ? e.getButtonColor() != null : !col.equals(e.getButtonColor())) return new ButtonColorCommand(startingElement, col);
      }
      return null;
   }

   @Override
   public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper startingElement) {
      if (isApplicable(allElements, selectedElements, startingElement)) {
         Calendar e = (Calendar) startingElement.getElement();
         return e.getButtonColor();
      }
      return null;
   }

   @Override
   public String getDescription() {
      return resourceBundle.getString("command.calendar.button.color"); //$NON-NLS-1$
   }

   @Override
   public void redo() {
      Calendar e = (Calendar) element.getElement();
      e.setButtonColor(buttonColor);
      element.updateFromElement(e);
      // The event is skipped when disabled, but the model change already happened.
      if (this.isEnabled()) {
         this.getCommandManager().fireEvent(new CommandEvent(this));
      }
   }

   @Override
   public void undo() {
      Calendar e = (Calendar) element.getElement();
      // Restores the color read in the constructor, which may be null.
      e.setButtonColor(oldButtonColor);
      element.updateFromElement(e);
      if (this.isEnabled()) {
         this.getCommandManager().fireEvent(new CommandEvent(this));
      }
   }

   @Override
   public List<BaseElement> getAffectedElements() {
      return Arrays.asList(element.getElement());
   }

}
