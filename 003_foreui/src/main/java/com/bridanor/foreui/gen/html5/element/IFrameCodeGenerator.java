/*
 * Produces the HTML5 markup for an inline frame: normal-state background and border parameters,
 * the url and scrolling value and the common parameters go into the context's current map, and
 * text.vm is rendered with the frame's id, geometry, visibility and text.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class IFrameCodeGenerator extends BaseCodeGenerator {
    private static final int BG_SAMPLE_WIDTH = 100;
    private static final int BG_SAMPLE_HEIGHT = 100;

    @Override
    public String generateCode(final BaseElement element, final HTML5GeneratorContext context) {
        final IFrame label = (IFrame) element;
        final BaseStyle style = getActualElementStyle(element, context);
        final Rectangle bounds = element.getRect();
        bounds.y = 0;
        bounds.x = 0;
        final Map curParams = context.getCurElemParams();
        final BgBdParams bgbdparams = style.getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, bounds, false, false, false);
        // The frame's own flag decides whether the border is painted, overriding the style.
        bgbdparams.paintBorder = label.isPaintBorder();
        generateBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, "", bgbdparams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, curParams);
        // The element's text serves as the url here and is also passed below as the template's
        // text.
        curParams.put("url", label.getText());
        curParams.put("scrolling", label.getScrolling());
        // The frame is treated as single-state, so state is fixed at 0.
        curParams.put("state", 0);
        generateCommonParameters(element, context, curParams);
        final Template template = HTML5Generator.getVelocityTemplate("text.vm");
        final VelocityContext vcontext = new VelocityContext();
        final Reference ref = context.peekReference();
        // A reference prefixes the id with its own id; elements other than the reference's target
        // also get __ and their own id, so reference r1 and element lbl give r1__lbl.
        vcontext.put("id", ref == null ? element.safeGetId() : (ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId())));
        vcontext.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        vcontext.put("z", element.getZ());
        vcontext.put("x", (int) element.getX());
        vcontext.put("y", (int) element.getY());
        vcontext.put("w", (int) element.getWidth());
        vcontext.put("h", (int) element.getHeight());
        // Inside a reference its visibility wins over the frame's own; the value becomes inherit
        // or hidden.
        vcontext.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden");
        vcontext.put("text", label.getText());
        putClassIntoTemplate(vcontext, element);
        final StringWriter writer = new StringWriter();

        try {
            template.merge(vcontext, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return writer.toString();
    }
}
