/*
 * Paints Rectangle elements in two passes. fillElementBackground fills the inside with the
 * element's fill paint. When all four corners are rounded it makes a single fillRoundRect call;
 * otherwise it builds one GeneralPath from four overlapping half-size rectangles plus pie-shaped
 * arcs at the rounded corners. paintElement strokes the border with a solid, dashed or dotted
 * stroke, clipped to the element's bounds. When every corner is rounded and every side is shown,
 * the border is one drawRoundRect; otherwise each side and each rounded corner is drawn
 * separately, so sides can be left out. paintElement restores the color, stroke and clip it
 * changed, and fillElementBackground restores the paint.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * <code>RectangleRenderer</code> class is intended for painting {@link Rectangle} elements.
 */
public class RectangleRenderer extends BaseRenderer
{
    /**
     * This value is passed as the look-and-feel name to BaseLnf.getRealLineWidth when the border
     * thickness is turned into a stroke width. It returns null here, and because it is protected a
     * subclass can supply its own name.
     */
    protected String getLnfName()
    {
        return null;
    }


    @Override public void paintElement(Graphics g, BaseElement element)
    {
        Rectangle r = (Rectangle) element;

        // Nothing is drawn when border painting is off.
        if(r.isPaintBorder())
        {
            java.awt.Rectangle bounds = r.getRect();

            // ограничиваем область отрисовки границами элемента
            Shape oldClip = g.getClip();
            // The clip is narrowed to the element's bounds so a wide stroke cannot spill outside
            // the element. The caller's clip is restored at the end.
            Shape extraClip = getIntersectClip(oldClip, bounds);
            g.setClip(extraClip);

            // Задаем Stroke
            Graphics2D g2d = (Graphics2D) g;
            Stroke oldStroke = g2d.getStroke();
            // выставляем толщину линии
            int lineThickness = r.getActualBorderThickness();
            // The stroke width comes from BaseLnf, while the dash pattern below is sized from the
            // raw thickness.
            float lineWidth = BaseLnf.getRealLineWidth(getLnfName(), lineThickness);
            // Any style other than 0, 1 or 2 leaves the caller's current stroke in place.
            switch(r.getStyle())
            {
                case 0:
                    g2d.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    break;
                case 1:
                    // Style 1 is dashed: dashes and gaps are each three times the thickness, so a
                    // thickness of 2 gives 6 on and 6 off.
                    g2d.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0F, new float[]{lineThickness * 3, lineThickness * 3}, 0F));
                    break;
                case 2:
                    // Style 2 uses zero-length dashes with round caps, which gives dots spaced
                    // three times the thickness apart.
                    g2d.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0F, new float[]{0F, lineThickness * 3}, 0F));
                    break;
            }

            Color oldColor = g.getColor();
            g.setColor(r.getBorderColor());

            // The line is moved inward by half its width so the stroke falls inside the bounds. A
            // width of 3 gives an inset of 1.
            int inset = (int) (lineWidth / 2F);

            // Any square corner or hidden side means the border has to be drawn piece by piece.
            if(!r.isTopLeftRoundCornered() || !r.isTopRightRoundCornered() || !r.isBottomLeftRoundCornered() || !r.isBottomRightRoundCornered() || !r.isTopBorderPainted() || !r.isLeftBorderPainted() || !r.isBottomBorderPainted() || !r.isRightBorderPainted())
            {
                // Частичное закругление или частичное отображение границ
                int cornerRadius = r.getActualCornerRadius();
                // Each corner arc is drawn in a square one pixel smaller than the corner's
                // diameter.
                int arcedBorderSize = cornerRadius * 2;
                int inner = arcedBorderSize - 1;

                // A side stops where a rounded corner's arc begins. With an inset of 1 and a
                // radius of 8, the side ends 9 px from a rounded corner but 1 px from a square
                // one.
                int topLeftInset = inset + (r.isTopLeftRoundCornered() ? cornerRadius : 0);
                int topRightInset = inset + (r.isTopRightRoundCornered() ? cornerRadius : 0);
                int bottomRightInset = inset + (r.isBottomRightRoundCornered() ? cornerRadius : 0);
                int bottomLeftInset = inset + (r.isBottomLeftRoundCornered() ? cornerRadius : 0);

                // top border
                float drawPosX0 = (float) r.getX() + topLeftInset;
                float drawPosY0 = (float) r.getY() + inset;
                GeneralPath topLine = new GeneralPath();
                topLine.moveTo(drawPosX0, drawPosY0);
                // The end point of the top side is always computed, even when that side is hidden,
                // because it is also where the top-right arc starts.
                float drawPosX1 = (float) (r.getX() + r.getWidth() - topRightInset - 1);
                if(r.isTopBorderPainted())
                {
                    topLine.lineTo(drawPosX1, drawPosY0);
                    g2d.draw(topLine);
                }
                // top right corner
                GeneralPath topRightArc = new GeneralPath();
                topRightArc.moveTo(drawPosX1, drawPosY0);
                if(r.isTopRightRoundCornered())
                {
                    // The arc sweeps from 0° to 90°, the upper-right quarter.
                    topRightArc.append(new Arc2D.Float(drawPosX1 - cornerRadius + 1, drawPosY0, inner, inner, 0.0F, 90F, Arc2D.OPEN), false);
                    g2d.draw(topRightArc);
                }

                // right border
                float drawPosY0_ = (float) r.getY() + topRightInset;
                float drawPosX0_ = (float) (r.getX() + r.getWidth() - inset - 1);
                GeneralPath rightLine = new GeneralPath();
                rightLine.moveTo(drawPosX0_, drawPosY0_);
                float drawPosY1 = (float) (r.getY() + r.getHeight() - bottomRightInset - 1);
                if(r.isRightBorderPainted())
                {
                    rightLine.lineTo(drawPosX0_, drawPosY1);
                    g2d.draw(rightLine);
                }
                // right bottom corner
                GeneralPath bottomRightArc = new GeneralPath();
                bottomRightArc.moveTo(drawPosX0_, drawPosY1);
                if(r.isBottomRightRoundCornered())
                {
                    // This arc covers 270° to 360°, the lower-right quarter.
                    bottomRightArc.append(new Arc2D.Float(drawPosX0_ - inner, drawPosY1 - cornerRadius + 1, inner, inner, 270, 90, Arc2D.OPEN), false);
                    g2d.draw(bottomRightArc);
                }

                // bottom border
                float drawPosX1_ = (float) (r.getX() + r.getWidth() - 1 - bottomRightInset);
                float drawPosY1_ = (float) (r.getY() + r.getHeight() - inset - 1);
                GeneralPath bottomLine = new GeneralPath();
                bottomLine.moveTo(drawPosX1_, drawPosY1_);
                float drawPosX0_0 = (float) (r.getX() + bottomLeftInset);
                if(r.isBottomBorderPainted())
                {
                    bottomLine.lineTo(drawPosX0_0, drawPosY1_);
                    g2d.draw(bottomLine);
                }
                // bottom left corner
                GeneralPath bottomLeftArc = new GeneralPath();
                bottomLeftArc.moveTo(drawPosX0_0, drawPosY1_);
                if(r.isBottomLeftRoundCornered())
                {
                    // This arc covers 180° to 270°, the lower-left quarter.
                    bottomLeftArc.append(new Arc2D.Float(drawPosX0_0 - cornerRadius, drawPosY1_ - inner, inner, inner, 180, 90, Arc2D.OPEN), false);
                    g2d.draw(bottomLeftArc);
                }

                // left border
                float drawPosX0_0_ = (float) (r.getX() + inset);
                float drawPosY1_1_ = (float) (r.getY() + r.getHeight() - 1 - bottomLeftInset);
                GeneralPath leftLine = new GeneralPath();
                leftLine.moveTo(drawPosX0_0_, drawPosY1_1_);
                float drawPosY0_0 = (float) (r.getY() + topLeftInset);
                if(r.isLeftBorderPainted())
                {
                    leftLine.lineTo(drawPosX0_0_, drawPosY0_0);
                    g2d.draw(leftLine);
                }
                // left top corner
                GeneralPath topLeftArc = new GeneralPath();
                topLeftArc.moveTo(drawPosX0_0_, drawPosY0_0);
                if(r.isTopLeftRoundCornered())
                {
                    // This arc covers 90° to 180°, the upper-left quarter, and it closes the loop.
                    topLeftArc.append(new Arc2D.Float(drawPosX0_0_, drawPosY0_0 - cornerRadius, inner, inner, 90, 90, Arc2D.OPEN), false);
                    g2d.draw(topLeftArc);
                }

            }
            else
            {
                // This branch uses getCornerRadius, while the piecewise branch above uses
                // getActualCornerRadius.
                int cornerRadius = r.getCornerRadius();
                // drawRoundRect takes the arc diameter, so the radius is doubled. The size is
                // reduced by 1 plus twice the inset: a width of 100 with an inset of 1 is drawn 97
                // wide.
                g.drawRoundRect((int) r.getX() + inset, (int) r.getY() + inset, (int) r.getWidth() - 1 - 2 * inset, (int) r.getHeight() - 1 - 2 * inset, cornerRadius * 2, cornerRadius * 2);
            }

            g.setColor(oldColor);
            ((Graphics2D) g).setStroke(oldStroke);
            g.setClip(oldClip);
        }
    }

    @Override public void fillElementBackground(Graphics g, BaseElement element)
    {
        int fillOpacity = element.getFillOpacity();
        if(fillOpacity > 0)
        {
            Graphics2D g2d = (Graphics2D)g;
            Paint oldPaint = SwingUtil.setFillingPaint(g2d, element.getFillColor(), fillOpacity);
            Rectangle r = (Rectangle) element;
            // Integer half of the border thickness, with a minimum of 1 so the fill starts at
            // least one pixel in. A thickness of 5 gives 2.
            int inset = r.getBorderThickness() / 2;
            if(inset == 0) inset = 1;
            // Only corner rounding matters here. Hidden sides do not change the fill.
            if(!r.isTopLeftRoundCornered() || !r.isTopRightRoundCornered() || !r.isBottomLeftRoundCornered() || !r.isBottomRightRoundCornered())
            {
                // Частичное закругление углов
                int cornerRadius = r.getActualCornerRadius();
                // диаметр дуги угла
                int arcedBorderSize = cornerRadius * 2;

                // величина "прозора" прямой линии до радиуса дуги в каждом из двух углов
                // сумма двух таких углов, рассматриваемых с одной стороны составляет позицию начала и завершения границ
                int topLeftInset = inset + (r.isTopLeftRoundCornered() ? cornerRadius : 0);
                // As for the border, a rounded corner moves the straight edges in by its radius.
                int topRightInset = inset + (r.isTopRightRoundCornered() ? cornerRadius : 0);
                int bottomLeftInset = inset + (r.isBottomLeftRoundCornered() ? cornerRadius : 0);
                int bottomRightInset = inset + (r.isBottomRightRoundCornered() ? cornerRadius : 0);


                    // Рисуем фон разделяя его на четыре части
                    GeneralPath fillPath = new GeneralPath();
                    // верхняя (включая левый и правый верхние углы)
                    float drawPosX0 = (float) r.getX() + topLeftInset;
                    // The four rectangles are each half the width or height and are anchored to
                    // different sides. Together they overlap to cover the middle, and each leaves
                    // room at its corners for the pie arcs.
                    float drawPosY0 = (float) r.getY() + inset;
                    fillPath.moveTo(drawPosX0, drawPosY0);
                    float x = (float) (r.getX() + r.getWidth() - topRightInset - 1);
                    // The top part spans from the top-left inset to the top-right inset and is
                    // half the height tall.
                    Rectangle2D topRect = new Rectangle2D.Float(drawPosX0, drawPosY0, x - drawPosX0 + 1, (float) r.getHeight() / 2);
                    fillPath.append(topRect, true);
                    // правая и нижняя (включая правый нижний угол)
                    fillPath.moveTo(x, drawPosY0);
                    if(r.isTopRightRoundCornered())
                    {
                        // The pie slice runs clockwise from 90° to 0°, filling the rounded
                        // top-right corner.
                        Arc2D trArc = new Arc2D.Float(x - cornerRadius + 1, drawPosY0, arcedBorderSize, arcedBorderSize, 90, -90F, Arc2D.PIE);
                        fillPath.append(trArc, true);
                        // сбрасываем изменения контура до центра
                        x = (float) (r.getX() + r.getWidth() - inset - 1);
                        drawPosY0 = (float) r.getY() + topRightInset;
                        fillPath.moveTo(x, drawPosY0);
                    }
                    float drawPosY1 = (float) (r.getY() + r.getHeight() - bottomRightInset);
                    // The right part is half the width wide, its right edge on x, and runs down to
                    // where the bottom-right corner begins.
                    Rectangle2D rightRect = new Rectangle2D.Float(x - (float) r.getWidth() / 2 + 1, drawPosY0, (float) r.getWidth() / 2, drawPosY1 - drawPosY0);
                    fillPath.append(rightRect, true);
                    // нижняя часть (включая нижний левый угол)
                    fillPath.moveTo(x, drawPosY1);
                    if(r.isBottomRightRoundCornered())
                    {
                        // The pie slice runs from 0° to -90°, the lower-right quarter.
                        Arc2D brArc = new Arc2D.Float(x - arcedBorderSize + 1, drawPosY1 - cornerRadius, arcedBorderSize, arcedBorderSize, 0, -90F, Arc2D.PIE);
                        fillPath.append(brArc, true);
                        // сбрасываем изменения контура до центра
                        x = (float) (r.getX() + r.getWidth() - bottomRightInset);
                        drawPosY1 = (float) (r.getY() + r.getHeight() - inset);
                        fillPath.moveTo(x, drawPosY1);
                    }
                    float drawPosX0_ = (float) (r.getX() + bottomLeftInset);
                    // The bottom part is half the height tall, its bottom edge on drawPosY1, and
                    // spans from the bottom-left inset to x.
                    Rectangle2D bottomRect = new Rectangle2D.Float(drawPosX0_, drawPosY1 - (float) r.getHeight() / 2, x - drawPosX0_ + 1, (float) r.getHeight() / 2);
                    fillPath.append(bottomRect, true);
                    // левая часть
                    fillPath.moveTo(drawPosX0_, drawPosY1);
                    if(r.isBottomLeftRoundCornered())
                    {
                        // The pie slice runs from -90° to -180°, the lower-left quarter.
                        Arc2D blArc = new Arc2D.Float(drawPosX0_ - cornerRadius, drawPosY1 - arcedBorderSize, arcedBorderSize, arcedBorderSize, -90F, -90F, Arc2D.PIE);
                        fillPath.append(blArc, true);
                        // сбрасываем изменения контура до центра
                        drawPosX0_ = (float) (r.getX() + inset);
                        drawPosY1 = (float) (r.getY() + r.getHeight() - bottomLeftInset);
                        fillPath.moveTo(drawPosX0_, drawPosY1);
                    }
                    float drawPosY0_ = (float) (r.getY() + topLeftInset);
                    // The left part is half the width wide and runs from under the top-left corner
                    // down to the bottom-left corner.
                    Rectangle2D leftRect = new Rectangle2D.Float(drawPosX0_, drawPosY0_, (float) r.getWidth() / 2, drawPosY1 - drawPosY0_);
                    fillPath.append(leftRect, true);
                    // верхний левый угол
                    fillPath.moveTo(drawPosX0_, drawPosY0_);
                    if(r.isTopLeftRoundCornered())
                    {
                        // The pie slice runs from -180° to -270°, the upper-left quarter.
                        Arc2D tlArc = new Arc2D.Float(drawPosX0_, drawPosY0_ - cornerRadius, arcedBorderSize, arcedBorderSize, -180, -90F, Arc2D.PIE);
                        fillPath.append(tlArc, true);
                    }
                    // All the pieces are appended to one path, and they are filled together in a
                    // single call.
                    fillPath.closePath();
                    g2d.fill(fillPath);
            }
            else
            {
                int cornerRadius = r.getCornerRadius();
                int arcedBorderSize = cornerRadius * 2;
                // The fill is inset on every side but, unlike the border, without the extra - 1. A
                // width of 100 with an inset of 2 is filled 96 wide.
                g.fillRoundRect((int) r.getX() + inset, (int) r.getY() + inset, (int) r.getWidth() - 2 * inset, (int) r.getHeight() - 2 * inset, arcedBorderSize, arcedBorderSize);
            }
            g2d.setPaint(oldPaint);
        }
    }
}
