/*
 * Paints a hand-drawn checkbox: a state image at the left edge, vertically centered, followed by
 * the label text in the element's font and color. Drawing is clipped to the element bounds, and
 * clip, color and font are restored afterwards.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class CheckBoxRenderer extends BaseRenderer {
    @Override
    public void paintElement(Graphics g, BaseElement ele) {
        CheckBox chk = (CheckBox) ele;

        int x = (int) chk.getX();
        int y = (int) chk.getY();
        int w = (int) chk.getWidth();
        int h = (int) chk.getHeight();

        Color c = g.getColor();
        Font f = g.getFont();

        Shape oldClip = g.getClip();
        g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, w + 1, h + 1)));

        String imgName = null;
        // Hovering is checked before disabled, so a disabled box that reports hovering shows the
        // hovering image.
        if (chk.isSelected()) {
            if (chk.isHovering()) {
                imgName = "checkbox_selected_hovering.png";
            } else if (chk.isDisabled()) {
                imgName = "checkbox_selected_disabled.png";
            } else {
                imgName = "checkbox_selected.png";
            }
        } else {
            if (chk.isHovering()) {
                imgName = "checkbox_hovering.png";
            } else if (chk.isDisabled()) {
                imgName = "checkbox_disabled.png";
            } else {
                imgName = "checkbox_normal.png";
            }
        }
        Image img = getImageIcon(imgName).getImage();
        // The image height is used both to center the image vertically and as the x offset where
        // the text starts.
        int imgd = img.getHeight(null);
        g.drawImage(img, x, y + (h - imgd) / 2, null);

        if (chk.isDisabled()) {
            g.setColor(HandDrawingLnf.getDisabledTextColor(chk.getTextColor()));
        } else {
            g.setColor(chk.getTextColor());
        }
        String fName = chk.getFontName();
        if (fName == null) {
            fName = HandDrawingLnf.getDefaultFontName();
        }
        g.setFont(new Font(fName, Font.PLAIN, (int) chk.getFontSize()));

        String text = chk.getText();

        Rectangle2D wh = measureStringBounds(g, text);
        Dimension textDim = new Dimension((int) wh.getWidth(), (int) wh.getHeight());
        // Spare space is measured against the text width only. Example: w 100 and text width 60
        // give spare 40, so the text starts 5 pixels past the image. With w 66, the spare of 6
        // gives a 3-pixel gap, and no spare gives none.
        int spare = w - textDim.width;//这是剩下的空间
        // Adding the bounds' y turns the centered top of the text into the y given to drawString.
        int newY = y + (h - textDim.height) / 2 + (int) wh.getY();
        int newX = x + imgd;//它的左边等于图片的右边
        if (spare > 10) {
            newX += 5;
        } else {
            newX += (spare > 0) ? spare / 2 : 0;
        }
        g.drawString(text, newX, newY);

        g.setClip(oldClip);
        g.setColor(c);
        g.setFont(f);
    }
}
