/*
 * Paints a multilevel menu by passing each visible cached sub-menu to a shared MenuRenderer, in
 * the order getCachedMenus returns them, so later menus paint over earlier ones. Drawing is
 * clipped to the multilevel menu's own bounds, and the caller's colour, font and clip are restored
 * afterwards. Backgrounds are filled the same way for each visible sub-menu, and the thumbnail is
 * a fixed image scaled to 100 by 75.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;

public class MultilevelMenuRenderer extends BaseRenderer {
    /**
     * One shared static instance draws every sub-menu, so MenuRenderer must not keep state between
     * paint calls.
     */
    private static MenuRenderer MENU_RENDERER = new MenuRenderer();

    @Override
    public void paintElement(final Graphics graphics, final BaseElement e) {
        MultilevelMenu multilevelMenu = (MultilevelMenu)e;
        int menuX = (int)multilevelMenu.getX();
        int menuY = (int)multilevelMenu.getY();
        int menuWidth = (int)multilevelMenu.getWidth();
        int menuHeight = (int)multilevelMenu.getHeight();

        // 保存原有的clip区域，色彩和前景
        Color oldColor = graphics.getColor();
        Font oldFont = graphics.getFont();
        Shape oldClip = graphics.getClip();
        // Sub-menus that extend past this element's bounds are cut off here, and each sub-menu's
        // own painting narrows the clip further to its own bounds.
        graphics.setClip(getIntersectClip(oldClip, new Rectangle(menuX, menuY, menuWidth, menuHeight)));

        // 循环绘制各层菜单
        for(Menu menu : multilevelMenu.getCachedMenus()){
            // Hidden sub-menus are skipped both here and in the background fill.
            if(menu.isVisible()){
                MENU_RENDERER.paintElement(graphics, menu);
            }
        }

        // 恢复字体
        graphics.setFont(oldFont);
        graphics.setColor(oldColor);
        graphics.setClip(oldClip);
    }

    @Override
    public void fillElementBackground(final Graphics graphics, final BaseElement element) {
        MultilevelMenu multilevelMenu = (MultilevelMenu)element;
        // 循环绘制各层菜单的背景
        for(Menu menu : multilevelMenu.getCachedMenus()){
            if(menu.isVisible()){
                // Each visible sub-menu's background uses MenuRenderer's fill, which is inset two
                // pixels inside that sub-menu.
                MENU_RENDERER.fillElementBackground(graphics, menu);
            }
        }
    }

    @Override
    public Dimension getThumbSize(final BaseElement baseElement){
        return new Dimension(100, 75);
    }

    @Override
    public void fillThumbBackground(final Graphics graphics, final BaseElement e) {
        // 不需要背景
    }

    @Override
    public void paintThumb(final Graphics graphics, final BaseElement element){
        Dimension thumbSize = getThumbSize(element);
        Image thumbImage = getImageIcon("multilevel_menu.png").getImage();
        // The thumbnail image is stretched to the thumbnail size at the origin, ignoring the
        // element's own contents.
        graphics.drawImage(thumbImage, 0, 0, thumbSize.width, thumbSize.height, null);
    }
}
