/*
 * Renders a balloon element through the text.vm Velocity template. It puts normal-state
 * background, border and font values, the text alignment, orientation, margin and antenna ratios
 * into the context's current parameter map, adds the common parameters, then merges the template
 * with id, geometry, visibility and the balloon text.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.Balloon;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * Generate code for Balloon class
 */
public class BalloonCodeGenerator extends BaseCodeGenerator {
    // -------------------------------------------------- Constants
    private static final int BG_SAMPLE_WIDTH = 100;
    private static final int BG_SAMPLE_HEIGHT = 100;

    // -------------------------------------------------- Methods

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context) {
        Balloon balloon = (Balloon) element;

        BaseStyle style = getActualElementStyle(element, context);

        // As in the other generators here, x and y are reset, so the style sees local coordinates.
        Rectangle rect = new Rectangle(element.getRect());
        // Because rect is a copy, zeroing its origin leaves the element's own rectangle untouched.
        rect.x = 0;
        rect.y = 0;

        // Values below go straight into the context's current map, which the common-parameter step
        // then extends.
        Map<String, Object> elemParams = context.getCurElemParams();
        //Background
        BgBdParams bgBdParams = style.getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, rect, false, false, false);
        generateBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, "",
                bgBdParams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, elemParams);
        //Font
        generateFontParameters(MultiStateElement.STATE_NORMAL, "", style.getFontParameters(element, MultiStateElement.STATE_NORMAL, null), elemParams);
        // An alignment set explicitly on the element wins; otherwise the style's normal-state
        // text.horizontal.alignment parameter is used, or 0 when the style has none. The parameter
        // value is cast to Integer, so another value type fails here.
        if (element.isParameterTouched("horAlign")) {
            elemParams.put("txt_a_0", StyleUtils.toHorizontalAlign(balloon.getHorAlign()));
        } else {
            BaseParameter horAlignParam = style.getParameter(MultiStateElement.STATE_NORMAL, "text.horizontal.alignment");
            int horAlign = horAlignParam == null ? 0 : (Integer) horAlignParam.getValue();
            elemParams.put("txt_a_0", StyleUtils.toHorizontalAlign(horAlign));
        }
        //Parameters for Balloon
        elemParams.put("dir", balloon.getOrientation());
        elemParams.put("margin", balloon.getMargin());
        // Antenna geometry is passed on as the balloon's ratio values unchanged.
        elemParams.put("tipOffset", balloon.getAntennaTipOffsetRatio());
        elemParams.put("rootOffset", balloon.getAntennaRootOffsetRatio());
        elemParams.put("rootWidth", balloon.getAntennaRootWidthRatio());
        elemParams.put("tipLength", balloon.getAntennaLengthRatio());
        //Other states
        elemParams.put("state", 0);
        //Magic: place common parameters...
        generateCommonParameters(element, context, elemParams);
        //Release as usual
        Template template = HTML5Generator.getVelocityTemplate("text.vm");
        VelocityContext vc = new VelocityContext();
        Reference ref = context.peekReference();
        // Inside a reference the id is the reference id plus "__" and the element id, unless the
        // element is the reference target; otherwise it is the element id alone.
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
        //Replaceable codes...
        vc.put("text", balloon.getText());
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
