/*
 * Rotates a triangle's three vertices by a number of degrees as an undoable command, and is also
 * the model for the rotate control. Called on a prototype instance, apply turns the chosen angle
 * into a command for the source proxy and skips whole turns. execute clones the triangle first. It
 * then rotates each vertex about the centre of the element's width and height, re-sizes the
 * element and updates the proxy. undo updates the proxy from that clone.
 */
package com.bridanor.foreui.command.triangle;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public class TriangleRotateCommand extends AbstractCommand implements ControlModel {
    private ElementProxy item;

    private int angle;
    /**
     * Snapshot made by execute. It stays null if clone throws, and undo hands it to the proxy as
     * it is.
     */
    private Triangle originalTriangle;

    public TriangleRotateCommand() {
        this(null, 0);
    }

    public TriangleRotateCommand(ElementProxy item, int angle) {
        this.item = item;
        this.angle = angle;
    }

    @Override
    public String getName() {
        return Messages.getString("command.triangle.rotate");
    }

    @Override
    public Command apply(List<ElementProxy> selectedItems, List<ElementProxy> selectedLines, ElementProxy source, Object value) {
        if (isEnabledFor(selectedItems, selectedLines, source)) {
            Integer angleItem = (Integer) value;
            // Any multiple of 360, such as 0, 360 or -720, leaves the vertices where they are, so
            // no command is made. 450 passes and turns the triangle by 90 degrees.
            if ((angleItem.intValue() % 360) == 0) {
                return null;
            }
            return new TriangleRotateCommand(source, angleItem.intValue());
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementProxy> selectedItems, List<ElementProxy> selectedLines, ElementProxy source) {
        if (isEnabledFor(selectedItems, selectedLines, source)) {
            // Always 0 for a triangle, so each applied angle turns the shape from wherever it is
            // now.
            return Integer.valueOf(0);
        }

        return null;
    }

    @Override
    public void execute() {
        Triangle element = (Triangle) item.getElement();
        try {
            originalTriangle = (Triangle) element.clone();
        } catch (CloneNotSupportedException e) {
            // Do nothing
        }

        // Rotate each vertex around the centre of the bounding box
        double oCx = element.getWidth() / 2.0;
        double oCy = element.getHeight() / 2.0;
        double x, y;
        x = element.getP1x() - oCx;
        y = element.getP1y() - oCy;
        double p1x = x;
        double p1y = y;
        x = element.getP2x() - oCx;
        y = element.getP2y() - oCy;
        double p2x = x;
        double p2y = y;
        x = element.getP3x() - oCx;
        y = element.getP3y() - oCy;
        double p3x = x;
        double p3y = y;

        // Standard rotation is x' = x·cos − y·sin and y' = x·sin + y·cos. With width 20 and height
        // 10 the centre is (10, 5). A vertex at (20, 5) is (10, 0) relative, and 90 degrees moves
        // it to about (0, 10), stored as (10, 15).
        double rad = Math.toRadians(angle);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        double x1, y1;
        x1 = p1x * cos - p1y * sin;
        y1 = p1x * sin + p1y * cos;
        element.setP1x(oCx + x1);
        element.setP1y(oCy + y1);

        x1 = p2x * cos - p2y * sin;
        y1 = p2x * sin + p2y * cos;
        element.setP2x(oCx + x1);
        element.setP2y(oCy + y1);

        x1 = p3x * cos - p3y * sin;
        y1 = p3x * sin + p3y * cos;
        element.setP3x(oCx + x1);
        element.setP3y(oCy + y1);
        // Runs after all three vertices are set, because rotated points can land outside the old
        // bounds, like the y of 15 against a height of 10.
        element.autoSize();

        item.updateFrom(element);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        item.updateFrom(originalTriangle);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.triangle");
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> selectedItems, List<ElementProxy> selectedLines, ElementProxy source) {
        if (source != null && source.getElement() instanceof Triangle) {
            return true;
        }
        return false;
    }
}
