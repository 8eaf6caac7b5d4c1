/*
 * Renders an arrow line element to a PNG and emits its CSS rule and HTML fragment. It picks chord
 * endpoints from the element box; for a curved line it finds the circle center by intersecting two
 * equal circles around the endpoints, builds the arc, and pads its bounds with a margin to get the
 * drawing rectangle. The element is painted into a translucent image of that size and saved in
 * images. A rule referencing the image is appended to styles/elements.css, and the returned div
 * markup is positioned at the drawing rectangle.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.sim.Simulator;
import com.bridanor.foreui.util.CircleIntersection;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateFileUtil;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * HTML generation for ArrowLine object.
 */
public class ArrowLineCodeGenerator extends BasicCodeGenerator {
    @Override
    public String generateCode(BaseElement element, Map<String, File> fileMap) {
        ArrowLine line = (ArrowLine) element;

        // Below thickness 10 the margin is 10, otherwise twice the thickness: 6 gives 10, 12 gives
        // 24.
        double margin = line.getThickness() < 10 ? 10 : line.getThickness() * 2;
        double lineStartX = element.getX();
        double lineStartY = element.getY();
        double width = element.getWidth();
        double height = element.getHeight();
        double xRate = 0, yRate = 0;
        double value1, value2, value3, value4;

        // Trend 0 runs the chord from the top-left to the bottom-right corner, any other trend
        // from top-right to bottom-left; the -1 keeps coordinates inclusive, so x=10 and width 50
        // end at 59.
        if (line.getArcTrend() == 0) {
            value1 = lineStartX;
            value2 = lineStartY;
            value3 = lineStartX + width - 1;
            value4 = lineStartY + height - 1;
        } else {
            value1 = lineStartX + width - 1;
            value2 = lineStartY;
            value3 = lineStartX;
            value4 = lineStartY + height - 1;
        }

        Rectangle2D arrowDrawRect = new Rectangle2D.Double();
        double lineLength = Point.distance(
                value1,
                value2,
                value3,
                value4);
        // Radius is half the chord over the sine of half the arc: chord 100 with arc 90 gives
        // 50/sin 45° ≈ 70.7; an arc of 0 gives infinite radius and a ratio of 0.
        double radius = lineLength / 2.0D / Math.sin(Math.toRadians(Math.abs(line.getLineArc()) / 2.0D));
        // chord/radius equals 2·sin(arc/2), so below 0.3 (arcs under about 17°) the curve barely
        // leaves the element box and the padded box is used.
        if (Math.abs(lineLength / radius) < 0.3D) {
            arrowDrawRect.setRect(
                    lineStartX - margin,
                    lineStartY - margin,
                    width + 2 * margin,
                    height + 2 * margin);
        } else {
            // Circles of equal radius centered on both endpoints intersect at the two possible arc
            // centers; the sign of lineArc picks one.
            CircleIntersection.Circle c1 = new CircleIntersection.Circle();
            c1.center = new Point2D.Double(value1, value2);
            c1.radius = radius;
            CircleIntersection.Circle c2 = new CircleIntersection.Circle();
            c2.center = new Point2D.Double(value3, value4);
            c2.radius = radius;
            Point2D.Double pA1 = new Point2D.Double();
            Point2D.Double pA2 = new Point2D.Double();
            CircleIntersection.intersectCircles(new CircleIntersection.Circle[]{c1, c2}, new Point2D.Double[]{pA1, pA2});
            Point2D.Double arrowCenter = line.getLineArc() > 0.0D ? pA1 : pA2;
            double startAngle = 0.0D;

            // These are the cosine and sine of the start point's angle about the center, with y
            // negated because screen y grows downward; the branches map it into 0–360, e.g. xRate
            // -0.5 and yRate 0.866 give 120.
            xRate = (value1 - arrowCenter.x) / radius;
            yRate = ((-value2) + arrowCenter.y) / radius;
            if (xRate < 0) {
                if (yRate >= 0) {
                    startAngle = Math.toDegrees(Math.acos(xRate));
                } else {
                    startAngle = 360 - Math.toDegrees(Math.acos(xRate));
                }
            } else {
                if (yRate >= 0) {
                    startAngle = Math.toDegrees(Math.asin(yRate));
                } else {
                    startAngle = 360 + Math.toDegrees(Math.asin(yRate));
                }
            }

            // The extent is lineArc itself, so only the swept portion of the circle contributes to
            // the bounds.
            Arc2D.Double arc = new Arc2D.Double(
                    arrowCenter.x - radius,
                    arrowCenter.y - radius,
                    radius * 2,
                    radius * 2,
                    startAngle,
                    line.getLineArc(),
                    Arc2D.OPEN);
            Rectangle2D bounds = arc.getBounds2D();

            Rectangle2D.Double rect = new Rectangle2D.Double();
            rect.setRect(
                    bounds.getX() - margin,
                    bounds.getY() - margin,
                    bounds.getWidth() + 2 * margin,
                    bounds.getHeight() + 2 * margin);

            arrowDrawRect = rect;
        }

        // create a Shape Normal Image
        Graphics2D g2 = new BufferedImage(
                (int) arrowDrawRect.getWidth(),
                (int) arrowDrawRect.getHeight(),
                BufferedImage.TYPE_INT_RGB).createGraphics();
        // A throwaway RGB graphics only supplies the device configuration for creating a
        // translucent compatible image, and is disposed right after.
        GraphicsConfiguration gc = g2.getDeviceConfiguration();
        BufferedImage shapeNormalImage =
                gc.createCompatibleImage((int) arrowDrawRect.getWidth(), (int) arrowDrawRect.getHeight(), Transparency.TRANSLUCENT);
        g2.dispose();
        Graphics2D g2D = shapeNormalImage.createGraphics();
        // paint the element relative to the image origin
        double tx = -arrowDrawRect.getX() + element.getX();
        // Shifts painting by the element's offset inside the drawing rectangle, e.g. rectangle x
        // 40 and element x 50 give tx 10, so margin space surrounds the arrow.
        double ty = -arrowDrawRect.getY() + element.getY();
        g2D.translate(tx, ty);
        paintElementOnGraphics2D(element, g2D);
        g2D.translate(-tx, -ty);
        g2D.dispose();
        // The underscore in the name keeps the image distinct from the id-named script, and
        // Simulator lists it among image URLs.
        File file = new File(fileMap.get(Simulator.IMAGES_FOLDER), element.safeGetId() + "_Normal.png");
        ImageUtil.saveImage(shapeNormalImage, "png", file);

        // css
        Template template = TemplateFileUtil.loadTemplate("style/basic_css.vm");
        VelocityContext context = new VelocityContext();
        context.put("id", element.safeGetId());
        context.put("img_Normal", "../" + Simulator.IMAGES_FOLDER + "/" + file.getName());

        // write css to file
        StringWriter sw = new StringWriter();
        try {
            template.merge(context, sw);
            // Opened in append mode so every element's rule accumulates in one elements.css, which
            // Simulator links; a failure is only logged.
            FileOutputStream fos = new FileOutputStream(new File(fileMap.get(Simulator.STYLES_FOLDER), "elements.css"), true);
            fos.write(sw.toString().getBytes("UTF-8"));
            fos.close();
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        // html
        template = TemplateFileUtil.loadTemplate("basic.vm");
        context = new VelocityContext();
        context.put("id", element.safeGetId());
        context.put("z", element.getZ());

        // The div sits at the padded drawing rectangle, not the element box, so the image lines
        // up; the casts truncate fractions.
        context.put("x", (int) arrowDrawRect.getX());
        context.put("y", (int) arrowDrawRect.getY());
        context.put("w", (int) arrowDrawRect.getWidth());
        context.put("h", (int) arrowDrawRect.getHeight());
        context.put("disabled", "");
        context.put("class", element.safeGetId() + "_Normal");
        context.put("visible", element.isVisible() ? "inherit" : "hidden");
        // Links scripts/<id>.js, whose underscore-free name Simulator's script scan would also
        // pick up.
        if (isBehaviorDefined(element)) {
            // link external js
            context.put("script", "<script src=\"" + Simulator.SCRIPTS_FOLDER + "/" + element.safeGetId() + ".js" + "\" type=\"text/javascript\"></script>");
        }

        sw = new StringWriter();
        try {
            template.merge(context, sw);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        // If the merge fails, whatever was written so far is returned, possibly an empty string.
        return sw.toString();
    }
}
