/*
 * Renders a multilevel menu by handing each visible cached sub-menu to one shared MenuRenderer, so
 * each sub-menu is drawn at its own coordinates with the normal menu layout. Background filling is
 * delegated per sub-menu in the same way. The thumbnail is a stock image scaled to 100x75 instead
 * of a live rendering.
 */
package com.bridanor.foreui.lnf.wireframe;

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
import java.util.List;

public class MultilevelMenuRenderer extends BaseRenderer
{
    /**
     * This is a single static instance shared by every renderer of this type; MenuRenderer's
     * painting keeps no per-call fields, only a static colour.
     */
    private static MenuRenderer MENU_RENDERER = new MenuRenderer();

	//overrides from IRenderer
	//---------------------------------------------------------
	public void paintElement(Graphics gAWT, BaseElement ele) {
		MultilevelMenu mlMenu = (MultilevelMenu)ele;
		int baseX = (int)mlMenu.getX();
		int baseY = (int)mlMenu.getY();
		int oWidth = (int)mlMenu.getWidth();
        int oHeight = (int)mlMenu.getHeight();

		Color original = gAWT.getColor();
		Font origFont = gAWT.getFont();
        Shape origClip = gAWT.getClip();
        // Sub-menus are cut to the multilevel menu's own rectangle; MenuRenderer then intersects
        // again with each sub-menu's bounds.
        gAWT.setClip(getIntersectClip(origClip, new Rectangle(baseX, baseY, oWidth, oHeight)));

		//paint every visible sub menu
		List<Menu> cachedMenus = mlMenu.getCachedMenus();
		for(Menu subMenu : cachedMenus) {
			if(subMenu.isVisible()) {
                MENU_RENDERER.paintElement(gAWT, subMenu);
			}
		}

        gAWT.setFont(origFont);
        gAWT.setColor(original);
        gAWT.setClip(origClip);
	}

	public void fillElementBackground(Graphics gAWT, BaseElement ele) {
		MultilevelMenu mlMenu = (MultilevelMenu)ele;
		List<Menu> cachedMenus = mlMenu.getCachedMenus();
		for(Menu subMenu : cachedMenus) {
			if(subMenu.isVisible()) {
                MENU_RENDERER.fillElementBackground(gAWT, subMenu);
			}
		}
	}

	//override parent
	//--------------------------------------------------------------------------
	public Dimension getThumbSize(BaseElement ele) {
		return new Dimension(100, 75);
	}

	//draw menu
	public void paintThumb(Graphics gAWT, BaseElement ele) {
		Dimension thumbSize = getThumbSize(ele);
		Image img = getImageIcon("multilevel_menu.png").getImage();
		// The image is drawn at the origin rather than at the element position, scaled to the
		// thumbnail size.
		gAWT.drawImage(img, 0, 0, thumbSize.width, thumbSize.height, null);
	}

	/**
	 * Left empty, so nothing is filled behind the thumbnail image here.
	 */
	public void fillThumbBackground(Graphics gGroup, BaseElement ele) {
	}
}
