/*
 * Paints a tree element as stacked rows, one per node string, each at the tree's row height. Each
 * row is indented by the node's indent count and shows an icon and the node text, with a selection
 * image behind the selected row. The icon is the node's own image, or else a folder or file image
 * depending on whether the node has children. Painting is clipped to the element bounds.
 * Thumbnails paint a resized clone over a white rectangle, and the element background is filled as
 * alternating row bands.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.GrayFilter;

public class TreeRenderer extends BaseRenderer {
  
  @Override
  public void paintElement(Graphics g, BaseElement element) {
    Tree tree = (Tree)element;
    // The raw node strings carry indent and image information, which the static Tree helpers strip
    // off in the loop below.
    List nodes = tree.getNodeStrings();
    int nodeCount = nodes.size();
    
    int posX = (int)tree.getX();
    int posY = (int)tree.getY();
    int width = (int)tree.getWidth();
    int height = (int)tree.getHeight();
    
    Color oldColor = g.getColor();
    Font oldFont = g.getFont();
    
    // 获得之前的剪切域, 并设定为当前组件的绘制剪切域
    Shape oldClip = g.getClip(); 
    Rectangle rect = new Rectangle(posX, posY, width, height);
    g.setClip(getIntersectClip(oldClip, rect));
    
    // draw border
    if (tree.isPaintBorder()) {
      // The border image's right and bottom edges sit at width - 1 and height - 1, so they stay
      // inside the clip.
      drawImageWith9Grids(g, tree.getState() == 64 ? 
          getImageIcon("rect_disabled.png").getImage() : getImageIcon("rect.png").getImage(), 
          posX, posY, posX + width - 1, posY + height - 1, 
          new Insets(5, 5, 5, 5), true);
    }
    
    String fontName = tree.getFontName();
    if (fontName == null) {
      fontName = HandDrawingLnf.getDefaultFontName();
    }
    Font font = new Font(fontName, Font.PLAIN, (int)tree.getFontSize());
    g.setFont(font);
    
    int posY1 = posY;
    int posX1 = posX;
    // Rows are not stopped at the element height; any rows beyond it are hidden by the clip.
    for (int idx = 0; idx < nodeCount; idx++) {
      String text = (String)nodes.get(idx);
      int nodeIdent = Tree.getIndentCount(text);
      // Example: a text indent of 18 and an indent count of 2 give 36 pixels.
      int indent = tree.getTextIndent() * nodeIdent;
      text = Tree.getNodeText(text);
      String pureText = Tree.getPureText(text);
      ImageData imgData = tree.getImageDataFromText(text);
      
      Rectangle2D textRect = measureStringBounds(g, pureText);
      Dimension idxSize = new Dimension((int)textRect.getWidth(), 
          (int)textRect.getHeight());
      
      boolean hasSubs = tree.hasChildren(idx);
      
      // draw selection
      boolean selected = tree.getSelectedIndex() == idx;
      if (selected) {
        // Example: at posY 0 with row height 20, row 2's selection spans y 43 to 58, inset 3
        // pixels at the top and 2 at the bottom.
        drawImageWith9Grids(g, getImageIcon("selection.png").getImage(), 
            posX + 3, posY + idx * tree.getRowHeight() + 3, 
            posX + width - 4, posY + (idx + 1) * tree.getRowHeight() - 2, 
            new Insets(3, 3, 3, 3), true);
      }
      
      // The indent, icon width and gap are added to the text width to check whether the row fits.
      // Example: indent 36, default icon 16, gap 4 and text 50 give 106.
      int totalLen = 0;
      totalLen += indent;
      if (imgData != null) {
        // 图标存在
        totalLen += imgData.getDisplayWidth();
      }
      else {
        totalLen += 16; // 默认图标尺寸
      }
      totalLen += tree.getIconTextGap();
      idxSize.width += totalLen;
      
      int x = posX1 + tree.getTextMargin();
      // When the row is wider than the element minus both margins, it is centred instead, but
      // never starts left of the element.
      if (width < idxSize.width + tree.getTextMargin() * 2) {
        // 如果组件长度不足以绘制选项文字, 则居中
        x = posX1 + (width - idxSize.width) / 2;
        if (x < posX1) {
          x = posX1;
        }
      }
      
      int x1 = x + indent;
      int x1_len = 0; // 保存前面图标的长度
      if (imgData != null) {
        // draw ImageData
        g.drawImage(imgData.getDisplayImage(), x1, 
            posY1 + (tree.getRowHeight() - imgData.getDisplayHeight()) / 2, null); // image
        x1_len += imgData.getDisplayWidth() + tree.getIconTextGap(); // icon-text gap
      }
      else {
        // draw default image
        Image image = getImageIcon(hasSubs ? "tree_folder.png" : "tree_file.png").getImage();
        // Only the default icons are grayed for the disabled state; a node's own image is drawn as
        // is.
        if (tree.getState() == 64) { // 不可用状态
          image = GrayFilter.createDisabledImage(image);
        }
        // The default icon is assumed to be 16 pixels tall for vertical centring.
        g.drawImage(image, x1, posY1 + (tree.getRowHeight() - 16) / 2, null);
        x1_len += 16 + tree.getIconTextGap(); // icon-text gap
      }
      
      // The measured text height is centred in the row, and the y offset of the bounds from
      // measureStringBounds is then added.
      int y1 = posY1 + (tree.getRowHeight() - idxSize.height) / 2 + 
          (int)textRect.getY();
      if (tree.getState() == 64) { // 不可用状态
        g.setColor(HandDrawingLnf.getDisabledTextColor(tree.getTextColor()));
      }
      else {
        g.setColor(tree.getTextColor());
      }

      g.drawString(pureText, x1 + x1_len, y1);

      posY1 += tree.getRowHeight();
    } // for
    
    g.setFont(oldFont);
    g.setColor(oldColor);
    
    // 恢复剪切域
    g.setClip(oldClip);
  }
  
  @Override
  public Dimension getThumbSize(BaseElement element) {
    // The thumbnail size is fixed at 100x75 for every element.
    Dimension dim = new Dimension(100, 75);
    return dim;
  }

  @Override
  public void paintThumb(Graphics g, BaseElement element) {
    try {
      // A clone is resized and restyled so the real element's size, row height, indent and font
      // size are left unchanged.
      Tree tree = (Tree)element.clone();
      Dimension thumbSize = getThumbSize(tree);
      tree.changeWidth(thumbSize.width);
      tree.changeHeight(thumbSize.height);
      tree.setRowHeight(18);  // 行高为缩略图高度的1/4
      tree.setTextIndent(18);
      tree.setFontSize(9); 
      paintElement(g, tree);
    }
    catch (CloneNotSupportedException e) {
      LOG.error(e.getMessage(), e);
    }
  }

  @Override
  public void fillThumbBackground(Graphics g, BaseElement element) {
    // Fills the thumbnail area at the element's position, using the thumbnail size rather than the
    // element size.
    int posX = (int)element.getX();
    int posY = (int)element.getY();
    Dimension thumbSize = getThumbSize(element);
    int width = thumbSize.width;
    int height = thumbSize.height;
    
    Color oldColor = g.getColor();
    
    // 填充缩图的背景为白色
    g.setColor(Color.WHITE);
    g.fillRect(posX, posY, width, height);
    
    g.setColor(oldColor);
  }
  
  @Override
  public void fillElementBackground(Graphics g, BaseElement element) {
    int opaq = element.getFillOpacity();
    if (opaq > 0) {
      Tree tree = (Tree)element;
      
      int posX = (int)tree.getX();
      int posY = (int)tree.getY();
      int width = (int)tree.getWidth();
      int height = (int)tree.getHeight();
      
      // 获得之前的剪切域, 并设定为当前组件的绘制剪切域
      Shape oldClip = g.getClip(); 
      Rectangle rect = new Rectangle(posX, posY, width, height);
      g.setClip(getIntersectClip(oldClip, rect));
      
      int nodeCount = tree.getNodeStrings().size();
      
      Color oldColor = g.getColor();
      
      Color color = element.getFillColor();
      Color color2 = new Color(color.getRed(), color.getGreen(), color.getBlue(), opaq);
      
      int posY1 = 0;
      int idx = 0;
      Color intervalBgColor = HandDrawingLnf.getAlternateRowBgColor(
          tree.getAlternateRowBgColor(), tree.getFillOpacity());
      // Bands are drawn until the element height is covered, regardless of how many nodes exist,
      // so the empty space below the last node is banded too.
      while (posY1 < height) {
        int topPadding = (idx == 0) ? 2 : 0;
        // The first band and the band of the last node are shortened by 2 pixels to stay inside
        // the border. With no nodes, only the top padding applies. Example: with row height 20,
        // the first band starts at posY + 2 and is 18 pixels tall.
        int bottomPadding = (idx == nodeCount - 1) ? 2 : 0;
        
        if (idx % 2 == 1) { // 隔行换色
          g.setColor(intervalBgColor);
          // 填充为隔行背景色
          g.fillRect(posX + 2, posY + posY1 + topPadding, width - 4, 
              tree.getRowHeight() - topPadding - bottomPadding);
        }
        else {
          g.setColor(color2);
          // 填充背景色
          g.fillRect(posX + 2, posY + posY1 + topPadding, width - 4, 
              tree.getRowHeight() - topPadding - bottomPadding);
        }
        
        // Rows advance by the row height, so a zero row height would never end this loop.
        posY1 += tree.getRowHeight();
        idx++;
      }
      
      g.setColor(oldColor);
      
      // 恢复剪切域
      g.setClip(oldClip);
    } // if (opaq > 0)
  }
}
