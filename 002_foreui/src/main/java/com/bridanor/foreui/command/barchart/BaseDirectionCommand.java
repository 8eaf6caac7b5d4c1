/*
 * Sets the base direction of a bar chart as an undoable edit. The no-argument prototype reports
 * the chart's current direction through getValue, and apply returns a new instance bound to the
 * element and chosen direction. execute stores the old direction before setting the new one, and
 * undo sets the stored one back. Both refresh the element via updateFrom and post a CommandEvent
 * only when isEnabled is true.
 */
package com.bridanor.foreui.command.barchart;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * @Description 柱状图的基底方向命令
 */
public class BaseDirectionCommand extends BarChartCommand {
    private ElementProxy target;
    private int baseDirection;
    /**
     * Recorded by execute; undo before any execute would restore 0.
     */
    private int oldBaseDirection;

    public BaseDirectionCommand() {
        // Placeholder target and value; only instances from apply can execute.
        this(null, -1);
    }

    public BaseDirectionCommand(ElementProxy target, int baseDirection) {
        this.target = target;
        this.baseDirection = baseDirection;
    }

    @Override
    public Command apply(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy element, Object value) {
        if (isEnabledFor(proxies, selection, element)) {
            // A null or non-Integer value throws on unboxing or the cast.
            return new BaseDirectionCommand(element, (Integer) value);
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy element) {
        if (isEnabledFor(proxies, selection, element)) {
            BarChart barChart = (BarChart) element.getElement();
            return barChart.getBaseDirection();
        }
        return null;
    }

    @Override
    public void execute() {
        BarChart chart = (BarChart) target.getElement();
        // Must precede the set so the previous direction survives for undo.
        oldBaseDirection = chart.getBaseDirection();
        chart.setBaseDirection(baseDirection);
        // Pushes the modified chart back through the proxy so the view updates.
        target.updateFrom(chart);

        if (isEnabled()) {
            getManager().post(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        BarChart chart = (BarChart) target.getElement();
        chart.setBaseDirection(oldBaseDirection);
        target.updateFrom(chart);

        if (isEnabled()) {
            getManager().post(new CommandEvent(this));
        }
    }

    @Override
    public String getName() {
        return Messages.getString("command.barchart.base.direction");
    }
}
