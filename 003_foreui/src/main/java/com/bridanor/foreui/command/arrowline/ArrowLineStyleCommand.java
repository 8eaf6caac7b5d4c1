package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 箭头线线型控制指令
 * 
 *
 */
public class ArrowLineStyleCommand extends ArrowLineCommand {

    // 操作对象
    private PlotItem plotArea;
    // 变更后数值
    private int newStyle;
    // 变更前数值
    private int oldStyle;

    /**
     * No target and a -1 placeholder. This form serves only the query and createCommand methods.
     */
    public ArrowLineStyleCommand() {
        this(null, -1);
    }

    public ArrowLineStyleCommand(PlotItem plotArea, int style) {
        this.newStyle = style;
        this.plotArea = plotArea;
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.line");
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.arrowline.style");
    }

    @Override
    public Object getValue(List<PlotItem> allSelection, List<PlotItem> allPlotArea, PlotItem selected) {
        return isApplicable(allSelection, allPlotArea, selected) ? ((ArrowLine) selected.getElement()).getStyle() : null;
    }

    @Override
    public Command createCommand(List<PlotItem> allSelection, List<PlotItem> allPlotArea, PlotItem selected, Object newValue) {
        // newValue must be an Integer. It is unboxed into the int constructor parameter.
        return isApplicable(allSelection, allPlotArea, selected) ? new ArrowLineStyleCommand(selected, (Integer) newValue) : null;
    }

    @Override
    public void execute() {
        ArrowLine arrowLine = (ArrowLine) plotArea.getElement();

        // Read on each execute, so undo restores the style present just before this run.
        oldStyle = arrowLine.getStyle();
        arrowLine.setStyle(newStyle);

        plotArea.updateElement(arrowLine);

        // Only updateElement follows here, with no refreshPlot call.
        if (isEnabled())
            getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public void undo() {
        ArrowLine arrowLine = (ArrowLine) plotArea.getElement();
        arrowLine.setStyle(oldStyle);

        plotArea.updateElement(arrowLine);

        if (isEnabled())
            getUndoManager().addCommand(new CommandHolder(this));
    }
}
