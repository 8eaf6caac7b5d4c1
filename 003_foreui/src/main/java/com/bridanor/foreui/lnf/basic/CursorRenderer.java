/*
 * Paints a cursor element by loading, on every paint, the image named from its style index (style
 * 2 loads cursor2.png) and scaling the whole image into the element's bounds.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Cursor;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Graphics;
import java.awt.Image;

public class CursorRenderer extends BaseRenderer {

    @Override
    public void paintElement(Graphics g, BaseElement e) {
        Cursor cursor = (Cursor) e;
        Image img = GlobalEnv.getImageIcon("cursor" + cursor.getStyleIndex() + ".png").getImage();
        g.drawImage(img, (int) cursor.getX(), (int) cursor.getY(), ((int) cursor.getX() + (int) cursor.getWidth()), ((int) cursor.getY() + (int) cursor.getHeight()), 0, 0, img.getWidth(null), img.getHeight(null), null);
    }

}
