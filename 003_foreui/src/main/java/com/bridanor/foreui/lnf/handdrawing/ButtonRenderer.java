/*
 * Paints a Button in the hand-drawing style, clipped to its bounds. The interior is filled with
 * the fill colour, darkened for hover or selected states and using the fill opacity as alpha, and
 * a nine-grid border image chosen by state is drawn over it. The optional text and icon are then
 * laid out. Icon placement 0 or 1 puts the icon left or right of the text, and 2 or above puts it
 * above or below. Horizontal alignment -1, 0 or 1 positions the block using the content margin.
 * Clip, font and colour are restored before returning.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.PatchUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * Render ForeUI Button the hand-drawing look & feel style.
 * 
 */
public class ButtonRenderer extends BaseRenderer {

    @Override
    public void paintElement(Graphics g, BaseElement e) {
        Button btn = (Button)e;
        
        int x = (int)btn.getX();
        int y = (int)btn.getY();
        int w = (int)btn.getWidth();
        int h = (int)btn.getHeight();


        Color originalColor = g.getColor();
        Font originalFont = g.getFont();
        Shape originalClip = g.getClip();
        // The clip is one pixel larger than the size so the border image's last row and column are
        // kept, while nothing is drawn outside the button.
        g.setClip(getIntersectClip(originalClip,new Rectangle(x,y,w+1,h+1)));
    
        String borderImageName = null;
        // Any fill that is not a plain Color is drawn as gray.
        Color gradientColor = btn.getFillColor() instanceof Color ? (Color)btn.getFillColor() : Color.gray;
        
        // Hover and selected darken the fill by factors 0.9 and 0.8. Disabled swaps the border
        // image and keeps the fill colour.
        switch(btn.getState()) 
        {
            case MultiStateElement.STATE_NORMAL:
                borderImageName = "button_border.png";
                break;
            case MultiStateElement.STATE_HOVERING:
                borderImageName = "button_border.png";
                gradientColor = getDarkerColor(gradientColor, 0.9f);
                break;
            case MultiStateElement.STATE_SELECTED:
                borderImageName = "button_border.png";
                gradientColor = getDarkerColor(gradientColor, 0.8f);
                break;
            case MultiStateElement.STATE_DISABLED:
                borderImageName = "button_border_disabled.png";
                break;
        }
        
        // The fill opacity becomes the alpha channel, so it must be 0 to 255 or the Color
        // constructor throws.
        Color c = new Color(gradientColor.getRed(), gradientColor.getGreen(), gradientColor.getBlue(), btn.getFillOpacity());
        g.setColor(c);
        // The fill is inset 2 pixels on each side so it sits inside the border image.
        g.fillRect(x+2, y+2, w-4, h-4);
        
        Image borderImage = getImageIcon(borderImageName).getImage();
        drawImageWith9Grids(g, borderImage, x, y, x + w, y + h, new Insets(5,5,5,5), true);
        
        int fontStyle = 0;
        if (btn.isBold()) fontStyle |= Font.BOLD;
        if (btn.isItalic()) fontStyle |= Font.ITALIC;
        String fontName = btn.getFontName();
        if (fontName == null) fontName = BaseLnf.getDefaultFontNameByPlot(btn.getOwnerPlot());
        Font font = new Font(fontName, fontStyle,(int)btn.getFontSize());
        // Underline is added as a derived-font attribute because Font style flags only cover bold
        // and italic.
        if (btn.isUnderline()) {
            Map<TextAttribute, Object> attributes = new HashMap<>();
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            font = font.deriveFont(attributes);
        }
        g.setFont(font);
        String text = btn.getPureText();
        ImageData img = btn.getImageData(null);

        // Nothing is drawn on top of the border when there is neither text nor an image.
        if (text.length()>0 || img != null)
        {
            int contentMargin = btn.getContentMargin();
            Dimension contentSize = new Dimension(0,0);
            int textTopDeviation = 0;
            if (text.length() > 0) {
                Rectangle2D textBounds = measureStringBounds(g, text);
                contentSize.width = (int)textBounds.getWidth();
                contentSize.height = (int)textBounds.getHeight();
                // The bounds' y offset is later added to the text's top edge to get the y passed
                // to drawString.
                textTopDeviation = (int)textBounds.getY();
            }

            int totalWidth = contentSize.width;
            int totalHeight = contentSize.height;


            // icon placement 2 and above: icon above or below the text
            if (btn.getIconPlacement() >= 2)
            {
                if (img != null) {
                    totalWidth = Math.max(totalWidth, img.getDisplayWidth());
                    totalHeight += img.getDisplayHeight() + btn.getIconTextGap();
                } 
           
                // now render the content
                int availableSpace = w - totalWidth;
                int textX = x;
                switch(btn.getHorAlign()) {
                    case -1:
                        if (availableSpace >= contentMargin*2) textX += contentMargin;
                        else {
                            textX += (availableSpace > 0) ? availableSpace/2 : 0;
                        }
                        break;
                    case 0:
                        textX += availableSpace/2;
                        break;
                    case 1:
                        if (availableSpace >= contentMargin*2)  textX += w - contentMargin - totalWidth;
                        else {
                            textX += w - ((availableSpace > 0) ? availableSpace/2 : 0) - totalWidth;
                        }
                        break;
                }

                if (img != null) {
                    // contentX keeps the aligned block's left edge. By default, icon and text are
                    // each centred in the full width. Left alignment puts both at contentX, and
                    // right alignment lines up their right edges with contentX+totalWidth.
                    int contentX = textX;
                    int imageX = x + (w - img.getDisplayWidth())/2;
                    int imageY = y;
                    textX = x + (w - contentSize.width)/2;
                    int textY = y ;

                    if (btn.getHorAlign() == -1) {
                        imageX = textX = contentX;
                    } else if (btn.getHorAlign() == 1) {
                        imageX = contentX + totalWidth - img.getDisplayWidth();
                        textX = contentX + totalWidth - contentSize.width;
                    }
                    int contentMode = btn.getIconPlacement();
                    if (contentMode == 2) {
                        // The icon-above layout centres the whole stack. Example: h 60, icon 20,
                        // gap 4 and text 16 give the icon at y+10 and the text top at y+34.
                        imageY += (h - img.getDisplayHeight() - btn.getIconTextGap() - contentSize.height)/2;
                        textY = imageY + img.getDisplayHeight() + btn.getIconTextGap() + textTopDeviation;

                        g.drawImage(img.getDisplayImage(),imageX, imageY, null);
                        if (e.getState() == MultiStateElement.STATE_DISABLED) {
                            g.setColor(HandDrawingLnf.getDisabledTextColor(btn.getTextColor()));
                        } else {
                            g.setColor(btn.getTextColor());
                        }
                        // Depending on PatchUtil's runtime check, underlined text is drawn through
                        // PatchUtil instead of relying on the derived font.
                        if (btn.isUnderline() && !PatchUtil.isJre6OrAbove()) PatchUtil.drawStringWithUnderline(g,text,textX,textY);
                        else g.drawString(text,textX,textY);
                    } else {
                        //text is up, image is bottom
                        if (e.getState() == MultiStateElement.STATE_DISABLED) {
                            g.setColor(HandDrawingLnf.getDisabledTextColor(btn.getTextColor()));
                        } else {
                            g.setColor(btn.getTextColor());
                        }
                        // Text goes on top here, and the icon is drawn below it at the text height
                        // plus the gap.
                        imageY += (h - img.getDisplayHeight() - btn.getIconTextGap() - contentSize.height)/2;
                        textY = imageY + textTopDeviation;
                        if (btn.isUnderline() && !PatchUtil.isJre6OrAbove()) PatchUtil.drawStringWithUnderline(g,text,textX,textY);
                        else g.drawString(text,textX,textY);

                        imageY += contentSize.height + btn.getIconTextGap();
                        g.drawImage(img.getDisplayImage(),imageX, imageY, null);
                    }
                } else {
                    if (e.getState() == MultiStateElement.STATE_DISABLED) {
                        g.setColor(HandDrawingLnf.getDisabledTextColor(btn.getTextColor()));
                    } else {
                        g.setColor(btn.getTextColor());
                    }
                    // Text alone is centred vertically on its measured height.
                    int textY = y + (h - contentSize.height)/2 + textTopDeviation;
                    if (btn.isUnderline() && !PatchUtil.isJre6OrAbove()) PatchUtil.drawStringWithUnderline(g,text,textX,textY);
                    else g.drawString(text,textX,textY);
                }
            } else {
                if (img != null) {
                    // For side-by-side placement, the block width adds the icon width and the gap,
                    // and the height is the taller of the two.
                    totalWidth += img.getDisplayWidth() + btn.getIconTextGap();
                    totalHeight = Math.max(totalHeight,img.getDisplayHeight());
                }
                int availableSpace = w - totalWidth;  
                int textX = x;              
                switch(btn.getHorAlign()) {
                    case -1:
                        if (availableSpace >= contentMargin*2) textX += contentMargin;
                        else {
                            textX += (availableSpace > 0) ? availableSpace/2 : 0;
                        }
                        break;
                    case 0:
                        textX += availableSpace/2;
                        break;
                    case 1:
                        if (availableSpace >= contentMargin*2)  textX += w - contentMargin - totalWidth;
                        else {
                            textX += w - ((availableSpace > 0) ? availableSpace/2 : 0) - totalWidth;
                        }
                        break;
                }

                if (img != null) {
                    // icon placement 0: image is left, text is right
                    if (btn.getIconPlacement() == 0) {
                        // The icon is centred vertically at the aligned x, and the text follows it
                        // after the icon width plus the gap.
                        g.drawImage(img.getDisplayImage(), textX, y + (h-img.getDisplayHeight())/2, null);
                        textX += img.getDisplayWidth() + btn.getIconTextGap();
                        // textTopDeviation is reused to hold the drawString y: the centred text
                        // top plus the measured offset.
                        textTopDeviation += y + (h - contentSize.height)/2;
                        if (e.getState() == MultiStateElement.STATE_DISABLED) {
                            g.setColor(HandDrawingLnf.getDisabledTextColor(btn.getTextColor()));
                        } else {
                            g.setColor(btn.getTextColor());
                        }
                        if (btn.isUnderline() && !PatchUtil.isJre6OrAbove()) PatchUtil.drawStringWithUnderline(g,text,textX,textTopDeviation);
                        else g.drawString(text,textX,textTopDeviation);
                    } else {
                        //text is left, image is right
                        if (e.getState() == MultiStateElement.STATE_DISABLED) {
                            g.setColor(HandDrawingLnf.getDisabledTextColor(btn.getTextColor()));
                        } else {
                            g.setColor(btn.getTextColor());
                        }
                        textTopDeviation += y + (h - contentSize.height)/2;
                        if (btn.isUnderline() && !PatchUtil.isJre6OrAbove()) PatchUtil.drawStringWithUnderline(g,text,textX,textTopDeviation);
                        else g.drawString(text,textX,textTopDeviation);
                        // The icon follows the text after the measured text width plus the gap.
                        textX += contentSize.width + btn.getIconTextGap();
                        g.drawImage(img.getDisplayImage(), textX, y + (h-img.getDisplayHeight())/2, null);
                    }
                } else {
                    if (e.getState() == MultiStateElement.STATE_DISABLED) {
                        g.setColor(HandDrawingLnf.getDisabledTextColor(btn.getTextColor()));
                    } else {
                        g.setColor(btn.getTextColor());
                    }
                    textTopDeviation += y + (h - contentSize.height)/2;
                    if (btn.isUnderline() && !PatchUtil.isJre6OrAbove()) PatchUtil.drawStringWithUnderline(g,text,textX,textTopDeviation);
                    else g.drawString(text,textX,textTopDeviation);
                }
            }
        }
        
        g.setFont(originalFont);
        g.setColor(originalColor);
        g.setClip(originalClip);
    }

    /**
     * Left empty because paintElement fills the interior itself.
     */
    @Override
    public void fillElementBackground(Graphics g, BaseElement e) {
    }

 }
