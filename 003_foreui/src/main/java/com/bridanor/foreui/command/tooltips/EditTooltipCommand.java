/*
 * Performs an undoable change of an element's tooltip, kept in step on the wrapper's proxy and the
 * underlying element. The no-argument instance acts as an option source. Its createCommand shows
 * an edit dialog seeded with the current tooltip and, if the edit is accepted, builds a command
 * holding the new text. Each built command captures the previous tooltip when constructed, so redo
 * writes the new text and undo writes the captured one back.
 */
package com.bridanor.foreui.command.tooltips;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.forms.TooltipEditDialog;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

/**
 * Command that edits a tooltip
 */
public class EditTooltipCommand extends AbstractCommand implements OptionSource {

    private ElementWrapper element;
    private String         oldTooltip;
    private String         newTooltip;

    public EditTooltipCommand() {
        this(null, null);
    }

    public EditTooltipCommand(ElementWrapper element, String newTooltip) {
        this.element = element;
        // The old value is taken from the proxy at construction time. Undo therefore restores
        // whatever the proxy held when the command was built, not when redo first ran.
        if (element != null) {
            oldTooltip = element.getProxy().getTooltip();
        }
        this.newTooltip = newTooltip;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.tooltip.edit"); //$NON-NLS-1$
    }

    @Override
    public void redo() {
        // Both proxy and element are set so that the displayed and stored tooltips agree.
        element.getProxy().setTooltip(newTooltip);
        element.getElement().setTooltip(newTooltip);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        element.getProxy().setTooltip(oldTooltip);
        element.getElement().setTooltip(oldTooltip);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selection, ElementWrapper element,
            Object value) {
        if (element != null) {
            String tooltip = element.getProxy().getTooltip();
            TooltipEditDialog dialog = new TooltipEditDialog(tooltip);
            dialog.setVisible(true);
            if (dialog.isConfirmed()) {
                String text = dialog.getResult();
                if (text != null) {
                    // A blank result is dropped only when the current tooltip is also null or
                    // blank, so no command is made for a change with no effect. With a tooltip of
                    // Help and an entry of two spaces, a command is still made and sets the
                    // tooltip to those spaces.
                    if (text.trim().length() == 0) {
                        if (tooltip == null || tooltip.trim().length() == 0) {
                            return null;
                        }
                    }
                    return new EditTooltipCommand(element, text);
                }
            }
        }
        // Reached when there is no element, when the dialog was not confirmed, or when it returned
        // no result.
        return null;
    }

    @Override
    public String getCategory() {
        return "tooltip"; //$NON-NLS-1$
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> selection, ElementWrapper element) {
        if (element == null) {
            return ""; //$NON-NLS-1$
        }
        return element.getProxy().getTooltip();
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> selection, ElementWrapper element) {
        // Unlike the tag source, this one needs a non-empty selection as well as a target element.
        if (selection != null && selection.size() > 0 && element != null) {
            return true;
        }
        return false;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }

}
