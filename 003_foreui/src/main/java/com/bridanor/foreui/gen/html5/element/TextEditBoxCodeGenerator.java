/*
 * Builds the HTML5 markup for a text edit box by filling the shared per-element parameter map and
 * then merging a Velocity template. For every state the element reports, background, border, font
 * and horizontal alignment values are written under keys suffixed with that state. Element-wide
 * settings (margin, encryption, multirow, state list) and the common parameters follow. Position,
 * size, id and visibility go into a separate Velocity context, and the merged output of "text.vm"
 * is returned.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.element.TextEditBox;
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
 * Code generator for TextEditBox elements.
 */
public class TextEditBoxCodeGenerator extends BaseCodeGenerator
{
    private static final int BG_SAMPLE_WIDTH = 50;
    private static final int BG_SAMPLE_HEIGHT = 50;

    public TextEditBoxCodeGenerator()
    {
    }

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context)
    {
        TextEditBox eb = (TextEditBox) element;
        BaseStyle style = getActualElementStyle(element, context);
        Rectangle sampleRect = element.getRect();
        // Zeroing the origin keeps only the element's size for the background and border sample
        // the style computes.
        sampleRect.y = 0; sampleRect.x = 0;
        Map<String, Object> map = context.getCurElemParams();
        map.put("state", eb.getState());
        int[] states = eb.getAvailableStates();
        for (int state : states) {
            BgBdParams bgBdParams = style.getBgBdParameters(element, state, null, sampleRect, false, false, false);
            // The element's own border flag replaces whatever the style returned for this state.
            bgBdParams.paintBorder = eb.isPaintBorder();
            generateBgBdParameters(element, state, null, "", bgBdParams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, map);
            generateFontParameters(state, "", style.getFontParameters(element, state, null), map);
            // An explicitly set alignment wins over the style. Otherwise the style's
            // "text.horizontal.alignment" is used, with -1 passed when the style has none. Keys
            // carry the state, so state 1 is stored as "txt_a_1".
            if(element.isParameterTouched("horAlign")) {
                map.put( "txt_a_" + state, StyleUtils.toHorizontalAlign(eb.getHorAlign()) );
            } else {
                BaseParameter horAlignParam = style.getParameter(state, "text.horizontal.alignment");
                map.put( "txt_a_" + state, StyleUtils.toHorizontalAlign(horAlignParam == null ? -1 : (Integer)horAlignParam.getValue()) );
            }
        }
        map.put("margin", eb.getTextMargin());
        map.put("encrypt", eb.isEncrypt());
        map.put("multirow", eb.isMultirow());
        map.put("states", eb.getAvailableStates());
        generateCommonParameters(element, context, map);

        Template template = HTML5Generator.getVelocityTemplate("text.vm");
        VelocityContext vc = new VelocityContext();
        Reference ref = context.peekReference();
        // Inside a reference, the reference id prefixes the element id. For reference "r1" and
        // element "e2" this gives "r1__e2", unless "e2" is the reference's target element, which
        // gives just "r1".
        vc.put("id", ref == null ? element.safeGetId() : ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId()));
        vc.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        vc.put("z", element.getZ());
        vc.put("x", (int) element.getX() );
        vc.put("y", (int) element.getY() );
        vc.put("w", (int) element.getWidth() );
        vc.put("h", (int) element.getHeight() );
        // Visibility is read from the reference when there is one, so a hidden reference hides
        // this element's output as well.
        vc.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden" );
        vc.put("text", eb.getText());
        putClassIntoTemplate(vc, element);
        StringWriter writer = new StringWriter();
        try
        {
            template.merge(vc, writer);
        }
        catch ( Exception ex )
        {
            // A failed merge is only logged, and the method still returns whatever the writer
            // holds, which may be partial or empty.
            LOG.error( ex.getMessage(), ex );
        }
        return writer.toString();
    }
}
