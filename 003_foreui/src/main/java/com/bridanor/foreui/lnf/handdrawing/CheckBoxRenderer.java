/*
 * Paints a CheckBox in the hand-drawing style. An icon chosen by the selected, hovering and
 * disabled flags is drawn at the left edge, centred vertically. The text is then drawn after the
 * icon in a plain font, in a normal or disabled colour. The clip is limited to the element while
 * painting, and the clip, colour and font are restored at the end.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Render the CheckBox with hand-drawing style
 * 
 */
public class CheckBoxRenderer extends BaseRenderer{

    @Override
    public void paintElement(Graphics g, BaseElement e) {
        
        CheckBox cb = (CheckBox)e;

        int x = (int)cb.getX();
        int y = (int)cb.getY();
        int w = (int)cb.getWidth();
        int h = (int)cb.getHeight();


        Color originalColor = g.getColor();
        Font originalFont = g.getFont();
        Shape originalClip = g.getClip();
        g.setClip(getIntersectClip(originalClip,new Rectangle(x,y,w+1,h+1)));

        String imageName = null;
        // Hovering takes priority over disabled, so a hovered disabled box shows the hovering
        // icon.
        if (cb.isSelected()) {
            if (cb.isHovering()) imageName = "checkbox_selected_hovering.png";
            else if (cb.isDisabled()) imageName = "checkbox_selected_disabled.png";
            else imageName = "checkbox_selected.png";
        } else {
            if (cb.isHovering()) imageName = "checkbox_hovering.png";
            else if (cb.isDisabled()) imageName = "checkbox_disabled.png";
            else imageName = "checkbox_normal.png";
        }
        Image checkBoxImage = getImageIcon(imageName).getImage();
        // The icon's height is used both to centre it vertically and as the horizontal offset
        // where the text starts.
        int iconWidth = checkBoxImage.getHeight(null);
        g.drawImage(checkBoxImage, x, y+(h-iconWidth)/2, null);

        // now paint the text
        if (cb.isDisabled()) {
            g.setColor(HandDrawingLnf.getDisabledTextColor(cb.getTextColor()));
        } else {
            g.setColor(cb.getTextColor());
        }
        String fontName = cb.getFontName();
        if (fontName == null) fontName = BaseLnf.getDefaultFontNameByPlot(cb.getOwnerPlot());
        // The font is always Font.PLAIN here, with the size cut to int.
        g.setFont(new Font(fontName, Font.PLAIN, (int)cb.getFontSize()));
        int padding = 5;
        String text = cb.getText();
        Rectangle2D textBounds = measureStringBounds(g,text);
        Dimension textSize = new Dimension((int)textBounds.getWidth(), (int)textBounds.getHeight());
        // Example: w 120 and text width 80 leave 40, which is over 10, so the text starts 5 past
        // the icon. With 6 left it starts 3 past the icon, and with none it starts right at the
        // icon.
        int textAreaWidth = w -  textSize.width;
        int textX = x + iconWidth;
        if (textAreaWidth > 10) textX += padding;
        else textX += (textAreaWidth > 0) ? textAreaWidth/2 : 0;
        // The y is the vertically centred text top plus the bounds' y offset, which is the value
        // drawString takes.
        g.drawString(text,textX, y + (h-textSize.height)/2 +(int)textBounds.getY());
        
        g.setClip(originalClip);
        g.setColor(originalColor);
        g.setFont(originalFont);
    }

}
