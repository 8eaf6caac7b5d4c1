/*
 * Toggles horizontal lines on a list element, as an undoable command whose reported value can come
 * from a UI theme. The no-argument instance acts as a factory through createCommand and
 * getCurrentValue. The instance it returns carries the target and the new flag: execute saves the
 * list's own flag before writing the new one, and undo writes it back, running the same theme
 * parameter check each time.
 */
package com.bridanor.foreui.command.R;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class ListPaintHorLinesCommand extends ListCommand {

    private PlotItem target;

    private boolean previousPaintHorLines;
    private boolean paintHorLines;

    public ListPaintHorLinesCommand() {
        this(null, false);
    }

    public ListPaintHorLinesCommand(PlotItem target, boolean paintHorLines) {
        this.target = target;
        this.paintHorLines = paintHorLines;
    }

    @Override
    public java.lang.String getDescription() {
        return resourceBundle.getString("command.list.paint.horlines");
    }

    @Override
    public Command createCommand(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem target, java.lang.Object value) {
        // The current flag is not compared here, so a command is built even when the value is
        // unchanged. value must be a non-null Boolean for the unboxing in the constructor call.
        if (isApplicable(allItems, selectedItems, target)) {
            Boolean paintHorLines = (Boolean) value;
            return new ListPaintHorLinesCommand(target, paintHorLines);
        }
        return null;
    }

    @Override
    public java.lang.Object getCurrentValue(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem target) {
        if (isApplicable(allItems, selectedItems, target)) {
            BaseElement element = target.getElement();
            Plot plot = element.getOwnerPlot();
            // With an owner plot, the value is what the plot's UI theme resolves from the element,
            // the parameter name "paintHorLines" and the key "table.paint.horizontal.lines". A
            // list with no owner plot reports its own field.
            if (plot != null) {
                return plot.getUITheme().getActualElementParameter(element, "paintHorLines", "table.paint.horizontal.lines");
            } else {
                return ((com.bridanor.foreui.data.element.List) element).isPaintHorLines();
            }
        }
        return null;
    }

    @Override
    public void execute() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();

        // This saves the list's stored field, not the theme-resolved value from getCurrentValue,
        // so undo restores the field exactly as it was.
        previousPaintHorLines = list.isPaintHorLines();
        list.setPaintHorLines(paintHorLines);
        checkThemeParameter(list, "paintHorLines", "table.paint.horizontal.lines");

        target.setElement(list);

        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();

        list.setPaintHorLines(previousPaintHorLines);
        checkThemeParameter(list, "paintHorLines", "table.paint.horizontal.lines");

        target.setElement(list);

        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }
}
