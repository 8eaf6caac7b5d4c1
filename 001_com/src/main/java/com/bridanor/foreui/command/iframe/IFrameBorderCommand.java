/*
 * Toggles whether an IFrame element paints its border, as an undoable command. A provider instance
 * is made with the no-argument constructor and answers isApplicable, getValue and createCommand
 * for a plot item. createCommand returns a new instance bound to the item and the wanted flag, but
 * only when that flag differs from the current one. execute stores the old flag before writing the
 * new one, and undo writes it back, so undo relies on a prior execute.
 */
package com.bridanor.foreui.command.iframe;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandProvider;

import java.util.List;

public class IFrameBorderCommand extends AbstractCommand implements CommandProvider {

   /**
    * Item whose IFrame is changed; it is null on provider instances, where execute and undo would
    * throw.
    */
   private PlotItem targetElement;
   private boolean border;
   /**
    * Flag read by execute just before it changes the border; undo restores it.
    */
   private boolean previousBorder;

   public IFrameBorderCommand() {
      this(null, false);
   }

   public IFrameBorderCommand(PlotItem targetElement, boolean border) {
      this.targetElement = targetElement;
      this.border = border;
   }

   @Override
   public String getDescription() {
      return resourceBundle.getString("command.iframe.paint.border");
   }


   @Override
   public Command createCommand(List<PlotItem> elements, List<PlotItem> selection,
                                PlotItem item, Object value) {
      if (isApplicable(elements, selection, item)) {
         // The value must be a Boolean; a null value throws NullPointerException at the unboxing
         // below.
         Boolean border = (Boolean) value;
         IFrame iFrame = (IFrame) item.getElement();
         // Returning null when the flag already matches means no command is made for a change that
         // would do nothing.
         if (border.booleanValue() != iFrame.isPaintBorder())
            return new IFrameBorderCommand(item, border.booleanValue());
      }
      return null;
   }


   @Override
   public Object getValue(List<PlotItem> elements, List<PlotItem> selection,
                          PlotItem targetElement) {
      if (isApplicable(elements, selection, targetElement)) {
         IFrame iFrame = (IFrame) targetElement.getElement();
         return Boolean.valueOf(iFrame.isPaintBorder());
      }
      return null;
   }


   @Override
   public void execute() {
      IFrame iFrame = (IFrame) targetElement.getElement();
      previousBorder = iFrame.isPaintBorder();
      iFrame.setPaintBorder(border);
      targetElement.setElement(iFrame);
      if (isEnabled()) {
         // When enabled, each execute or undo records two edits: the command holder followed by a
         // tree spacer.
         getUndoManager().addEdit(new CommandHolder(this));
         getUndoManager().addEdit(new TreeSpacer());
      }
   }


   @Override
   public void undo() {
      IFrame iFrame = (IFrame) targetElement.getElement();
      iFrame.setPaintBorder(previousBorder);
      targetElement.setElement(iFrame);
      if (isEnabled()) {
         getUndoManager().addEdit(new CommandHolder(this));
         getUndoManager().addEdit(new TreeSpacer());
      }
   }


   @Override
   public String getCategory() {
      return resourceBundle.getString("tool.button.category.border");
   }

   @Override
   public boolean isApplicable(List<PlotItem> elements, List<PlotItem> selection, PlotItem targetElement) {
      if ((targetElement != null) && (targetElement.getElement() instanceof IFrame))
         return true;
      return false;
   }
}
