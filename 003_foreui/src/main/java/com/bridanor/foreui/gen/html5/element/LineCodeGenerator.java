/*
 * Produces the HTML fragment for a line element through the shared basic.vm Velocity template. It
 * takes the state-0 background and border from the element's style and widens the border to at
 * least the line's thickness. It records the line type, adds the common parameters and then sets
 * the template's id, position, size, z-order and visibility variables.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class LineCodeGenerator extends BaseCodeGenerator
{
    /**
     * Sample size handed to generateBgBdParameters for the element's background.
     */
    private static final int BG_SAMPLE_WIDTH = 100;

    private static final int BG_SAMPLE_HEIGHT = 100;

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context)
    {
        BaseStyle style = getActualElementStyle(element, context);

        Rectangle rect = element.getRect();

        // Only the position is reset to the origin; the width and height still come from the
        // element.
        rect.y = 0;
        rect.x = 0;

        Line line = (Line)element;

        Map curElemParams = context.getCurElemParams();

        int state = 0;

        curElemParams.put("state", state);

        BgBdParams bgBdParams = style.getBgBdParameters(element, state, null, rect, false, false, false);

        // The drawn width is the larger of the line's own thickness and the style's border width.
        // For example, thickness 3 with a style width of 1 gives 3, and thickness 0 keeps the
        // style's value. This must happen before generateBgBdParameters reads the object.
        bgBdParams.borderWidth = Math.max(line.getThickness(), bgBdParams.borderWidth);

        generateBgBdParameters(element, state, null, "", bgBdParams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context,
            curElemParams);

        curElemParams.put("type", line.getType());

        generateCommonParameters(element, context, curElemParams);

        Template template = HTML5Generator.getVelocityTemplate("basic.vm");

        VelocityContext velocityContext = new VelocityContext();

        Reference ref = context.peekReference();

        // The reference id, extended by "__" and the element id unless the element is the
        // reference's target, replaces the element id whenever a reference is active.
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

        velocityContext.put("visible", ((ref == null) ? element : ref).isVisible() ? "inherit" : "hidden");

        putClassIntoTemplate(velocityContext, element);

        StringWriter sw = new StringWriter();

        // Merge errors are only logged, so the result may be partial or empty.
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
