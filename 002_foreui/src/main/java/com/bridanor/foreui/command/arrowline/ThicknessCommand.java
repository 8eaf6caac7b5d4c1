/*
 * Changes the thickness of an arrow line as an undoable edit. The no-argument prototype reports
 * the current thickness via getValue, and apply returns a new command carrying the element and the
 * requested thickness. execute stores the previous thickness and writes the new one; undo writes
 * the stored value back. Both update the element through its proxy and post a CommandEvent only
 * while isEnabled returns true.
 */
package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * @Description 修改箭头线的粗细
 */
public class ThicknessCommand extends ArrowLineCommand {

    private ElementProxy target;
    private int thickness;
    /**
     * Filled by execute; before that it is 0, which undo would write.
     */
    private int oldThickness;

    public ThicknessCommand() {
        // Null target and -1 mark the prototype used only for getValue and apply.
        this(null, -1);
    }

    public ThicknessCommand(ElementProxy target, int thickness) {
        this.thickness = thickness;
        this.target = target;
    }

    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.line");
    }

    @Override
    public String getName() {
        return Messages.getString("command.arrowline.thickness");
    }

    @Override
    public Object getValue(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy element) {
        if (isEnabledFor(proxies, selection, element)) {
            ArrowLine arrowLine = (ArrowLine) element.getElement();
            return arrowLine.getThickness();
        }
        return null;
    }

    @Override
    public Command apply(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy element, Object value) {
        if (isEnabledFor(proxies, selection, element)) {
            // Requires a non-null Integer; any other value throws on the cast or on unboxing.
            return new ThicknessCommand(element, (Integer) value);
        }
        return null;
    }

    @Override
    public void execute() {
        ArrowLine line = (ArrowLine) target.getElement();
        // Saved first so undo can restore exactly the earlier thickness.
        oldThickness = line.getThickness();
        line.setThickness(thickness);
        // Propagates the change to the proxy so the line redraws at the new width.
        target.updateFrom(line);

        if (isEnabled()) {
            getManager().post(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        ArrowLine line = (ArrowLine) target.getElement();
        line.setThickness(oldThickness);
        target.updateFrom(line);

        if (isEnabled()) {
            getManager().post(new CommandEvent(this));
        }
    }
}
