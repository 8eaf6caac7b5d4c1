/*
 * Turns a button element into HTML5 markup by filling the context's shared per-element parameter
 * map and a Velocity context, then merging the text.vm template. For every available state it
 * records background/border and font parameters and a text alignment under keys that end in the
 * state, then adds icon, margin and gap settings before generateCommonParameters completes the
 * map. Position, size, z-order, visibility and the id come from the element or, inside a
 * reference, partly from the enclosing reference, and the merged template output is returned as a
 * string.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ButtonCodeGenerator extends BaseCodeGenerator {

    private static final int BG_SAMPLE_WIDTH = 100;
    private static final int BG_SAMPLE_HEIGHT = 100;

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext ctx) {
        Button button = (Button) element;
        BaseStyle style = getActualElementStyle(element, ctx);
        Rectangle r = element.getRect();
        // The origin is zeroed so the rectangle handed to getBgBdParameters carries only the
        // element's size.
        r.y = 0;
        r.x = 0;
        Map curElemParams = ctx.getCurElemParams();
        String prefix = "";
        curElemParams.put("state", button.getState());
        for (int state: button.getAvailableStates()) {
            generateBgBdParameters(element, state, null, prefix,
                                   style.getBgBdParameters(element, state, null, r, false, false, false),
                                   BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, ctx, curElemParams);

            generateFontParameters(state, prefix, style.getFontParameters(element, state, null), curElemParams);

            // A value set on the element itself wins; otherwise the theme's
            // text.horizontal.alignment parameter for this state is used, or 0 when the theme has
            // none, so for state 1 the result lands under txt_a_1.
            if (element.isParameterTouched("horAlign")) {
                curElemParams.put("txt_a_" + state, StyleUtils.toHorizontalAlign(button.getHorAlign()));
            } else {
                BaseParameter paramHorAlign = style.getParameter(state, "text.horizontal.alignment");
                curElemParams.put("txt_a_" + state, StyleUtils.toHorizontalAlign(paramHorAlign == null ? 0 : ((Integer)paramHorAlign.getValue()).intValue()));

            }
        }
        curElemParams.put("margin", button.getContentMargin());

        ImageData icon = button.getImageData("icon");
        // The template receives false rather than a file name when no icon image is set.
        curElemParams.put("icon", icon == null ? false : icon.getFile());
        curElemParams.put("icon_p", button.getIconPlacement());
        curElemParams.put("gap", button.getIconTextGap());

        curElemParams.put("states", button.getAvailableStates());

        generateCommonParameters(element, ctx, curElemParams);
        Template templ = HTML5Generator.getVelocityTemplate("text.vm");
        VelocityContext velocityCtx = new VelocityContext();
        Reference reference = ctx.peekReference();
        // Outside a reference the element id is used as is; inside one the reference id comes
        // first and the element id is appended after two underscores unless the element is the
        // referenced one, so reference r1 holding element b2 yields r1__b2.
        velocityCtx.put("id", reference == null ? element.safeGetId() : (reference.safeGetId() + (element.safeGetId().equals(reference.getRefElemId()) ? "" : "__" + element.safeGetId())) );
        velocityCtx.put("params", reference == null ? "" : " ref=\"" + element.safeGetId() + "\"" );
        velocityCtx.put("z", element.getZ());
        velocityCtx.put("x", (int) element.getX());
        velocityCtx.put("y", (int) element.getY());
        velocityCtx.put("w", (int) element.getWidth());
        velocityCtx.put("h", (int) element.getHeight());
        velocityCtx.put("visible", (reference == null ? element : reference).isVisible() ? "inherit" : "hidden" );

        velocityCtx.put("text", button.getPureText());
        putClassIntoTemplate(velocityCtx, element);

        StringWriter writer = new StringWriter();
        try {
            templ.merge(velocityCtx, writer);
        } catch (Exception e) {
            // A failed merge is only logged, so the caller gets whatever the writer holds,
            // possibly an empty string.
            LOG.error(e.getMessage(), e);
        }
        return writer.toString();

    }

}
