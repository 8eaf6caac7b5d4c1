/*
 * Paints a multilevel menu by handing each visible cached menu to a shared MenuRenderer, in cached
 * order. paintElement clips to the multilevel element's bounds. fillElementBackground sets no clip
 * of its own, so each menu's shadow and fill are drawn at the menu's own position. The thumbnail
 * is a fixed image scaled to 100×75.
 */
package com.bridanor.foreui.lnf.windows7;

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
     * One MenuRenderer serves every call; its paint methods keep no per-call state in fields.
     */
    private static MenuRenderer MENU_RENDERER = new MenuRenderer();

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        MultilevelMenu menus = (MultilevelMenu) element;
        int x = (int) menus.getX();
        int y = (int) menus.getY();
        int w = (int) menus.getWidth();
        int h = (int) menus.getHeight();

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        Shape oldClip = g.getClip();

        // Menus that reach past the multilevel element's bounds are cut off here for their
        // content, though not for their backgrounds.
        g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, w, h)));

        // Paint all visible menus.
        for (Menu curMenu : menus.getCachedMenus()) {
            if (curMenu.isVisible()) {
                MENU_RENDERER.paintElement(g, curMenu);
            }
        }

        g.setFont(oldFont);
        g.setColor(oldColor);
        g.setClip(oldClip);
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        // Fill all visible menu's background.
        MultilevelMenu menus = (MultilevelMenu) element;
        for (Menu curMenu : menus.getCachedMenus()) {
            if (curMenu.isVisible()) {
                MENU_RENDERER.fillElementBackground(g, curMenu);
            }
        }
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(100, 75);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        Dimension dim = getThumbSize(element);
        // The image is drawn at the graphics origin, scaled to the thumbnail size, whatever the
        // element's position.
        g.drawImage(getImageIcon("multilevel_menu.png").getImage(), 0, 0, dim.width, dim.height, null);
    }

    /**
     * Left empty, so no background is painted under the thumbnail image.
     */
    @Override
    public void fillThumbBackground(Graphics g, BaseElement element) {
        // Do nothing.
    }

}
