/*
 * Edits the tooltip of one plot item and keeps the prior and new texts so the change can be undone
 * and redone. createCommand shows a TooltipDialog with the current text and, after setVisible
 * returns, reads its confirmation and result. On confirmation it builds a new command, whose
 * constructor captures the existing tooltip from the item's model. redo and undo write the chosen
 * text to both the model and the element. When the command is enabled, each then fires a
 * CommandHolder and a TreeSpacer event through the undo manager.
 */
package com.bridanor.foreui.command.tooltip;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.forms.TooltipDialog;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ToolbarButton;

import java.util.List;

/**
 * BaseCommand of edit tooltip
 *
 */
public class TooltipEditCommand extends AbstractCommand implements ToolbarButton {
    /**
     * Item whose tooltip changes; redo and undo dereference it, so they need an instance built
     * with a target.
     */
    private PlotItem target;
    /**
     * Captured from the model when the command is constructed, so construction must happen before
     * the tooltip is changed.
     */
    private String originalTooltip;
    /**
     * Text that redo applies.
     */
    private String newTooltip;

    /**
     * create a new command of edit tooltip
     */
    public TooltipEditCommand() {
       // Builds an instance with no target, so only its createCommand, getValue and applicability
       // checks are usable.
       this(null, null);
    }

    /**
     * create a new command of edit tooltip
     *
     * @param target target which been edit
     * @param newTooltip new tooltip
     */
    public TooltipEditCommand(PlotItem target, String newTooltip){
         this.target = target;
         if (target != null){
            this.originalTooltip = target.getModel().getTooltip();
         }
         this.newTooltip = newTooltip;
    }

    @Override
    public String getDescription(){
        return resourceBundle.getString("command.tooltip.edit");
    }

    @Override
    public void redo() {
        // Model and element are both written, so the two copies of the tooltip stay matched.
        target.getModel().setTooltip(newTooltip);
        target.getElement().setTooltip(newTooltip);

        // The undo manager is notified only while the command is enabled.
        if (isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
            getUndoManager().fireEvent(new TreeSpacer());
        }
    }

    @Override
    public void undo(){
        target.getModel().setTooltip(originalTooltip);
        target.getElement().setTooltip(originalTooltip);

        if (isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
            getUndoManager().fireEvent(new TreeSpacer());
        }
    }

    @Override
    public Command createCommand(List<PlotItem> sourceList, List<PlotItem> targetList, PlotItem targetPlotItem, Object refPoint) {
        if (targetPlotItem != null){
            String originalTooltip = targetPlotItem.getModel().getTooltip();
            TooltipDialog form = new TooltipDialog(originalTooltip);
            form.setVisible(true);
            if (form.isConfirmed()){
                String tooltip = form.getTooltip();
                if (tooltip != null){
                    // A blank new text over a null or blank old text counts as no change. Example:
                    // old null and new "  " returns null. Any other confirmed text, even one equal
                    // to the old, makes a command.
                    if (tooltip.trim().length() == 0 &&
                        (originalTooltip == null || originalTooltip.trim().length() == 0)){
                        return null; //no change
                    }

                    return new TooltipEditCommand(targetPlotItem, tooltip);
                }else{
                   // A null result from a confirmed dialog is treated as a cancel.
                   return null; //cancel
                }
            }
        }
        // Also reached when there is no target item or the dialog was not confirmed.
        return null;
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.tooltip");
    }

    @Override
    public Object getValue(List<PlotItem> sourceList, List<PlotItem> targetList, PlotItem targetPlotItem) {
        // Without a target item the value is an empty string; otherwise it is the model's tooltip,
        // which may itself be null.
        if (targetPlotItem == null)
            return "";
        String tooltip = targetPlotItem.getModel().getTooltip();
        return tooltip;
    }

    @Override
    public boolean isApplicable(List<PlotItem> sourceList, List<PlotItem> targetList, PlotItem targetPlotItem){
        // Needs at least one item in the target list and a target item; only the target item is
        // edited.
        return (targetList != null && targetList.size() > 0 && targetPlotItem != null);
    }
}
