/*
 * Sets the line style of an arrow line as an undoable edit. A prototype instance answers getValue
 * with the element's current style and, from apply, returns a new instance bound to the element
 * and chosen style. execute keeps the previous style and sets the new one; undo sets the kept
 * style back. Each then refreshes the proxy via updateFrom and posts a CommandEvent only when
 * isEnabled is true.
 */
package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * @Description 箭头线样式设置命令
 */
public class LineStyleCommand extends ArrowLineCommand {

    private ElementProxy target;
    private int style;
    /**
     * Holds the style seen just before execute; undo reuses it.
     */
    private int oldStyle;

    public LineStyleCommand() {
        // Placeholder instance with no target; only copies made by apply can execute.
        this(null, -1);
    }

    public LineStyleCommand(ElementProxy target, int style) {
        this.style = style;
        this.target = target;
    }

    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.line");
    }

    @Override
    public String getName() {
        return Messages.getString("command.arrowline.style");
    }

    @Override
    public Object getValue(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy element) {
        if (isEnabledFor(proxies, selection, element)) {
            ArrowLine arrowLine = (ArrowLine) element.getElement();
            return arrowLine.getStyle();
        }
        return null;
    }

    @Override
    public Command apply(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy element, Object value) {
        if (isEnabledFor(proxies, selection, element)) {
            // The value must be a non-null Integer, or the cast or the unboxing throws.
            return new LineStyleCommand(element, (Integer) value);
        }
        return null;
    }

    @Override
    public void execute() {
        ArrowLine line = (ArrowLine) target.getElement();
        // Must be read before setStyle, otherwise the old value is lost.
        oldStyle = line.getStyle();
        line.setStyle(style);
        // Copies the change back through the proxy so the view redraws.
        target.updateFrom(line);

        if (isEnabled()) {
            getManager().post(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        ArrowLine line = (ArrowLine) target.getElement();
        line.setStyle(oldStyle);
        target.updateFrom(line);

        if (isEnabled()) {
            getManager().post(new CommandEvent(this));
        }
    }

}
