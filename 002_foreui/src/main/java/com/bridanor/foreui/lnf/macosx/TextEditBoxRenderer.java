/*
 * Paints a text edit box inside a clip limited to the box. It splits the text, or its encrypted
 * form, into newline paragraphs and wraps each one to the box width minus twice the text margin.
 * Each wrapped line is aligned and drawn, then an optional nine-grid border and a caret are
 * painted. The element's text and text colour are swapped temporarily for drawing and put back
 * afterwards. The rectangle of the last drawn line is kept in a field between calls and places the
 * caret; in sim mode no text is laid out, so the caret uses the rectangle from an earlier paint,
 * if any.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;

public class TextEditBoxRenderer extends BaseRenderer {
	
	private int txtOffsetX = 0;
	private int txtOffsetY = 0;
	/**
	 * Bounds of the most recently drawn wrapped line, with its location moved to that line's draw
	 * x and baseline y; null until text has been drawn once.
	 */
	private Rectangle lastTextRect;
	
	@Override
	public void paintElement(Graphics g, BaseElement e) {
		TextEditBox tb = (TextEditBox) e;
		Rectangle eleRect = tb.getRect();
		
		Shape oldClip = g.getClip();
		// Intersecting the existing clip with the box keeps wrapped or aligned text from painting
		// outside it; the old clip is restored at the end.
		g.setClip(getIntersectClip(oldClip, eleRect));
		
		txtOffsetX = tb.getTextMargin();
		txtOffsetY = tb.getTextMargin();

		boolean simMode = tb.isSimMode();
		if (!simMode) {
			Color orgColor = tb.getTextColor();
			// 64: disabled state
			if(tb.getState()==64) {
				tb.setTextColor( MacOsXLnf.getDisabledTextColor(orgColor ) );
			}
			// The real text is kept so it can be put back after the encrypted text has been drawn
			// in its place.
			String text = tb.getText();
			if (tb.isEncrypt()) {
				tb.setText(tb.getEncryptText());
			}
			// Each newline starts a new paragraph; wrapping inside a paragraph is done by
			// LineBreakMeasurer below.
			String[] lines = tb.getText().split("\\n");

			Hashtable<AttributedCharacterIterator.Attribute, Object> map =
					new Hashtable<AttributedCharacterIterator.Attribute, Object>();
			String fontName = tb.getFontName();
			// Font fallback order: the element's own font, then the default for the owning plot's
			// look and feel, then the global default.
			if( fontName == null ) {
				if( tb.getOwnerPlot() != null ) {
					fontName = BaseLnf.getDefaultFontNameByLnfName( tb.getOwnerPlot().getLnfName() );
				}
				else {
					fontName = BaseLnf.getDefaultFontName();
				}
			}
	        map.put(TextAttribute.FAMILY, fontName);
	        map.put(TextAttribute.SIZE, tb.getFontSize());
	        map.put(TextAttribute.UNDERLINE, tb.isUnderline() ? TextAttribute.UNDERLINE_ON : -1);
	        map.put(TextAttribute.POSTURE, tb.isItalic()?TextAttribute.POSTURE_OBLIQUE:TextAttribute.POSTURE_REGULAR);
	        map.put(TextAttribute.WEIGHT, tb.isBold()?TextAttribute.WEIGHT_BOLD:TextAttribute.WEIGHT_REGULAR);
				
			if( tb.getState() == 64 ) {
		        map.put( TextAttribute.FOREGROUND, e.getOwnerPlot() != null
		        		? BaseLnf.getDisabledTextColor(e.getOwnerPlot().getLnfName(), tb.getTextColor() )
		        		: MacOsXLnf.getDisabledTextColor( tb.getTextColor() ) );
			}
			else {
		        map.put( TextAttribute.FOREGROUND, tb.getTextColor() );
			}
			
			Graphics2D g2d = (Graphics2D) g;

			// Display text
			// calculation the text height
			float drawPosY = (float) tb.getY()+txtOffsetY+1;
			float drawPosX = 0;
			for (String line : lines) {
				// An empty paragraph becomes a single space so it still yields one layout and
				// moves y down a full line; AttributedString rejects empty text that carries
				// attributes.
				if( line.length() == 0 ) {
					line = " ";
				}
				AttributedCharacterIterator paragraph = 
					new AttributedString(line, map).getIterator();
				int paragraphStart = paragraph.getBeginIndex();
				int paragraphEnd = paragraph.getEndIndex();
	
				FontRenderContext frc = g2d.getFontRenderContext();
				LineBreakMeasurer lineMeasurer = 
					new LineBreakMeasurer(paragraph, frc);
				// Example: width 200 and margin 4 give a wrapping width of 192.
				float wrappingWidth = (float) tb.getWidth()-txtOffsetX*2;
	
				lineMeasurer.setPosition(paragraphStart);
				while (lineMeasurer.getPosition() < paragraphEnd) {
					TextLayout layout = lineMeasurer.nextLayout(wrappingWidth);
	
					// -1: left, 0: middle, 1: right
					switch (tb.getHorAlign()) {	
					// Centred: the slack left by the line is split evenly; with wrapping width
					// 192, advance 100 and margin 4, x is the box x plus 46 plus 4.
					case 0:
						drawPosX =
						    (int) tb.getX() +
						    (wrappingWidth - layout.getAdvance()) / 2
							+txtOffsetX;
						break;
					// Right-aligned: the line ends at the box x plus the margin plus the wrapping
					// width.
					case 1:
						drawPosX =
						    (int) tb.getX() + 
						    wrappingWidth
						    - layout.getAdvance()
							+txtOffsetX;
						break;
					case -1:
				    	drawPosX = (int) tb.getX()+ txtOffsetX;
						break;
					}
					// drawPosY moves from the previous line's bottom to this line's baseline, then
					// past descent and leading to the next line's top.
					drawPosY += layout.getAscent();
					layout.draw(g2d, (float) drawPosX, (float) drawPosY);
					lastTextRect = layout.getBounds().getBounds();
					lastTextRect.setLocation( (int)drawPosX, (int)drawPosY);
					drawPosY += layout.getDescent() + layout.getLeading();
				} // while
			}
			// A line with zero-height bounds, such as the single space, would give a flat caret,
			// so its height is taken from the measured height of "A" instead.
			if( lastTextRect != null && lastTextRect.height==0 ) {
				g.setFont( new Font( tb.getFontName(),Font.PLAIN,(int)tb.getFontSize()) );
				Rectangle2D r2d = measureStringBounds(g, "A");
				lastTextRect.height = (int) r2d.getHeight();
			}
			// Restores the model's text and colour changed above.
			tb.setText(text);
			tb.setTextColor(orgColor);
		} // if !simMode

		// drawing border
		if (tb.isPaintBorder()) {
			drawImageWith9Grids(g, this.getImageIcon("texteditbox_border.png").getImage() , eleRect.x    , eleRect.y,
                                   eleRect.x + eleRect.width , eleRect.y + eleRect.height,
					new Insets(2,2,2,2), false);
		}

		Color oldColor = g.getColor();
		g.setColor(Color.black);

		// draw caret
		if (tb.isShowCaret() && lastTextRect != null) {
			// The caret runs from 4 px below the last line's baseline up through its height plus 8
			// px, just right of its right edge; with baseline 30 and height 12 it spans y 34 up to
			// 14.
			int caretDrawEndY = lastTextRect.y+4;
			int caretDrawX = lastTextRect.x + lastTextRect.width + 1;
			int caretDrawStartY = caretDrawEndY - lastTextRect.height - 8;
			g.drawLine(caretDrawX, caretDrawEndY, caretDrawX,
					caretDrawStartY);
		}

		g.setColor(oldColor);
		g.setClip(oldClip);
	}

}
