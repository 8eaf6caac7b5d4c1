/*
 * Changes the start arrow style of an ArrowLine as an undoable step. The no-argument instance
 * answers getValue and createCommand; createCommand accepts an Integer style or a Boolean toggle.
 * The resulting instance holds the plot and the new style. redo records the current style before
 * setting the new one, and undo writes it back. Both refresh the plot through updateFromElement
 * and fire a CommandEvent when enabled.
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
 * 箭头线起始箭头设置指令
 * 
 *
 */
public class ArrowStartCommand extends ArrowLineCommand {

    // 操作对象
    private ElementWrapper target;
    // 变更后数值
    private int newStyle;
    // 变更前数值
    private int oldStyle;

    /**
     * No target and a -1 placeholder. This form serves only the query and createCommand methods.
     */
    public ArrowStartCommand() {
        this(null, -1);
    }

    public ArrowStartCommand(ElementWrapper target, int style) {
        this.newStyle = style;
        this.target = target;
    }

    @Override
    public String getCategory() {
        return "arrow";
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.arrowline.arrow.start");
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper selected) {
        if (isApplicable(allElements, selectedElements, selected)) {
            // Returns the current style as a boxed int, or null when the selection is rejected.
            return ((ArrowLine) selected.getElement()).getStartArrowStyle();
        } else {
            return null;
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper selected, Object newValue) {
        // Takes either an Integer style or a Boolean toggle. true becomes 1 and false becomes 0.
        // Any other type leaves argument null, which the int parameter cannot take.
        if (isApplicable(allElements, selectedElements, selected)) {
            Integer argument = null;
            if (newValue instanceof Integer)
                argument = (Integer) newValue;
            else if (newValue instanceof Boolean) {
                // Parsing toString() gives the Boolean's own value: "true" yields true, and
                // "false" yields false.
                boolean selectedState = Boolean.parseBoolean(newValue.toString());
                argument = selectedState ? 1 : 0;
            }

            return new ArrowStartCommand(selected, argument);
        } else {
            return null;
        }
    }

    @Override
    public void redo() {
        ArrowLine arrowLine = (ArrowLine) target.getElement();

        // Read on each execute, so undo restores the style present just before this run.
        oldStyle = arrowLine.getStartArrowStyle();
        arrowLine.setStartArrowStyle(newStyle);

        target.updateFromElement(arrowLine);

        if (isEnabled())
            getCommandManager().fireEvent(new CommandEvent(this));
    }

    @Override
    public void undo() {
        ArrowLine arrowLine = (ArrowLine) target.getElement();
        // oldStyle is set only by redo, so an undo without a prior redo writes the default 0.
        arrowLine.setStartArrowStyle(oldStyle);

        target.updateFromElement(arrowLine);

        // Undo also adds itself back through CommandHolder when enabled.
        if (isEnabled())
            getCommandManager().fireEvent(new CommandEvent(this));
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Wraps the single target element, so target must be set.
        return Arrays.asList(target.getElement());
    }
}
