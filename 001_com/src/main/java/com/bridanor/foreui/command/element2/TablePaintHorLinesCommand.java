/*
 * Turns the painting of a table's horizontal lines on or off as an undoable command. It reads the
 * current value through the owning plot's UI theme when there is one. currentValue both reports
 * the state and lets mergeWith skip requests that would change nothing. Execute and undo set the
 * element flag, pass it to checkParameter under the key the theme lookup uses and refresh the plot
 * item. When enabled, they add this command and then a TreeSpacer to the undo manager.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class TablePaintHorLinesCommand extends SelectionCommand {

    private PlotItem table;
    private boolean paint;
    private boolean previousPaint;

    public TablePaintHorLinesCommand() {
        this(null, false);
    }

    public TablePaintHorLinesCommand(PlotItem table, boolean paint) {
        this.table = table;
        this.paint = paint;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.table.paint.horlines");
    }

    @Override
    public Command mergeWith(List<PlotItem> selectedItems, List<PlotItem> selectedElements, PlotItem rootElement, Object parameter) {
        if (checkSelection(selectedItems, selectedElements, rootElement)) {
            final Boolean param = (Boolean) parameter;
            // Compared against the theme-resolved value, not the element's own flag, so a request
            // matching the effective setting yields null even if the stored flag differs.
            final Boolean current = (Boolean) currentValue(selectedItems, selectedElements, rootElement);
            if (param.booleanValue() != current)
                return new TablePaintHorLinesCommand(rootElement, param);
        }
        return null;
    }

    @Override
    public Object currentValue(List<PlotItem> selectedItems, List<PlotItem> selectedElements, PlotItem rootElement) {
        if (checkSelection(selectedItems, selectedElements, rootElement)) {
            BaseElement element = rootElement.getElement();
            Plot ownerPlot = element.getOwnerPlot();

            // An element with no owner plot has no theme to consult, so its own flag is returned.
            if (ownerPlot != null) {
                return ownerPlot.getUITheme().getActualElementParameter(element, "paintHorLines", "table.paint.horizontal.lines");
            } else {
                return ((Table) rootElement.getElement()).isPaintHorLines();
            }
        }
        return null;
    }

    @Override
    public void execute() {
        Table table = (Table) this.table.getElement();
        // Saves the element's own flag rather than the theme value, so undo restores exactly what
        // was stored.
        previousPaint = table.isPaintHorLines();
        table.setPaintHorLines(paint);
        checkParameter(table, "paintHorLines");
        this.table.updateElement(table);
        if (isEnabled()) {
            super.getUndoManager().addCommand(new CommandHolder(this));
            super.getUndoManager().addCommand(new TreeSpacer());
        }
    }

    @Override
    public void undo() {
        Table table = (Table) this.table.getElement();
        table.setPaintHorLines(previousPaint);
        checkParameter(table, "paintHorLines");
        this.table.updateElement(table);
        if (isEnabled()) {
            super.getUndoManager().addCommand(new CommandHolder(this));
            super.getUndoManager().addCommand(new TreeSpacer());
        }
    }

}
