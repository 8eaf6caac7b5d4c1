/*
 * Sets a scroll bar's view range as an undoable command. createCommand clamps the requested
 * Integer to at least 1 and at most the maximum range minus 1, as read when the command is built.
 * redo saves the view range and location, applies the new range and pulls the location back if the
 * window would pass the maximum. undo restores both saved values, and each of the two hands the
 * scroll bar to the wrapper and fires a CommandEvent when isEnabled() holds.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SetViewRangeCommand extends ScrollBarCommand
{
   private ElementWrapper target;
   private int oldViewRange;
   private int oldCurLocation;
   private int viewRange;
   
   public SetViewRangeCommand()
   {
      this(null, -1);
   }
   
   public SetViewRangeCommand(ElementWrapper target, int viewRange)
   {
      this.target = target;
      this.viewRange = viewRange;
   }
   
   @Override
   public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
      ElementWrapper target, Object newValue)
   {
      if (isApplicable(allElements, selectedElements, target))
      {
         ScrollBar sb = (ScrollBar) target.getElement();
         Integer newViewRange = (Integer) newValue;
         // With a maximum of 10, a request of 15 becomes min(9, 15) = 9 and a request of 0 becomes
         // 1.
         return new SetViewRangeCommand(target, Math
            .min(sb.getMaxRange() - 1, Math.max(1, newViewRange.intValue())));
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
         return sb.getViewRange();
      }
      return null;
   }
   
   @Override
   public void redo()
   {
      ScrollBar sb = (ScrollBar) target.getElement();
      oldViewRange = sb.getViewRange();
      oldCurLocation = sb.getCurLocation();
      sb.setViewRange(viewRange);
      // Moves the window so that it ends exactly at the maximum: maximum 10, location 6 and range
      // 7 give 13 > 10, so the location becomes 3.
      if (sb.getCurLocation() + viewRange > sb.getMaxRange()) sb.setCurLocation(sb.getMaxRange() -
         viewRange);
      target.updateFromElement(sb);
      
      if (isEnabled()) getCommandManager().fireEvent(new CommandEvent(this));
   }
   
   @Override
   public void undo()
   {
      ScrollBar sb = (ScrollBar) target.getElement();
      sb.setViewRange(oldViewRange);
      sb.setCurLocation(oldCurLocation);
      target.updateFromElement(sb);
      
      if (isEnabled()) getCommandManager().fireEvent(new CommandEvent(this));
   }
   
   @Override
   public String getDescription()
   {
      return resourceBundle.getString("command.scrollbar.set.viewrange");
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
