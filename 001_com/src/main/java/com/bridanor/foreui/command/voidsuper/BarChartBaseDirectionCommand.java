/*
 * Undoable command that sets the base direction of the bar chart held by a plot item. A
 * no-argument instance works as a prototype: getValue reads the current direction, and
 * createCommand builds a bound instance from the current item and an Integer value. execute
 * records the old direction before writing the new one, so undo on the same instance must come
 * after execute. Both steps push the element back through updateElement and notify the undo
 * manager.
 */
package com.bridanor.foreui.command.voidsuper;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 柱状图基准方向设置命令
 * 
 */
public class BarChartBaseDirectionCommand extends BarChartCommand {

    /**
     * 图层项
     */
    private PlotItem pi;

    /**
     * 原数值
     */
    private int oldBaseDirection;

    /**
     * 新值
     */
    private int baseDirection;

    public BarChartBaseDirectionCommand() {
        // The prototype holds no plot item, so only instances built by createCommand or the
        // two-argument constructor can be executed.
        this(null, -1);
    }

    public BarChartBaseDirectionCommand(PlotItem pi, int value) {
        this.pi = pi;
        this.baseDirection = value;
    }

    @Override
    public Command createCommand(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem, Object value) {
        // The value must be an Integer: another type throws ClassCastException, and null fails at
        // intValue.
        if (isApplicable(items, selectedItems, currentItem)) {
            // 新值
            Integer v = (Integer) value;
            // Building the command changes nothing yet; the chart is only modified when execute
            // runs.
            return new BarChartBaseDirectionCommand(currentItem, v.intValue());
        }
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem) {
        if (isApplicable(items, selectedItems, currentItem)) {
            BarChart bc = (BarChart) currentItem.getElement();
            return bc.getBaseDirection();
        }
        return null;
    }

    @Override
    public void execute() {
        BarChart bc = (BarChart) pi.getElement();
        // This saved value is what undo restores; calling undo before execute would write the
        // field's default 0.
        this.oldBaseDirection = bc.getBaseDirection();
        bc.setBaseDirection(this.baseDirection);
        pi.updateElement(bc);

        // The element is changed either way; only the undo-manager notification depends on
        // isEnabled().
        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        BarChart bc = (BarChart) pi.getElement();
        // Restores the value captured by the last execute, then refreshes the plot item the same
        // way execute does.
        bc.setBaseDirection(this.oldBaseDirection);
        pi.updateElement(bc);

        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public String getDescription() {
        return Messages.getString("command.barchart.base.direction");
    }

}
