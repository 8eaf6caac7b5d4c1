/*
 * Paints a multilevel menu by handing each visible cached submenu to one shared MenuRenderer, in
 * both the foreground pass and the background pass. The foreground pass clips to the element
 * bounds and puts back the caller's color, font and clip when it finishes. Thumbnails are a fixed
 * 100x75 icon with a transparent background.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

public class MultilevelMenuRenderer extends BaseRenderer {
    
    /**
     * A single MenuRenderer is created once, in this static field, and is shared by every instance
     * of this renderer.
     */
    private static MenuRenderer MENU_RENDERER = new MenuRenderer();
    
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        MultilevelMenu menu = (MultilevelMenu)element;
        int x = (int)menu.getX(), y = (int)menu.getY(),
            width = (int)menu.getWidth(), height = (int)menu.getHeight();
        
        // Save original graphics state
        Color oriColor = g.getColor();
        Font oriFont = g.getFont();
        Shape oriClip = g.getClip();
        
        // The new clip is intersected with the caller's clip, not swapped for it, so a submenu
        // cannot paint outside either area.
        g.setClip(getIntersectClip(oriClip, new Rectangle(x, y, width, height)));
        // Draw elements
        for (Menu m: menu.getCachedMenus()) {
            if (m.isVisible())
                MENU_RENDERER.paintElement(g, m);
        }
        
        // Restore original graphics state
        g.setFont(oriFont);
        g.setColor(oriColor);
        g.setClip(oriClip);
    }
    
    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        // No clip is set here, so each menu background is limited only by the caller's clip.
        for (Menu m: ((MultilevelMenu)element).getCachedMenus()) {
            if (m.isVisible())
                MENU_RENDERER.fillElementBackground(g, m);
        }
    }
    
    @Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(100, 75);
    }
    
    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        Dimension sz = getThumbSize(element);
        // The icon is scaled to whatever getThumbSize returns.
        g.drawImage(getImageIcon("multilevel_menu.png").getImage(), 0, 0, sz.width, sz.height, null);
    }
    
    @Override
    public void fillThumbBackground(Graphics g, BaseElement element) {
        // Just transparent, do nothing actually
    }

}
