/*
 * Resizes the plot's pages as an undoable command. Redo walks the plot items of every page, pulls
 * back any item that would extend past the new width or height and remembers its prior location.
 * It then sets the new size and refreshes. Undo restores the size, refreshes, and moves each
 * remembered item back.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Point;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PageResize extends AbstractCommand {

    private PlotEditPane plotArea;
    private int oldWidth, newWidth;
    private int oldHeight, newHeight;
    /**
     * This maps each item that redo moved to its location before the shift.
     */
    private Map<PlotItem, Point> movedLocations;

    public PageResize(PlotEditPane plotArea, int newWidth, int newHeight) {
        this.plotArea = plotArea;
        oldWidth = plotArea.getPlot().getWidth();
        oldHeight = plotArea.getPlot().getHeight();

        this.newWidth = newWidth;
        this.newHeight = newHeight;

        movedLocations = new HashMap<PlotItem, Point>();
    }

    @Override
    public void redo() {

        Iterator<List<PlotItem>> iter = plotArea.getPageElements().iterator();
        while (iter.hasNext()) {
            List<PlotItem> pageElements = iter.next();

            for (PlotItem plotItem : pageElements) {

                // This is the item's right edge (x plus width), and deltaHeight is its bottom
                // edge.
                int deltaWidth = plotItem.getX() + plotItem.getWidth();
                int deltaHeight = plotItem.getY() + plotItem.getHeight();

                int xOffset = 0, yOffset = 0;

                // shift items that would reach past the new page bounds
                if (deltaWidth > newWidth) {
                    // The negative shift puts the right edge on the new width: x 700, width 200
                    // and new width 800 give an edge of 900 and an offset of -100, so x becomes
                    // 600.
                    xOffset = newWidth - deltaWidth;
                }
                if (deltaHeight > newHeight) {
                    yOffset = newHeight - deltaHeight;
                }
                // Only shifted items are recorded, keyed by item; undo leaves unmoved items alone.
                if (xOffset != 0 || yOffset != 0) {
                    movedLocations.put(plotItem, plotItem.getLocation());
                    plotItem.setLocation(plotItem.getX() + xOffset, plotItem.getY() + yOffset);
                    plotItem.updateBounds();
                }
            }
        }

        // The size is set after the items move, and undo resets it before moving them back.
        plotArea.getPlot().setWidth(newWidth);
        plotArea.getPlot().setHeight(newHeight);

        plotArea.refresh();

        if (isEnabled()) getUndoManager().record(new CommandHolder(this));
    }

    @Override
    public void undo() {
        plotArea.getPlot().setWidth(oldWidth);
        plotArea.getPlot().setHeight(oldHeight);

        plotArea.refresh();

        for (PlotItem pageItem : movedLocations.keySet()) {
            Point oldLocation = movedLocations.get(pageItem);

            pageItem.setLocation(oldLocation);
            pageItem.updateBounds();
        }

        if (isEnabled()) getUndoManager().record(new CommandHolder(this));
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.resize");
    }
}
