/*
 * Paints a TextBox's text with word wrapping inside its bounds, then an optional rectangular
 * border on top. One attribute map holds the font family, size, underline, posture, weight and
 * colour, and it is applied to every newline-separated line. Each line is wrapped by a
 * LineBreakMeasurer to the box width minus the border on both sides. Each wrapped piece is placed
 * by the horizontal alignment and moved down by its ascent, descent and leading. The starting
 * height comes from calcTextSize(true) and the vertical alignment, and the Graphics font and
 * colour are put back at the end.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.lnf.wireframe.WireframeLnf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;

/**
 * Render TextBox in basic style
 * 
 */
public class TextBoxRenderer extends BaseRenderer {

    @Override
    public void paintElement(Graphics g, BaseElement e) {
        Color originalColor = g.getColor();
        Font originalFont = g.getFont();
        TextBox tb = (TextBox)e;
        
        // The split uses a regex, so trailing newlines produce no extra lines, while an empty text
        // still yields one empty line.
        String [] lines = tb.getText().split("\\n");
        @SuppressWarnings("unchecked")
        Hashtable<AttributedCharacterIterator.Attribute,Object> map = new Hashtable();
        String fontName = tb.getFontName();
        if (fontName == null) fontName = BaseLnf.getDefaultFontNameByPlot(tb.getOwnerPlot());
        map.put(TextAttribute.FAMILY, fontName);
        map.put(TextAttribute.SIZE, tb.getFontSize());
        // The value -1 is TextAttribute's "no underline" value, so the key is always present.
        map.put(TextAttribute.UNDERLINE, tb.isUnderline() ? TextAttribute.UNDERLINE_ON : -1);
        map.put(TextAttribute.POSTURE, tb.isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        map.put(TextAttribute.WEIGHT, tb.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        // 64: disabled state
        if (tb.getState() == MultiStateElement.STATE_DISABLED) {
            // With no owner plot, a null look-and-feel name is passed to BaseLnf.
            map.put(TextAttribute.FOREGROUND, BaseLnf.getDisabledTextColor(e.getOwnerPlot() == null ? null : e.getOwnerPlot().getLnfName(),tb.getTextColor()));
        } else {
            map.put(TextAttribute.FOREGROUND, tb.getTextColor());
        }

        Graphics2D g2d = (Graphics2D)g;
        //process the border
        float borderWidth = 0;
        if (tb.isPaintBorder()) {
            // When no border is painted, borderWidth stays 0, so every border offset below reduces
            // to the raw element position and width.
            borderWidth = BaseLnf.getRealLineWidth(WireframeLnf.getName(), tb.getBorderThickness());
        }
        
        float x = 0;   //current x
        float y = 0;  //current y
        float renderWidth = 0;  //the total width for the text


        float verticalOffset = 0;
        Dimension textSize = tb.calcTextSize(true);
        // Example: a text height of 40 with a border width of 2 gives a content height of 36.
        int contentHeight = (int)(textSize.height - 2*borderWidth);

        // Example with height 100, content height 36 and border 2: top gives an offset of 2,
        // bottom gives 100-36-2=62, and center gives (100-36)/2=32. Any other value leaves the
        // offset at 0.
        switch(tb.getVertAlign()) {
            // top align
            case -1:
                verticalOffset = borderWidth;
                break;

            // bottom align
            case 1:
                verticalOffset = (float)(tb.getHeight() - contentHeight - borderWidth);
                break;

            // center align
            case 0:
                verticalOffset = (float)((tb.getHeight() - contentHeight)/2);
                break;
        }

        // Start drawing content from the top-left position
        y = (float)tb.getY()+1+verticalOffset;
        // Before this loop, y starts one pixel below the element top plus the vertical offset. It
        // is the top of the next line, not its baseline.
        for (String line:lines) {
            // An empty line becomes a space. Without this, AttributedString rejects empty text
            // that has attributes, and a blank line would take up no height.
            if (line.length() == 0) line = " ";
            AttributedString attString = new AttributedString(line, map);
    		AttributedCharacterIterator iterator = attString.getIterator();
    		int paragraphStart = iterator.getBeginIndex();
    		int paragraphEnd = iterator.getEndIndex();
    		FontRenderContext frc = g2d.getFontRenderContext();
    		LineBreakMeasurer measurer = new LineBreakMeasurer(iterator, frc);
            renderWidth = (float)tb.getWidth() - borderWidth*2;

    		measurer.setPosition(paragraphStart);
    		// nextLayout returns the longest piece that fits renderWidth, so one source line may
    		// produce several layouts. The loop ends once the measurer has consumed the whole
    		// line.
    		while (measurer.getPosition() < paragraphEnd) {
    			TextLayout layout = measurer.nextLayout(renderWidth);
                // Example with x 10, renderWidth 96, advance 40 and border 2: left gives 12, right
                // gives 10+96-40+2=68, and center gives 10+28+2=40. Any other value keeps the
                // previous x.
                switch(tb.getHorAlign()) {
                    case -1:
                        x = (int)tb.getX() + borderWidth;
                        break;
                    case 1:
                        x = (int)tb.getX() + renderWidth - layout.getAdvance() + borderWidth;
                        break;
                    case 0:
                        x = (int)tb.getX() + (renderWidth - layout.getAdvance())/2 + borderWidth;
                        break;
                }
                // Adding the ascent turns the line top into the baseline for draw. The descent and
                // leading added afterwards move y to the top of the next piece.
                y += layout.getAscent();
                layout.draw(g2d, x , y);

				y += layout.getDescent() + layout.getLeading();
			}
        }
        
        if (tb.isPaintBorder()) {
            // setStroke returns the previous stroke, which is put back after the rectangle is
            // drawn.
            Stroke orgStroke = BaseLnf.setStroke(WireframeLnf.getName(), g, tb.getBorderThickness());
            int tickness = tb.getBorderThickness();
            int halfTickness = tickness/2;
            g.setColor(tb.getBorderColor());
            // The rectangle is inset by half the thickness so the centred stroke stays inside the
            // element. The -1 is there because drawRect covers width+1 pixels. Example: thickness
            // 3 on a 100-wide box draws at x+1 with width 97.
            g.drawRect((int)tb.getX() + halfTickness, (int)tb.getY() + halfTickness, (int)tb.getWidth()-1 - halfTickness*2, (int)tb.getHeight()-1 - halfTickness*2);
            g2d.setStroke(orgStroke);
        }

  		g.setFont(originalFont);
        g.setColor(originalColor);
    }
 }
