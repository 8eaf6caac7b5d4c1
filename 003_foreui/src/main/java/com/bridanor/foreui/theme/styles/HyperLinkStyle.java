/*
 * Paints a text element as a hyperlink. It draws the background and borders first, then the
 * element's text, wrapped to the element's width and placed by its vertical and horizontal
 * alignment values. The element's current state picks which background, border and font parameters
 * apply. Text is split at newlines, and each piece is broken into lines by a LineBreakMeasurer
 * that uses font attributes built from those parameters. Each line is then drawn through the
 * inherited drawString, and the saved font, color and paint are put back at the end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;
import java.util.Map;

public class HyperLinkStyle extends BaseStyle {
	private static final long serialVersionUID = 1L;

	public HyperLinkStyle () {
		// Hovering and disabled states are created here, next to whatever states the base class
		// sets up, so getState values for them can look up their own parameters.
		createState(MultiStateElement.STATE_HOVERING);
		createState(MultiStateElement.STATE_DISABLED);
	}

	@Override
	protected String getDependentTarget (String state) {
		// Returns null for every state.
		return null;
	}

	//
	// drawing interface
	//
	@Override
	public void paintElement (Graphics g, BaseElement element, PaintContext ctx) {
		Graphics2D g2d = (Graphics2D)g;
		Paint oldPaint = g2d.getPaint();
		
		TextBox el = (TextBox)element;
		Rectangle rect = el.getRect();

		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		
		// This state value is passed to both the background/border lookup and the font lookup
		// below.
		int autoState = el.getState();
		
		BgBdParams bgbdParams = getBgBdParameters(element, autoState, null, rect, false, false, false);
		// The element's own border flag replaces the style's setting, and later decides whether
		// the border width insets the text.
		bgbdParams.paintBorder = el.isPaintBorder();
		drawBackgroundAndBorders(g, bgbdParams);
		
		FontParams fontParams = getFontParameters(element, autoState, null);
		applyFontParameters(g, fontParams);

		// The attribute map mirrors the font parameters, so line breaking measures with the same
		// family, size, underline, posture and weight used to draw.
		Map<AttributedCharacterIterator.Attribute, Object> map = 
			new Hashtable<AttributedCharacterIterator.Attribute, Object>();
		map.put(TextAttribute.FAMILY, fontParams.fontName);
		map.put(TextAttribute.SIZE, fontParams.fontSize);
		int underline = fontParams.underline ? TextAttribute.UNDERLINE_ON : -1;
		map.put(TextAttribute.UNDERLINE, underline);
		Float posture = fontParams.italic ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR;
		map.put(TextAttribute.POSTURE, posture);			
		Float weight = fontParams.bold ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR;
		map.put(TextAttribute.WEIGHT, weight);
		
		int border = bgbdParams.paintBorder ? bgbdParams.borderWidth : 0;
		
		// Get the vertical offset
		int textH;
		float verticalBreakY = 0.0f;
		int vertOffset;
		// Picks the top offset from the vertical alignment. For example, with rect.height 40 and
		// textH 20, centered (0) gives (40-20)/2 = 10, and bottom (1) with border 1 gives 40-20-1
		// = 19. Any other value keeps 0.
		textH = el.calcTextSize(true).height - border * 2;
		switch (el.getVertAlign()) {
		case -1:
			verticalBreakY = (float)border;
			break;
		case 0:
			verticalBreakY = (float)((rect.height - textH) / 2);
			break;
		case 1:
			verticalBreakY = (float)(rect.height - textH - border);
			break;
		default:
			break;
		}
		vertOffset = (int)verticalBreakY;
		
		float x = 0.0f;
		// y starts at the element's Y plus the alignment offset plus one pixel, and grows by one
		// line height per drawn line.
		float y = (float)(el.getY() + vertOffset + 1);
		
        String text = el.getText();
        // String.split drops trailing empty pieces, so trailing newlines add no lines. Inner blank
        // pieces become a space, because AttributedString rejects attributes on zero-length text,
        // and this still advances y by one line.
        for (String noNL : text.split("\\n")) {
        	if (noNL.length() == 0)
        		noNL = " ";
	        AttributedString style = new AttributedString(noNL, map);
	        AttributedCharacterIterator paragraph = style.getIterator();
	        int paragraphStart = paragraph.getBeginIndex();
	        int paragraphEnd = paragraph.getEndIndex();
	        FontRenderContext frc = g2d.getFontRenderContext();
	        LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
	        // Set break width to width.
	        float breakWidth = (float)rect.width - border * 2;
	        lineMeasurer.setPosition(paragraphStart);
	        // Each nextLayout call takes as many characters as fit in breakWidth. start and limit
	        // index into noNL because the iterator begins at 0.
	        while (lineMeasurer.getPosition() < paragraphEnd) {
	        	int start = lineMeasurer.getPosition();
	            TextLayout layout = lineMeasurer.nextLayout(breakWidth);
	            int limit = lineMeasurer.getPosition();
	            
	        	// Centering example: breakWidth 96 and advance 40 give x = rect.x + 28 + border.
	        	// Unknown alignment values keep the previous x, which starts at 0.
	        	switch (el.getHorAlign()) {
				case -1:
		            x = rect.x + border;
					break;
				case 0:
					x = rect.x + (breakWidth - layout.getAdvance()) / 2.0f + border;
					break;
				case 1:
		            x = rect.x + breakWidth - layout.getAdvance() + border;
					break;
				default:
					break;
				}
	        	
	            // Only the line's substring is drawn, via drawString rather than layout.draw. Its
	            // measured bounds supply the width, height and baseline offset.
	            String outString = noNL.substring(start, limit);
	            Rectangle2D internal = measureStringBounds(g, outString);
	            drawString(g, outString, (int)x, (int)y, (int)internal.getWidth(),
	            		(int)internal.getHeight(), (int)internal.getY(),
	            		fontParams.fontName, fontParams.fontSize, fontParams.textColor,
	            		fontParams.bold, fontParams.italic, fontParams.underline);
	            y += layout.getAscent() + (layout.getDescent() + layout.getLeading());
	        }
        }

		// restore environment
		g.setFont(oldFont);
		// The graphics state saved at the start is restored so later painters are unaffected.
		g.setColor(oldColor);
		g2d.setPaint(oldPaint);
	}

}
