/*
 * Renders one plot element into a PDF by painting its style onto a translucent image, placing that
 * image in a template at the element's page position, and then writing the element's text over it
 * as real PDF text. During painting, style hooks stop the style from drawing text or embedded
 * elements. Texts are queued as OutputTextTask objects, and embedded elements become child
 * renderers that share this renderer's document, content, page height and offset. Children render
 * after the parent, so they land on top, each clipped to the area passed from its container. Any
 * exception is logged and swallowed, so the rest of the export keeps running.
 */
package com.bridanor.foreui.gen.pdf;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.enhance.ElementInsets;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ElementPdfRenderer {
  private static final Log log = LogFactory.getLog(ElementPdfRenderer.class);
  private Document document;
  private PdfContentByte content;
  private int pageHeight;
  private float offsetY;
  private BaseElement element;
  /**
   * Clip inherited from the containing element, or null for a top-level element;
   * nestedNestClipArea reads only its width and height.
   */
  private Shape clip;

  public ElementPdfRenderer(Document document, PdfContentByte content, int pageHeight, float offsetY,
                            BaseElement element, Shape clip) {
    this.document = document;
    this.content = content;
    this.pageHeight = pageHeight;
    this.offsetY = offsetY;
    this.element = element;
    this.clip = clip;
  }

  public void render() {
    try {
      final Plot plot = element.getOwnerPlot();
      if (plot != null) {
        // Painting and the temporary moves below act on this clone rather than on element itself.
        BaseElement elementCopy = element.clone();
        final double width = elementCopy.getWidth();
        final double height = elementCopy.getHeight();
        UITheme uiTheme = plot.getUITheme();
        final List<OutputTextTask> texts = new ArrayList<OutputTextTask>();
        final List<ElementPdfRenderer> children = new ArrayList<ElementPdfRenderer>();
        BaseStyle style = uiTheme.getStyleForElement(elementCopy);
        style.setDrawTextHook(new BaseStyle.DrawTextHook() {
          @Override
          public boolean canDrawText() {
            return false;//pdf不需要绘制，文字另行输出
          }

          @Override
          public void onTextDrawHooked(String text, int x, int y, int w, int h, int baseline, String fontName,
                                       float fontSize, Color color, boolean bold, boolean italic, boolean underline) {
            // Flips the hooked top-down y into PDF's bottom-up y inside the element: height 100, y
            // 20 and baseline 12 give 100 - 20 - 12 - 1 = 67. The box width is also widened by one
            // font size.
            texts.add(new OutputTextTask(text, x, (int) (height - y - baseline-1), (int) (w+fontSize), h, fontName,
                fontSize, color, bold, italic, underline));
          }
        });
        // 对于嵌套元素，重设裁剪区域，然后由子元素自己输出到pdf,
        // 并且跳过自己的绘制
        style.setDrawEmbedElementHook(new BaseStyle.DrawEmbeddedElementsHook() {
          @Override
          public boolean canDrawEmbeddedElement(BaseElement element) {
            return false;
          }

          @Override
          public void onEmbeddedElementDrawHooked(BaseElement element, Shape clip2) {

            Shape oldClip = null;
            // When both clips are rectangles, the child's clip is this renderer's clip with its
            // origin zeroed, intersected with the clip the style passes. The zeroing writes into
            // this renderer's own clip object, which nestedNestClipArea later reads only for its
            // size. With no style clip, the zeroed own clip (or null) is reused; otherwise the
            // style clip is copied.
            if (clip instanceof Rectangle && clip2 instanceof Rectangle) {
              Rectangle r1 = (Rectangle) clip;
              r1.y = 0;
              r1.x = 0;
              oldClip = BaseStyle.getIntersectClip(r1, clip2);
            } else if (clip2 == null) {
              if (clip != null) {
                Rectangle r1 = (Rectangle) clip;
                r1.y = 0;
                r1.x = 0;
                oldClip = r1;
              } else {
                oldClip = clip;
              }
            } else {
              oldClip = new Rectangle((Rectangle) clip2);
            }
            children.add(new ElementPdfRenderer(document, content, pageHeight, offsetY, element, oldClip));
          }
        });
        try {
        // Only elements with canBeHidden() true are painted; for any other element the hooks never
        // fire, so neither it nor its embedded elements produce output.
        if (elementCopy.canBeHidden()) {
          int w = (int) elementCopy.getWidth();
          int h = (int) elementCopy.getHeight();
          ElementInsets insets = elementCopy.getInsets();
          // This opaque image only supplies a graphics configuration for the translucent image
          // that is actually drawn on, sized to the element plus its insets.
          BufferedImage img = new BufferedImage(w + insets.getLeft() + insets.getRight(), h + insets.getTop() + insets.getBottom(),
              BufferedImage.TYPE_INT_RGB);
          Graphics2D tempG = img.createGraphics();
          GraphicsConfiguration gc = tempG.getDeviceConfiguration();
          // 创建同样大小的透明兼容图像
          BufferedImage image = gc.createCompatibleImage(img.getWidth(), img.getHeight(), Transparency.TRANSLUCENT);
          tempG.dispose();
          Graphics2D g = image.createGraphics();
          ImageUtil.enableAntiAlias(g);
          double x = elementCopy.getX();
          double y = elementCopy.getY();
          // moveX and moveY set the position (the saved x and y are restored the same way), so the
          // element paints at its left and top insets inside the image, leaving the inset margin
          // free on each side.
          elementCopy.moveX(insets.getLeft());
          elementCopy.moveY(insets.getTop());
          style.drawElement(g, elementCopy, new PaintContext());
          elementCopy.moveX(x);//还原坐标；
          elementCopy.moveY(y);
          g.dispose();
          // Hooks are cleared here and again in finally, so the style stops capturing into this
          // renderer's lists once painting is over.
          style.setDrawTextHook(null);
          style.setDrawEmbedElementHook(null);
          Image temp = Image.getInstance(image, null);
          temp.setAbsolutePosition(0, 0);
          // 利用模板输出图片
          PdfTemplate template = content.createTemplate(
              (float) width + insets.getLeft() + insets.getRight(),
              (float) height + insets.getTop() + insets.getBottom());
          nestedNestClipArea(template, insets, height);
          template.addImage(temp);
          // PDF y grows upward from the page bottom, so the template's lower-left corner is the
          // element's bottom edge plus its bottom inset, measured down from offsetY + pageHeight.
          // For example, offsetY 0, pageHeight 800, y 100, height 50 and bottom inset 5 give 645.
          float absX = PdfGenerator.marginLeft + (float) elementCopy.getX() - insets.getLeft();
          float abxY = offsetY + pageHeight - (float) elementCopy.getY() - (float) elementCopy.getHeight()
              - insets.getBottom();// 从底部开始的
          content.addTemplate(template, absX, abxY);

          // Text is added to the template after it was placed on the page; the template is written
          // out as a whole, so this text still appears, drawn above the image.
          for (OutputTextTask c : texts) {
            c.writeText(template);
          }
        }
        } finally {
          style.setDrawTextHook(null);
          style.setDrawEmbedElementHook(null);
        }
        for (ElementPdfRenderer oo : children) {
          oo.render();
        }
      }
    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }

  }

  /**
   * Limits the template to the inherited clip size grown by the insets, anchored at the template's
   * top. For example, height 100, insets of 5 on each side and a clip of 80x60 give a 90x70 area
   * at y = 100 + 5 + 5 - 70 = 40, spanning 40 to 110. The rectangle is drawn at x 0 whatever r.x
   * is.
   */
  private void nestedNestClipArea(PdfTemplate template, ElementInsets insets, double height) {
    if (clip != null) {// 嵌套元素需要对绘制区域做裁剪处理
      Rectangle r = clip.getBounds();
      r.x = -insets.getLeft();
      r.y = -insets.getTop();
      r.width += insets.getLeft() + insets.getRight();
      r.height += insets.getTop() + insets.getBottom();
      template.rectangle(0, (float) height + insets.getBottom() + insets.getTop() - r.height, r.width,
          r.height);
      // Must come before addImage so the image is clipped; newPath ends the path without stroking
      // or filling it.
      template.clip();
      template.newPath();
    }
  }
}
