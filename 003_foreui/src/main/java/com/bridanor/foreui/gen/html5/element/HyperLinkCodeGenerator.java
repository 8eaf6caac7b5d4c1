/*
 * Generates the HTML5 markup for a hyperlink. For every available state it stores background,
 * border, font and text alignment parameters in the context's current map, then adds the state
 * list, current state, url and target plus the common parameters, and renders text.vm with the
 * link text, id, geometry and visibility.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.HyperLink;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class HyperLinkCodeGenerator extends BaseCodeGenerator {
    private static final int BG_SAMPLE_WIDTH = 100;
    private static final int BG_SAMPLE_HEIGHT = 100;

    @Override
    public String generateCode(final BaseElement element, final HTML5GeneratorContext context) {
        final HyperLink label = (HyperLink) element;
        final BaseStyle style = getActualElementStyle(element, context);
        // Zeroing x and y gives the style the link's own size with its top-left at the origin; the
        // same rectangle is reused for every state.
        final Rectangle bounds = element.getRect();
        bounds.y = 0;
        bounds.x = 0;
        final Map curParams = context.getCurElemParams();

        for(final int curState : label.getAvailableStates()) {
            final BgBdParams bgbdparams = style.getBgBdParameters(element, curState, null, bounds, false, false, false);
            // The link's own border flag overrides the style's choice in every state.
            bgbdparams.paintBorder = label.isPaintBorder();
            generateBgBdParameters(element, curState, null, "", bgbdparams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, curParams);
            generateFontParameters(curState, "", style.getFontParameters(element, curState, null), curParams);

            // An alignment that was not touched falls back to value 0 instead of the label's
            // stored value; results go under txt_a_<state> and txt_va_<state>, so state 2 uses
            // txt_a_2 and txt_va_2.
            if(element.isParameterTouched("horAlign")) {
                curParams.put("txt_a_" + curState, StyleUtils.toHorizontalAlign(label.getHorAlign()));
            } else {
                curParams.put("txt_a_" + curState, StyleUtils.toHorizontalAlign(0));
            }

            if(element.isParameterTouched("vertAlign")) {
                curParams.put("txt_va_" + curState, StyleUtils.toVerticalAlign(label.getVertAlign()));
            } else {
                curParams.put("txt_va_" + curState, StyleUtils.toVerticalAlign(0));
            }
        }
        curParams.put("states", label.getAvailableStates());
        // Unlike the single-state generators here, the state stored is the link's actual state
        // rather than 0.
        curParams.put("state", label.getState());
        curParams.put("url", label.getUrl());
        curParams.put("target", label.getTarget());
        generateCommonParameters(element, context, curParams);
        final Template template = HTML5Generator.getVelocityTemplate("text.vm");
        final VelocityContext vcontext = new VelocityContext();
        final Reference ref = context.peekReference();
        // Inside a reference the id becomes the reference id, with __ and the element id appended
        // unless the element is the reference's target.
        vcontext.put("id", ref == null ? element.safeGetId() : (ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId())));
        vcontext.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        vcontext.put("z", element.getZ());
        vcontext.put("x", (int) element.getX());
        vcontext.put("y", (int) element.getY());
        vcontext.put("w", (int) element.getWidth());
        vcontext.put("h", (int) element.getHeight());
        vcontext.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden");
        vcontext.put("text", label.getText());
        putClassIntoTemplate(vcontext, element);
        final StringWriter writer = new StringWriter();

        // On a merge failure the error is logged and the partial, possibly empty, output is
        // returned.
        try {
            template.merge(vcontext, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return writer.toString();
    }
}
