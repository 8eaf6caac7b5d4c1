/*
 * Paints a radio button. One of six state images is chosen from selected, hovering and disabled,
 * drawn at the left edge and centered vertically, and followed by the button's text. Everything is
 * clipped to the element's bounds, and the caller's clip, colour and font are restored at the end.
 */
package com.bridanor.foreui.lnf.handdrawing;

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
    public void paintElement(final Graphics graphics, final BaseElement e) {
        RadioButton radioButton = (RadioButton)e;
        int x = (int) radioButton.getX();
        int y = (int) radioButton.getY();
        int width = (int) radioButton.getWidth();
        int height = (int) radioButton.getHeight();

        // 绘制radio
        Image radioImage = null;
        // Hovering is checked before disabled in both branches, so a hovering disabled button
        // shows the hovering image.
        if(radioButton.isSelected()) {
            if (radioButton.isHovering()){
                radioImage = getImageIcon("radiobutton_selected_hovering.png").getImage();
            }
            else {
                if (radioButton.isDisabled()){
                    radioImage = getImageIcon("radiobutton_selected_disabled.png").getImage();
                }
                else{
                    radioImage = getImageIcon("radiobutton_selected.png").getImage();
                }
            }
        }
        else{
            if (radioButton.isHovering()){
                radioImage = getImageIcon("radiobutton_hovering.png").getImage();
            }
            else {
                if (radioButton.isDisabled()){
                    radioImage = getImageIcon("radiobutton_disabled.png").getImage();
                }
                else{
                    radioImage = getImageIcon("radiobutton_normal.png").getImage();
                }
            }
        }

        Shape clipExists = graphics.getClip();
        Rectangle clipElement = new Rectangle(x, y, width, height);
        // Clipping to the element keeps long text or an image taller than the element inside its
        // bounds.
        graphics.setClip(getIntersectClip(clipExists, clipElement));

        int imageWidth = radioImage.getHeight(null);
        int imageHeight = radioImage.getHeight(null);
        // The image is centered vertically; for example, height 30 with a 16-pixel image draws at
        // y + 7.
        graphics.drawImage(radioImage, x, y + (height - imageHeight)/2, null);

        // 绘制文字
        Color oldColor = graphics.getColor();
        // Disabled text uses a colour derived from the button's text colour by the look and feel.
        if (radioButton.isDisabled()){
            graphics.setColor(HandDrawingLnf.getDisabledTextColor(radioButton.getTextColor()));
        }
        else{
            graphics.setColor(radioButton.getTextColor());
        }
        String fontName = radioButton.getFontName();
        // A missing font name falls back to the default for the owning plot.
        if (fontName == null){
        	fontName = BaseLnf.getDefaultFontNameByPlot(radioButton.getOwnerPlot());
        }
        Font oldFont = graphics.getFont();
        Font font = new Font(fontName, Font.PLAIN, (int)radioButton.getFontSize());
        graphics.setFont(font);
        int textMargin = radioButton.getTextMargin();
        String text = radioButton.getText();
        Rectangle2D textBounds = measureStringBounds(graphics, text);
        // 计算文字占用的大小
        Dimension textContentSize = new Dimension((int)textBounds.getWidth(), (int)textBounds.getHeight());
        // 计算前景的起始x坐标
        int textOffsetX = x + imageWidth;
        // Text starts right after the image. The spare width is the element width minus the text
        // width. When the spare is more than twice the margin, the text starts one margin after
        // the image; otherwise it moves by half the spare, or not at all when the spare is
        // negative. For example, width 100 and margin 5 with text 60 gives a spare of 40, so the
        // offset is 5; with text 95 the spare is 5, so the offset is 2.
        int textContentWidth = width - textContentSize.width;
        if (textContentWidth > textMargin*2)
            textOffsetX += textMargin;
        else {
            // center
            textOffsetX += textContentWidth > 0 ? textContentWidth/2 : 0;
        }
        // 计算前景的垂直居中
        int textOffsetY = y + (height - textContentSize.height) / 2 + (int) textBounds.getY();
        // The vertical position centers the measured text height and adds the measured bounds' y
        // offset.
        graphics.drawString(text, textOffsetX, textOffsetY);

        // Clip, colour and font are restored so later elements draw with the caller's settings.
        graphics.setClip(clipExists);
        graphics.setColor(oldColor);
        graphics.setFont(oldFont);
    }
}
