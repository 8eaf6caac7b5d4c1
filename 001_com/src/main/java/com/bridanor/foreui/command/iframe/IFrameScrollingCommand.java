/*
 * Changes the scrolling setting string of an IFrame element as an undoable command. The
 * no-argument instance is bound to no item and holds "auto" as its setting; it serves as the
 * provider. Its getValue reports the current setting, and its createCommand builds a bound
 * instance only when the requested string differs from it. execute saves the old setting before
 * applying the new one and undo puts it back, so undo needs an earlier execute on the same
 * instance.
 */
package com.bridanor.foreui.command.iframe;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandProvider;

import java.util.List;

public class IFrameScrollingCommand extends AbstractCommand implements CommandProvider {

   private PlotItem targetElement;
   /**
    * New setting applied by execute; the default constructor fills in "auto".
    */
   private String scrolling;
   private String previousScrolling;

   public IFrameScrollingCommand() {
      this(null, "auto");
   }

   public IFrameScrollingCommand(PlotItem targetElement, String scrolling) {
      this.targetElement = targetElement;
      this.scrolling = scrolling;
   }

   @Override
   public String getDescription() {
      return resourceBundle.getString("command.iframe.scrolling");
   }


   @Override
   public Command createCommand(List<PlotItem> elements, List<PlotItem> selection,
                                PlotItem item, Object value) {
      if (isApplicable(elements, selection, item)) {
         // The value must be a String; a null value throws NullPointerException at equals, while a
         // null current setting simply counts as different.
         String scrollingBar = (String) value;
         IFrame iFrame = (IFrame) item.getElement();
         String scrollingBarIframe = iFrame.getScrolling();
         if (!scrollingBar.equals(scrollingBarIframe))
            return new IFrameScrollingCommand(item, scrollingBar);
      }
      return null;
   }


   @Override
   public Object getValue(List<PlotItem> elements, List<PlotItem> selection,
                          PlotItem targetElement) {
      if (isApplicable(elements, selection, targetElement)) {
         IFrame iFrame = (IFrame) targetElement.getElement();
         return iFrame.getScrolling();
      }
      return null;
   }


   @Override
   public void execute() {
      IFrame iFrame = (IFrame) targetElement.getElement();
      previousScrolling = iFrame.getScrolling();
      iFrame.setScrolling(scrolling);
      // The same IFrame, now changed, is set back on the item after the mutation.
      targetElement.setElement(iFrame);
      // Unlike the border command, only a single command holder is recorded per execute or undo.
      if (isEnabled())
         getUndoManager().addEdit(new CommandHolder(this));
   }


   @Override
   public void undo() {
      IFrame iFrame = (IFrame) targetElement.getElement();
      iFrame.setScrolling(previousScrolling);
      targetElement.setElement(iFrame);
      if (isEnabled())
         getUndoManager().addEdit(new CommandHolder(this));
   }


   @Override
   public String getCategory() {
      return resourceBundle.getString("tool.button.category.iframe");
   }

   @Override
   public boolean isApplicable(List<PlotItem> elements, List<PlotItem> selection, PlotItem targetElement) {
      if ((targetElement != null) && (targetElement.getElement() instanceof IFrame))
         return true;
      return false;
   }
}
