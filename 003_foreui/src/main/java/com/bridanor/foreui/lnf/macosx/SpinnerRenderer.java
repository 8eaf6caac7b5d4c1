/*
 * Paints a spinner from three parts: the selected value's text on the left, a button image with an
 * arrow on the right, and border lines around the text area. The button width is derived from the
 * element height and the button image's aspect ratio. Both paint passes use that same formula, so
 * the text background stops where the button begins. The background pass uses white while the fill
 * color still equals a fresh Spinner's default. Otherwise it uses the fill color with the fill
 * opacity as alpha.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class SpinnerRenderer extends BaseRenderer {
    
    /**
     * The top, side and bottom border colors get lighter in that order. The side color is also
     * used for the divider line in front of the button.
     */
    private final Color BORDER_COLOR_TOP = new Color(150, 150, 150);
    private final Color BORDER_COLOR_SIDE = new Color(195, 195, 195);
    private final Color BORDER_COLOR_BOTTOM = new Color(221, 221, 221);
    
    private static final Color PREFERRED_BG_COLOR = Color.WHITE;
    /**
     * Holds the fill of a newly constructed Spinner, taken once, so fillElementBackground can tell
     * whether the fill has been changed.
     */
    private static final Paint DEFAULT_BG_COLOR = new Spinner().getFillColor();
    
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        Spinner spinner = (Spinner)element;
        int x = (int)spinner.getX(), y = (int)spinner.getY(),
            width = (int)spinner.getWidth(), height = (int)spinner.getHeight();
        
        // Save original graphics state
        Color oriColor = g.getColor();
        Font oriFont = g.getFont();
        Shape oriClip = g.getClip();
        
        // Set clip
        g.setClip(getIntersectClip(oriClip, new Rectangle(x, y, width, height)));
        
        // Config graphics (state 64 is the disabled state)
        if (spinner.getState() == MultiStateElement.STATE_DISABLED) 
            g.setColor(MacOsXLnf.getDisabledTextColor(spinner.getTextColor()));
        else 
            g.setColor(spinner.getTextColor());
        String fontName = spinner.getFontName();
        if (fontName == null) {
            fontName = BaseLnf.getDefaultFontNameByPlot(spinner.getOwnerPlot());
        }
        g.setFont(new Font(fontName, Font.PLAIN, (int)spinner.getFontSize()));
        
        // Calculate text area
        int xSpace = 5;
        // The shown text is the entry at getRealSelectedIndex(). An index outside the values array
        // throws.
        String text = spinner.getValues()[spinner.getRealSelectedIndex()];
        Rectangle2D textBounds = measureStringBounds(g, text);
        Dimension textSize = new Dimension((int)textBounds.getWidth(), (int)textBounds.getHeight());
        
        // Calculate alignment offset
        int xBase = width - textSize.width;
        int xOffset = x;
        // The text gets a 5-pixel margin if the spare width is more than 10. Otherwise it shifts
        // by half the spare width, or by nothing when the text is wider.
        if (xBase > xSpace * 2) {
            xOffset += xSpace;
        }
        else {
            xOffset += (xBase > 0) ? xBase / 2 : 0;
        }
        int yOffset = y + (height - textSize.height) / 2 +(int)textBounds.getY();
        
        int btnWidth = getButtonWidth(spinner);
        // Draw selected value text
        if (!spinner.isSimMode()) {
            Shape oriClip2 = g.getClip();
            // This clip ends xSpace pixels before the button, so long text does not run under it.
            // The earlier clip is put back right after drawing.
            g.setClip(new Rectangle(x, y, width-btnWidth-xSpace, height+1));
            g.drawString(text, xOffset, yOffset);
            g.setClip(oriClip2);
        }
        
        // Draw button background
        Image bgImage = spinner.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("spinner_button_disabled.png").getImage() : getImageIcon("spinner_button.png").getImage();
        drawImageWith9Grids(g, bgImage, 
                x + width - btnWidth, y, x+width, y+height, 
                new Insets(3,3,3,3), true);
        
        // Draw button arrow
        Image arrowImage = spinner.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("spinner_arrow_disabled.png").getImage() : getImageIcon("spinner_arrow.png").getImage();
        // The arrow is centered within the button. For example, width 100, button 20 and an
        // 8-pixel arrow put its left edge at x+86, which centers it in x+80..x+100.
        g.drawImage(arrowImage, x + width - (btnWidth + arrowImage.getWidth(null))/2, y + (height-arrowImage.getHeight(null))/2, null);
        
        // Draw border lines
        g.setColor(BORDER_COLOR_TOP);
        // The border frames only the text area and ends 3 pixels to the left of the button.
        g.drawLine(x, y, x+width-btnWidth-3, y);
        g.setColor(BORDER_COLOR_SIDE);
        g.drawLine(x, y, x, y+height-1);
        g.drawLine(x+width-btnWidth-3, y, x+width-btnWidth-3, y+height-1);
        g.setColor(BORDER_COLOR_BOTTOM);
        g.drawLine(x, y+height-1, x+width-btnWidth-3, y+height-1);
        
        // Restore the original graphics state
        g.setClip(oriClip);
        g.setColor(oriColor);
        g.setFont(oriFont);
    }
    
    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        int fillOpacity = element.getFillOpacity();
        if (fillOpacity > 0) {
            // Save original graphics state
            Color oriColor = g.getColor();

            // Use preferred fill color
            Color fillColor = element.getFillColor() instanceof Color ? (Color)element.getFillColor() : Color.gray;
            Color bgColor = PREFERRED_BG_COLOR;
            // While the fill equals the Spinner default, opaque white is used and the opacity is
            // ignored. Any other fill keeps its RGB values and takes fillOpacity as its alpha.
            if (!DEFAULT_BG_COLOR.equals(fillColor)) {
                bgColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), fillOpacity);
            }
            g.setColor(bgColor);
            
            // Just draw a background for the left
            Image image = getImageIcon("spinner_button.png").getImage();
            // Uses the same width formula as getButtonWidth. The filled rectangle stops btnW+2
            // pixels short of the right edge.
            int btnW = ((int)element.getHeight() - 2) * image.getWidth(null) / image.getHeight(null);
            g.fillRect((int)element.getX(), (int)element.getY(), (int)element.getWidth()-btnW-2, (int)element.getHeight());

            // Restore the original graphics state
            g.setColor(oriColor);
        }
    }
    
    /**
     * Scales the button image to the element height minus 2 while keeping its width-to-height
     * ratio. For example, height 22 and a 16x20 image give 20*16/20 = 16.
     */
    public int getButtonWidth(Spinner spinner) {
        int h = (int)spinner.getHeight();
        Image image = getImageIcon("spinner_button.png").getImage();
        return (h - 2) * image.getWidth(null) / image.getHeight(null);
    }
    
}
