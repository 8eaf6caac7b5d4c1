package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 箭头线起始箭头设置指令
 * 
 *
 */
public class ArrowLineStartArrowCommand extends ArrowLineCommand {

    // 操作对象
    private PlotItem plotArea;
    // 变更后数值
    private int newStyle;
    // 变更前数值
    private int oldStyle;

    /**
     * No target and a -1 placeholder. This form serves only the query and createCommand methods.
     */
    public ArrowLineStartArrowCommand() {
        this(null, -1);
    }

    public ArrowLineStartArrowCommand(PlotItem plotArea, int style) {
        this.newStyle = style;
        this.plotArea = plotArea;
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.arrow");
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.arrowline.arrow.start");
    }

    @Override
    public Object getValue(List<PlotItem> allSelection, List<PlotItem> allPlotArea, PlotItem selected) {
        if (isApplicable(allSelection, allPlotArea, selected)) {
            return ((ArrowLine) selected.getElement()).getStartArrowStyle();
        } else {
            return null;
        }
    }

    @Override
    public Command createCommand(List<PlotItem> allSelection, List<PlotItem> allPlotArea, PlotItem selected, Object newValue) {
        // Takes either an Integer style or a Boolean toggle. true becomes 1 and false becomes 0.
        // Any other type leaves argument null, which the int parameter cannot take.
        if (isApplicable(allSelection, allPlotArea, selected)) {
            Integer argument = null;
            if (newValue instanceof Integer)
                argument = (Integer) newValue;
            else if (newValue instanceof Boolean) {
                boolean selectedState = Boolean.parseBoolean(newValue.toString());
                argument = selectedState ? 1 : 0;
            }

            return new ArrowLineStartArrowCommand(selected, argument);
        } else {
            return null;
        }
    }

    @Override
    public void execute() {
        ArrowLine arrowLine = (ArrowLine) plotArea.getElement();

        // Read on each execute, so undo restores the style present just before this run.
        oldStyle = arrowLine.getStartArrowStyle();
        arrowLine.setStartArrowStyle(newStyle);

        plotArea.updateElement(arrowLine);

        if (isEnabled())
            getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public void undo() {
        ArrowLine arrowLine = (ArrowLine) plotArea.getElement();
        arrowLine.setStartArrowStyle(oldStyle);

        plotArea.updateElement(arrowLine);

        // Undo also adds itself back through CommandHolder when enabled.
        if (isEnabled())
            getUndoManager().addCommand(new CommandHolder(this));
    }
}
