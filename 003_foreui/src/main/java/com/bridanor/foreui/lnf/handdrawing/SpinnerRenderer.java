/*
 * Paints a spinner as a framed background, the selected value text, a button image on the right
 * and two chevron arrows drawn as lines over that button. The button width comes from
 * getButtonWidth, which scales the button image's aspect ratio to the spinner height.
 * fillElementBackground replaces the inherited fill: it paints white while the fill color still
 * equals a new Spinner's default, and it fills only the area left of the button. Clip, color, font
 * and stroke are saved before painting and restored afterwards.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Spinner绘制类
 *
 * @see com.bridanor.foreui.data.element.Spinner
 */
public class SpinnerRenderer extends BaseRenderer {

    /**
     * 优先的背景色
     */
    private static final Color PREFERRED_BG_COLOR = Color.WHITE;

    /**
     * 默认的背景色
     */
    private static final Paint DEFAULT_BG_COLOR = new Spinner().getFillColor();

    /**
     * 箭头颜色
     */
    private static final Color ARROW_COLOR = Color.BLACK;

    /**
     * 绘制Spinner
     *
     * @param g Graphics
     * @param e BaseElement
     */
    @Override
    public void paintElement(Graphics g, BaseElement e) {
        Spinner spinner = (Spinner) e;
        int x = (int) spinner.getX();
        int y = (int) spinner.getY();
        int width = (int) spinner.getWidth();
        int height = (int) spinner.getHeight();

        //Graphic信息
        Color color = g.getColor();
        Font font = g.getFont();
        Shape clip = g.getClip();

        // The element clip is intersected with the caller's clip so that nothing spills outside
        // the spinner bounds.
        g.setClip(getIntersectClip(clip, new Rectangle(x, y, width, height)));

        //base的背景
        String imageName = (spinner.getState() == MultiStateElement.STATE_DISABLED) ? "rect_disabled.png" : "rect.png";
        Image bgImageIcon = getImageIcon(imageName).getImage();
        // The frame is drawn to width - 1 and height - 1 so that its right and bottom edges stay
        // inside the width × height clip rectangle.
        drawImageWith9Grids(g, bgImageIcon, x, y, x + width - 1, y + height - 1, new Insets(5, 5, 5, 5), true);

        if (spinner.getState() == MultiStateElement.STATE_DISABLED) {
            g.setColor(HandDrawingLnf.getDisabledTextColor(spinner.getTextColor()));
        } else {
            g.setColor(spinner.getTextColor());
        }

        String fontName = spinner.getFontName();
        if (fontName == null) {
            // A null font name falls back to the default font of the owning plot.
            fontName = BaseLnf.getDefaultFontNameByPlot(spinner.getOwnerPlot());
        }
        g.setFont(new Font(fontName, Font.PLAIN, (int) spinner.getFontSize()));

	    //绘制值，距离左侧向右5像素
        int valueXMargin = 5;

        // The real selected index must be a valid index into the values array.
        String value = spinner.getValues()[spinner.getRealSelectedIndex()];

        Rectangle2D stringBounds = measureStringBounds(g, value);
        Dimension labelSize = new Dimension((int) stringBounds.getWidth(), (int) stringBounds.getHeight());
        // Spinner宽度中除文本外剩余的宽度
        int spareWidth = width - labelSize.width;

        int valueX = x;
        // Leftover space over 10 gives a fixed 5 px margin, space from 1 to 10 centres the text,
        // and zero or less starts it at x. For example, width 100 with text 60 gives x+5, and
        // width 66 with text 60 gives x+3.
        if (spareWidth > 10) {
            valueX += valueXMargin;
        } else if (spareWidth > 0) {
            valueX += spareWidth / 2;
        }

        // 垂直居中
        int valueY = y + (height - labelSize.height) / 2;
        valueY += (int) stringBounds.getY();

	    //绘制值
        int buttonWidth = getButtonWidth(spinner);

        //Spinner未进入到模拟模式下才绘制文本值
        if (!spinner.isSimMode()) {
            //绘制值区域，防止值左右溢出时和右侧按钮重叠
            Shape valueClip = g.getClip();
            // This clip replaces the element clip and stops at the button minus the margin, so
            // long values are cut before the button. The element clip is restored right after
            // drawString.
            g.setClip(new Rectangle(x, y, width - buttonWidth - valueXMargin, height + 1));
            g.drawString(value, valueX, valueY);
            g.setClip(valueClip);
        }

	    //绘制右侧按钮
        imageName = (spinner.getState() == MultiStateElement.STATE_DISABLED) ? "spinner_button_disabled.png" : "spinner_button.png";

        Image buttonImage = getImageIcon(imageName).getImage();
        // The button is right-aligned and inset 1 px at the top and bottom, matching the frame.
        drawImageWith9Grids(g, buttonImage, x + width - buttonWidth, y + 1, x + width, y + height - 1, new Insets(5, 5, 5, 5), true);

	    //箭头
        if (spinner.getState() == MultiStateElement.STATE_DISABLED) {
            g.setColor(HandDrawingLnf.getDisabledBorderColor(ARROW_COLOR));
        } else {
            g.setColor(ARROW_COLOR);
        }

        Graphics2D g2 = (Graphics2D) g;
        Stroke oldStroke = g2.getStroke();
        // The stroke scales with height; for example, height 30 gives a 2 px line.
        g2.setStroke(new BasicStroke(height / 15f));

        // For example, with height 30: the offset is 3 and the half-offset 1. The top chevron's
        // apex sits at y+9 with arms down to y+12, and the bottom apex at y+21 with arms up to
        // y+18. Both apexes are centred on the button, shifted 2 px left.
        int arrowOffsetAbs = height / 10;
        int arrowOffsetHalf = arrowOffsetAbs / 2;
        int arrowXBase = x + width - 2 - buttonWidth / 2;
        int arrowYTopBase = y + height / 3 - arrowOffsetHalf;
        g.drawLine(arrowXBase, arrowYTopBase, arrowXBase - arrowOffsetAbs, arrowYTopBase + arrowOffsetAbs);
        g.drawLine(arrowXBase, arrowYTopBase, arrowXBase + arrowOffsetAbs, arrowYTopBase + arrowOffsetAbs);

        int arrowYBottomBase = y + height - height / 3 + arrowOffsetHalf;
        g.drawLine(arrowXBase, arrowYBottomBase, arrowXBase - arrowOffsetAbs, arrowYBottomBase - arrowOffsetAbs);
        g.drawLine(arrowXBase, arrowYBottomBase, arrowXBase + arrowOffsetAbs, arrowYBottomBase - arrowOffsetAbs);

        // The stroke is restored here because the clip, color and font restoration below does not
        // cover it.
        g2.setStroke(oldStroke);

        //Graphic信息还原
        g.setClip(clip);
        g.setColor(color);
        g.setFont(font);
    }

    /**
     * 填充图元背景
     *
     * @param g Graphics
     * @param e BaseElement
     */
    @Override
    public void fillElementBackground(Graphics g, BaseElement e) {
        //由于整个图元的背景色都是白色的，故需要重写父类中的对应方法
        int opacity = e.getFillOpacity();
        // A fill opacity of zero or less skips the fill entirely.
        if (opacity > 0) {
            //Graphics信息
            Color color = g.getColor();
            //绘制背景
            Color fillColor = (e.getFillColor() instanceof Color) ? (Color) e.getFillColor() : Color.gray;
            Color newColor = PREFERRED_BG_COLOR;
            //若用户变更了颜色，则在最优白色的基础上进行变更RGB值
            if (!DEFAULT_BG_COLOR.equals(fillColor)) {
                newColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), opacity);
            }
            g.setColor(newColor);
            //填充区域应考虑Spinner的右侧按钮区域
            Image buttonImage = getImageIcon("spinner_button.png").getImage();
            // This width uses height - 2, matching the button drawn from y+1 to y+height-1,
            // whereas getButtonWidth uses the full height. For example, height 30 with a 20 × 25
            // image gives 28 * 20 / 25 = 22; the fill is then inset 2 px inside the frame.
            int buttonWidth = ((int) e.getHeight() - 2) * buttonImage.getWidth(null) / buttonImage.getHeight(null);
            g.fillRect((int) e.getX() + 2, (int) e.getY() + 2, (int) e.getWidth() - buttonWidth - 2, (int) e.getHeight() - 4);

            //Graphic信息
            g.setColor(color);
        }
    }

    /**
     * Scales the button image width by the spinner height over the image height; for example,
     * height 30 with a 20 × 25 image gives 600 / 25 = 24. paintElement uses this value for the
     * button, the value clip and the arrow position.
     */
    public int getButtonWidth(Spinner spinner) {
        int height = (int) spinner.getHeight();
        Image buttonImage = getImageIcon("spinner_button.png").getImage();
        return height * buttonImage.getWidth(null) / buttonImage.getHeight(null);
    }
}
