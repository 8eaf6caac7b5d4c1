/*
 * Turns the painting of a table's vertical lines on or off as an undoable command on the
 * ElementWrapper API. getValue reads the effective value through the owning plot's UI theme when
 * the element has a plot, and otherwise the element's own flag. createCommand uses getValue to
 * skip requests that change nothing. Redo and undo set the flag, pass it to checkParameter under
 * the key the theme lookup uses and refresh the wrapper from the element. When enabled, they fire
 * a CommandEvent for this command and then a RefreshEvent through the command manager.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class TablePaintVerLinesCommand extends TableCommand {

    private ElementWrapper table;
    private boolean paint;
    private boolean previousPaint;

    public TablePaintVerLinesCommand() {
        this(null, false);
    }

    public TablePaintVerLinesCommand(ElementWrapper table, boolean paint) {
        this.table = table;
        this.paint = paint;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.table.paint.verlines");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper rootElement, Object parameter) {
        if (isApplicable(allElements, selectedElements, rootElement)) {
            final Boolean param = (Boolean) parameter;
            // Compared with the theme-resolved value, so a request matching the effective setting
            // yields null even when the element's stored flag differs.
            final Boolean current = (Boolean) getValue(allElements, selectedElements, rootElement);
            if (param.booleanValue() != current)
                return new TablePaintVerLinesCommand(rootElement, param);
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper rootElement) {
        if (isApplicable(allElements, selectedElements, rootElement)) {
            BaseElement element = rootElement.getElement();
            Plot ownerPlot = element.getOwnerPlot();

            if (ownerPlot != null) {
                return ownerPlot.getUITheme().getActualElementParameter(element, "paintVerLines", "table.paint.vertical.lines");
            } else {
                return ((Table) rootElement.getElement()).isPaintVerLines();
            }
        }
        return null;
    }

    @Override
    public void redo() {
        Table table = (Table) this.table.getElement();
        // The element's own flag is saved, not the theme value, and a redo after an undo saves it
        // again before overwriting.
        previousPaint = table.isPaintVerLines();
        table.setPaintVerLines(paint);
        checkParameter(table, "paintVerLines");
        this.table.updateFromElement(table);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        Table table = (Table) this.table.getElement();
        table.setPaintVerLines(previousPaint);
        checkParameter(table, "paintVerLines");
        this.table.updateFromElement(table);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Reports only the wrapped table's element, in a fixed-size single-entry list.
        return Arrays.asList(table.getElement());
    }
}
