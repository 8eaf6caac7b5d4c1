/*
 * Builds the HTML fragment for a line chart by filling the context's current-element parameter map
 * and then merging the shared basic.vm Velocity template. It works out a single state-0 background
 * and border from the element's style. Border width is kept only on the sides the chart asks to
 * paint. It then adds the chart's line points, line colours, margins and bounds as lists and maps
 * the template can read. Common parameters come last, followed by the template variables for id,
 * position, size, z-order and visibility.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.DoublePoint;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.LineChart;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class LineChartCodeGenerator extends BaseCodeGenerator
{
    /**
     * Sample size passed to generateBgBdParameters together with the element's own background and
     * border parameters.
     */
    private static final int BG_SAMPLE_WIDTH = 100;

    private static final int BG_SAMPLE_HEIGHT = 100;

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context)
    {
        LineChart lineChart = (LineChart)element;

        BaseStyle style = getActualElementStyle(element, context);

        Rectangle rect = element.getRect();

        // The rectangle keeps the element's width and height but has its position reset to the
        // origin before the style reads it.
        rect.y = 0;
        rect.x = 0;

        Map curElemParams = context.getCurElemParams();

        // The chart is styled in only one state, so state 0 is recorded and used for every style
        // lookup below.
        int state = 0;

        curElemParams.put("state", state);

        BgBdParams bgBdParams = style.getBgBdParameters(element, state, null, rect, false, false, false);

        // Each side gets the style's full border width when the chart's matching flag is set, and
        // 0 otherwise. For example, borderWidth 2 with only the N and S flags set gives top 2,
        // bottom 2, left 0 and right 0. These overrides must be made before generateBgBdParameters
        // reads the object.
        bgBdParams.borderLeft = lineChart.isPaintBorderW() ? bgBdParams.borderWidth : 0;

        bgBdParams.borderTop = lineChart.isPaintBorderN() ? bgBdParams.borderWidth : 0;

        bgBdParams.borderRight = lineChart.isPaintBorderE() ? bgBdParams.borderWidth : 0;

        bgBdParams.borderBottom = lineChart.isPaintBorderS() ? bgBdParams.borderWidth : 0;

        generateBgBdParameters(element, state, null, "", bgBdParams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context,
            curElemParams);

        // Runs after generateBgBdParameters with the same adjusted object, so the canvas
        // background sees the per-side border widths set above.
        generateBackgroundForCanvas(bgBdParams, curElemParams);

        List<List<Point>> points = lineChart.getChartLinePoints();

        List finalPoints = new ArrayList();

        // Each chart line becomes its own list of point maps, in line order. The int coordinates
        // of each AWT Point are widened to doubles before StyleUtils.pointsToMaps converts them. A
        // chart with no lines yields an empty list.
        for (List<Point> linePoints : points) {

            List<DoublePoint> doublePoints = new ArrayList<DoublePoint>();

            for (Point lp : linePoints) {

                doublePoints.add(new DoublePoint(lp.x, lp.y));
            }

            finalPoints.add(StyleUtils.pointsToMaps(doublePoints));
        }

        curElemParams.put("points", finalPoints);

        List<Color> colors = lineChart.getChartLineColors();

        List cssColors = new ArrayList();

        // Colours are converted to CSS strings in the order getChartLineColors returns them.
        for (Color color : colors) {

            cssColors.add(StyleUtils.toCssColor(color));
        }

        curElemParams.put("colors", cssColors);

        curElemParams.put("margins", StyleUtils.insetsToMap(lineChart.getChartMargins()));

        curElemParams.put("bounds", StyleUtils.insetsToMap(lineChart.getChartBounds()));
        
        generateCommonParameters(element, context, curElemParams);

        Template template = HTML5Generator.getVelocityTemplate("basic.vm");

        VelocityContext velocityContext = new VelocityContext();

        Reference ref = context.peekReference();

        // With no reference the element's own id is used. With a reference, its id is used,
        // followed by "__" and the element id unless the element is the reference's target. For
        // example, reference "r1" showing element "e5" gives "r1" when getRefElemId() is "e5", and
        // "r1__e5" otherwise.
        velocityContext.put(
            "id",
            ref == null ? element.safeGetId() : ref.safeGetId()
                + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId()));

        velocityContext.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");

        velocityContext.put("z", element.getZ());

        velocityContext.put("x", (int)element.getX());

        velocityContext.put("y", (int)element.getY());

        velocityContext.put("w", (int)element.getWidth());

        velocityContext.put("h", (int)element.getHeight());

        // When a reference is active, the reference's visibility decides the value, not the
        // element's.
        velocityContext.put("visible", ((ref == null) ? element : ref).isVisible() ? "inherit" : "hidden");

        putClassIntoTemplate(velocityContext, element);

        StringWriter sw = new StringWriter();

        // A merge failure is logged and not rethrown, so the method returns whatever had been
        // written by then, possibly an empty string.
        try
        {
            template.merge(velocityContext, sw);
        }
        catch (Exception ex)
        {
            LOG.error(ex.getMessage(), ex);
        }

        return sw.toString();
    }
}
