/*
 * Sets the arrow style at the end of an arrow line as an undoable edit. The prototype instance
 * reads the current end style through getValue, and apply turns the control's value, given as an
 * int or a boolean, into a new command bound to the element. execute saves the previous style and
 * writes the new one; undo restores the saved style. Both refresh the element through its proxy
 * and post a CommandEvent only when isEnabled is true.
 */
package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * @Description 箭头终点设置命令
 */
public class ArrowEndCommand extends ArrowLineCommand {

    private ElementProxy target;
    private int arrowStyle;
    /**
     * Recorded by execute and written back by undo.
     */
    private int oldArrowStyle;

    public ArrowEndCommand() {
        // Null target and -1 mark the prototype that serves getValue and apply only.
        this(null, -1);
    }

    public ArrowEndCommand(ElementProxy target, int style) {
        this.arrowStyle = style;
        this.target = target;
    }

    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.arrow");
    }

    @Override
    public String getName() {
        return Messages.getString("command.arrowline.arrow.end");
    }

    @Override
    public Object getValue(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy element) {
        if (isEnabledFor(proxies, selection, element)) {
            ArrowLine arrowLine = (ArrowLine) element.getElement();
            return arrowLine.getEndArrowStyle();
        }
        return null;
    }

    @Override
    public Command apply(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy element, Object value) {
        if (isEnabledFor(proxies, selection, element)) {
            // Accepts either a style index or a boolean toggle (true = 1, false = 0)
            Integer style = null;
            // If value is neither type, style stays null and unboxing it into the constructor's
            // int parameter throws NullPointerException.
            if (value instanceof Integer) {
                style = (Integer) value;
            } else if (value instanceof Boolean) {
                // The Boolean goes through its string form; Boolean.TRUE gives "true" and style 1,
                // anything else gives 0.
                style = Boolean.parseBoolean(value.toString()) ? 1 : 0;
            }
            return new ArrowEndCommand(element, style);
        }
        return null;
    }

    @Override
    public void execute() {
        ArrowLine line = (ArrowLine) target.getElement();
        // Read before the set so undo can return to it.
        oldArrowStyle = line.getEndArrowStyle();
        line.setEndArrowStyle(arrowStyle);
        // Pushes the change to the proxy so the drawn arrow updates.
        target.updateFrom(line);

        if (isEnabled()) {
            getManager().post(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        ArrowLine line = (ArrowLine) target.getElement();
        line.setEndArrowStyle(oldArrowStyle);
        target.updateFrom(line);

        if (isEnabled()) {
            getManager().post(new CommandEvent(this));
        }
    }
}
