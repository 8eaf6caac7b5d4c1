/*
 * Changes the plot's current page index as an undoable command and broadcasts the switch. The
 * index that is current at construction is kept for undo. Execute and undo both fire the same
 * three events in the same order, so listeners get the same notifications either way.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandExecutedEvent;
import com.bridanor.foreui.event.CurrentPageChangedEvent;
import com.bridanor.foreui.event.SiteMapChangedEvent;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

public class SwitchPageCommand extends AbstractCommand {

    private PlotAreaPane plotArea;
    private int oldPageIndex;
    private int pageIndex;

    public SwitchPageCommand(PlotAreaPane plotArea, int pageIndex) {
        this.plotArea = plotArea;
        // The old index is taken when the command is built. For example, if the command is built
        // while page 2 is current with pageIndex 5, execute selects page 5 and undo returns to
        // page 2, whatever happened in between.
        this.oldPageIndex = this.plotArea.getPlot().getCurPageIndex();
        this.pageIndex = pageIndex;
    }

    @Override
    public String getName() {
        return Messages.getString("command.doc.switch.page");
    }

    @Override
    public void execute() {
        plotArea.getPlot().setCurPageIndex(pageIndex);
        if (isEnabled()) {
            getManager().fireEvent(new SiteMapChangedEvent());
            getManager().fireEvent(new CommandExecutedEvent(this));
            getManager().fireEvent(new CurrentPageChangedEvent());
        }
    }

    @Override
    public void undo() {
        plotArea.getPlot().setCurPageIndex(oldPageIndex);
        if (isEnabled()) {
            getManager().fireEvent(new SiteMapChangedEvent());
            getManager().fireEvent(new CommandExecutedEvent(this));
            getManager().fireEvent(new CurrentPageChangedEvent());
        }
    }
}
