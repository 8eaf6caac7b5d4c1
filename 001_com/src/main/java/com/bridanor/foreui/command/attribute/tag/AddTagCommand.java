/*
 * Adds a text tag to both a plot item's plot data and its element, and removes it from both on
 * undo. The class also serves as a CommandFactory: an instance built with the no-argument
 * constructor asks the user for a tag in an input dialog and returns a new command bound to the
 * target item. As a factory it reports the target's tags as its value and is enabled only when a
 * target exists. Tag changes post a CommandHolder and a TreeSpacer while enabled.
 */
package com.bridanor.foreui.command.attribute.tag;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandFactory;

import java.util.List;

import javax.swing.JOptionPane;

public class AddTagCommand extends AbstractCommand implements
        CommandFactory {

    private PlotItem element = null;

    private String tag = null;

    /**
     * Factory instance; element and tag stay null, so only the CommandFactory methods apply to it.
     */
    public AddTagCommand() {
        this(null, null);
    }

    public AddTagCommand(PlotItem elm, String tag) {
        this.element = elm;
        this.tag = tag;
    }

    public String getDescription() {
        return resourceBundle.getString("command.tag.add");
    }

    public void execute() {
        // The tag goes to the plot data first, then to the element; undo removes it from both in
        // the same order.
        element.getPlotData().addTag(tag);
        element.getElement().addTag(tag);

        if (isEnabled()) {
            getUndoManager().postEvent(new CommandHolder(this));
            getUndoManager().postEvent(new TreeSpacer());
        }
    }

    public void undo() {
        element.getPlotData().removeTag(tag);
        element.getElement().removeTag(tag);

        if (isEnabled()) {
            getUndoManager().postEvent(new CommandHolder(this));
            getUndoManager().postEvent(new TreeSpacer());
        }
    }

    @Override
    public Command createCommand(List<PlotItem> allElements, List<PlotItem> selectedElement,
            PlotItem targetElement, Object unused) {
        // The lists and the last argument are not read; only the target matters.
        String newTag = null;

        if (targetElement != null) {
            newTag = JOptionPane.showInputDialog(
                    resourceBundle.getString("tool.button.category.tags.new.tag"));

            // Cancelling the dialog yields null and no command; confirming an empty field yields
            // "" and still creates a command with an empty tag.
            if (newTag != null) {
                return new AddTagCommand(targetElement, newTag);
            }
        }

        return null;
    }

    public String getCategory() {
        return resourceBundle.getString("tool.button.category.tags");
    }

    public Object getValue(List<PlotItem> allElements, List<PlotItem> selectedElement,
            PlotItem targetElement) {
        // Without a target the value is an empty string rather than a tag list.
        if (targetElement == null) {
            return "";
        } else {
            return targetElement.getElement().getTags();
        }

    }

    /**
     * Enabled depends only on a target being present.
     */
    public boolean isEnabled(List<PlotItem> allElements, List<PlotItem> selectedElement,
            PlotItem targetElement) {
        if (targetElement != null) {
            return true;
        }

        return false;
    }

}
