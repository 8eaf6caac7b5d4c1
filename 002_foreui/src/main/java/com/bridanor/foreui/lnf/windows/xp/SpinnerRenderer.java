/*
 * Paints a spinner element: its text value, a button image on the right, two chevron arrows and a
 * one-pixel border, all clipped to the element's bounds. Color, font and clip are saved at the
 * start and restored at the end. When getState() returns 64, the colors go through the
 * WindowsXpLnf disabled variants and the disabled button image is used.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class SpinnerRenderer extends BaseRenderer {
    private static final Color BORDER_COLOR = new Color(127, 157, 185);
    private static final Color ARROW_COLOR = new Color(77, 97, 133);
    
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        Spinner spinner = (Spinner) element;
        
        int x = (int) spinner.getX();
        int y = (int) spinner.getY();
        int width = (int) spinner.getWidth();
        int height = (int) spinner.getHeight();
        
        Color prevColor = g.getColor();
        Font prevFont = g.getFont();
        Shape prevClip = g.getClip();
        
        // Intersecting with the existing clip keeps long text and arrows inside the spinner
        // without widening a clip the caller already set.
        g.setClip(getIntersectClip(prevClip, new Rectangle(x, y, width, height)));
        
        //draw value
        if (spinner.getState() == 64) {
            g.setColor(WindowsXpLnf.getDisabledTextColor(spinner.getTextColor()));
        } else {
            g.setColor(spinner.getTextColor());
        }
        
        //draw symbols
        g.setFont(new Font(spinner.getDefaultFontName(), Font.PLAIN, spinner.getDefaultFontSize()));
        String text = spinner.getText();
        Rectangle2D bounds = measureStringBounds(g, text);
        java.awt.Dimension valueSize = new java.awt.Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
        int textStartX = x;
        // Example: width 80 and text 50 give dX 30, so the text starts at x+5; width 56 gives dX 6
        // and a start of x+3; text wider than the box starts at x and is cut by the clip.
        int dX = width - valueSize.width;
        //we use a different behavior when the available space is too small
        if (dX > 10) {
            textStartX += 5;
        } else {
            textStartX += dX > 0 ? (dX / 2) : 0;
        }
        //fix y
        int textStartY = y + (height - valueSize.height) / 2 + (int) bounds.getY();
        g.drawString(text, textStartX, textStartY);
        
        Image bgImage;
        //draw scroll button (at right part)
        bgImage = spinner.getState() == 64 ? getImageIcon("spinner_button_disabled.png").getImage() : getImageIcon("spinner_button.png").getImage();
        // Scales the button image to height-4 while keeping its aspect ratio. Example: a 16x20
        // image in a 24-pixel spinner gives a region 16 wide.
        int buttonRegionWidth = (height - 4) * bgImage.getWidth(null) / bgImage.getHeight(null);
        // The button region keeps a 2-pixel gap from the right, top and bottom edges.
        drawImageWith9Grids(g, bgImage, x + width - 2 - buttonRegionWidth, y + 2, x + width - 2, y + height - 2, new Insets(1, 1, 1, 1), true);
        
        //draw buttons' arrow (at right part)
        if (spinner.getState() == 64) {
            // Arrows in state 64 use the disabled border variant, not the disabled text variant.
            g.setColor(WindowsXpLnf.getDisabledBorderColor(ARROW_COLOR));
        } else {
            g.setColor(ARROW_COLOR);
        }
        Graphics2D g2 = (Graphics2D) g;
        java.awt.Stroke prevStroke = g2.getStroke();
        // Stroke and arrow size scale with height. Example: height 30 gives a 2.0 stroke,
        // arrowLineLen 3 and arrowHalf 1.
        g2.setStroke(new BasicStroke(height / 15.0f));
        int arrowLineLen = height / 10;
        int arrowHalf = arrowLineLen / 2;
        //top button arrow
        int arrowLineStartX = x + width - 2 - buttonRegionWidth / 2;
        // The apex sits near one third of the height with the arms going down, giving an up
        // chevron; the bottom arrow mirrors it near two thirds.
        int arrowLineStartY = y + height / 3 - arrowHalf;
        int arrowLineEndX = arrowLineStartX - arrowLineLen;
        int arrowLineEndY = arrowLineStartY + arrowLineLen;
        g.drawLine(arrowLineStartX, arrowLineStartY, arrowLineEndX, arrowLineEndY);
        g.drawLine(arrowLineStartX, arrowLineStartY, arrowLineStartX + arrowLineLen, arrowLineEndY);
        //bottom button arrow
        arrowLineStartY = y + height - height / 3 + arrowHalf;
        arrowLineEndX = arrowLineStartX - arrowLineLen;
        arrowLineEndY = arrowLineStartY - arrowLineLen;
        g.drawLine(arrowLineStartX, arrowLineStartY, arrowLineEndX, arrowLineEndY);
        g.drawLine(arrowLineStartX, arrowLineStartY, arrowLineStartX + arrowLineLen, arrowLineEndY);
        //restore the stroke
        g2.setStroke(prevStroke);
        
        //draw a simple border on every spinner
        if (spinner.getState() == 64) {
            g.setColor(WindowsXpLnf.getDisabledBorderColor(BORDER_COLOR));
        } else {
            g.setColor(BORDER_COLOR);
        }
        // Width and height minus one keep the outline inside the clip rectangle.
        g.drawRect(x, y, width - 1, height - 1);
        
        g.setClip(prevClip);
        g.setColor(prevColor);
        g.setFont(prevFont);
    }
}
