/*
 * Paints a radio button as a state image with a text label after it, all clipped to the element
 * bounds. The image is chosen from the selected, hovering and disabled flags. The label uses the
 * text color, or a derived disabled color when the button is disabled, and the element's font,
 * which falls back to the plot's default font name when none is set. The caller's color, font and
 * clip are restored at the end.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButton;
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

public class RadioButtonRenderer extends BaseRenderer {
    
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        RadioButton radio = (RadioButton)element;
        int x = (int)radio.getX(), y = (int)radio.getY(),
            width = (int)radio.getWidth(), height = (int)radio.getHeight();
        
        // Save original graphics state
        Color oriColor = g.getColor();
        Font oriFont = g.getFont();
        Shape oriClip = g.getClip();
        
        // Set clip
        g.setClip(getIntersectClip(oriClip, new Rectangle(x, y, width, height)));
        
        // Draw radio button image
        String imageName;
        // Hovering is tested before disabled, so a button that is both hovering and disabled shows
        // the hover image.
        if (radio.isSelected()) {
            if (radio.isHovering())
                imageName = "radiobutton_selected_hovering.png";
            else
                imageName = radio.isDisabled() ? "radiobutton_selected_disabled.png" : "radiobutton_selected.png";
        }
        else {
            if (radio.isHovering())
                imageName = "radiobutton_hovering.png";
            else
                imageName = radio.isDisabled() ? "radiobutton_disabled.png" : "radiobutton_normal.png";
        }
        Image radioImage = getImageIcon(imageName).getImage();
        // The image height is used as the image size in both directions. It centers the unscaled
        // image vertically and also sets where the text starts horizontally.
        int imgSize = radioImage.getHeight(null);
        g.drawImage(radioImage, x, y + (height-imgSize)/2, null);
        
        // Config graphics
        if (radio.isDisabled()) 
            g.setColor(MacOsXLnf.getDisabledTextColor(radio.getTextColor()));
        else 
            g.setColor(radio.getTextColor());
        String fontName = radio.getFontName();
        if (fontName == null) {
            fontName = BaseLnf.getDefaultFontNameByPlot(radio.getOwnerPlot());
        }
        g.setFont(new Font(fontName, Font.PLAIN, (int)radio.getFontSize()));
        
        
        // Calculate text area
        int xSpace = radio.getTextMargin();
        String text = radio.getText();
        Rectangle2D textBounds = measureStringBounds(g, text);
        Dimension textSize = new Dimension((int)textBounds.getWidth(), (int)textBounds.getHeight());
        
        // Calculate alignment offset
        int xBase = width - textSize.width;
        int xOffset = x + imgSize;
        // If the spare width is more than twice the margin, the text starts one margin after the
        // image. Otherwise it shifts by half the spare width, or by nothing when the text is wider
        // than the box. For example, width 100, text 60 and margin 5 give xBase 40, which is more
        // than 10, so the text starts at x+imgSize+5.
        if (xBase > xSpace * 2) {
            xOffset += xSpace;
        }
        else {
            xOffset += (xBase > 0) ? xBase / 2 : 0;
        }
        int yOffset = y + (height - textSize.height) / 2;
        
        // Draw label text
        g.drawString(text, xOffset, yOffset+(int)textBounds.getY());
        
        // Restore the original graphics state
        g.setClip(oriClip);
        g.setColor(oriColor);
        g.setFont(oriFont);
    }

}
