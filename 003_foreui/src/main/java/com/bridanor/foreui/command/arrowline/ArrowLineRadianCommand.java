/*
 * Changes an ArrowLine's arc value as an undoable step. A no-argument instance answers getValue
 * and createCommand for the selected plot, and createCommand returns an instance holding the plot
 * and the new arc. redo records the current arc, writes the new one, pushes the line back through
 * updateFromElement and fires a CommandEvent when enabled. undo writes the recorded arc back the
 * same way.
 */
package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * 圆弧线圆弧度数变更指令
 * 
 *
 */
public class ArrowLineRadianCommand extends ArrowLineCommand {

    // 操作对象
    private ElementWrapper target;
    // 变更后数值
    private double newRadian;
    // 变更前数值
    private double oldRadian;

    /**
     * No target and a -1 placeholder. This form serves only the query and createCommand methods.
     */
    public ArrowLineRadianCommand() {
        this(null, -1);
    }

    /**
     * The int argument is widened and stored as a double, matching setLineArc.
     */
    public ArrowLineRadianCommand(ElementWrapper target, int radian) {
        this.newRadian = radian;
        this.target = target;
    }

    @Override
    public String getCategory() {
        return "arc";
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.arrowline.arc.radian");
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper selected) {
        // Returns the current arc, or null when isApplicable rejects the selection.
        return isApplicable(allElements, selectedElements, selected) ? ((ArrowLine) selected.getElement()).getLineArc() : null;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper selected, Object newValue) {
        // newValue must be an Integer. It is unboxed into the int constructor parameter.
        return isApplicable(allElements, selectedElements, selected) ? new ArrowLineRadianCommand(selected, (Integer) newValue) : null;
    }

    @Override
    public void redo() {
        ArrowLine arrowLine = (ArrowLine) target.getElement();

        // Read on each execute, so undo restores the arc present just before this run.
        oldRadian = arrowLine.getLineArc();
        arrowLine.setLineArc(newRadian);

        target.updateFromElement(arrowLine);

        if (isEnabled())
            getCommandManager().fireEvent(new CommandEvent(this));
    }

    @Override
    public void undo() {
        ArrowLine arrowLine = (ArrowLine) target.getElement();
        // oldRadian is set only by redo, so an undo without a prior redo writes the default 0.0.
        arrowLine.setLineArc(oldRadian);

        target.updateFromElement(arrowLine);

        if (isEnabled())
            getCommandManager().fireEvent(new CommandEvent(this));
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Wraps the single target element, so target must be set.
        return Arrays.asList(target.getElement());
    }
}
