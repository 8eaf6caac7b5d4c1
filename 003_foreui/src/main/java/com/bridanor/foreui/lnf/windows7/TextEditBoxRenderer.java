/*
 * Paints a text edit box in a Windows 7 look, with its text, an optional border and an optional
 * caret. The text is split into paragraphs at newlines, and each is wrapped by LineBreakMeasurer
 * to the box width less twice the text margin, then laid out from the top. In single-row mode only
 * the first wrapped line of each paragraph is drawn. The bounds of the last drawn line are kept in
 * a renderer field that places the caret, so that value carries over from one call to the next.
 * For disabled or encrypted display, the element's color and text are swapped for the duration of
 * drawing and then put back.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;

/**
 * 功能：windows7风格的渲染器
 *
 */
public class TextEditBoxRenderer extends BaseRenderer {
    /**
     * The border color; when disabled it is passed through the disabled-border mapping.
     */
    private static final Color BORDER_COLOR = new Color(171, 173, 179);

    //实现文本的渲染，它的原理就是利用AttributedString和TextLayout类，可以实现具有属性标签的文本
    //并且能够渲染多行的英文和阿拉伯语之类的文本的输出。与TextLayout实现这个功能不同的是，
    //LineBreakMeasurer类需要使用局部的样式(相同属性的一串字符，具体看style的注释)处理
    //而TextLayout可以直接处理一个段落 关于style具体可以看API

    //水平偏移量
    private int txtOffsetX = 0;
    //垂直偏移量
    private int txtOffsetY = 0;
    //上次文本的位置
    private Rectangle lastTextRect;

    @Override
    public void paintElement(Graphics g, BaseElement e) {
        // The element must be a TextEditBox, or a ClassCastException is thrown.
        TextEditBox etx = (TextEditBox) e;

        Rectangle rect = etx.getRect();
        Shape oclip = g.getClip();
        //剪切矩形之外的区域
        Shape bclip = getIntersectClip(oclip, rect);
        // Everything drawn below, caret included, is clipped to the box.
        g.setClip(bclip);

        //调整文本在文本编辑框中位置
        txtOffsetX = etx.getTextMargin();
        txtOffsetY = etx.getTextMargin();

        //绘制文本信息
        if (!etx.isSimMode()) {
            //记录原始颜色
            Color oc = etx.getTextColor();
            // The element itself is changed here and restored once the text is drawn, so an
            // exception in between leaves the swapped color and text in place.
            if (etx.getState() == MultiStateElement.STATE_DISABLED) {
                etx.setTextColor(Windows7Lnf.getDisabledTextColor(oc));
            }
            String otext = etx.getText();
            if (etx.isEncrypt()) {//加密文本
                // The masked text is shown in place of the real text, which is kept in otext.
                etx.setText(etx.getEncryptText());
            }

            //换行直接区分
            String[] contentText = etx.getText().split("\\n", -1);

            //设置渲染属性
            Hashtable<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
            String fn = etx.getFontName();
            if(fn == null){
                fn = BaseLnf.getDefaultFontNameByPlot(etx.getOwnerPlot());
            }
            map.put(TextAttribute.FAMILY, fn);
            map.put(TextAttribute.SIZE, etx.getFontSize());
            map.put(TextAttribute.UNDERLINE, etx.isUnderline() ? TextAttribute.UNDERLINE_ON : -1);//下划线
            map.put(TextAttribute.POSTURE, etx.isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);//斜体
            map.put(TextAttribute.WEIGHT, etx.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);//粗体

            //如果禁用颜色
            if (etx.getState() == MultiStateElement.STATE_DISABLED) {
                map.put(TextAttribute.FOREGROUND, BaseLnf.getDisabledTextColor(e.getOwnerPlot().getLnfName(), etx.getTextColor()));
            } else {
                map.put(TextAttribute.FOREGROUND, etx.getTextColor());
            }

            Graphics2D gd = (Graphics2D) g;

            FontRenderContext frc;
            AttributedString attribstr;
            float wrappingWidth;
            float x = 0;
            float y = (float) etx.getY() + txtOffsetY + 1;

            // Because split uses limit -1, trailing empty paragraphs are kept: "ab\n" gives "ab"
            // and "". Each empty one becomes a space so it still takes up a line.
            for (String txt : contentText) {
                if (txt.length() == 0) {
                    txt = " ";
                }
                attribstr = new AttributedString(txt, map);
                AttributedCharacterIterator paragraph = attribstr.getIterator();
                int paragraphStart = paragraph.getBeginIndex();
                int paragraphEnd = paragraph.getEndIndex();
                frc = gd.getFontRenderContext();
                LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
                // For example, a width of 200 and a margin of 4 give a wrapping width of 192.
                wrappingWidth = (float) etx.getWidth() - txtOffsetX * 2;
                lineMeasurer.setPosition(paragraphStart);
                while (lineMeasurer.getPosition() < paragraphEnd) {
                    TextLayout layout = lineMeasurer.nextLayout(wrappingWidth);
                    // -1 is left, 0 is centre and 1 is right. With the example above, a 92 px line
                    // centred starts at X + 50 + 4. Any other value keeps the previous x.
                    switch (etx.getHorAlign()) {
                        case -1:
                            x = (int) etx.getX() + txtOffsetX;
                            break;
                        case 0:
                            x = (int) etx.getX() + (wrappingWidth - layout.getAdvance()) / 2 + txtOffsetX;
                            break;
                        case 1:
                            x = (int) etx.getX() + wrappingWidth - layout.getAdvance() + txtOffsetX;
                            break;
                    }

                    // y moves down by the ascent to reach this line's baseline before drawing,
                    // then by descent plus leading after it.
                    y += layout.getAscent();

                    layout.draw(gd, x, y);

                    //记录本行文本的边界
                    lastTextRect = layout.getBounds().getBounds();
                    // The bounds are moved to the pen position (x at the line start, y on the
                    // baseline), which is where the caret is measured from.
                    lastTextRect.setLocation((int) x, (int) y);

                    y += layout.getDescent() + layout.getLeading();
                    // Single-row mode breaks here after the first wrapped line of each paragraph.
                    if (!etx.isMultirow()) {
                        //单行显示时每段只绘制第一行
                        break;
                    }
                }
            }

            // When the last line drawn was only a space, its bounds have zero height, so the
            // height of "A" in the element's font is used for the caret.
            if (lastTextRect != null && lastTextRect.height == 0) {
                //当前仅存在一个换行符，就会导致上述lastTextRect.height == 0
                //重新设置新的高度
                String fontName = etx.getFontName();
                g.setFont(new Font(fontName, Font.PLAIN, (int)etx.getFontSize()));
                lastTextRect.height = (int) measureStringBounds(g, "A").getHeight();
            }

            etx.setText(otext);
            etx.setTextColor(oc);
        }

        Color oldColor = g.getColor();

        //绘制边框
        if (etx.isPaintBorder()) {
            if (etx.getState() == MultiStateElement.STATE_DISABLED) {
                g.setColor(Windows7Lnf.getDisabledBorderColor(BORDER_COLOR));
            } else {
                g.setColor(BORDER_COLOR);
            }
            // Width and height minus one keep the stroke inside the box.
            g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
        }

        g.setColor(Color.BLACK);

        //绘制光标
        if (etx.isShowCaret()) {
            if(lastTextRect != null){
                int x1 = lastTextRect.x + lastTextRect.width + 1;
                int y1 = lastTextRect.y + 2;
                // The caret sits one pixel right of the last line and runs from two pixels below
                // the baseline upward by the line height plus 4. For a line at x = 10, width 50,
                // baseline 100 and height 12, that is from (61, 102) to (61, 86).
                g.drawLine(x1, y1, x1, y1 - lastTextRect.height - 4);
            }
        }

        g.setColor(oldColor);

        //撤销剪切
        g.setClip(oclip);
    }

}
