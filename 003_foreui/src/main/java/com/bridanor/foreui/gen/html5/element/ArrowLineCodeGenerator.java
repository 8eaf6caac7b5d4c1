/*
 * Renders an arrow line through the basic.vm Velocity template. It fills the context's current
 * parameter map with normal-state background and border values, arc and arrow settings and
 * inset-based offsets, adds the common parameters, then merges the template with an id, geometry
 * and visibility that depend on whether a reference is open.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.widget.enhance.Insets;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * Generate code for ArrowLine class
 */
public class ArrowLineCodeGenerator extends BaseCodeGenerator {
    // -------------------------------------------------- Constants
    private static final int BG_SAMPLE_WIDTH = 100;
    private static final int BG_SAMPLE_HEIGHT = 100;

    // -------------------------------------------------- Methods

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context) {
        BaseStyle style = getActualElementStyle(element, context);
        Rectangle rect = element.getRect();
        // Zeroes the origin so the style sees local coordinates.
        rect.y = 0;
        rect.x = 0;

        ArrowLine line = (ArrowLine) element;

        Map<String, Object> elemParams = context.getCurElemParams();
        //Normal
        elemParams.put("state", 0);
        //Background
        BgBdParams bgBdParams = style.getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, rect, false, false, false);
        //Thickness
        bgBdParams.borderWidth = Math.max(line.getThickness(), bgBdParams.borderWidth);
        // The border width passed on has already been raised to at least the line thickness:
        // thickness 3 with a style border of 1 yields 3.
        generateBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, "",
                bgBdParams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, elemParams);
        //Custom Parameters...
        elemParams.put("type", line.getArcTrend());
        elemParams.put("lineArc", line.getLineArc());
        elemParams.put("startArrow", line.getStartArrowStyle());
        elemParams.put("endArrow", line.getEndArrowStyle());
        // The base offset is subtracted from each inset before scaling by element size, left and
        // right by width, top and bottom by height.
        int baseOffset = line.getBaseOffset();
        elemParams.put("baseOffset", baseOffset);
        Insets insets = element.getInsets();
        elemParams.put("offsetLeft", (insets.getX() - baseOffset) / rect.width);
        elemParams.put("offsetTop", (insets.getY() - baseOffset) / rect.height);
        elemParams.put("offsetRight", (insets.getWidth() - baseOffset) / rect.width);
        elemParams.put("offsetBottom", (insets.getHeight() - baseOffset) / rect.height);
        //Magic: place common parameters...
        generateCommonParameters(element, context, elemParams);
        //Release as usual
        Template template = HTML5Generator.getVelocityTemplate("basic.vm");
        VelocityContext vc = new VelocityContext();
        Reference ref = context.peekReference();
        // Inside a reference the id becomes the reference id, suffixed with "__" and the element
        // id unless the element is the reference target.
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
