/*
 * Draws a speech-balloon element: a rounded rectangle with a triangular antenna sticking out of
 * one of its four sides, with word-wrapped text inside. fillElementBackground paints the interior,
 * first an optional translucent shadow and then the fill, by calling fillShapeWithColor twice with
 * different offsets and colors. paintElement strokes the outline in dark gray and then passes the
 * body's inner box to paintTextInBounds. All three shape routines recompute the same antenna
 * geometry from the balloon's ratios and orientation, so a change to that math must be made in
 * each place to keep fill, outline and text aligned.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.Balloon;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;

/**
 * Renderer for Balloon elements; both public entry points cast the element to Balloon, so passing
 * any other element type fails with ClassCastException.
 */
public class BalloonRenderer extends BaseRenderer {
    /**
     * Strokes the balloon outline as four quarter arcs, the straight sides and the two antenna
     * edges, then lays out the text. An orientation value outside 0..3 matches no case, so nothing
     * is drawn and no text appears.
     */
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        Balloon balloon = (Balloon) element;
        double x = balloon.getX();
        double y = balloon.getY();
        double width = balloon.getWidth();
        double height = balloon.getHeight();
        // The radius sets both the corner arcs (diameter 2 * radius) and how far the antenna root
        // and the text box are inset from the body edges.
        int roundCornerRadius = balloon.getRoundCornerRadius();

        // The outline color is fixed here rather than taken from the balloon; the text gets its
        // color from a text attribute, so this setting does not affect it.
        g.setColor(Color.DARK_GRAY);
        switch (balloon.getOrientation()) {
            case 0: { // antenna on top
                // The antenna length is a fraction of the full height, and the body takes the
                // remaining height below it; e.g. height 100 and ratio 0.25 put the body's top
                // edge at y + 25.
                double antennaLength = height * balloon.getAntennaLengthRatio();
                // Root width and offset are fractions of the straight part of the top edge, which
                // is the width minus both corner radii; with width 200 and radius 10 that span is
                // 180, so a width ratio of 0.2 gives a 36 pixel root.
                double antennaRootWidth = (width - roundCornerRadius - roundCornerRadius) * balloon.getAntennaRootWidthRatio();
                double antennaRootOffset = (width - roundCornerRadius - roundCornerRadius) * balloon.getAntennaRootOffsetRatio();
                // Clamp so the root ends within the straight span: offset ratio 0.9 gives 162, and
                // 162 + 36 = 198 exceeds 180, so the offset becomes 180 - 36 = 144 and the root
                // runs from x + 154 to x + 190.
                if (antennaRootOffset + antennaRootWidth > width - roundCornerRadius - roundCornerRadius) {
                    antennaRootOffset = width - roundCornerRadius - roundCornerRadius - antennaRootWidth;
                }
                // The root is measured from x + radius, but the tip offset is measured from x
                // itself; with ratio 0.5 and the numbers above the tip sits at x + 90.
                double antennaTipOffset = (width - roundCornerRadius - roundCornerRadius) * balloon.getAntennaTipOffsetRatio();
                
                // Java arcs take a bounding box and angles counterclockwise from three o'clock, so
                // start 90 with extent 90 is the top-left quarter of a 2r by 2r box. The path
                // continues with the left side, bottom-left corner, bottom, bottom-right corner,
                // right side and top-right corner. Right and bottom edges use width - 1 and height
                // - 1 so the stroke lands on the last pixel inside the bounds.
                g.drawArc((int) x, (int) (y + antennaLength), roundCornerRadius + roundCornerRadius, roundCornerRadius + roundCornerRadius, 90, 90);
                g.drawLine((int) x, (int) (y + antennaLength) + roundCornerRadius, (int) x, (int) (y + height - 1) - roundCornerRadius);
                g.drawArc((int) x, (int) (y + height - 1) - roundCornerRadius - roundCornerRadius, roundCornerRadius + roundCornerRadius, roundCornerRadius + roundCornerRadius, 180, 90);
                g.drawLine((int) x + roundCornerRadius, (int) (y + height - 1), (int) (x + width - 1) - roundCornerRadius, (int) (y + height - 1));
                g.drawArc((int) (x + width - 1) - roundCornerRadius - roundCornerRadius, (int) (y + height - 1) - roundCornerRadius - roundCornerRadius, roundCornerRadius + roundCornerRadius, roundCornerRadius + roundCornerRadius, 270, 90);
                g.drawLine((int) (x + width - 1), (int) (y + height - 1) - roundCornerRadius, (int) (x + width - 1), (int) (y + antennaLength) + roundCornerRadius);
                g.drawArc((int) (x + width - 1) - roundCornerRadius - roundCornerRadius, (int) (y + antennaLength), roundCornerRadius + roundCornerRadius, roundCornerRadius + roundCornerRadius, 0, 90);
                // The top edge is drawn in four segments: from the left corner to the antenna
                // root, up to the tip at y, back down to the root's far end, then on to the right
                // corner. This leaves the straight edge open where the antenna joins.
                g.drawLine((int) x + roundCornerRadius, (int) (y + antennaLength), (int) (x + roundCornerRadius + antennaRootOffset), (int) (y + antennaLength));
                g.drawLine((int) (x + roundCornerRadius + antennaRootOffset), (int) (y + antennaLength), (int) (x + antennaTipOffset), (int) y);
                g.drawLine((int) (x + antennaTipOffset), (int) y, (int) (x + roundCornerRadius + antennaRootOffset + antennaRootWidth), (int) (y + antennaLength));
                g.drawLine((int) (x + roundCornerRadius + antennaRootOffset + antennaRootWidth), (int) (y + antennaLength), (int) (x + width - 1) - roundCornerRadius, (int) (y + antennaLength));

                // The text box sits inside the corners and below the antenna; with x = 0, y = 0,
                // width 200, height 100, radius 10 and antenna 25 it is (10, 35, 180, 55).
                paintTextInBounds(g, balloon,
                        (int) (x + roundCornerRadius),
                        (int) (y + antennaLength + roundCornerRadius),
                        (int) (width - roundCornerRadius - roundCornerRadius),
                        (int) (height - antennaLength - roundCornerRadius - roundCornerRadius)
                );
                break;
            }
            case 1: { // antenna on the left
                // For side antennas the length is a fraction of the width, and the root and tip
                // positions are measured along the vertical span, which is the height minus both
                // radii. The body's left edge moves to x + antennaLength.
                double antennaLength = width * balloon.getAntennaLengthRatio();
                double antennaRootWidth = (height - roundCornerRadius - roundCornerRadius) * balloon.getAntennaRootWidthRatio();
                double antennaRootOffset = (height - roundCornerRadius - roundCornerRadius) * balloon.getAntennaRootOffsetRatio();
                if (antennaRootOffset + antennaRootWidth > height - roundCornerRadius - roundCornerRadius) {
                    antennaRootOffset = height - roundCornerRadius - roundCornerRadius - antennaRootWidth;
                }
                double antennaTipOffset = (height - roundCornerRadius - roundCornerRadius) * balloon.getAntennaTipOffsetRatio();

                g.drawArc((int) (x + antennaLength), (int) y, roundCornerRadius + roundCornerRadius, roundCornerRadius + roundCornerRadius, 90, 90);
                g.drawLine((int) (x + antennaLength + roundCornerRadius), (int) y, (int) (x + width - 1 - roundCornerRadius), (int) y);
                g.drawArc((int) (x + antennaLength), (int) (y + height - 1) - roundCornerRadius - roundCornerRadius, roundCornerRadius + roundCornerRadius, roundCornerRadius + roundCornerRadius, 180, 90);
                g.drawLine((int) (x + antennaLength + roundCornerRadius), (int) (y + height - 1), (int) (x + width - 1) - roundCornerRadius, (int) (y + height - 1));
                g.drawArc((int) (x + width - 1) - roundCornerRadius - roundCornerRadius, (int) (y + height - 1) - roundCornerRadius - roundCornerRadius, roundCornerRadius + roundCornerRadius, roundCornerRadius + roundCornerRadius, 270, 90);
                g.drawLine((int) (x + width - 1), (int) (y + height - 1) - roundCornerRadius, (int) (x + width - 1), (int) y + roundCornerRadius);
                g.drawArc((int) (x + width - 1) - roundCornerRadius - roundCornerRadius, (int) y, roundCornerRadius + roundCornerRadius, roundCornerRadius + roundCornerRadius, 0, 90);
                // The left edge runs down from the top corner to the root, out to the tip at x,
                // back to the root's far end, and on down toward the lower corner.
                g.drawLine((int) (x + antennaLength), (int) (y + roundCornerRadius), (int) (x + antennaLength), (int) (y + roundCornerRadius + antennaRootOffset));
                g.drawLine((int) (x + antennaLength), (int) (y + roundCornerRadius + antennaRootOffset), (int) x, (int) (y + antennaTipOffset));
                g.drawLine((int) x, (int) (y + antennaTipOffset), (int) (x + antennaLength), (int) (y + roundCornerRadius + antennaRootOffset + antennaRootWidth));
                g.drawLine((int) (x + antennaLength), (int) (y + roundCornerRadius + antennaRootOffset + antennaRootWidth), (int) (x + antennaLength), (int) (y + height - roundCornerRadius));

                // The text is pushed right by the antenna length plus the radius, and its width
                // shrinks by that amount plus the right-hand radius.
                paintTextInBounds(g, balloon,
                        (int) (x + antennaLength + roundCornerRadius),
                        (int) (y + roundCornerRadius),
                        (int) (width - antennaLength - roundCornerRadius - roundCornerRadius),
                        (int) (height - roundCornerRadius - roundCornerRadius)
                );
                break;
            }
            case 2: { // antenna at the bottom
                double antennaLength = height * balloon.getAntennaLengthRatio();
                double antennaRootWidth = (width - roundCornerRadius - roundCornerRadius) * balloon.getAntennaRootWidthRatio();
                double antennaRootOffset = (width - roundCornerRadius - roundCornerRadius) * balloon.getAntennaRootOffsetRatio();
                if (antennaRootOffset + antennaRootWidth > width - roundCornerRadius - roundCornerRadius) {
                    antennaRootOffset = width - roundCornerRadius - roundCornerRadius - antennaRootWidth;
                }
                double antennaTipOffset = (width - roundCornerRadius - roundCornerRadius) * balloon.getAntennaTipOffsetRatio();

                // Same geometry as the top case, mirrored vertically: the body's bottom edge is at
                // y + height - 1 - antennaLength and the tip touches y + height - 1. The path
                // starts at the bottom-right corner and ends with the split bottom edge.
                g.drawArc((int) (x + width - 1) - roundCornerRadius - roundCornerRadius, (int) (y + height - 1 - antennaLength) - roundCornerRadius - roundCornerRadius, roundCornerRadius + roundCornerRadius, roundCornerRadius + roundCornerRadius, 270, 90);
                g.drawLine((int) (x + width - 1), (int) (y + height - 1 - antennaLength) - roundCornerRadius, (int) (x + width - 1), (int) y + roundCornerRadius);
                g.drawArc((int) (x + width - 1) - roundCornerRadius - roundCornerRadius, (int) y, roundCornerRadius + roundCornerRadius, roundCornerRadius + roundCornerRadius, 0, 90);
                g.drawLine((int) x + roundCornerRadius, (int) y, (int) (x + width - 1) - roundCornerRadius, (int) y);
                g.drawArc((int) x, (int) y, roundCornerRadius + roundCornerRadius, roundCornerRadius + roundCornerRadius, 90, 90);
                g.drawLine((int) x, (int) y + roundCornerRadius, (int) x, (int) (y + height - 1 - antennaLength) - roundCornerRadius);
                g.drawArc((int) x, (int) (y + height - 1 - antennaLength) - roundCornerRadius - roundCornerRadius, roundCornerRadius + roundCornerRadius, roundCornerRadius + roundCornerRadius, 180, 90);
                g.drawLine((int) x + roundCornerRadius, (int) (y + height - 1 - antennaLength), (int) (x + roundCornerRadius + antennaRootOffset), (int) (y + height - 1 - antennaLength));
                g.drawLine((int) (x + roundCornerRadius + antennaRootOffset), (int) (y + height - 1 - antennaLength), (int) (x + antennaTipOffset), (int) (y + height - 1));
                g.drawLine((int) (x + antennaTipOffset), (int) (y + height - 1), (int) (x + roundCornerRadius + antennaRootOffset + antennaRootWidth), (int) (y + height - 1 - antennaLength));
                g.drawLine((int) (x + roundCornerRadius + antennaRootOffset + antennaRootWidth), (int) (y + height - 1 - antennaLength), (int) (x + width - 1) - roundCornerRadius, (int) (y + height - 1 - antennaLength));
                
                // The text box starts just inside the top-left corner; its height leaves out the
                // antenna below.
                paintTextInBounds(g, balloon,
                        (int) (x + roundCornerRadius),
                        (int) (y + roundCornerRadius),
                        (int) (width - roundCornerRadius - roundCornerRadius),
                        (int) (height - antennaLength - roundCornerRadius - roundCornerRadius)
                );
                break;
            }
            case 3: { // antenna on the right
                double antennaLength = width * balloon.getAntennaLengthRatio();
                double antennaRootWidth = (height - roundCornerRadius - roundCornerRadius) * balloon.getAntennaRootWidthRatio();
                double antennaRootOffset = (height - roundCornerRadius - roundCornerRadius) * balloon.getAntennaRootOffsetRatio();
                if (antennaRootOffset + antennaRootWidth > height - roundCornerRadius - roundCornerRadius) {
                    antennaRootOffset = height - roundCornerRadius - roundCornerRadius - antennaRootWidth;
                }
                double antennaTipOffset = (height - roundCornerRadius - roundCornerRadius) * balloon.getAntennaTipOffsetRatio();

                // Mirror of the left case: the body's right edge is at x + width - 1 -
                // antennaLength and the tip reaches x + width - 1.
                g.drawArc((int) x, (int) y, roundCornerRadius + roundCornerRadius, roundCornerRadius + roundCornerRadius, 90, 90);
                g.drawLine((int) (x + roundCornerRadius), (int) y, (int) (x + width - 1 - antennaLength - roundCornerRadius), (int) y);
                g.drawArc((int) x, (int) (y + height - 1) - roundCornerRadius - roundCornerRadius, roundCornerRadius + roundCornerRadius, roundCornerRadius + roundCornerRadius, 180, 90);
                g.drawLine((int) (x + roundCornerRadius), (int) (y + height - 1), (int) (x + width - 1 - antennaLength) - roundCornerRadius, (int) (y + height - 1));
                g.drawArc((int) (x + width - 1 - antennaLength) - roundCornerRadius - roundCornerRadius, (int) (y + height - 1) - roundCornerRadius - roundCornerRadius, roundCornerRadius + roundCornerRadius, roundCornerRadius + roundCornerRadius, 270, 90);
                g.drawLine((int) x, (int) (y + height - 1) - roundCornerRadius, (int) x, (int) y + roundCornerRadius);
                g.drawArc((int) (x + width - 1 - antennaLength) - roundCornerRadius - roundCornerRadius, (int) y, roundCornerRadius + roundCornerRadius, roundCornerRadius + roundCornerRadius, 0, 90);
                g.drawLine((int) (x + width - 1 - antennaLength), (int) (y + roundCornerRadius), (int) (x + width - 1 - antennaLength), (int) (y + roundCornerRadius + antennaRootOffset));
                g.drawLine((int) (x + width - 1 - antennaLength), (int) (y + roundCornerRadius + antennaRootOffset), (int) (x + width - 1), (int) (y + antennaTipOffset));
                g.drawLine((int) (x + width - 1), (int) (y + antennaTipOffset), (int) (x + width - 1 - antennaLength), (int) (y + roundCornerRadius + antennaRootOffset + antennaRootWidth));
                g.drawLine((int) (x + width - 1 - antennaLength), (int) (y + roundCornerRadius + antennaRootOffset + antennaRootWidth), (int) (x + width - 1 - antennaLength), (int) (y + height - roundCornerRadius));

                // The text starts at the left inset, and its width leaves out the antenna on the
                // right.
                paintTextInBounds(g, balloon,
                        (int) (x + roundCornerRadius),
                        (int) (y + roundCornerRadius),
                        (int) (width - antennaLength - roundCornerRadius - roundCornerRadius),
                        (int) (height - roundCornerRadius - roundCornerRadius)
                );
                break;
            }
        }

        // Restoring font and color hands the Graphics back to the caller as it arrived.
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    /**
     * Fills the same outline that paintElement strokes, as a rounded rectangle for the body plus a
     * triangle for the antenna, in whatever color or paint g currently holds. The offsets move the
     * whole shape, which is how the shadow is drawn as a displaced copy.
     */
    private void fillShapeWithColor(Graphics g, BaseElement element, int offsetX, int offsetY) {
        Balloon balloon = (Balloon) element;
        double x = balloon.getX() + offsetX;
        double y = balloon.getY() + offsetY;
        double width = balloon.getWidth();
        double height = balloon.getHeight();
        int roundCornerRadius = balloon.getRoundCornerRadius();

        switch (balloon.getOrientation()) {
            case 0: { // antenna on top
                double antennaLength = height * balloon.getAntennaLengthRatio();
                double antennaRootWidth = (width - roundCornerRadius - roundCornerRadius) * balloon.getAntennaRootWidthRatio();
                double antennaRootOffset = (width - roundCornerRadius - roundCornerRadius) * balloon.getAntennaRootOffsetRatio();
                if (antennaRootOffset + antennaRootWidth > width - roundCornerRadius - roundCornerRadius) {
                    antennaRootOffset = width - roundCornerRadius - roundCornerRadius - antennaRootWidth;
                }
                double antennaTipOffset = (width - roundCornerRadius - roundCornerRadius) * balloon.getAntennaTipOffsetRatio();

                // The body is filled across the full width and over the height left after the
                // antenna; the arc size is the corner diameter plus one.
                g.fillRoundRect(
                        (int) x, 
                        (int) (y + antennaLength), 
                        (int) width, 
                        (int) (height - antennaLength), 
                        roundCornerRadius + roundCornerRadius + 1, 
                        roundCornerRadius + roundCornerRadius + 1
                );

                // The triangle's base lies on the body's top edge between the two root points and
                // its apex is the tip, so together with the rounded rectangle it covers the whole
                // balloon. It uses the same clamped offsets as the outline.
                Polygon p = new Polygon();
                p.addPoint((int) (x + roundCornerRadius + antennaRootOffset), (int) (y + antennaLength));
                p.addPoint((int) (x + antennaTipOffset), (int) (y));
                p.addPoint((int) (x + roundCornerRadius + antennaRootOffset + antennaRootWidth), (int) (y + antennaLength));
                g.fillPolygon(p);
                break;
            }
            case 1: { // antenna on the left
                double antennaLength = width * balloon.getAntennaLengthRatio();
                double antennaRootWidth = (height - roundCornerRadius - roundCornerRadius) * balloon.getAntennaRootWidthRatio();
                double antennaRootOffset = (height - roundCornerRadius - roundCornerRadius) * balloon.getAntennaRootOffsetRatio();
                if (antennaRootOffset + antennaRootWidth > height - roundCornerRadius - roundCornerRadius) {
                    antennaRootOffset = height - roundCornerRadius - roundCornerRadius - antennaRootWidth;
                }
                double antennaTipOffset = (height - roundCornerRadius - roundCornerRadius) * balloon.getAntennaTipOffsetRatio();

                // With the antenna on the left, the body starts antennaLength to the right and is
                // narrowed by the same amount.
                g.fillRoundRect(
                        (int) (x + antennaLength), 
                        (int) (y), 
                        (int) (width - antennaLength), 
                        (int) (height), 
                        roundCornerRadius + roundCornerRadius + 1, 
                        roundCornerRadius + roundCornerRadius + 1
                );

                Polygon p = new Polygon();
                p.addPoint((int) (x + antennaLength), (int) (y + roundCornerRadius + antennaRootOffset));
                p.addPoint((int) (x), (int) (y + antennaTipOffset));
                p.addPoint((int) (x + antennaLength), (int) (y + roundCornerRadius + antennaRootOffset + antennaRootWidth));
                g.fillPolygon(p);
                break;
            }
            case 2: { // antenna at the bottom
                double antennaLength = height * balloon.getAntennaLengthRatio();
                double antennaRootWidth = (width - roundCornerRadius - roundCornerRadius) * balloon.getAntennaRootWidthRatio();
                double antennaRootOffset = (width - roundCornerRadius - roundCornerRadius) * balloon.getAntennaRootOffsetRatio();
                if (antennaRootOffset + antennaRootWidth > width - roundCornerRadius - roundCornerRadius) {
                    antennaRootOffset = width - roundCornerRadius - roundCornerRadius - antennaRootWidth;
                }
                double antennaTipOffset = (width - roundCornerRadius - roundCornerRadius) * balloon.getAntennaTipOffsetRatio();

                // The body is filled from the top; the antenna triangle below it covers the
                // remaining antennaLength.
                g.fillRoundRect(
                        (int) x, 
                        (int) y, 
                        (int) width, 
                        (int) (height - antennaLength), 
                        roundCornerRadius + roundCornerRadius + 1, 
                        roundCornerRadius + roundCornerRadius + 1
                );

                // The base points lie on y + height - 1 - antennaLength, the same line as the
                // outline's bottom edge.
                Polygon p = new Polygon();
                p.addPoint((int) (x + roundCornerRadius + antennaRootOffset), (int) (y + height - 1 - antennaLength));
                p.addPoint((int) (x + antennaTipOffset), (int) (y + height - 1));
                p.addPoint((int) (x + roundCornerRadius + antennaRootOffset + antennaRootWidth), (int) (y + height - 1 - antennaLength));
                g.fillPolygon(p);
                break;
            }
            case 3: { // antenna on the right
                double antennaLength = width * balloon.getAntennaLengthRatio();
                double antennaRootWidth = (height - roundCornerRadius - roundCornerRadius) * balloon.getAntennaRootWidthRatio();
                double antennaRootOffset = (height - roundCornerRadius - roundCornerRadius) * balloon.getAntennaRootOffsetRatio();
                if (antennaRootOffset + antennaRootWidth > height - roundCornerRadius - roundCornerRadius) {
                    antennaRootOffset = height - roundCornerRadius - roundCornerRadius - antennaRootWidth;
                }
                double antennaTipOffset = (height - roundCornerRadius - roundCornerRadius) * balloon.getAntennaTipOffsetRatio();

                // The body width leaves out the antenna on the right.
                g.fillRoundRect(
                        (int) (x), 
                        (int) (y), 
                        (int) (width - antennaLength), 
                        (int) (height), 
                        roundCornerRadius + roundCornerRadius + 1, 
                        roundCornerRadius + roundCornerRadius + 1
                );

                // The base lies on the body's right edge at x + width - 1 - antennaLength, and the
                // apex is at the far right.
                Polygon p = new Polygon();
                p.addPoint((int) (x + width - 1 - antennaLength), (int) (y + roundCornerRadius + antennaRootOffset));
                p.addPoint((int) (x + width - 1), (int) (y + antennaTipOffset));
                p.addPoint((int) (x + width - 1 - antennaLength), (int) (y + roundCornerRadius + antennaRootOffset + antennaRootWidth));
                g.fillPolygon(p);
                break;
            }
        }
    }

    /**
     * Paints the shadow before the fill, so the fill covers the shadow where the two overlap and
     * only the displaced part of the shadow stays visible. Requires g to be a Graphics2D.
     */
    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        Graphics2D g2d = (Graphics2D) g;
        Balloon balloon = (Balloon) element;

        // Fill shadow
        int shadowOpacity = balloon.getShadowOpacity();
        // Zero or negative opacity skips the shadow entirely.
        if (shadowOpacity > 0) {
            Color oldColor = g.getColor();
            Color shadowColor = balloon.getShadowColor();
            // The shadow keeps the RGB of the shadow color but takes its alpha from the opacity;
            // java.awt.Color rejects alpha outside 0..255 with IllegalArgumentException.
            Color c = new Color(shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue(), shadowOpacity);
            g.setColor(c);
            // The shadow offsets move the filled shape.
            fillShapeWithColor(g, element, balloon.getShadowOffsetX(), balloon.getShadowOffsetY());
            g.setColor(oldColor);
        }

        // Fill background
        int fillOpacity = element.getFillOpacity();
        if (fillOpacity > 0) {
            // The returned paint is restored below, so the fill paint does not carry over into
            // later drawing.
            Paint oldPaint = SwingUtil.setFillingPaint(g2d, element.getFillColor(), fillOpacity);
            fillShapeWithColor(g, element, 0, 0);
            g2d.setPaint(oldPaint);
        }
    }

    /**
     * Lays out the balloon text inside the given box, treating each line of the text as its own
     * paragraph and wrapping it to the box width. Lines are drawn from the top of the box
     * downward, each step moving by the line's ascent, descent and leading.
     */
    private void paintTextInBounds(Graphics g, Balloon balloon, int x, int y, int width, int height) {
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        // String.split drops trailing empty strings, so trailing newlines add no blank lines,
        // while empty lines in the middle are kept.
        String[] paragraphs = balloon.getText().split("\\n");

        String fontName = balloon.getFontName();
        // A null font name falls back to the default for the balloon's owning plot.
        if (fontName == null) fontName = BaseLnf.getDefaultFontNameByPlot(balloon.getOwnerPlot());
        Hashtable<TextAttribute, Object> map = new Hashtable<>();
        map.put(TextAttribute.FAMILY, fontName);
        map.put(TextAttribute.SIZE, balloon.getFontSize());
        // For TextAttribute.UNDERLINE the value -1 means no underline; UNDERLINE_ON is an Integer,
        // unboxed here and boxed back into the map.
        map.put(TextAttribute.UNDERLINE, balloon.isUnderline() ? TextAttribute.UNDERLINE_ON.intValue() : -1);
        
        map.put(TextAttribute.POSTURE, balloon.isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        map.put(TextAttribute.WEIGHT, balloon.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        
        // The color travels in the FOREGROUND attribute, so TextLayout.draw uses it whatever color
        // the Graphics holds.
        map.put(TextAttribute.FOREGROUND, balloon.getTextColor());
        Graphics2D g2d = (Graphics2D) g;

        // The alignment switch overwrites drawPosX for each line; for an alignment other than -1,
        // 0 or 1 it keeps its previous value, which is 0 for the first line. drawPosY starts at
        // the top of the box, not at a baseline.
        float drawPosX = 0;
        float drawPosY = y;
        for (String paragraphText : paragraphs) {
            // trim also removes indentation and the carriage return left behind by CRLF line
            // endings.
            paragraphText = paragraphText.trim();
            // An empty paragraph becomes a single space because AttributedString rejects empty
            // text with non-empty attributes. The space still takes one line of height, so blank
            // lines keep their vertical spacing.
            if (paragraphText.length() == 0) paragraphText = " ";
            AttributedString text = new AttributedString(paragraphText, map);

            AttributedCharacterIterator paragraph = text.getIterator();
            int paragraphStart = paragraph.getBeginIndex();
            int paragraphEnd = paragraph.getEndIndex();
            // Measuring with this Graphics's render context makes the line breaks match how the
            // text is actually drawn on it.
            FontRenderContext frc = g2d.getFontRenderContext();

            // Create a new LineBreakMeasurer from the paragraph.
            LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);

            float wrappingWidth = width;

            lineMeasurer.setPosition(paragraphStart);
            // nextLayout advances the measurer's position past the characters it returns and
            // returns at least one character, so the loop ends after the paragraph's last
            // character.
            while (lineMeasurer.getPosition() < paragraphEnd) {

                // Retrieve next layout.
                TextLayout layout = lineMeasurer.nextLayout(wrappingWidth);

                switch (balloon.getHorAlign()) {

                    case -1: // left
                        drawPosX = x;
                        break;

                    case 0: // center
                        // Centering splits the leftover width evenly: a wrapping width of 180 and
                        // an advance of 120 give x + 30.
                        drawPosX = x + (wrappingWidth - layout.getAdvance()) / 2;
                        break;

                    case 1: // right
                        // Right alignment puts the line's end at the box edge: with the same
                        // numbers the line starts at x + 60.
                        drawPosX = x + wrappingWidth - layout.getAdvance();
                        break;
                }

                // Move y-coordinate by the ascent of the layout.
                drawPosY += layout.getAscent();

                // Draw the TextLayout at (drawPosX, drawPosY).
                layout.draw(g2d, drawPosX, drawPosY);

                // Move y-coordinate in preparation for next layout.
                drawPosY += layout.getDescent() + layout.getLeading();
            }
        }

        // These restores pair with the saves at the method start and run inside paintElement's own
        // save and restore.
        g.setFont(oldFont);
        g.setColor(oldColor);
    }
}
