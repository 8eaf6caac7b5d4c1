/*
 * Turns border painting on or off for a polygon plot item, with undo. An instance made by the
 * no-argument constructor serves as a PolygonCommandTarget: getValue reports the current border
 * flag, and createCommand builds a bound command only when the requested value differs from the
 * polygon's. The bound command sets the flag in execute and restores it in undo. When enabled, it
 * records itself followed by a TreeSpacer with the undo manager.
 */
package com.bridanor.foreui.command.polygon;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Polygon;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.PolygonCommandTarget;

import java.util.List;

public class PolygonBorderCommand extends AbstractCommand implements PolygonCommandTarget {
    private PlotItem item;
    private boolean paintBorder;
    private boolean oldPaintBorder;

    public PolygonBorderCommand() {
        // Leaves item null and paintBorder false; such an instance is used for createCommand,
        // getValue and canApply, which all take the item as an argument.
        this(null, false);
    }

    public PolygonBorderCommand(PlotItem item, boolean paintBorder) {
        this.item = item;
        this.paintBorder = paintBorder;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.polygon.paint.border");
    }

    @Override
    public Command createCommand(List<PlotItem> selection, List<PlotItem> items, PlotItem item, Object value) {
        if (!canApply(selection, items, item))
            return null;

        // The value must be a non-null Boolean for the unboxing to succeed. For a polygon that
        // already paints its border, true returns null and false returns a new command.
        boolean paintBorder = (Boolean) value;
        Polygon polygon = (Polygon) item.getElement();

        if (paintBorder != polygon.isPaintBorder())
            return new PolygonBorderCommand(item, paintBorder);
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> selection, List<PlotItem> items, PlotItem item) {
        return canApply(selection, items, item) ? ((Polygon) item.getElement()).isPaintBorder() : null;
    }

    @Override
    public void execute() {
        Polygon polygon = (Polygon) item.getElement();
        // The old flag is read at execute time, so undo restores whatever the polygon had just
        // before this command ran.
        oldPaintBorder = polygon.isPaintBorder();

        polygon.setPaintBorder(paintBorder);
        item.setElement(polygon);

        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
            getUndoManager().add(new TreeSpacer());
        }
    }

    @Override
    public void undo() {
        Polygon polygon = (Polygon) item.getElement();
        polygon.setPaintBorder(oldPaintBorder);
        item.setElement(polygon);
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
            getUndoManager().add(new TreeSpacer());
        }
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.border");
    }

    @Override
    public boolean canApply(List<PlotItem> selection, List<PlotItem> items, PlotItem item) {
        // Only the given item is checked, and the selection and items arguments do not affect the
        // result.
        return item != null && item.getElement() instanceof Polygon;
    }
}
