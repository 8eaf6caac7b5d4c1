/*
 * Paints a Button in the wireframe style: a dark outline, then a light-gray 3D frame that is
 * raised unless the state is exactly 32. Text and the optional icon are then drawn, clipped to the
 * button rectangle. Layout first computes a content box and a horizontal start from the alignment
 * (-1, 0, 1) and the content margin. Icon and text are then stacked vertically when the icon
 * placement is 2 or more, or side by side otherwise. getTextColor picks the text color from the
 * state. Font, color and clip are saved before drawing and restored at the end.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.SwingHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * 버튼 렌더러
 *
 */

public class ButtonRenderer extends BaseRenderer {
    
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        
        Button btn = (Button) element;
        
        Rectangle rect = btn.getRect();
        
        // 폰트를 보존한다
        Font oldFont = g.getFont();
        
        // 클리핑 영역을 보존한다
        Shape oldClip = g.getClip();
        
        // 색상을 보존한다
        Color oldColor = g.getColor();
        
        // 클리핑 영역을 설정한다
        g.setClip(getIntersectClip(oldClip, rect));
        
        // The outline is inset by one pixel on width and height so the right and bottom edges stay
        // inside the clip.
        g.setColor(Color.DARK_GRAY);
        // 버튼 테두리를 그린다
        g.drawRect(rect.x, rect.y, rect.width-1, rect.height-1);
        
        // 버튼을 그린다(3D 테두리를 갖는다, 32: 눌린 상태)
        g.setColor(Color.LIGHT_GRAY);
        // The raised flag is false only for state 32, so a pressed button looks sunken and every
        // other state looks raised.
        g.draw3DRect(rect.x+1, rect.y+1, rect.width-3, rect.height-3, btn.getState() != 32);
        
        // 버튼 텍스트의 폰트를 결정한다
        int style = Font.PLAIN;
        if(btn.isBold()) {
            style |= Font.BOLD;
        }
        if(btn.isItalic()) {
            style |= Font.ITALIC;
        }
        String fontName = btn.getFontName();
        if(fontName == null) {
            fontName = WireframeLnf.getDefaultFontName();
        }
        // The font size is truncated to int; bold and italic flags are OR-ed into the style above.
        Font textFont = new Font(fontName, style, (int) btn.getFontSize());
        // Underline is applied as a font attribute. On runtimes where SwingHelper reports an older
        // Java, the drawing code below draws it through SwingHelper.drawUnderlinedString instead.
        if(btn.isUnderline()) {
            Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
            map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            textFont = textFont.deriveFont(map);
        }
        g.setFont(textFont);
        
        // 버튼 표시명과 아이콘을 그린다
        String text = btn.getPureText();
        ImageData imageData = btn.getImageData(null);
        // Nothing is drawn when the text is empty and there is no icon. The text must be non-null
        // because its length is read.
        if((text.length() > 0 || imageData != null)) {
            
            int horAlign = btn.getHorAlign();
            int contentMagin = btn.getContentMargin();
            
            Dimension size = new Dimension(0, 0);  // 버튼 내용(글자) 크기
            int textY = 0;   // 텍스트 위치
            // With empty text, size and textY stay 0, so only the icon contributes to the layout.
            if(text.length() > 0) {
                Rectangle2D rect2Df = measureStringBounds(g, text);
                size.width = (int) rect2Df.getWidth();
                size.height = (int) rect2Df.getHeight();
                textY = (int) rect2Df.getY();
            }
            
            // 버튼 내용(글자, 아이콘) 크기를 구한다
            int textWidth = size.width;
            int textHeight = size.height;
            // Placement 2 puts the icon above the text and any higher value puts it below; both
            // use a vertical stack.
            if(btn.getIconPlacement() >= 2) {
                // 아이콘이 버튼 위/아래 위치하는 경우(수직방향 배열)
                
                int maxContentHeight = textHeight;
                // Stack width is the wider of text and icon, and its height adds icon height and
                // gap to the text height.
                int maxContentWidth = textWidth;
                if(imageData != null) {
                    maxContentWidth = Math.max(maxContentWidth, imageData.getDisplayWidth()); // 아이콘 너비
                    maxContentHeight += imageData.getDisplayHeight() + btn.getIconTextGap();
                }
                
                // 버튼 텍스트의 시작위치
                int deltaWidth = rect.width - maxContentWidth;
                int textX = rect.x;
                // Alignment example with width 100, content 40 and margin 8 (free width 60, at
                // least 16): left gives x+8, center x+30, right x+52. If free width is below twice
                // the margin, left and right both fall back to half the free width, or to 0 when
                // the content is wider than the button. Center always uses half the free width,
                // which can be negative. Any other alignment value leaves textX at rect.x.
                switch(horAlign) {
                case -1: // 왼쪽 정렬
                    if(deltaWidth >= contentMagin * 2) {
                        textX += contentMagin;
                    } else {
                        textX += deltaWidth > 0 ? deltaWidth / 2 : 0;
                    }
                    break;
                    
                case 0: // 가운데 정렬
                    textX += deltaWidth / 2;
                    break;
                    
                case 1: // 오른쪽 정렬
                    if(deltaWidth >= contentMagin * 2) {
                        textX += rect.width - contentMagin - maxContentWidth;
                    } else {
                        textX += rect.width - (deltaWidth > 0 ? deltaWidth / 2 : 0) - maxContentWidth;
                    }
                    break;
                }
                
                if(imageData != null) {
                    // 아이콘을 그린다(텍스트 수평위치정렬 적용)
                    int deltaIconWidth = rect.x + (rect.width - imageData.getDisplayWidth()) / 2;
                    if(btn.getHorAlign() == -1) {
                        deltaIconWidth = textX;
                    } else if(btn.getHorAlign() == 1) {
                        deltaIconWidth = textX + maxContentWidth - imageData.getDisplayWidth();
                        textX += maxContentWidth - size.width;
                    }
                    // The icon, gap and text are centered as one block. For height 60, icon 16,
                    // gap 4 and text 14, the icon top is y+13 and the text box starts at y+33,
                    // with textY added to reach the baseline.
                    if(btn.getIconPlacement() == 2) {
                        // 버튼 위에 배치되는 경우 텍스트는 아래쪽에 그린다
                        int iconY = rect.y + 
                                (rect.height - imageData.getDisplayHeight() - btn.getIconTextGap() - size.height) / 2;
                        g.drawImage(imageData.getDisplayImage(), deltaIconWidth, iconY, null);
                        
                        g.setColor(getTextColor(btn));
                        int textYLocation = iconY + imageData.getDisplayHeight() + btn.getIconTextGap() + textY;
                        // With underline on and SwingHelper.isJava16OrLater() false, the helper
                        // draws the underlined string; in every other case a plain drawString is
                        // used.
                        if(btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                            SwingHelper.drawUnderlinedString(g, text, textX, textYLocation);
                        } else {
                            g.drawString(text, textX, textYLocation);
                        }
                    } else {
                        // 버튼 아래에 배치되는 경우 텍스트는 위쪽에 그린다
                        g.setColor(getTextColor(btn));
                        // With the icon below, the text comes first. The icon top is then the text
                        // box top, plus the text height, plus the gap.
                        int textYLocation = rect.y + 
                                (rect.height - imageData.getDisplayHeight() - btn.getIconTextGap() - size.height) / 2 + textY;
                        
                        if(btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                            SwingHelper.drawUnderlinedString(g, text, textX, textYLocation);
                        } else {
                            g.drawString(text, textX, textYLocation);
                        }
                        int iconYLocation = textYLocation - textY + size.height + btn.getIconTextGap();
                        g.drawImage(imageData.getDisplayImage(), deltaIconWidth, iconYLocation, null);
                    }
                } else {
                    // 버튼 텍스트를 그린다
                    g.setColor(getTextColor(btn));
                    
                    // A text-only stack is vertically centered, using the measured height and Y
                    // offset.
                    int textYLocation = rect.y + (rect.height - size.height) / 2 + textY;
                    if(btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                        SwingHelper.drawUnderlinedString(g, text, textX, textYLocation);
                    } else {
                        g.drawString(text, textX, textYLocation);
                    }
                }
            } else {
                // 아이콘이 버튼 좌/우 위치하는 경우(수평방향 배열)
                
                int minContentWidth = textWidth;
                int minContentHeight = textHeight;
                // In a row, the width adds icon width and gap to the text width, and the height is
                // the taller of the two.
                if(imageData != null) {
                    minContentWidth += imageData.getDisplayWidth() + btn.getIconTextGap();
                    minContentHeight = Math.max(minContentHeight, imageData.getDisplayHeight());
                }
                
                // 버튼 텍스트의 시작위치
                int deltaWidth = rect.width - minContentWidth;
                int textX = rect.x;
                // Same alignment rules as the vertical case, now measured against the summed row
                // width.
                switch(horAlign) {
                case -1: // 왼쪽 정렬
                    if(deltaWidth >= contentMagin * 2) {
                        textX += contentMagin;
                    } else {
                        textX += deltaWidth > 0 ? deltaWidth / 2 : 0;
                    }
                    break;
                    
                case 0: // 가운데 정렬
                    textX += deltaWidth / 2;
                    break;
                    
                case 1: // 오른쪽 정렬
                    if(deltaWidth >= contentMagin * 2) {
                        textX += rect.width - contentMagin - minContentWidth;
                    } else {
                        textX += rect.width - (deltaWidth > 0 ? deltaWidth / 2 : 0) - minContentWidth;
                    }
                    break;
                }
                
                // Placement 0 draws the icon at textX and the text after it. Placements 1 and
                // below 0 draw the text at textX and the icon after it. Icon and text are each
                // centered vertically on their own.
                if(imageData != null) {
                    // 아이콘을 그린다(텍스트 수직위치정렬 적용)
                    if(btn.getIconPlacement() == 0) {
                        // 버튼 좌측에 배치되는 경우 텍스트는 우측에 그린다
                        g.drawImage(imageData.getDisplayImage(), textX, rect.y + (rect.height - imageData.getDisplayHeight()) / 2, null);
                        
                        g.setColor(getTextColor(btn));
                        // The text starts after the icon's width plus the gap.
                        int textXLocation = textX + imageData.getDisplayWidth() + btn.getIconTextGap();
                        int textYLocation = rect.y + (rect.height - size.height) / 2 + textY;
                        if(btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                            SwingHelper.drawUnderlinedString(g, text, textXLocation, textYLocation);
                        } else {
                            g.drawString(text, textXLocation, textYLocation);
                        }
                    } else {
                        // 버튼 우측에 배치되는 경우 텍스트는 좌측에 그린다
                        g.setColor(getTextColor(btn));
                        
                        int textXLocation = textX;
                        int textYLocation = rect.y + (rect.height - size.height) / 2 + textY;
                        if(btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                            SwingHelper.drawUnderlinedString(g, text, textXLocation, textYLocation);
                        } else {
                            g.drawString(text, textXLocation, textYLocation);
                        }
                        // The icon is placed after the measured text width plus the gap.
                        int iconXLocation = textXLocation + size.width + btn.getIconTextGap();
                        g.drawImage(imageData.getDisplayImage(), iconXLocation, rect.y + (rect.height - imageData.getDisplayHeight()) / 2, null);
                    }
                } else {
                    // 버튼 텍스트를 그린다
                    g.setColor(getTextColor(btn));
                    
                    // Text only: centered vertically, starting at the aligned textX.
                    int textYLocation = rect.y + (rect.height - size.height) / 2 + textY;
                    if(btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                        SwingHelper.drawUnderlinedString(g, text, textX, textYLocation);
                    } else {
                        g.drawString(text, textX, textYLocation);
                    }
                }
            }
        }
        
        // 폰트를 돌려놓는다
        g.setFont(oldFont);
        
        // 색상을 돌려놓는다
        g.setColor(oldColor);
        
        // 클리핑을 돌려놓는다
        g.setClip(oldClip);
    }
    
    
    /**
     * 버튼 상태에 따라 폰트 색상을 결정한다
     */
    private Color getTextColor(Button btn) {
        // States are compared exactly: 0 keeps the button's own color, 16 and 32 use the
        // highlighted color, 64 the disabled color, and any other value, including combined bits,
        // falls back to black.
        switch(btn.getState()) {
        case 0: // 보통
            return btn.getTextColor();
            
        case 16: // 마우스 오버
        case 32: // 눌림
            return WireframeLnf.getHighlightedColor(btn.getTextColor());
            
        case 64: // 비활성
            return WireframeLnf.getDisabledTextColor(btn.getTextColor());
            
        default:
            return Color.BLACK;
        }
    }
}
