/*
 * Sets the arc direction value of an arrow line as an undoable edit. A no-argument prototype
 * answers getValue with the line's current value, and apply returns a fresh instance bound to the
 * element and new value. execute records the old value, writes the new one and refreshes the
 * proxy; undo writes the recorded value back the same way. Each posts a CommandEvent only while
 * isEnabled returns true.
 */
package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * @Description 箭头线圆弧走向命令
 */
public class ArcTrendCommand extends ArrowLineCommand {

    private ElementProxy target;
    private int trend;
    /**
     * Filled in by execute, so undo is only meaningful after execute has run.
     */
    private int oldTrend;

    public ArcTrendCommand() {
        // Placeholder target and value; this instance is meant for getValue and apply, not
        // execute.
        this(null, -1);
    }

    public ArcTrendCommand(ElementProxy target, int trend) {
        this.trend = trend;
        this.target = target;
    }

    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.arc");
    }

    @Override
    public String getName() {
        return Messages.getString("command.arrowline.arc.trend");
    }

    @Override
    public Object getValue(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy element) {
        if (isEnabledFor(proxies, selection, element)) {
            ArrowLine arrowLine = (ArrowLine) element.getElement();
            return arrowLine.getArcTrend();
        }
        return null;
    }

    @Override
    public Command apply(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy element, Object value) {
        if (isEnabledFor(proxies, selection, element)) {
            // A null value fails when unboxed into the int parameter, and a non-Integer value
            // fails the cast.
            return new ArcTrendCommand(element, (Integer) value);
        }
        return null;
    }

    @Override
    public void execute() {
        ArrowLine line = (ArrowLine) target.getElement();
        // Captured before the write; undo depends on it.
        oldTrend = line.getArcTrend();
        line.setArcTrend(trend);
        target.updateFrom(line);

        if (isEnabled()) {
            getManager().post(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        ArrowLine line = (ArrowLine) target.getElement();
        line.setArcTrend(oldTrend);
        target.updateFrom(line);

        if (isEnabled()) {
            getManager().post(new CommandEvent(this));
        }
    }
}
