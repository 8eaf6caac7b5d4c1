/*
 * Sets a scroll bar's maximum range as an undoable command. createCommand takes the new maximum as
 * an Integer and floors it at 1, so 0 or -5 become 1. redo saves the maximum, view range and
 * location, since it may change all three, then applies the new maximum; undo restores the three
 * saved values. Both hand the scroll bar to the wrapper and fire a CommandEvent when isEnabled()
 * holds.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SetMaxRangeCommand extends ScrollBarCommand
{
   private ElementWrapper target;
   private int oldMaxRange;
   private int oldViewRange;
   private int oldCurLocation;
   private int newMaxRange;
   
   public SetMaxRangeCommand()
   {
      this(null, -1);
   }
   
   public SetMaxRangeCommand(ElementWrapper target, int newMaxRange)
   {
      this.target = target;
      this.newMaxRange = newMaxRange;
   }
   
   @Override
   public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
      ElementWrapper target, Object newValue)
   {
      if (isApplicable(allElements, selectedElements, target))
      {
         // A value that is not an Integer fails this cast, and a null value fails at intValue.
         Integer newMaxRange = (Integer) newValue;
         return new SetMaxRangeCommand(target, Math.max(1, newMaxRange.intValue()));
      }
      return null;
   }
   
   @Override
   public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
      ElementWrapper target)
   {
      if (isApplicable(allElements, selectedElements, target))
      {
         ScrollBar sb = (ScrollBar) target.getElement();
         return sb.getMaxRange();
      }
      return null;
   }
   
   @Override
   public void redo()
   {
      ScrollBar sb = (ScrollBar) target.getElement();
      oldMaxRange = sb.getMaxRange();
      oldViewRange = sb.getViewRange();
      oldCurLocation = sb.getCurLocation();
      sb.setMaxRange(newMaxRange);
      // If the visible window would run past the new maximum, it is reset to cover the whole
      // range: location 8 and view range 5 with a new maximum of 10 give 13 > 10, so the location
      // becomes 0 and the view range becomes the scroll bar's maximum.
      if (sb.getCurLocation() + sb.getViewRange() > newMaxRange)
      {
         sb.setCurLocation(0);
         sb.setViewRange(sb.getMaxRange());
      }
      target.updateFromElement(sb);
      
      if (isEnabled()) getCommandManager().fireEvent(new CommandEvent(this));
   }
   
   @Override
   public void undo()
   {
      ScrollBar sb = (ScrollBar) target.getElement();
      sb.setMaxRange(oldMaxRange);
      sb.setViewRange(oldViewRange);
      sb.setCurLocation(oldCurLocation);
      target.updateFromElement(sb);
      
      if (isEnabled()) getCommandManager().fireEvent(new CommandEvent(this));
   }
   
   @Override
   public String getDescription()
   {
      return resourceBundle.getString("command.scrollbar.set.maxrange");
   }
   
   @Override
   public String getCategory()
   {
      return "values";
   }
   
   @Override
   public List<BaseElement> getAffectedElements()
   {
      return Arrays.asList(new BaseElement[] { target.getElement() });
   }
}
