package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 圆弧线圆弧度数变更指令
 * 
 *
 */
public class ArrowLineArcRadianCommand extends ArrowLineCommand {

    // 操作对象
    private PlotItem plotArea;
    // 变更后数值
    private double newRadian;
    // 变更前数值
    private double oldRadian;

    /**
     * No target and a -1 placeholder. This form serves only the query and createCommand methods.
     */
    public ArrowLineArcRadianCommand() {
        this(null, -1);
    }

    /**
     * The int argument is widened and stored as a double, matching setLineArc.
     */
    public ArrowLineArcRadianCommand(PlotItem plotArea, int radian) {
        this.newRadian = radian;
        this.plotArea = plotArea;
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.arc");
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.arrowline.arc.radian");
    }

    @Override
    public Object getValue(List<PlotItem> allSelection, List<PlotItem> allPlotArea, PlotItem selected) {
        return isApplicable(allSelection, allPlotArea, selected) ? ((ArrowLine) selected.getElement()).getLineArc() : null;
    }

    @Override
    public Command createCommand(List<PlotItem> allSelection, List<PlotItem> allPlotArea, PlotItem selected, Object newValue) {
        // newValue must be an Integer. It is unboxed into the int constructor parameter.
        return isApplicable(allSelection, allPlotArea, selected) ? new ArrowLineArcRadianCommand(selected, (Integer) newValue) : null;
    }

    @Override
    public void execute() {
        ArrowLine arrowLine = (ArrowLine) plotArea.getElement();

        // Read on each execute, so undo restores the arc present just before this run.
        oldRadian = arrowLine.getLineArc();
        arrowLine.setLineArc(newRadian);

        plotArea.updateElement(arrowLine);

        if (isEnabled())
            getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public void undo() {
        ArrowLine arrowLine = (ArrowLine) plotArea.getElement();
        arrowLine.setLineArc(oldRadian);

        plotArea.updateElement(arrowLine);

        if (isEnabled())
            getUndoManager().addCommand(new CommandHolder(this));
    }
}
