package com.bridanor.foreui.command.clipboard;

import com.bridanor.foreui.widget.clipboard.ElementClipboard;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/**
 * Command which pastes the elements currently on the clipboard
 * where the mouse click dropped.
 */
public class PasteHereCommand extends PasteElementCommand {
    
    /** The x-coordinate where the paste should occur. */
    private int pasteX;
    
    /** The y-coordinate where the paste should occur. */
    private int pasteY;
    
    /** The smallest bounding box of all copied elements */
    private Rectangle bounds;
    
    /**
     * Constructs a Paste here command.
     * 
     * @param editPane the edit pane over which the elements should be pasted
     * @param elementList the full list of plot items
     * @param selected the selected plot items
     * @param anchor the anchor plot item
     * @param pasteX the x-coordinate where the paste should occur
     * @param pasteY the y-coordinate where the paste should occur
     */
    public PasteHereCommand(PlotEditPane editPane, List<PlotItem> elementList,
            List<PlotItem> selected, PlotItem anchor, int pasteX, int pasteY) {
        super(editPane, elementList, selected, anchor);
        
        this.pasteX = pasteX;
        this.pasteY = pasteY;
        // The clipboard is read once, when the command is built, and the bounds are taken from
        // that same copy.
        copiedElements = ElementClipboard.getInstance().copyElements();
        
        // Compute the smallest bounding box of all copied elements
        bounds = computeBounds();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
    	return Messages.getString("command.edit.paste.here");
    }

    /**  
     * Calculates the smallest bounding box that will encompass all copied
     * elements.
     */
    protected Rectangle computeBounds() {
        if ((copiedElements == null) || (copiedElements.size() == 0)) {
            // An empty clipboard yields a zero rectangle at the origin, so the paste point becomes
            // the scaled click position.
            return new Rectangle(0, 0, 0, 0);
        }
        
        // Initialize big enough so any value will be smaller
        int minX = 50000;
        int minY = 50000;
        int maxX = 0;
        int maxY = 0;
        for (PlotItem elem : copiedElements) {
                       
            if (elem.getX() < minX) {
                minX = elem.getX();
            }
            
            if (elem.getY() < minY) {
                minY = elem.getY();
            }
            
            // Edges are inclusive. With x = 10 and width = 30, the last pixel is 39.
            if ((elem.getX() + elem.getWidth() -1) > maxX) {
                maxX = elem.getX() + elem.getWidth() -1;
            }
            
            if ((elem.getY() + elem.getHeight() -1) > maxY) {
                maxY = elem.getY() + elem.getHeight() -1;
            }
        }
        // The inclusive edges are turned back into a width. With minX = 10 and maxX = 39, the
        // width is 39 - 10 + 1 = 30.
        return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
    }
    
    /**
     * {@inheritDoc}
     *
     * Returns the point where the elements should be pasted.
     */
    @Override
    protected Point getPastePoint(int offset) {
        // Need to adjust paste by scaling of the edit pane
        double scale = editPane.getScale();
        
        // Offset by the bounding box so the pasted elements keep their relative layout
        Point point = new Point((int)(pasteX/scale - bounds.x), 
                                 (int)(pasteY/scale - bounds.y));
        // The offset argument is ignored. A click at x = 300 with scale 1.5 gives 200 in plot
        // units; with bounds.x = 50, the point's x is 150, the shift from the copied group's left
        // edge to the click.
        return point;
    }

    /**
     * {@inheritDoc}
     *
     * Paste here does not rewind.
     */
    @Override
    protected void rewindPastePoint() {
        // Ignore rewind - paste at same point
    }

    /**
     * {@inheritDoc}
     *
     * Paste here does not advance.
     */
    @Override
    protected void advancePastePoint(Point point) {
        // Ignore advance - paste at same point
    }
}
