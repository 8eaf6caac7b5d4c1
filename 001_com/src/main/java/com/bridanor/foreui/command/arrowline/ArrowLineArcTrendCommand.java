/*
 * Changes the arc trend value of the arrow line held by one plot item, as an undoable step.
 * getValue reads the current trend for the editor, and createCommand builds a fresh instance bound
 * to the selected item when isApplicable accepts it. execute must run before undo, since it
 * records the trend that undo writes back. Both methods push the element back into the plot item
 * and redraw it.
 */
package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 圆弧线曲线走势调整指令
 * 
 *
 */
public class ArrowLineArcTrendCommand extends ArrowLineCommand {

    // 操作对象
    private PlotItem plotArea;
    // 变更后数值
    private int newTrend;
    // 变更前数值
    private int oldTrend;

    /**
     * Built with no target and trend -1; getValue and createCommand work only from the item passed
     * to them, so this instance needs neither.
     */
    public ArrowLineArcTrendCommand() {
        this(null, -1);
    }

    public ArrowLineArcTrendCommand(PlotItem plotArea, int trend) {
        this.newTrend = trend;
        this.plotArea = plotArea;
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.arc");
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.arrowline.arc.trend");
    }

    @Override
    public Object getValue(List<PlotItem> allSelection, List<PlotItem> allPlotArea, PlotItem selected) {
        return isApplicable(allSelection, allPlotArea, selected) ? ((ArrowLine) selected.getElement()).getArcTrend() : null;
    }

    @Override
    public Command createCommand(List<PlotItem> allSelection, List<PlotItem> allPlotArea, PlotItem selected, Object newValue) {
        // newValue is cast straight to Integer, so callers pass the trend as an Integer.
        return isApplicable(allSelection, allPlotArea, selected) ? new ArrowLineArcTrendCommand(selected, (Integer) newValue) : null;
    }

    @Override
    public void execute() {
        ArrowLine arrowLine = (ArrowLine) plotArea.getElement();

        oldTrend = arrowLine.getArcTrend();
        arrowLine.setArcTrend(newTrend);

        plotArea.updateElement(arrowLine);
        plotArea.refreshPlot();

        if (isEnabled())
            getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public void undo() {
        ArrowLine arrowLine = (ArrowLine) plotArea.getElement();
        arrowLine.setArcTrend(oldTrend);

        plotArea.updateElement(arrowLine);
        plotArea.refreshPlot();

        if (isEnabled())
            getUndoManager().addCommand(new CommandHolder(this));
    }
}
