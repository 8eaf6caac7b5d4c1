/*
 * Paints a BlaBlaBla element as a stack of placeholder text lines. A single line image is
 * stretched to the element's full width and repeated down its height, one every lineHeight+linePad
 * pixels. The thumbnail draws the same image at a fixed 60x45 size with 8-pixel lines and 4-pixel
 * gaps.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.BlaBlaBla;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Render the hand-drawing style BlaBlaBla element
 * 
 */
public class BlaBlaBlaRenderer extends BaseRenderer {

    @Override
    public void paintElement(Graphics g, BaseElement e) {
        Color originalColor = g.getColor();
        Font originalFont = g.getFont();
        BlaBlaBla bbb = (BlaBlaBla)e;
    	int x = (int)bbb.getX();
    	int y = (int)bbb.getY();
        int w = (int)bbb.getWidth();
        int h = (int)bbb.getHeight();
        
        Image line = getImageIcon("bla_line.png").getImage();        
        // A line is drawn at each offset below h. Example: h 50, line height 8 and pad 4 give
        // offsets 0, 12, 24, 36 and 48, so the last line runs past h.
        for (int i=0; i<h; i += bbb.getLineHeight() + bbb.getLinePad() ) {
        	g.drawImage(line, x, y + i, w, bbb.getLineHeight(), null);
        }
        
        g.setFont(originalFont);
        g.setColor(originalColor);
    }
    
    @Override
    public Dimension getThumbSize(BaseElement e) {
        return new Dimension(60, 45);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement e) {
        Color originalColor = g.getColor();
        Font originalFont = g.getFont();
        BlaBlaBla bbb = (BlaBlaBla)e;
    	int x = (int)bbb.getX();
    	int y = (int)bbb.getY();
        Dimension dim= getThumbSize(e);
        int w = dim.width;
        int h = dim.height;
        
        Image line = getImageIcon("bla_line.png").getImage();        
        // With the fixed 45-pixel thumbnail height and a 12-pixel step, lines are drawn at 0, 12,
        // 24 and 36.
        for (int i=0; i<h; i += 8 + 4) {
        	g.drawImage(line, x, y + i, w, 8, null);
        }
        
        g.setFont(originalFont);
        g.setColor(originalColor);
    }
    
    
}
