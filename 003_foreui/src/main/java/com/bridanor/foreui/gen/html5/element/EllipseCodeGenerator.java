/*
 * Produces the HTML5 markup for an ellipse by filling the context's current parameter map with
 * normal-state background and border values, a canvas background derived from them and the common
 * parameters, then rendering basic.vm with the element's id, geometry and visibility.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Ellipse;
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

public class EllipseCodeGenerator extends BaseCodeGenerator {
    private static final int BG_SAMPLE_WIDTH = 100;
    private static final int BG_SAMPLE_HEIGHT = 100;

    @Override
    public String generateCode(final BaseElement element, final HTML5GeneratorContext context) {
        final BaseStyle style = getActualElementStyle(element, context);
        final Rectangle bounds = element.getRect();
        bounds.y = 0;
        bounds.x = 0;
        final Map curParams = context.getCurElemParams();
        curParams.put("state", 0);
        final BgBdParams bgbdparams = style.getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, bounds, false, false, false);
        // The ellipse's own flag overrides whatever the style chose for painting the border, and
        // it has to be set before parameters are generated from bgbdparams.
        bgbdparams.paintBorder = ((Ellipse) element).isPaintBorder();
        generateBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, "", bgbdparams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, curParams);
        // Runs after generateBgBdParameters and receives the same bgbdparams, including the border
        // override above.
        generateBackgroundForCanvas(bgbdparams, curParams);
        generateCommonParameters(element, context, curParams);
        final Template template = HTML5Generator.getVelocityTemplate("basic.vm");
        final VelocityContext vcontext = new VelocityContext();
        final Reference ref = context.peekReference();
        // Inside a reference the id is the reference id, plus a double underscore and the element
        // id unless the element is the one the reference points to. Example: reference r1 pointing
        // at btn yields r1 for btn and r1__lbl for a child lbl.
        vcontext.put("id", ref == null ? element.safeGetId() : (ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId())));
        vcontext.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        vcontext.put("z", element.getZ());
        vcontext.put("x", (int) element.getX());
        vcontext.put("y", (int) element.getY());
        vcontext.put("w", (int) element.getWidth());
        vcontext.put("h", (int) element.getHeight());
        vcontext.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden");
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
