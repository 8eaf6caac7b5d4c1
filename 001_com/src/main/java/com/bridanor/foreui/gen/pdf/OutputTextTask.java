/*
 * Writes one captured run of text as selectable PDF text in a box, picking a registered font by
 * name with Identity-H encoding and the given size, color and bold, italic or underline flags. The
 * static block turns on embedding by default and registers the system font directories once, when
 * the class loads and before any font lookup. Any failure is logged, and that text is skipped.
 */
package com.bridanor.foreui.gen.pdf;

import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Color;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OutputTextTask{
  static {//注册字体
    FontFactory.defaultEmbedding = true;
    FontFactory.registerDirectories();
  }
  private static final Log log = LogFactory.getLog(OutputTextTask.class);
  private String text;
  private int x;
  private int y;
  private int width;
  private int height;
  private String fontName;
  private float fontSize;
  private Color color;
  private boolean bold;
  private boolean italic;
  private boolean underline;

  /**
   * x and y are the box's lower-left corner in the target content's bottom-up coordinates. height
   * is kept only for toString.
   */
  public OutputTextTask(String text, int x, int y, int width, int height, String fontName, float fontSize, Color color, boolean bold, boolean italic, boolean underline) {
    this.text = text;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.fontName = fontName;
    this.fontSize = fontSize;
    this.color = color;
    this.bold = bold;
    this.italic = italic;
    this.underline = underline;
  }

  public void writeText(PdfContentByte pcb) {
    try {
      /**
       * 根据样式初始化字体，使用Identity-H编码
       */
      int fontStyle = 0;
      if (bold) {
        fontStyle |= Font.BOLD;
      }
      if (italic) {
        fontStyle |= Font.ITALIC;
      }
      if (underline) {
        fontStyle |= Font.UNDERLINE;
      }
      Font font = FontFactory.getFont(fontName, BaseFont.IDENTITY_H, fontSize, fontStyle, color);
      ColumnText ct = new ColumnText(pcb);
      // The column is one line tall, from y to y + fontSize + 1, with leading fontSize and left
      // alignment between x and x + width. ColumnText writes only what fits in that box.
      ct.setSimpleColumn(new Phrase(text, font), x, y, x + width, y + fontSize+1, fontSize, Element.ALIGN_LEFT);
      ct.go();
    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }
  }

  @Override
  public String toString() {
    return "OutputTextTask [text=" + text + ", x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
        + ", fontName=" + fontName + ", fontSize=" + fontSize + ", color=" + color + ", bold=" + bold + ", italic="
        + italic + ", underline=" + underline + "]";
  }

}
