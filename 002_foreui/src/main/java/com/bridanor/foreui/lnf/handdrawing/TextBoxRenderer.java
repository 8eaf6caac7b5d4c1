/*
 * Paints a text box element by wrapping each newline-separated line of its text to the box width
 * and then optionally drawing a rectangular border. The text is laid out with LineBreakMeasurer,
 * using one attribute map built from the element's font, style and color. The wrapped block is
 * aligned vertically inside the box, and each wrapped segment is aligned horizontally. The
 * graphics font and color are saved at entry and restored at the end.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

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
import java.text.AttributedCharacterIterator.Attribute;
import java.text.AttributedString;
import java.util.Hashtable;

public class TextBoxRenderer extends BaseRenderer {
  
  @Override
  public void paintElement(Graphics g, BaseElement element) {
    Color oldColor = g.getColor();
    
    Font oldFont = g.getFont();
    
    TextBox textBox = (TextBox)element;
    // String.split drops trailing empty strings, so trailing newlines add no rows. Consecutive
    // newlines yield empty strings, which the loop below turns into a space so they still take up
    // a line height.
    String[] lines = textBox.getText().split("\\n");
    
    // One attribute map is shared by every line's AttributedString, so all wrapped segments get
    // the same family, size, style and color.
    Hashtable fontAttrs = new Hashtable<Attribute, Object>();
    
    String fontName = textBox.getFontName();
    if (fontName == null) {
      fontName = HandDrawingLnf.getDefaultFontName();
    }
    fontAttrs.put(TextAttribute.FAMILY, fontName);
    fontAttrs.put(TextAttribute.SIZE, textBox.getFontSize());
    fontAttrs.put(TextAttribute.UNDERLINE, textBox.isUnderline() ? TextAttribute.UNDERLINE_ON : -1);
    fontAttrs.put(TextAttribute.POSTURE, textBox.isItalic() ? TextAttribute.POSTURE_OBLIQUE
        : TextAttribute.POSTURE_REGULAR);
    fontAttrs.put(TextAttribute.WEIGHT, textBox.isBold() ? TextAttribute.WEIGHT_BOLD
        : TextAttribute.WEIGHT_REGULAR);
    // This branch reads the owner plot's look-and-feel name, so a disabled text box needs an owner
    // plot.
    if (textBox.getState() == 64) { // 不可用状态
      fontAttrs.put(TextAttribute.FOREGROUND, BaseLnf.getDisabledTextColor(
          element.getOwnerPlot().getLnfName(), textBox.getTextColor()));
    }
    else {
      fontAttrs.put(TextAttribute.FOREGROUND, textBox.getTextColor());
    }
    
    Graphics2D g2 = (Graphics2D)g;
    float lineWidth = 0;
    // The border's real width insets the text on every side; without a border the inset stays 0.
    if (textBox.isPaintBorder()) {
      lineWidth = BaseLnf.getRealLineWidth(HandDrawingLnf.getName(), 
          textBox.getBorderThickness());
    }
    
    float offsetY = 0;
    Dimension textSize = textBox.calcTextSize();
    int textHeight = textSize.height;
    // Example: with box height 100, text height 40 and lineWidth 2, centring gives offsetY 28 and
    // bottom alignment gives 58. Any other value keeps offsetY at 0.
    switch (textBox.getVertAlign()) {
      case -1: // 顶端对齐
        offsetY = 0;
        break;
        
      case 0: // 居中
        offsetY = (float)((textBox.getHeight() - textHeight) / 2.0 - lineWidth);
        break;
        
      case 1: // 底端对齐
        offsetY = (float)(textBox.getHeight() - textHeight - lineWidth);
        break;
    } // switch
    
    float drawPosX = 0;  // 保存绘制位置的X坐标
    // The starting y is the box top plus 1 pixel, the border inset and the vertical offset.
    float drawPosY = (float)textBox.getY() + 1 + lineWidth + offsetY; // 保存当前绘制位置的Y坐标
    for (String str : lines) {
      if (str.length() == 0) str = " ";
      
      AttributedString astr = new AttributedString(str, fontAttrs);
      AttributedCharacterIterator styledtxt = astr.getIterator();
      
      int begIdx = styledtxt.getBeginIndex();
      int endIdx = styledtxt.getEndIndex();
      
      FontRenderContext frc = g2.getFontRenderContext();
      LineBreakMeasurer lbm  = new LineBreakMeasurer(styledtxt, frc);
      // Example: width 120 with lineWidth 2 wraps at 116.
      float wrappingWidth = (float)textBox.getWidth() - lineWidth * 2;
      lbm.setPosition(begIdx);
      
      // Each nextLayout call consumes as many characters as fit in wrappingWidth, so the loop ends
      // once the measurer reaches the end of the line.
      while (lbm.getPosition() < endIdx) {
        TextLayout layout = lbm.nextLayout(wrappingWidth);
        
        switch (textBox.getHorAlign()) {
          case -1: // 左对齐
            drawPosX = (int)textBox.getX() + lineWidth;
            break;
            
          case 0: // 居中
            // Example: x 10, wrappingWidth 116, advance 60 and lineWidth 2 gives drawPosX 10 + 28
            // + 2 = 40.
            drawPosX = (int)textBox.getX() + (wrappingWidth - layout.getAdvance()) / 2 + lineWidth;
            break;
            
          case 1: // 右对齐
            drawPosX = (int)textBox.getX() + wrappingWidth - layout.getAdvance() + lineWidth;
            break;
        }
        
        // TextLayout.draw takes a baseline y, so the ascent is added first. Adding descent plus
        // leading afterwards moves y to the top of the next row.
        drawPosY += layout.getAscent();
        layout.draw(g2, drawPosX, drawPosY);
        drawPosY += layout.getDescent() + layout.getLeading();
      } // while (lbm.getPosition() < endIdx)
    } // for (String str : lines)
    
    if (textBox.isPaintBorder()) {  // 需要绘制边框?
      Stroke oldStroke = BaseLnf.setStroke(HandDrawingLnf.getName(), g, textBox.getBorderThickness());
      // Half the thickness is added to the origin and subtracted from each side so the stroke
      // stays inside the element. The extra -1 is needed because drawRect covers width + 1 pixels.
      int offset = textBox.getBorderThickness() / 2;
      g.setColor(textBox.getBorderColor());
      g.drawRect((int)textBox.getX() + offset, (int)textBox.getY() + offset, 
          (int)textBox.getWidth() - 1 - 2 * offset, 
          (int)textBox.getHeight() - 1 - 2 * offset);
      
      // Puts back the stroke that BaseLnf.setStroke returned.
      g2.setStroke(oldStroke);
    } // if (textBox.isPaintBorder())
    g.setFont(oldFont);
    g.setColor(oldColor);
  }
}
