/*
 * Changes the line style of an arrow line held by an element wrapper, as an undoable command.
 * getValue and createCommand work from the selected wrapper passed in, and redo sets the new style
 * after saving the present one, which undo later puts back. After each change the wrapper
 * refreshes from the element, and when the command is enabled the command manager fires a
 * CommandEvent for it. getAffectedElements reports the one element touched.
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
 * 箭头线线型控制指令
 * 
 *
 */
public class ArrowLineStyleCommand extends ArrowLineCommand {

    // 操作对象
    private ElementWrapper target;
    // 变更后数值
    private int newStyle;
    // 变更前数值
    private int oldStyle;

    public ArrowLineStyleCommand() {
        this(null, -1);
    }

    public ArrowLineStyleCommand(ElementWrapper target, int style) {
        this.newStyle = style;
        this.target = target;
    }

    @Override
    public String getCategory() {
        // Returns a fixed key instead of reading the resource bundle, unlike getDescription.
        return "line";
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.arrowline.style");
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper selected) {
        return isApplicable(allElements, selectedElements, selected) ? ((ArrowLine) selected.getElement()).getStyle() : null;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper selected, Object newValue) {
        // newValue must be an Integer style; the cast does not convert other types.
        return isApplicable(allElements, selectedElements, selected) ? new ArrowLineStyleCommand(selected, (Integer) newValue) : null;
    }

    @Override
    public void redo() {
        ArrowLine arrowLine = (ArrowLine) target.getElement();

        // Read on each redo, so undo restores the style present just before this run.
        oldStyle = arrowLine.getStyle();
        arrowLine.setStyle(newStyle);

        target.updateFromElement(arrowLine);

        if (isEnabled())
            getCommandManager().fireEvent(new CommandEvent(this));
    }

    @Override
    public void undo() {
        ArrowLine arrowLine = (ArrowLine) target.getElement();
        arrowLine.setStyle(oldStyle);

        target.updateFromElement(arrowLine);

        if (isEnabled())
            getCommandManager().fireEvent(new CommandEvent(this));
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // The list holds exactly the one element this command edits.
        return Arrays.asList(target.getElement());
    }
}
