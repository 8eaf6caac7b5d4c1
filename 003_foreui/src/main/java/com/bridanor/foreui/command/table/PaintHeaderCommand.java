/*
 * Undoable command that switches header painting on or off for a table element. An instance built
 * with no arguments has no element and acts as a factory: createCommand reads the table from its
 * parent argument and, when isApplicable accepts the selection, returns a new instance bound to
 * that wrapper. getValue reports the table's current flag the same way. redo saves the old flag,
 * writes the new one, refreshes the wrapper and, when enabled, fires a CommandEvent; undo writes
 * the saved flag back, so it relies on redo having run first.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class PaintHeaderCommand extends TableCommand {
    private ElementWrapper element;
    private boolean previousPaintHeader;
    private boolean paintHeader;

    public PaintHeaderCommand() {
        this(null, false);
    }

    public PaintHeaderCommand(ElementWrapper element, boolean paintHeader) {
        this.element = element;
        this.paintHeader = paintHeader;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.table.paint.header");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
            ElementWrapper parent, Object value) {
        if (isApplicable(allElements, selectedElements, parent)) {
            Boolean b = (Boolean) value;
            Table table = (Table) parent.getElement();
            // The Boolean is unboxed, so this compares values. When the flag already matches, null
            // is returned and no command is produced for a change that would do nothing.
            if (b != table.isPaintHeader()) {
                return new PaintHeaderCommand(parent, b);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
            ElementWrapper parent) {
        if (isApplicable(allElements, selectedElements, parent)) {
            Table table = (Table) parent.getElement();
            return table.isPaintHeader();
        }
        return null;
    }

    @Override
    public void redo() {
        Table table = (Table) element.getElement();
        // The old flag is captured on each redo rather than in the constructor, so every undo
        // restores the flag that was in force just before the latest redo.
        this.previousPaintHeader = table.isPaintHeader();
        table.setPaintHeader(paintHeader);
        // Refreshes the wrapper from the changed table so its state matches the model before
        // listeners hear of the change.
        element.updateFromElement(table);

        if (isEnabled()) {
            getCommandManager().fireEvent(
                    new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Table table = (Table) element.getElement();
        table.setPaintHeader(previousPaintHeader);
        element.updateFromElement(table);

        if (isEnabled()) {
            getCommandManager().fireEvent(
                    new CommandEvent(this));
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(new BaseElement[]{element.getElement()});
    }

}
