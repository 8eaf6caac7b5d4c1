/*
 * Switches the layout mode of a RadioButtonGroup and auto-sizes it, as an undoable command. A
 * provider instance is made with no arguments and mode -1; it reports the current mode and creates
 * a bound instance only for a mode that differs. execute saves the old mode and applies the new
 * one, then saves the current width and height before calling autoSize. undo restores the mode and
 * both saved dimensions. getModeLabel maps a mode number to its display label.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.RadioButtonGroup;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class RadioLayoutModeCommand extends ListCommand {

   private PlotItem targetElement;
   private int layoutMode;
   private int previousLayoutMode;
   /**
    * Size captured just before autoSize, so undo can return the group to the dimensions it had
    * before that call.
    */
   private double previousWidth;
   private double previousHeight;

   public RadioLayoutModeCommand() {
      this(null, -1);
   }

   public RadioLayoutModeCommand(PlotItem targetElement, int layoutMode) {
      this.targetElement = targetElement;
      this.layoutMode = layoutMode;
   }

   @Override
   public Command createCommand(List<PlotItem> spaceElements, List<PlotItem> selection,
                                PlotItem targetElement, Object value) {
      if (isApplicable(spaceElements, selection, targetElement)) {
         Integer layoutMode = (Integer) value;
         RadioButtonGroup radioGroup = (RadioButtonGroup) targetElement.getElement();
         int radioLayout = radioGroup.getLayoutMode();
         if (layoutMode.intValue() != radioLayout)
            return new RadioLayoutModeCommand(targetElement, layoutMode.intValue());
      }
      return null;
   }

   @Override
   public Object getValue(List<PlotItem> spaceElements, List<PlotItem> selection,
                          PlotItem targetElement) {
      if (isApplicable(spaceElements, selection, targetElement)) {
         RadioButtonGroup radiogroup = (RadioButtonGroup) targetElement.getElement();
         return Integer.valueOf(radiogroup.getLayoutMode());
      }
      return null;
   }

   @Override
   public void execute() {
      RadioButtonGroup radioGroup = (RadioButtonGroup) targetElement.getElement();
      previousLayoutMode = radioGroup.getLayoutMode();
      radioGroup.setLayoutMode(layoutMode);
      // These are read before autoSize, so undo restores the size from before the auto-sizing.
      previousWidth = radioGroup.getWidth();
      previousHeight = radioGroup.getHeight();
      radioGroup.autoSize();
      targetElement.setElement(radioGroup);
      if (isEnabled())
         getUndoManager().addEdit(new CommandHolder(this));
   }

   @Override
   public void undo() {
      RadioButtonGroup radioGroup = (RadioButtonGroup) targetElement.getElement();
      radioGroup.setLayoutMode(previousLayoutMode);
      radioGroup.changeWidth(previousWidth);
      radioGroup.changeHeight(previousHeight);
      targetElement.setElement(radioGroup);
      if (isEnabled())
         getUndoManager().addEdit(new CommandHolder(this));
   }

   @Override
   public String getDescription() {
      return resourceBundle.getString("command.radiobuttongroup.layout.mode");
   }

   public static String getModeLabel(int mode) {
      // Mode 0 maps to the vertical label and 1 to the horizontal one; any other number gives
      // null.
      if (mode == 0)
         return resourceBundle.getString("tool.button.category.mode.vertical");
      else if (mode == 1)
         return resourceBundle.getString("tool.button.category.mode.horizontal");
      else
         return null;
   }

   /**
    * Overrides the list category inherited from ListCommand with the mode category.
    */
   @Override
   public String getCategory() {
      return resourceBundle.getString("tool.button.category.mode");
   }
}
