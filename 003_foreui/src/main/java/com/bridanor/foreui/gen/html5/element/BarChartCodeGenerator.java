/*
 * Renders a bar chart through the basic.vm Velocity template. It derives per-side border widths
 * from the chart's paint flags and generates background and canvas-background parameters from
 * them. It then adds bar values, the maximum value, one fill and one darker border color per bar
 * and the chart margins. Finally it merges the template with id, geometry and visibility.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * Generate code for BarChart class
 */
public class BarChartCodeGenerator extends BaseCodeGenerator {
    // -------------------------------------------------- Constants
    private static final int BG_SAMPLE_WIDTH = 100;
    private static final int BG_SAMPLE_HEIGHT = 100;

    // -------------------------------------------------- Methods

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context) {
        BarChart chart = (BarChart) element;

        BaseStyle style = getActualElementStyle(element, context);

        Rectangle rect = element.getRect();
        rect.y = 0;
        // Zeroes the origin so the style computes in local coordinates.
        rect.x = 0;

        Map<String, Object> elemParams = context.getCurElemParams();
        //State
        elemParams.put("state", 0);
        //Background
        BgBdParams bgBdParams = style.getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, rect, false, false, false);
        // Each side keeps the style border width only if its flag is set, mapping W to left, N to
        // top, E to right and S to bottom: width 2 with only N and S set gives top 2, bottom 2,
        // left and right 0.
        bgBdParams.borderLeft = chart.isPaintBorderW() ? bgBdParams.borderWidth : 0;
        bgBdParams.borderTop = chart.isPaintBorderN() ? bgBdParams.borderWidth : 0;
        bgBdParams.borderRight = chart.isPaintBorderE() ? bgBdParams.borderWidth : 0;
        bgBdParams.borderBottom = chart.isPaintBorderS() ? bgBdParams.borderWidth : 0;
        generateBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, "",
                bgBdParams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, elemParams);
        // Runs after generateBgBdParameters and reads the same adjusted border widths.
        generateBackgroundForCanvas(bgBdParams, elemParams);
        //Custom Parameters...
        elemParams.put("dir", chart.getBaseDirection());
        elemParams.put("values", chart.getChartBarValues());
        // Bar values and the maximum are passed through unscaled.
        elemParams.put("maxVal", chart.getMaxValue());
        //Colors
        List<Color> colors = chart.getChartBarColors();
        // Both lists are presized and filled index-aligned with the bar colors.
        List<String> chartColors = new ArrayList<String>(colors.size());
        List<String> chartBdColors = new ArrayList<String>(colors.size());
        for (Color color : colors) {
            chartColors.add(StyleUtils.toCssColor(color));
            // The border color is the fill made darker with Color.darker, which scales each RGB
            // component by 0.7.
            chartBdColors.add(StyleUtils.toCssColor(color.darker()));
        }
        elemParams.put("colors", chartColors);
        elemParams.put("bdColors", chartBdColors);
        //Margins
        elemParams.put("margins", StyleUtils.insetsToMap(chart.getChartMargins()));
        //Magic: place common parameters...
        generateCommonParameters(element, context, elemParams);
        //Release as usual
        Template template = HTML5Generator.getVelocityTemplate("basic.vm");
        VelocityContext vc = new VelocityContext();
        Reference ref = context.peekReference();
        // Inside a reference the id is the reference id plus "__" and the element id, unless the
        // element is the reference target.
        vc.put("id", ref == null ? element.safeGetId() :
                ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId()));
        vc.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        vc.put("z", element.getZ());
        vc.put("x", (int) element.getX());
        vc.put("y", (int) element.getY());
        vc.put("w", (int) element.getWidth());
        vc.put("h", (int) element.getHeight());
        // Visibility follows the open reference when there is one.
        vc.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden");
        //class
        putClassIntoTemplate(vc, element);
        //Done
        StringWriter writer = new StringWriter();
        try {
            // Failures are logged and the writer's content so far is returned.
            template.merge(vc, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return writer.toString();
    }
}
