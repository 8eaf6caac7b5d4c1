/*
 * Changes the normal text color of a Calendar element as an undoable command. A no-argument
 * instance acts as a factory: getValue reports the starting element's current color, and
 * createCommand wraps a new instance only when the requested color differs. That instance
 * remembers the color in place at construction for undo. redo and undo set a color, refresh the
 * wrapper through updateFromElement, and fire a CommandEvent when enabled. Unlike its siblings it
 * overrides getCategory to return "text".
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

public class NormalTextColorCommand extends StyleCommand {
   private ElementWrapper element;
   private Color normalTextColor;
   private Color oldNormalTextColor;

   public NormalTextColorCommand() {
      this(null, null);
   }

   /**
    * The prior color is read now, so undo restores what was current when the command was created.
    */
   public NormalTextColorCommand(ElementWrapper element, Color color) {
      this.element = element;
      this.normalTextColor = color;
      if (element != null) {
         this.oldNormalTextColor = ((Calendar) element.getElement()).getNormalTextColor();
      }
   }

   @Override
   public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper startingElement, Object value) {
      if (isApplicable(allElements, selectedElements, startingElement)) {
         Color col = (Color) value;
         Calendar e = (Calendar) startingElement.getElement();
         // Example: the current color is null and the value is black, so a command is created. If
         // the value is null too, the result is null.
         if (col == null ? e.getNormalTextColor() != null : !col.equals(e.getNormalTextColor())) return new NormalTextColorCommand(startingElement, col);
      }
      return null;
   }

   @Override
   public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper startingElement) {
      if (isApplicable(allElements, selectedElements, startingElement)) {
         Calendar e = (Calendar) startingElement.getElement();
         return e.getNormalTextColor();
      }
      return null;
   }

   @Override
   public String getCategory() {
      // The only override of the category here, grouping this command under "text".
      return "text"; //$NON-NLS-1$
   }

   @Override
   public String getDescription() {
      return resourceBundle.getString("command.calendar.normal.text.color"); //$NON-NLS-1$
   }

   @Override
   public void redo() {
      Calendar e = (Calendar) element.getElement();
      e.setNormalTextColor(normalTextColor);
      // Push the updated Calendar back into the wrapper after changing it.
      element.updateFromElement(e);
      if (this.isEnabled()) {
         this.getCommandManager().fireEvent(new CommandEvent(this));
      }
   }

   @Override
   public void undo() {
      Calendar e = (Calendar) element.getElement();
      e.setNormalTextColor(oldNormalTextColor);
      element.updateFromElement(e);
      // The notification goes out only when the command is enabled.
      if (this.isEnabled()) {
         this.getCommandManager().fireEvent(new CommandEvent(this));
      }
   }

   @Override
   public List<BaseElement> getAffectedElements() {
      return Arrays.asList(element.getElement());
   }

}
