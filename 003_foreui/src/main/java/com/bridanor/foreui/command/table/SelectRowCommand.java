/*
 * Changes which row a table element has selected, as an undoable command. The no-argument instance
 * serves as the option source. Its getValue reports the table's selected index, and its
 * createCommand wraps the requested index in a new instance for any applicable target, even when
 * the index equals the current one. redo stores the prior index before setting the new one and
 * refreshes the wrapper; undo sets the stored index back. A command event fires only when the
 * command is enabled.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SelectRowCommand extends TableCommand {
    private ElementWrapper target;
    /**
     * Only meaningful after redo has run, since redo is what fills it.
     */
    private int previousIndex;
    private int rowIndex;

    public SelectRowCommand() {
        // -1 is the row index given to the option-source instance, which has no target.
        this(null, -1);
    }

    public SelectRowCommand(ElementWrapper target, int rowIndex) {
        this.target = target;
        this.rowIndex = rowIndex;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
            ElementWrapper target, Object value) {
        // value must be an Integer. Unlike the border command, no check skips an unchanged value.
        if (isApplicable(allElements, selectedElements, target))
            return new SelectRowCommand(target, ((Integer)value).intValue());
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
            ElementWrapper target) {
        if (isApplicable(allElements, selectedElements, target))
            return Integer.valueOf(((Table)target.getElement()).getSelectedIndex());
        return null;
    }

    @Override
    public void redo() {
        Table table = (Table)this.target.getElement();
        // Saved before the set so undo can return to it; for example, moving from row 3 to row 5
        // and then undoing sets row 3 again.
        this.previousIndex = table.getSelectedIndex();
        table.setSelectedIndex(this.rowIndex);
        this.target.updateFromElement((BaseElement)table);
        if (isEnabled())
            getCommandManager().fireEvent(new CommandEvent(this));
    }

    @Override
    public void undo() {
        Table table = (Table)this.target.getElement();
        table.setSelectedIndex(this.previousIndex);
        this.target.updateFromElement((BaseElement)table);
        if (isEnabled())
            getCommandManager().fireEvent(new CommandEvent(this));
    }

    @Override
    public String getDescription() {
        return this.resourceBundle.getString("command.table.select.row");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(new BaseElement[] { this.target.getElement() });
    }
}
