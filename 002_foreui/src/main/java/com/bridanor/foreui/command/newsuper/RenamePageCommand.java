/*
 * Renames a page as an undoable command by overwriting one entry of the plot's page-name list. The
 * constructor captures the old name, execute writes the new one, and undo writes the old one back,
 * each followed by site-map and command events when the command is enabled.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandExecutedEvent;
import com.bridanor.foreui.event.SiteMapChangedEvent;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

public class RenamePageCommand extends AbstractCommand {

    private PlotAreaPane       plotArea;
    /**
     * This is a position in the page-name list, not an id, so it must still point at the same page
     * whenever execute or undo runs.
     */
    private int                pageIndex;
    private String oldName;
    private String             newName;


    public RenamePageCommand(PlotAreaPane plotArea, int pageIndex, String newName) {
        this.plotArea    = plotArea;
        this.pageIndex   = pageIndex;
        this.newName     = newName;
        // The cast assumes the name list holds strings, and the index must be within the list when
        // the command is built.
        this.oldName     = (String) plotArea.getPlot().getPageNames().get(pageIndex);
    }

    @Override
    public String getName() {
        return Messages.getString("command.doc.rename.page");
    }

    @Override
    public void execute() {
        plotArea.getPlot().getPageNames().set(pageIndex, newName);

        if(isEnabled()) {
            getManager().fireEvent(new SiteMapChangedEvent());
            // 更新所有依赖于该页面信息的地方
            getManager().fireEvent(new CommandExecutedEvent(this));
        }
    }

    @Override
    public void undo() {
        plotArea.getPlot().getPageNames().set(pageIndex, oldName);

        if(isEnabled()) {
            getManager().fireEvent(new SiteMapChangedEvent());
            // 更新所有依赖于该页面信息的地方
            getManager().fireEvent(new CommandExecutedEvent(this));
        }
    }

}
