/*
 * Removes a tag from a plot item's plot data and element, and on undo reinserts it into the
 * element's tag list at the position it held. That position is found in execute, so execute must
 * run before undo. As a CommandFactory, a default instance builds a command for the target using
 * the value argument as the tag; it reports the target's tags as its value and is enabled only
 * when a target exists. Changes post a CommandHolder and a TreeSpacer while enabled.
 */
package com.bridanor.foreui.command.attribute.tag;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandFactory;

import java.util.List;

public class RemoveTagCommand extends AbstractCommand implements
        CommandFactory {

    private PlotItem element = null;

    private String tag = null;

    /**
     * Position of the tag in the element's list just before removal; indexOf gives -1 when the tag
     * is absent.
     */
    private int oldTagIndex;

    public RemoveTagCommand() {
        this(null, null);
    }

    public RemoveTagCommand(PlotItem elm, String tag) {
        this.element = elm;
        this.tag = tag;
    }

    public String getDescription() {
        return resourceBundle.getString("command.tag.remove");
    }

    public void execute() {
        // Read before removing, since removal shifts later tags: with tags [a, b, c], removing b
        // records 1, and undo inserts b at 1 to give [a, b, c] again.
        oldTagIndex = element.getElement().getTags().indexOf(tag);
        element.getPlotData().removeTag(tag);
        element.getElement().removeTag(tag);

        if (isEnabled()) {
            getUndoManager().postEvent(new CommandHolder(this));
            getUndoManager().postEvent(new TreeSpacer());
        }
    }

    public void undo() {
        // Inserts straight into the list returned by getTags; updateElement then re-applies the
        // element so the item reflects it.
        element.getElement().getTags().add(oldTagIndex, tag);
        element.updateElement(element.getElement());

        if (isEnabled()) {
            getUndoManager().postEvent(new CommandHolder(this));
            getUndoManager().postEvent(new TreeSpacer());
        }
    }

    @Override
    public Command createCommand(List<PlotItem> allElements, List<PlotItem> selectedElement,
            PlotItem targetElement, Object value) {
        // The value must be a String, or the cast throws ClassCastException; a null value gives a
        // command with a null tag.
        if (targetElement != null) {
            // The value argument carries the tag to remove.
            return new RemoveTagCommand(targetElement, (String) value);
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

    public boolean isEnabled(List<PlotItem> allElements, List<PlotItem> selectedElement,
            PlotItem targetElement) {
        // Enabled depends only on a target being present.
        if (targetElement != null) {
            return true;
        }

        return false;
    }

}
