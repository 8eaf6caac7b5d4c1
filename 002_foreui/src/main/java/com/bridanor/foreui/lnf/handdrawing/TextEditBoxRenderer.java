/*
 * Paints an editable text field. When not in sim mode, it temporarily puts the disabled color and
 * the masked text on the element, lays the text out with wrapping, and records the bounds of the
 * last laid-out segment in lastTextRect. It then draws a nine-grid border image and a caret just
 * after that last segment. All drawing is clipped to the element rectangle, and the element's
 * original text and color are restored before the border is drawn. lastTextRect and the text
 * offsets are instance fields, so a paint in sim mode places the caret using the rectangle left by
 * an earlier paint.
 */
package com.bridanor.foreui.lnf.handdrawing;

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
import java.text.AttributedCharacterIterator;
import java.text.AttributedCharacterIterator.Attribute;
import java.text.AttributedString;
import java.util.Hashtable;

public class TextEditBoxRenderer extends BaseRenderer {
  
  private Rectangle lastTextRect;
  
  @Override
  public void paintElement(Graphics g, BaseElement element) {
    
    TextEditBox textEditBox = (TextEditBox)element;
    Rectangle rect = textEditBox.getRect();
    
    // 获得之前的剪切域, 并设定为当前组件的绘制剪切域
    Shape oldClip = g.getClip(); 
    // Clipping to the intersection keeps text, border and caret inside the field; the old clip is
    // restored at the end.
    g.setClip(getIntersectClip(oldClip, rect));
    
    // The text margin serves as both the horizontal and vertical offset. These fields must be set
    // before the layout below reads them.
    txtOffsetX = textEditBox.getTextMargin();
    txtOffsetY = textEditBox.getTextMargin();
    
    if (!textEditBox.isSimMode()) {
      
      Color oldColor = textEditBox.getTextColor();
      
      if (textEditBox.getState() == 64) { // 不可用状态
        // The color is changed on the element itself, so the getTextColor calls further down see
        // it. It is reset to oldColor once layout is done.
        textEditBox.setTextColor(HandDrawingLnf.getDisabledTextColor(oldColor));
      }
      
      // 保存原始文本
      String orgText = textEditBox.getText();
      
      if (textEditBox.isEncrypt()) {
        // The masked text is swapped in so that both splitting and layout use it; orgText is put
        // back afterwards.
        textEditBox.setText(textEditBox.getEncryptText());
      }
      
      String[] lines = textEditBox.getText().split("\\n");
      
      Hashtable fontAttrs = new Hashtable<Attribute, Object>();
      
      String fontName = textEditBox.getFontName();
      // With no font name, the default comes from the owner plot's look-and-feel when there is
      // one, otherwise from the global default.
      if (fontName == null) {
        if (textEditBox.getOwnerPlot() != null) {
          String lnfName = textEditBox.getOwnerPlot().getLnfName();
          fontName = BaseLnf.getDefaultFontNameByLnfName(lnfName);
        }
        else {
          fontName = BaseLnf.getDefaultFontName();
        }
      }
      
      fontAttrs.put(TextAttribute.FAMILY, fontName);
      fontAttrs.put(TextAttribute.SIZE, textEditBox.getFontSize());
      fontAttrs.put(TextAttribute.UNDERLINE, textEditBox.isUnderline() ? TextAttribute.UNDERLINE_ON : -1);
      fontAttrs.put(TextAttribute.POSTURE, textEditBox.isItalic() ? TextAttribute.POSTURE_OBLIQUE
          : TextAttribute.POSTURE_REGULAR);
      fontAttrs.put(TextAttribute.WEIGHT, textEditBox.isBold() ? TextAttribute.WEIGHT_BOLD
          : TextAttribute.WEIGHT_REGULAR);
      if (textEditBox.getState() == 64 && element.getOwnerPlot() != null) { // 不可用状态
        fontAttrs.put(TextAttribute.FOREGROUND, BaseLnf.getDisabledTextColor(
            element.getOwnerPlot().getLnfName(), textEditBox.getTextColor()));
      }
      else {
        fontAttrs.put(TextAttribute.FOREGROUND, textEditBox.getTextColor());
      }
      
      Graphics2D g2 = (Graphics2D)g;
      
      float drawPosX = 0;  // 保存绘制位置的X坐标
      float drawPosY = (float)textEditBox.getY() + txtOffsetY + 1; // 保存当前绘制位置的Y坐标
      for (String str : lines) {
        if (str.length() == 0) str = " ";
        
        AttributedString astr = new AttributedString(str, fontAttrs);
        AttributedCharacterIterator styledtxt = astr.getIterator();
        
        int begIdx = styledtxt.getBeginIndex();
        int endIdx = styledtxt.getEndIndex();
        
        FontRenderContext frc = g2.getFontRenderContext();
        LineBreakMeasurer lbm  = new LineBreakMeasurer(styledtxt, frc);
        // Example: width 150 with margin 4 wraps at 142.
        float wrappingWidth = (float)textEditBox.getWidth() - txtOffsetX * 2;
        lbm.setPosition(begIdx);
        
        while (lbm.getPosition() < endIdx) {
          TextLayout layout = lbm.nextLayout(wrappingWidth);

          switch (textEditBox.getHorAlign()) {
            case -1: // 左对齐
              drawPosX = (int)textEditBox.getX() + txtOffsetX;
              break;
              
            case 0: // 居中
              drawPosX = (int)textEditBox.getX() + (wrappingWidth - layout.getAdvance()) / 2 + txtOffsetX;
              break;
              
            case 1: // 右对齐
              drawPosX = (int)textEditBox.getX() + wrappingWidth - layout.getAdvance() + txtOffsetX;
              break;
          }
            
          drawPosY += layout.getAscent();
          layout.draw(g2, drawPosX, drawPosY);
          
          // last text rect
          lastTextRect = layout.getBounds().getBounds();
          lastTextRect.setLocation((int)drawPosX, (int)drawPosY);
          
          drawPosY += layout.getDescent() + layout.getLeading();
          
        } // while (lbm.getPosition() < endIdx)
        
      } // for (String str : lines)
      
      // When the last layout's bounds have zero height, the measured height of "A" in a plain font
      // is used instead, so the caret still has a length.
      if (lastTextRect != null && lastTextRect.height == 0) {
        // 计算当前文本的高度
        Font font = new Font(fontName, Font.PLAIN, (int)textEditBox.getFontSize());
        g.setFont(font);
        lastTextRect.height = (int)measureStringBounds(g, "A").getHeight();
      }
      
      // 设回原始文本
      textEditBox.setText(orgText);
      
      textEditBox.setTextColor(oldColor);
    } // if (!textEditBox.isSimMode())
    
    if (textEditBox.isPaintBorder()) {  // 需要绘制边框?
      // The 8-pixel insets keep the image corners unscaled while its edges and centre stretch to
      // the field size.
      drawImageWith9Grids(g, this.getImageIcon("texteditbox_border.png").getImage(), 
          rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, 
          new Insets(8, 8, 8, 8), false);
    } // if (textEditBox.isPaintBorder())
    
    // 绘制插入符
    Color oldColor = g.getColor();
    g.setColor(Color.BLACK);
    // The caret starts 1 pixel right of the last segment at its baseline and rises by the segment
    // height, leaning 1 pixel to the right.
    if (textEditBox.isShowCaret() && lastTextRect != null) {
      int x1 = lastTextRect.x + lastTextRect.width + 1;
      int y1 = lastTextRect.y;
      g.drawLine(x1, y1, x1 + 1, y1 - lastTextRect.height);
    }
    
    g.setColor(oldColor);
    
    // 恢复剪切域
    g.setClip(oldClip);
  }
  
  private int txtOffsetX = 0;  // 保存文本横向偏移量
  private int txtOffsetY = 0;  // 保存文本纵向偏移量
  
  @Override
  public void fillElementBackground(Graphics g, BaseElement element) {
    // The fill is inset 2 pixels on every side, and the fill opacity is used as the alpha.
    // Example: a 100x30 field at (10,10) fills 96x26 at (12,12). With zero opacity nothing is
    // drawn.
    int opaq = element.getFillOpacity();
    if (opaq > 0) {
      Color oldColor = g.getColor();
      Color color = element.getFillColor();
      g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), opaq));
      g.fillRect((int)element.getX() + 2, (int)element.getY() + 2, 
          (int)element.getWidth() - 4, (int)element.getHeight() - 4);
      
      g.setColor(oldColor);
    }
  }
  
}
