/*
 * Changes the line thickness of an arrow line held by one plot item, as an undoable step. getValue
 * reports the current thickness for the selected item, and createCommand builds an instance bound
 * to that item with the new value. execute records the old thickness before setting the new one,
 * then pushes the element back into the plot item and redraws. undo writes the recorded value back
 * the same way, so it relies on execute having run first.
 */
package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 箭头线线宽控制指令
 * 
 *
 */
public class ArrowLineThicknessCommand extends ArrowLineCommand {

    // 操作对象
    private PlotItem plotArea;
    // 变更后数值
    private int newThickness;
    // 变更前数值
    private int oldThickness;

    public ArrowLineThicknessCommand() {
        this(null, -1);
    }

    /**
     * plotArea is the item every execute and undo acts on, so it must wrap an ArrowLine element,
     * or the cast in those methods fails.
     */
    public ArrowLineThicknessCommand(PlotItem plotArea, int thickness) {
        this.newThickness = thickness;
        this.plotArea = plotArea;
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.line");
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.arrowline.thickness");
    }

    @Override
    public Object getValue(List<PlotItem> allSelection, List<PlotItem> allPlotArea, PlotItem selected) {
        return isApplicable(allSelection, allPlotArea, selected) ? ((ArrowLine) selected.getElement()).getThickness() : null;
    }

    @Override
    public Command createCommand(List<PlotItem> allSelection, List<PlotItem> allPlotArea, PlotItem selected, Object newValue) {
        return isApplicable(allSelection, allPlotArea, selected) ? new ArrowLineThicknessCommand(selected, (Integer) newValue) : null;
    }

    @Override
    public void execute() {
        ArrowLine arrowLine = (ArrowLine) plotArea.getElement();

        oldThickness = arrowLine.getThickness();
        arrowLine.setThickness(newThickness);

        plotArea.updateElement(arrowLine);
        plotArea.refreshPlot();

        if (isEnabled())
            getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public void undo() {
        ArrowLine arrowLine = (ArrowLine) plotArea.getElement();
        arrowLine.setThickness(oldThickness);

        plotArea.updateElement(arrowLine);
        plotArea.refreshPlot();

        if (isEnabled())
            getUndoManager().addCommand(new CommandHolder(this));
    }
}
