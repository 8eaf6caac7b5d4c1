/*
 * Shrinks a scroll bar's view range by its step value as an undoable command. A targetless
 * instance serves as a factory: createCommand reads the current range and returns a new instance
 * holding the reduced value, or null. redo saves the current range before applying the new one,
 * and undo writes that saved value back. Both hand the scroll bar to the wrapper and fire a
 * CommandEvent when isEnabled() holds.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class DecreaseViewRangeCommand extends ScrollBarCommand
{
   private ElementWrapper target;
   private int oldViewRange;
   private int newViewRange;
   
   public DecreaseViewRangeCommand()
   {
      // Targetless instance: only createCommand and getValue work on it, because redo and undo
      // read target.
      this(null, -1);
   }
   
   public DecreaseViewRangeCommand(ElementWrapper target, int newViewRange)
   {
      this.target = target;
      this.newViewRange = newViewRange;
   }
   
   @Override
   public UndoableCommand createCommand(List<ElementWrapper> allElements,
      List<ElementWrapper> selectedElements, ElementWrapper target, Object newValue)
   {
      if (isApplicable(allElements, selectedElements, target))
      {
         ScrollBar sb = (ScrollBar) target.getElement();
         int oldViewRange = sb.getViewRange();
         // A range of 1 yields no command at all. Otherwise the step is subtracted and the result
         // floored at 1: range 5 with step 2 gives 3, and range 2 with step 5 gives max(1, -3) =
         // 1.
         if (oldViewRange > 1)
            return new DecreaseViewRangeCommand(target, Math.max(1, oldViewRange -
               sb.getStepValue()));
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
      // The old range is captured here rather than at creation, so a redo after an undo records
      // the state at that moment and undo restores it.
      oldViewRange = sb.getViewRange();
      sb.setViewRange(newViewRange);
      target.updateFromElement(sb);
      
      if (isEnabled()) getCommandManager().fireEvent(new CommandEvent(this));
   }
   
   @Override
   public void undo()
   {
      ScrollBar sb = (ScrollBar) target.getElement();
      sb.setViewRange(oldViewRange);
      target.updateFromElement(sb);
      
      if (isEnabled()) getCommandManager().fireEvent(new CommandEvent(this));
   }
   
   @Override
   public String getDescription()
   {
      return resourceBundle.getString("command.scrollbar.decrease.viewrange");
   }
   
   @Override
   public List<BaseElement> getAffectedElements()
   {
      return Arrays.asList(new BaseElement[] { target.getElement() });
   }
}
