/*
 * Changes the plot's current page index as an undoable command, remembering the index that was
 * current at construction. Redo and undo set one of the two indices and, when enabled, fire
 * resources-changed, command and refresh events in that order.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.List;

public class SwitchPageCommand extends AbstractCommand {
    private PlotArea plotArea;
    private int oldPageIndex;
    private int newPageIndex;

    public SwitchPageCommand(PlotArea plotArea, int pageIndex) {
        this.plotArea = plotArea;
        // Taken at construction; if the current page changes before the first redo, undo still
        // returns to this earlier index.
        oldPageIndex = this.plotArea.getPlot().getCurPageIndex();
        newPageIndex = pageIndex;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.switch.page");
    }

    @Override
    public void redo() {
        // Neither index is checked here; both go straight to setCurPageIndex.
        plotArea.getPlot().setCurPageIndex(newPageIndex);
        if (isEnabled()) {
            // ResourcesChangedEvent and RefreshEvent are fired even though changesDocument reports
            // false.
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        plotArea.getPlot().setCurPageIndex(oldPageIndex);
        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    /**
     * Reports that switching pages touches no element; getAffectedElements still returns the
     * inherited list.
     */
    @Override
    public boolean affectsElement() {
        return false;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
