/*
 * Paints a multi-level menu by passing each visible cached submenu to one shared MenuRenderer, for
 * both background and content. Submenus are handled in getCachedMenus() order, so later ones draw
 * over earlier ones. paintElement clips to the multi-level menu's bounds.
 */
package com.bridanor.foreui.lnf.windows.xp;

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

/**
 * MultilevelMenu的windows xp外观渲染器。
 */
public class MultilevelMenuRenderer extends BaseRenderer {

	/**
	 * A static instance shared by every renderer; MenuRenderer's painting keeps its state in local
	 * variables and constants.
	 */
	private static MenuRenderer MENU_RENDERER = new MenuRenderer();
	
	@Override
	public void paintElement(Graphics graphics, BaseElement element) {
		MultilevelMenu multilevelMenu = (MultilevelMenu)element;
		int x = (int)multilevelMenu.getX();
		int y = (int)multilevelMenu.getY();
		int w = (int)multilevelMenu.getWidth();
		int h = (int)multilevelMenu.getHeight();
		Color colorBackup = graphics.getColor();
		Font fontBackup = graphics.getFont();
		Shape clipBackup = graphics.getClip();
		graphics.setClip(getIntersectClip(clipBackup, new Rectangle(x, y, w, h)));
		
		for (Menu menu : multilevelMenu.getCachedMenus()) {			// 这里遍历的顺序不能乱，不然显示的效果会有所不同
			if (menu.isVisible()) {
				MENU_RENDERER.paintElement(graphics, menu);
			}
		}
		graphics.setFont(fontBackup);
		graphics.setColor(colorBackup);
		graphics.setClip(clipBackup);
	}
	
	@Override
	public void fillElementBackground(Graphics graphics, BaseElement element) {
		// 多级菜单自己不填充背景色，而交由各个子菜单列表自行处理
		MultilevelMenu multilevelMenu = (MultilevelMenu)element;
		// Unlike paintElement, no clip is set here before delegating.
		for (Menu menu : multilevelMenu.getCachedMenus()) {			// 这里遍历的顺序不能乱，不然显示的效果会有所不同
			if (menu.isVisible()) {
				MENU_RENDERER.fillElementBackground(graphics, menu);
			}
		}
	}

	@Override
	public Dimension getThumbSize(BaseElement element) {
		return new Dimension(100, 75);
	}
	
	@Override
	public void paintThumb(Graphics graphics, BaseElement element) {
		Dimension size = getThumbSize(element);
		// Draws a fixed image scaled to the thumbnail size at the origin rather than at the
		// element's position.
		graphics.drawImage(getImageIcon("multilevel_menu.png").getImage(), 0, 0, size.width, size.height, null);
	}

	/**
	 * Left empty, so nothing is painted behind the thumbnail image.
	 */
	@Override
	public void fillThumbBackground(Graphics graphics, BaseElement element) {
	}

}
