package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

/**
 * Abstract base for the inline editors shown over a PlotAreaPane. Subclasses start editing, then
 * apply the changes or drop them.
 */
public abstract class BaseElementEditor extends JComponent
{
    private PlotAreaPane ownerPlotArea;

    public BaseElementEditor()
    {
        super();
        // With a mouse listener registered, Swing sends clicks on the editor to the editor, so
        // they do not reach the plot area underneath.
        addMouseListener(new MouseAdapter()
        {
        });
    }


    /**
     * Startup editing by the works contained in the specified element wrapper
     *
     * @param elementProxy
     */
    public abstract void startEditing(ElementProxy elementProxy, InlineEditorInfo inlineEditInfo);

    /**
     * Apply changes made in the editor to the target element
     */
    public abstract void stopEditing();

    /**
     * Cancel changes made in the editor, and won't update the target element
     */
    public abstract void cancelEditing();

    /**
     * Return the element that was editing.
     */
    public abstract ElementProxy getEditingElement();

    public PlotAreaPane getOwnerPlotArea()
    {
        return ownerPlotArea;
    }

    public void setOwnerPlotArea(PlotAreaPane ownerPlotArea)
    {
        this.ownerPlotArea = ownerPlotArea;
    }

    /**
     * Subclasses return false to skip the shadow mask and the 30 pixel margin that goes with it.
     */
    public boolean needMaskBorder()
    {
        return true;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (needMaskBorder())
        {
            Image bg = AppResources.getIcon("editor_mask.png").getImage();
            // Nine-grid drawing with 30 pixel insets keeps the mask corners unscaled at any editor
            // size. The 30 must match the empty border the subclasses reserve.
            BaseRenderer.drawImageWith9Grids(g, bg, 0, 0, getWidth(), getHeight(), new Insets(30, 30, 30, 30), true);
        }
    }
}
