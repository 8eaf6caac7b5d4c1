/*
 * Sets the arc value of an arrow line as an undoable edit. An instance made with no arguments
 * serves only as a prototype: getValue reads the line's current arc, and apply checks the element
 * and returns a new instance bound to that element and the chosen value. execute saves the old arc
 * before writing the new one, and undo writes the saved value back. Both push the change through
 * updateFrom and post a CommandEvent only when isEnabled is true.
 */
package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * @Description 箭头线圆弧度命令
 */
public class ArcRadianCommand extends ArrowLineCommand {

    private ElementProxy target;
    /**
     * Stored as a double, but both constructors take an int, so the arc it holds is always a whole
     * number.
     */
    private double arcRadian;
    /**
     * Set only by execute; undo before execute would restore 0.
     */
    private double oldArcRadian;

    public ArcRadianCommand() {
        // No target and -1 as placeholders; execute and undo dereference target, so only instances
        // returned by apply can run.
        this(null, -1);
    }

    public ArcRadianCommand(ElementProxy target, int arcRadian) {
        this.arcRadian = arcRadian;
        this.target = target;
    }

    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.arc");
    }

    @Override
    public String getName() {
        return Messages.getString("command.arrowline.arc.radian");
    }

    @Override
    public Object getValue(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy element) {
        if (isEnabledFor(proxies, selection, element)) {
            ArrowLine arrowLine = (ArrowLine) element.getElement();
            return arrowLine.getLineArc();
        }
        return null;
    }

    @Override
    public Command apply(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy element, Object value) {
        if (isEnabledFor(proxies, selection, element)) {
            // The (int) cast unboxes an Integer; a value of any other type throws
            // ClassCastException.
            return new ArcRadianCommand(element, (int) value);
        }
        return null;
    }

    @Override
    public void execute() {
        ArrowLine line = (ArrowLine) target.getElement();
        // Read before the set so that undo has the prior value.
        oldArcRadian = line.getLineArc();
        line.setLineArc(arcRadian);
        // Sends the modified element back through the proxy so the plot area reflects it.
        target.updateFrom(line);

        if (isEnabled()) {
            getManager().post(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        ArrowLine line = (ArrowLine) target.getElement();
        line.setLineArc(oldArcRadian);
        target.updateFrom(line);

        if (isEnabled()) {
            getManager().post(new CommandEvent(this));
        }
    }
}
