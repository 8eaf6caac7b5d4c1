/*
 * Generates the HTML5 markup for a triangle, which has a single styled appearance. Background and
 * border are computed only for the normal state, passed on as both regular and canvas background
 * parameters, and stored in the shared element parameter map. The three corner points are added as
 * a list of point maps along with the common parameters. The "basic.vm" template is then merged
 * with a Velocity context holding id, position, size and visibility.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.DoublePoint;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * Code generator for Triangle elements.
 */
public class TriangleCodeGenerator extends BaseCodeGenerator
{
    private static final int BG_SAMPLE_WIDTH = 100;
    private static final int BG_SAMPLE_HEIGHT = 100;

    public TriangleCodeGenerator()
    {
    }

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context)
    {
        Triangle tri = (Triangle) element;
        BaseStyle style = getActualElementStyle(element, context);
        Rectangle sampleRect = element.getRect();
        sampleRect.y = 0; sampleRect.x = 0;
        Map<String, Object> map = context.getCurElemParams();
        // Only state 0 is recorded, since styling is generated for STATE_NORMAL alone.
        map.put("state", 0);
        BgBdParams bgBdParams = style.getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, sampleRect, false, false, false);
        // The triangle's own border flag overrides the style's choice.
        bgBdParams.paintBorder = tri.isPaintBorder();
        generateBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, "", bgBdParams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, map);
        // The same background and border values are also handed to generateBackgroundForCanvas,
        // which writes them into the map for canvas drawing.
        generateBackgroundForCanvas(bgBdParams, map);

        List<DoublePoint> points = new ArrayList<DoublePoint>();
        // Corners are added in P1, P2, P3 order, and pointsToMaps converts them to a form the
        // template can read.
        points.add(new DoublePoint(tri.getP1x(), tri.getP1y()));
        points.add(new DoublePoint(tri.getP2x(), tri.getP2y()));
        points.add(new DoublePoint(tri.getP3x(), tri.getP3y()));
        map.put("points", StyleUtils.pointsToMaps(points));
        generateCommonParameters(element, context, map);

        Template template = HTML5Generator.getVelocityTemplate("basic.vm");
        VelocityContext vc = new VelocityContext();
        Reference ref = context.peekReference();
        // The id is built as in the other generators: the reference id when this triangle is the
        // reference's target, otherwise the reference id plus "__" and the triangle's id.
        vc.put("id", ref == null ? element.safeGetId() : ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId()));
        vc.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        vc.put("z", element.getZ());
        vc.put("x", (int) element.getX() );
        vc.put("y", (int) element.getY() );
        vc.put("w", (int) element.getWidth() );
        vc.put("h", (int) element.getHeight() );
        vc.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden" );
        putClassIntoTemplate(vc, element);
        StringWriter writer = new StringWriter();
        try
        {
            template.merge(vc, writer);
        }
        catch ( Exception ex )
        {
            // Merge errors are logged rather than thrown, so callers may receive empty or partial
            // markup.
            LOG.error( ex.getMessage(), ex );
        }

        return writer.toString();
    }
}
