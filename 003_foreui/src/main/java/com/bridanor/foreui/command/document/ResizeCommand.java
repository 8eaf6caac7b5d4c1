/*
 * Changes the plot size as an undoable command and keeps elements inside the new bounds. The old
 * size is read at construction. Redo moves each element on every page whose right or bottom edge
 * passes the new size and records its former location. Undo restores the size and then only those
 * recorded locations.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Point;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResizeCommand extends AbstractCommand {

    private PlotArea plotArea;

    private int originalWidth;
    private int originalHeight;
    private int newWidth;
    private int newHeight;

    /**
     * Holds the former locations of only the wrappers that redo moved; undo uses it to put them
     * back.
     */
    private Map<ElementWrapper, Point> movedLocations;

    public ResizeCommand(PlotArea plotArea, int width, int height) {
        this.plotArea = plotArea;
        originalWidth = plotArea.getPlot().getWidth();
        originalHeight = plotArea.getPlot().getHeight();
        newWidth = width;
        newHeight = height;

        movedLocations = new HashMap<>();
    }

    @Override
    public void redo() {
        for (List<ElementWrapper> elements : plotArea.getElementPages()) {
            for (ElementWrapper wrapper : elements) {
                // Shift elements that would reach past the new size back inside it
                int diffX = 0;
                int diffY = 0;
                int x = wrapper.getX() + wrapper.getWidth();
                if (x > newWidth) {
                    // The shift is negative and equal to the overflow. For example, a new width of
                    // 800 with x 700 and width 150 gives an edge of 850, so diffX is -50 and x
                    // becomes 650.
                    diffX = newWidth - x;
                }
                int y = wrapper.getY() + wrapper.getHeight();
                if (y > newHeight) {
                    diffY = newHeight - y;
                }

                if (diffX != 0 || diffY != 0) {
                    // The old location is stored before the move so that undo can return the
                    // wrapper to it.
                    movedLocations.put(wrapper, wrapper.getLocation());
                    wrapper.setLocation(wrapper.getX() + diffX, wrapper.getY() + diffY);
                    wrapper.updateBounds();
                }
            }
        }

        plotArea.getPlot().setWidth(newWidth);
        plotArea.getPlot().setHeight(newHeight);
        // Both redo and undo clear the wrapper cache after the plot takes its size.
        plotArea.clearWrapperCache();

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        plotArea.getPlot().setWidth(originalWidth);
        plotArea.getPlot().setHeight(originalHeight);
        plotArea.clearWrapperCache();

        for (ElementWrapper wrapper : movedLocations.keySet()) {
            wrapper.setLocation(movedLocations.get(wrapper));
            wrapper.updateBounds();
        }

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.resize");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
