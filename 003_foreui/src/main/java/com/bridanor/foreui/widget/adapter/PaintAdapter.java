/*
 * Lets JAXB store a java.awt.Paint as text, either a solid Color as "#rrggbb" or a LinearColor as
 * a space-separated record that starts with "L". unmarshal picks the form by the first character
 * and returns null for empty, unknown or unparsable text, logging parse errors. marshal writes the
 * same layout that unmarshal reads.
 */
package com.bridanor.foreui.widget.adapter;

import com.bridanor.foreui.data.type.LinearColor;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PaintAdapter extends XmlAdapter<String, Paint> {
    protected static final Log log = LogFactory.getLog(PaintAdapter.class);

    @Override
    public Paint unmarshal(String v) {
        if (v == null || v.isEmpty()) {
            return null;
        }
        if (v.startsWith("#")) {
            return Color.decode(v);
        }
        if (v.startsWith("L")) { //LinearColor
            // Token layout after "L": start x y, end x y, a step count n, n fractions, n colors,
            // then the background rectangle x y width height.
            String[] part = v.split(" ");
            try {
                // Ten tokens is the length with zero steps; a record too short for its step count
                // throws an index exception that the catch below logs.
                if (part.length < 10) {
                    log.error("Could not parse linear color value: " + v);
                    return null;
                }
                LinearColor color = new LinearColor();
                color.setStart(new Point(Integer.parseInt(part[1]), Integer.parseInt(part[2])));
                color.setEnd(new Point(Integer.parseInt(part[3]), Integer.parseInt(part[4])));

                int steps = Integer.parseInt(part[5]);
                float[] fractions = new float[steps];
                Color[] colors = new Color[steps];
                for (int i = 0; i < fractions.length; i++) {
                    fractions[i] = Float.parseFloat(part[6 + i]);
                    // Colors begin after all n fractions, so with n = 2 the fractions sit at
                    // indexes 6 and 7 and the colors at 8 and 9.
                    colors[i] = Color.decode(part[6 + steps + i]);
                }
                color.setFractions(fractions);
                color.setColors(colors);

                // The rectangle follows the colors at index 6 + 2n; with n = 2 it reads indexes 10
                // to 13.
                color.setBkRegion(new Rectangle(
                        Integer.parseInt(part[6 + steps + steps]),
                        Integer.parseInt(part[6 + steps + steps + 1]),
                        Integer.parseInt(part[6 + steps + steps + 2]),
                        Integer.parseInt(part[6 + steps + steps + 3])));

                return color;
            } catch (Exception e) {
                log.error("Parsing linear color value failed: " + v, e);
                return null;
            }
        }
        return null;
    }

    @Override
    public String marshal(Paint v) {
        if (v instanceof Color) {
            Color color = (Color) v;
            // The 24-bit mask drops alpha, and Color.decode yields an opaque color, so a
            // translucent color comes back opaque.
            return String.format("#%06x", color.getRGB() & 0xFFFFFF);
        } else if (v instanceof LinearColor) {
            LinearColor linearColor = (LinearColor) v;
            StringBuilder sb = new StringBuilder();
            sb.append("L ");
            sb.append(linearColor.getStart().x).append(" ").append(linearColor.getStart().y).append(" ");
            sb.append(linearColor.getEnd().x).append(" ").append(linearColor.getEnd().y).append(" ");

            // The step count is taken from the fractions array while the colors loop writes the
            // colors array's own length, so the text reads back only when both arrays are the same
            // length.
            sb.append(linearColor.getFractions().length).append(" ");
            for (int i = 0; i < linearColor.getFractions().length; i++) {
                sb.append(linearColor.getFractions()[i]).append(" ");
            }
            for (int i = 0; i < linearColor.getColors().length; i++) {
                Color color = linearColor.getColors()[i];
                sb.append(String.format("#%06x", color.getRGB() & 0xFFFFFF)).append(" ");
            }

            sb.append(linearColor.getBkRegion().x).append(" ").append(linearColor.getBkRegion().y).append(" ");
            sb.append(linearColor.getBkRegion().width).append(" ").append(linearColor.getBkRegion().height);

            return sb.toString();
        }
        // Other Paint types and null both come out as "???", which unmarshal turns into null.
        return "???";
    }
}
