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
   private ElementWrapper plotArea;
   private int oldViewRange;
   private int newViewRange;
   
   public DecreaseViewRangeCommand()
   {
      // Targetless instance: only createCommand and getValue work on it, because redo and undo
      // read plotArea.
      this(null, -1);
   }
   
   public DecreaseViewRangeCommand(ElementWrapper plotArea, int newViewRange)
   {
      this.plotArea = plotArea;
      this.newViewRange = newViewRange;
   }
   
   @Override
   public UndoableCommand createCommand(List<ElementWrapper> allElements,
      List<ElementWrapper> selectedElements, ElementWrapper plotArea, Object newValue)
   {
      if (isApplicable(allElements, selectedElements, plotArea))
      {
         ScrollBar sb = (ScrollBar) plotArea.getElement();
         int oldViewRange = sb.getViewRange();
         // A view range of 1 yields no command. The step may overshoot, so the result is held at
         // 1: view 3 with step 5 gives 1.
         if (oldViewRange > 1)
            return new DecreaseViewRangeCommand(plotArea, Math.max(1, oldViewRange -
               sb.getStepValue()));
      }
      return null;
   }
   
   @Override
   public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
      ElementWrapper plotArea)
   {
      if (isApplicable(allElements, selectedElements, plotArea))
      {
         ScrollBar sb = (ScrollBar) plotArea.getElement();
         return sb.getViewRange();
      }
      return null;
   }
   
   @Override
   public void redo()
   {
      ScrollBar sb = (ScrollBar) plotArea.getElement();
      // Saved on every redo rather than at construction, so undo returns to the range seen just
      // before the latest redo.
      oldViewRange = sb.getViewRange();
      sb.setViewRange(newViewRange);
      plotArea.updateFromElement(sb);
      
      // The change event goes out only while this command is enabled. The element is updated
      // either way.
      if (isEnabled()) getCommandManager().fireEvent(new CommandEvent(this));
   }
   
   @Override
   public void undo()
   {
      ScrollBar sb = (ScrollBar) plotArea.getElement();
      sb.setViewRange(oldViewRange);
      plotArea.updateFromElement(sb);
      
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
      return Arrays.asList(new BaseElement[] { plotArea.getElement() });
   }
}
